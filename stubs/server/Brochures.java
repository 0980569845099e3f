// Part of the backend stand-in (stubs/server): endpoints of the area "brochures, subscription upgrade with promo code and e-mail OTP, add-ons".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Tables used here: brochures (ImageId, ShopId, UserId, Image: the URL, ImageData: the picture as
 * the app sent it, base64 JPEG; ModifiedDate), subscriptionTypes (seed; SubscriptionTypeId, Name,
 * BrochureCount), emailOtps (UserId, Email, Otp), subscriptions (one row per upgrade), and the
 * shops, users, payments, addOns and boughtAddOns of SocialShops. A shop's plan is its
 * SubscriptionTypeId (1 when unset, as the Manage Shops sync answers), SubscriptionStartDate and
 * SubscriptionEndDate.
 *
 * Brochure quota (feature 9): the plan's BrochureCount plus the TotalCount of the feature-9 add-ons
 * bought for the shop; SendCount is the number of brochures stored. The e-mail gateway is a host:
 * an e-mail OTP is recorded (Store.send) and, as the app's parser reads it, also returned.
 */
class Brochures {
    static final int BROCHURE_FEATURE = 9;

    static void register(Dispatch d) {
        d.add("ShopBrochure", Brochures::shopBrochure);
        d.add("UploadBrochure", Brochures::uploadBrochure);
        d.add("DeleteBrochure", Brochures::deleteBrochure);
        d.add("BrochureImage/*", Brochures::brochureImage);
        d.add("GenerateOTPForEmail", Brochures::generateEmailOtp);
        d.add("ValidateOTPForEmail", Brochures::validateEmailOtp);
        d.add("UpgradeShopSubscription", Brochures::upgrade);
    }

    // ---- brochures ----

    static Reply shopBrochure(Req r) {
        int shopId = r.integer("ShopId", -1);
        if (r.store.find("shops", "ShopId", shopId) == null) return Reply.status(404, "Shop not found");
        JsonObject data = new JsonObject();
        data.addProperty("ShopId", shopId);
        SocialShops.addRating(r.store, data, "shopRatings", "ShopId", shopId);
        JsonArray images = new JsonArray();
        for (JsonObject b : r.store.where("brochures", "ShopId", shopId)) images.add(brochureJson(b));
        data.add("BrochureImages", images);
        return Reply.ok(data);
    }

    static Reply uploadBrochure(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject shop = ownShop(r, u, r.integer("ShopId", -1));
        if (shop == null) return Reply.status(404, "Shop not found");
        String image = r.str("Image", "").replaceAll("\\s", "");
        if (image.isEmpty()) return Reply.status(400, "No image");
        JsonObject quota = quota(r.store, shop);
        if (quota.get("PendingCount").getAsInt() <= 0) return Reply.status(403, "Brochure limit reached");
        JsonObject b = new JsonObject();
        b.addProperty("ShopId", SocialShops.intOf(shop, "ShopId"));
        b.addProperty("UserId", SocialShops.intOf(u, "UserId"));
        b.addProperty("ImageData", image);
        b.addProperty("ModifiedDate", SocialShops.date());
        r.store.insert("brochures", "ImageId", b);
        b.addProperty("Image", "http://" + Backend.HOST + ":" + Backend.port() + "/api/BrochureImage/" + b.get("ImageId").getAsInt());
        JsonObject data = brochureJson(b);
        data.add("featuredata", features(r.store, shop));
        return Reply.ok(data);
    }

    static Reply deleteBrochure(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject b = r.store.find("brochures", "ImageId", r.integer("id", -1));
        if (b == null) return Reply.status(404, "Brochure not found");
        JsonObject shop = ownShop(r, u, SocialShops.intOf(b, "ShopId"));
        if (shop == null) return Reply.unauthorized();
        r.store.table("brochures").remove(b);
        return Reply.ok(features(r.store, shop));
    }

    /** The picture as it was uploaded (the URL that a brochure's Image gives). */
    static Reply brochureImage(Req r) {
        String[] path = r.path.split("/");
        JsonObject b = null;
        try {
            b = r.store.find("brochures", "ImageId", Integer.parseInt(path[path.length - 1]));
        } catch (NumberFormatException e) {
            b = null;
        }
        if (b == null) {
            Reply none = Reply.status(404, "No such brochure");
            none.httpCode = 404;
            return none;
        }
        return Reply.bytes(java.util.Base64.getMimeDecoder().decode(SocialShops.text(b, "ImageData")));
    }

    static JsonObject brochureJson(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("ImageId", b.get("ImageId").getAsInt());
        o.addProperty("Image", SocialShops.text(b, "Image"));
        o.addProperty("ModifiedDate", SocialShops.text(b, "ModifiedDate"));
        return o;
    }

    // ---- plan and feature counts ----

    static JsonObject ownShop(Req r, JsonObject user, int shopId) {
        JsonObject shop = r.store.find("shops", "ShopId", shopId);
        return shop != null && SocialShops.intOf(shop, "UserId") == SocialShops.intOf(user, "UserId") ? shop : null;
    }

    static int planOf(JsonObject shop) {
        return shop.has("SubscriptionTypeId") ? SocialShops.intOf(shop, "SubscriptionTypeId") : 1;
    }

    static JsonObject quota(Store s, JsonObject shop) {
        int shopId = SocialShops.intOf(shop, "ShopId");
        JsonObject plan = s.find("subscriptionTypes", "SubscriptionTypeId", planOf(shop));
        int total = plan == null ? 0 : SocialShops.intOf(plan, "BrochureCount");
        for (JsonObject bought : s.where("boughtAddOns", "ShopId", shopId)) {
            JsonObject addOn = s.find("addOns", "Id", SocialShops.intOf(bought, "AddOnId"));
            if (addOn != null && SocialShops.intOf(addOn, "FeatureId") == BROCHURE_FEATURE) total += SocialShops.intOf(bought, "TotalCount");
        }
        int used = s.where("brochures", "ShopId", shopId).size();
        JsonObject f = new JsonObject();
        f.addProperty("FeatureId", BROCHURE_FEATURE);
        f.addProperty("TotalCount", total);
        f.addProperty("SendCount", used);
        f.addProperty("PendingCount", Math.max(0, total - used));
        f.addProperty("TillDateCount", used);
        return f;
    }

    static JsonArray features(Store s, JsonObject shop) {
        JsonArray a = new JsonArray();
        a.add(quota(s, shop));
        return a;
    }

    // ---- e-mail OTP ----

    static Reply generateEmailOtp(Req r) {
        JsonObject u = r.store.user(r.integer("UserId", -1));
        if (u == null) return Reply.unauthorized();
        String email = SocialShops.text(u, "Email");
        if (email.isEmpty()) return Reply.status(400, "No e-mail address");
        String otp = r.store.digits(4);
        r.store.remove("emailOtps", "UserId", SocialShops.intOf(u, "UserId"));
        JsonObject o = new JsonObject();
        o.addProperty("UserId", SocialShops.intOf(u, "UserId"));
        o.addProperty("Email", email);
        o.addProperty("Otp", otp);
        r.store.table("emailOtps").add(o);
        r.store.send("e-mail", email, "Your verification code is " + otp + ".");
        return Reply.ok(otp);
    }

    static Reply validateEmailOtp(Req r) {
        JsonObject u = r.store.userByMobile(r.str("MobileNo", ""));
        if (u == null) return Reply.unauthorized();
        JsonObject otp = r.store.find("emailOtps", "UserId", SocialShops.intOf(u, "UserId"));
        if (otp == null || !SocialShops.text(otp, "Otp").equals(r.str("OtpNo", "").trim())) {
            return Reply.status(400, "Invalid OTP");
        }
        r.store.table("emailOtps").remove(otp);
        u.addProperty("IsValidEmail", true);
        JsonObject data = new JsonObject();
        data.addProperty("UserId", SocialShops.intOf(u, "UserId"));
        data.addProperty("Email", SocialShops.text(otp, "Email"));
        data.addProperty("IsValidEmail", true);
        return Reply.ok(data);
    }

    // ---- subscription upgrade ----

    /** Takes effect only when the payment of its TransactionId is marked paid (by a test). */
    static Reply upgrade(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject shop = ownShop(r, u, r.integer("ShopId", -1));
        if (shop == null) return Reply.status(404, "Shop not found");
        int plan = r.integer("SubscriptionTypeId", -1);
        if (r.store.find("subscriptionTypes", "SubscriptionTypeId", plan) == null) return Reply.status(404, "No such plan");
        JsonObject payment = r.store.find("payments", "TransactionId", r.str("TransactionId", ""));
        if (payment == null || !payment.get("Paid").getAsBoolean()) return Reply.status(402, "Payment not received");
        if (r.store.find("subscriptions", "TransactionId", SocialShops.text(payment, "TransactionId")) != null) {
            return Reply.status(409, "Payment already used");
        }
        shop.addProperty("SubscriptionTypeId", plan);
        shop.addProperty("SubscriptionStartDate", r.str("StartDate", ""));
        shop.addProperty("SubscriptionEndDate", r.str("EndDate", ""));
        JsonObject row = new JsonObject();
        row.addProperty("ShopId", SocialShops.intOf(shop, "ShopId"));
        row.addProperty("SubscriptionTypeId", plan);
        row.addProperty("MonthCount", r.integer("MonthCount", 0));
        row.addProperty("PromoCodeId", r.integer("PromoCodeId", -1));
        row.addProperty("TransactionId", SocialShops.text(payment, "TransactionId"));
        r.store.table("subscriptions").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("ShopId", SocialShops.intOf(shop, "ShopId"));
        data.addProperty("SubscriptionTypeId", plan);
        data.addProperty("StartDate", SocialShops.text(shop, "SubscriptionStartDate"));
        data.addProperty("EndDate", SocialShops.text(shop, "SubscriptionEndDate"));
        data.add("featuredata", features(r.store, shop));
        return Reply.ok(data);
    }
}
