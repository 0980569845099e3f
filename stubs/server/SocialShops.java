// Part of the backend stand-in (stubs/server): endpoints of the area "social posts (social/...), shops, offers, brochures, subscriptions (payment answers unpaid)".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tables used here: shops, shopTypes, businessCategories (seed "Name" is answered as
 * "BusinessCategoryName", the key BusinessCategory reads), users, shopRatings and vendorRatings
 * (ShopId or VendorId, UserId, Rating, Comment), socialPosts, socialComments.
 */
class SocialShops {
    static void register(Dispatch d) {
        d.add("GetVendorShopsByCustomer", SocialShops::vendorShops);
        d.add("Shop", SocialShops::shop);
        d.add("GetShopType", SocialShops::shopTypes);
        d.add("GetBusinessCategories", SocialShops::businessCategories);
        d.add("AddShopRating", SocialShops::addShopRating);
        d.add("ShopReview", SocialShops::shopReview);
        d.add("AddVendorRating", SocialShops::addVendorRating);
        d.add("VendorReview", SocialShops::vendorReview);
        d.add("GetAddOns", SocialShops::addOns);
        d.add("ValidatePromoCode", SocialShops::validatePromoCode);
        d.add("GeneratePaymentHash", SocialShops::paymentHash);
        d.add("BuyAddOn", SocialShops::buyAddOn);
        d.add("social/GroupPosts", SocialShops::groupPosts);
        d.add("social/DeletePost", SocialShops::deletePost);
        d.add("social/DeleteComment", SocialShops::deleteComment);
        d.add("PostToSocialGroup", SocialShops::postToSocial);
        d.add("social/PostComments", SocialShops::postComments);
        d.add("social/GroupPost", SocialShops::postAllComments);
        d.add("CommentOnSocialPost", SocialShops::commentOnPost);
    }

    // ---- shops ----

    static Reply vendorShops(Req r) {
        int vendorId = r.integer("VendorId", r.userId());
        JsonObject vendor = r.store.user(vendorId);
        if (vendor == null) return Reply.status(404, "Vendor not found");
        JsonArray shops = new JsonArray();
        for (JsonObject shop : r.store.where("shops", "UserId", vendorId)) {
            JsonObject o = StartPath.shopJson(r.store, shop);
            addRating(r.store, o, "shopRatings", "ShopId", intOf(shop, "ShopId"));
            shops.add(o);
        }
        JsonObject v = new JsonObject();
        v.addProperty("VendorId", vendorId);
        v.addProperty("VendorName", text(vendor, "Name"));
        for (String f : new String[]{"Image", "MobileNo", "Email", "Dob", "StreetAddress", "ModifiedDate"}) {
            v.addProperty(f, text(vendor, f));
        }
        // The profile reads "NA" as no picture and the birthday in its own form (MM/dd/yyyy hh:mm:ss).
        if (text(vendor, "Image").isEmpty()) v.addProperty("Image", "NA");
        if (text(vendor, "Dob").matches("\\d{4}-\\d{2}-\\d{2}")) {
            String[] d = text(vendor, "Dob").split("-");
            v.addProperty("Dob", d[1] + "/" + d[2] + "/" + d[0] + " 12:00:00");
        }
        addRating(r.store, v, "vendorRatings", "VendorId", vendorId);
        JsonObject data = new JsonObject();
        data.add("shopdata", shops);
        data.add("vendordata", v);
        return Reply.ok(data);
    }

    static Reply shop(Req r) {
        JsonObject shop = r.store.find("shops", "ShopId", r.integer("ShopId", -1));
        if (shop == null) return Reply.status(404, "Shop not found");
        return Reply.ok(StartPath.shopJson(r.store, shop));
    }

    static Reply shopTypes(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject t : r.store.table("shopTypes")) data.add(t.deepCopy());
        return Reply.ok(data);
    }

    static Reply businessCategories(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : r.store.table("businessCategories")) {
            JsonObject o = c.deepCopy();
            o.addProperty("BusinessCategoryName", text(c, "Name"));
            data.add(o);
        }
        return Reply.ok(data);
    }

    // ---- ratings ----

    /** One rating per user and shop: a second one replaces the first. */
    static Reply addShopRating(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int shopId = r.integer("shopId", -1);
        if (r.store.find("shops", "ShopId", shopId) == null) return Reply.status(404, "Shop not found");
        double rating = r.dbl("rating", 0);
        if (rating < 1 || rating > 5) return Reply.status(422, "Rating must be 1 to 5");
        int userId = intOf(u, "UserId");
        saveRating(r, "shopRatings", "ShopId", shopId, rating);
        JsonObject data = new JsonObject();
        addRating(r.store, data, "shopRatings", "ShopId", shopId);
        data.addProperty("Rating", data.get("ShopRating").getAsInt());
        return Reply.ok(data);
    }

    static Reply addVendorRating(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int vendorId = r.integer("vendorId", -1);
        if (r.store.user(vendorId) == null) return Reply.status(404, "Vendor not found");
        double rating = r.dbl("rating", 0);
        if (rating < 1 || rating > 5) return Reply.status(422, "Rating must be 1 to 5");
        saveRating(r, "vendorRatings", "VendorId", vendorId, rating);
        return vendorReviewOf(r, vendorId);
    }

    static Reply vendorReview(Req r) {
        int vendorId = r.integer("VendorId", -1);
        if (r.store.user(vendorId) == null) return Reply.status(404, "Vendor not found");
        return vendorReviewOf(r, vendorId);
    }

    static Reply vendorReviewOf(Req r, int vendorId) {
        JsonObject data = new JsonObject();
        data.addProperty("VendorId", vendorId);
        addRating(r.store, data, "vendorRatings", "VendorId", vendorId);
        data.addProperty("VendorRating", data.get("ShopRating").getAsInt());
        data.remove("ShopRating");
        data.add("Review", reviews(r.store, "vendorRatings", "VendorId", vendorId));
        return Reply.ok(data);
    }

    /** One rating per user and rated shop or vendor: a second one replaces the first. */
    static void saveRating(Req r, String table, String key, int id, double rating) {
        int userId = intOf(r.user(), "UserId");
        for (JsonObject old : r.store.where(table, key, id)) {
            if (intOf(old, "UserId") == userId) r.store.table(table).remove(old);
        }
        JsonObject row = new JsonObject();
        row.addProperty(key, id);
        row.addProperty("UserId", userId);
        row.addProperty("Rating", rating);
        row.addProperty("Comment", r.str("comment", "").trim());
        row.addProperty("CreateDate", date());
        row.addProperty("ModifiedDate", date());
        r.store.table(table).add(row);
    }

    static Reply shopReview(Req r) {
        int shopId = r.integer("ShopId", -1);
        if (r.store.find("shops", "ShopId", shopId) == null) return Reply.status(404, "Shop not found");
        JsonObject data = new JsonObject();
        data.addProperty("ShopId", shopId);
        addRating(r.store, data, "shopRatings", "ShopId", shopId);
        data.add("Review", reviews(r.store, "shopRatings", "ShopId", shopId));
        return Reply.ok(data);
    }

    static JsonArray reviews(Store s, String table, String key, int id) {
        JsonArray reviews = new JsonArray();
        for (JsonObject row : s.where(table, key, id)) {
            JsonObject o = new JsonObject();
            JsonObject user = s.user(intOf(row, "UserId"));
            o.addProperty("UserId", intOf(row, "UserId"));
            o.addProperty("UserName", user == null ? "" : text(user, "Name"));
            o.addProperty("Comment", text(row, "Comment").isEmpty() ? "na" : text(row, "Comment"));
            o.addProperty("Rating", String.valueOf(row.get("Rating").getAsDouble()));
            o.addProperty("CreateDate", text(row, "CreateDate"));
            o.addProperty("ModifiedDate", text(row, "ModifiedDate"));
            reviews.add(o);
        }
        return reviews;
    }

    /** ShopRating (whole-number average), RatingCount and ReviewCount (ratings with a comment). */
    static void addRating(Store s, JsonObject into, String table, String key, int id) {
        List<JsonObject> rows = s.where(table, key, id);
        double sum = 0;
        int reviews = 0;
        for (JsonObject row : rows) {
            sum += row.get("Rating").getAsDouble();
            if (!text(row, "Comment").isEmpty()) reviews++;
        }
        into.addProperty("ShopRating", rows.isEmpty() ? 0 : (int) Math.round(sum / rows.size()));
        into.addProperty("RatingCount", rows.size());
        into.addProperty("ReviewCount", reviews);
    }

    // ---- add-ons and payment ----

    static Reply addOns(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject a : r.store.table("addOns")) data.add(a.deepCopy());
        return Reply.ok(data);
    }

    static Reply validatePromoCode(Req r) {
        JsonObject code = r.store.find("promoCodes", "Code", r.str("promoCode", "").trim());
        if (code == null) return Reply.status(507, "Invalid promo code");
        JsonObject data = new JsonObject();
        data.addProperty("Id", intOf(code, "Id"));
        data.addProperty("Amount", intOf(code, "Amount"));
        return Reply.ok(data);
    }

    /**
     * The gateway is a host: the hash is made here and the payment is recorded unpaid. Only a
     * test may mark a record of "payments" as Paid.
     */
    static Reply paymentHash(Req r) throws Exception {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        String txn = "TXN" + r.store.digits(10);
        String plain = String.join("|", r.str("key", ""), txn, r.str("amount", ""), r.str("productinfo", ""),
                r.str("firstname", ""), r.str("email", ""), "", "", "", "", "", "", "", "", "", "", "stand-in-salt");
        StringBuilder hash = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-512").digest(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b & 0xff));
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("TransactionId", txn);
        payment.addProperty("UserId", intOf(u, "UserId"));
        payment.addProperty("Amount", r.str("amount", ""));
        payment.addProperty("Paid", false);
        r.store.insert("payments", "PaymentId", payment);
        JsonObject data = new JsonObject();
        data.addProperty("Hash", hash.toString());
        data.addProperty("TransactionId", txn);
        return Reply.ok(data);
    }

    /**
     * Adds the add-on's counts to the shop's feature only when its payment is marked paid, not used
     * before and at least the add-on's price less its promo code.
     */
    static Reply buyAddOn(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject addOn = r.store.find("addOns", "Id", r.integer("AddOnId", -1));
        int shopId = r.integer("ShopId", -1);
        if (addOn == null || r.store.find("shops", "ShopId", shopId) == null) return Reply.status(404, "Not found");
        JsonObject payment = r.store.find("payments", "TransactionId", r.str("TransactionId", ""));
        if (payment == null || !payment.get("Paid").getAsBoolean()) return Reply.status(402, "Payment not received");
        String txn = text(payment, "TransactionId");
        if (r.store.find("boughtAddOns", "TransactionId", txn) != null || r.store.find("subscriptions", "TransactionId", txn) != null) {
            return Reply.status(409, "Payment already used");
        }
        JsonObject promo = r.store.find("promoCodes", "Id", r.integer("PromoCodeId", -1));
        int price = intOf(addOn, "Cost") - (promo == null ? 0 : intOf(promo, "Amount"));
        if (Double.parseDouble("0" + text(payment, "Amount")) < price) return Reply.status(402, "Payment short of the price");
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", intOf(addOn, "TotalCount"));
        data.addProperty("SendCount", 0);
        data.addProperty("PendingCount", intOf(addOn, "TotalCount"));
        data.addProperty("TillDateCount", 0);
        data.addProperty("StartDate", r.str("StartDate", ""));
        data.addProperty("EndDate", plusDays(r.str("StartDate", ""), intOf(addOn, "NoOfDays")));
        JsonObject bought = data.deepCopy();
        bought.addProperty("ShopId", shopId);
        bought.addProperty("AddOnId", intOf(addOn, "Id"));
        bought.addProperty("TransactionId", txn);
        r.store.table("boughtAddOns").add(bought);
        return Reply.ok(data);
    }

    // ---- social feed ----

    /**
     * The feed asks with page = the last row number it stored + 1 (its next row), groupId = the shop
     * picked on the filter screen (-1: all shops) and userId = the viewer (for IsLike).
     */
    static Reply groupPosts(Req r) {
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 10));
        int groupId = r.integer("groupId", -1);
        int userId = r.integer("userId", r.userId());
        List<JsonObject> posts = r.store.table("socialPosts");
        JsonArray data = new JsonArray();
        int row = 0;
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject p = posts.get(i);
            if (groupId > 0 && intOf(p, "ShopId") != groupId) continue;
            row++;
            if (row < page || row >= page + size) continue;
            data.add(postJson(r.store, p, row, userId));
        }
        if (data.size() == 0) return Reply.status(404, "No posts");
        return Reply.ok(data);
    }

    static Reply postToSocial(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        String text = r.str("Text", "").trim();
        String image = r.str("Image", "NA");
        if (text.isEmpty() && "NA".equals(image)) return Reply.status(400, "Empty post");
        JsonObject p = r.store.find("socialPosts", "SocialPostId", r.integer("SocialPostId", 0));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("UserId", intOf(u, "UserId"));
            r.store.insert("socialPosts", "SocialPostId", p);
        } else if (intOf(p, "UserId") != intOf(u, "UserId")) {
            return Reply.unauthorized();
        }
        p.addProperty("ShopId", r.integer("ShopId", 0));
        p.addProperty("BusinessCategoryId", r.integer("BusinessCategoryId", 0));
        p.addProperty("Text", text.isEmpty() ? "NA" : text);
        p.addProperty("Image", "NA".equals(image) ? "NA" : "social/image/" + intOf(p, "SocialPostId"));
        p.addProperty("MessageType", r.str("MessageType", "T"));
        p.addProperty("ModifiedDate", date());
        return Reply.ok(postJson(r.store, p, 1, intOf(u, "UserId")));
    }

    static JsonObject postJson(Store s, JsonObject p, int row, int viewerId) {
        JsonObject o = p.deepCopy();
        JsonObject owner = s.user(intOf(p, "UserId"));
        o.addProperty("Rownumber", row);
        o.addProperty("UserName", owner == null ? "" : text(owner, "Name"));
        o.addProperty("UserImage", owner == null || text(owner, "Image").isEmpty() ? "NA" : text(owner, "Image"));
        o.addProperty("CommentCount", s.where("socialComments", "SocialPostId", intOf(p, "SocialPostId")).size());
        JsonArray likes = p.has("LikedBy") ? p.getAsJsonArray("LikedBy") : new JsonArray();
        o.addProperty("LikeCount", likes.size());
        boolean liked = false;
        for (int i = 0; i < likes.size(); i++) liked |= likes.get(i).getAsInt() == viewerId;
        o.addProperty("IsLike", liked);
        o.remove("LikedBy");
        return o;
    }

    static Reply deletePost(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject p = r.store.find("socialPosts", "SocialPostId", r.integer("postId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        if (intOf(p, "UserId") != intOf(u, "UserId")) return Reply.unauthorized();
        r.store.remove("socialComments", "SocialPostId", intOf(p, "SocialPostId"));
        r.store.table("socialPosts").remove(p);
        return Reply.ok(new com.google.gson.JsonPrimitive(intOf(p, "SocialPostId")));
    }

    static Reply deleteComment(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = r.store.find("socialComments", "CommentId", r.integer("commentId", -1));
        if (c == null) return Reply.status(404, "Comment not found");
        if (intOf(c, "UserId") != intOf(u, "UserId")) return Reply.unauthorized();
        r.store.table("socialComments").remove(c);
        return Reply.ok(new com.google.gson.JsonPrimitive(intOf(c, "CommentId")));
    }

    static Reply postComments(Req r) {
        int postId = r.integer("postId", -1);
        if (r.store.find("socialPosts", "SocialPostId", postId) == null) return Reply.status(404, "Post not found");
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 10));
        List<JsonObject> all = r.store.where("socialComments", "SocialPostId", postId);
        JsonArray comments = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            comments.add(commentJson(r.store, all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("SocialPostId", postId);
        data.add("Comments", comments);
        return Reply.ok(data);
    }

    /** The comment screen's refresh: GetCommentsTask.fetchCommentsPage sends the post id as groupId. */
    static Reply postAllComments(Req r) {
        int postId = r.integer("groupId", -1);
        if (r.store.find("socialPosts", "SocialPostId", postId) == null) return Reply.status(404, "Post not found");
        JsonArray comments = new JsonArray();
        for (JsonObject c : r.store.where("socialComments", "SocialPostId", postId)) comments.add(commentJson(r.store, c));
        JsonObject data = new JsonObject();
        data.addProperty("SocialPostId", postId);
        data.add("Comments", comments);
        return Reply.ok(data);
    }

    static Reply commentOnPost(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int postId = r.integer("SocialPostId", -1);
        if (r.store.find("socialPosts", "SocialPostId", postId) == null) return Reply.status(404, "Post not found");
        String comment = r.str("Comment", "").trim();
        String image = r.str("Image", "NA");
        if (comment.isEmpty() && "NA".equals(image)) return Reply.status(400, "Empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("SocialPostId", postId);
        c.addProperty("UserId", intOf(u, "UserId"));
        c.addProperty("UserTypeId", r.integer("UserTypeId", 1));
        c.addProperty("Comment", comment.isEmpty() ? "NA" : comment);
        c.addProperty("MentionUserId", r.integer("MentionUserId", 0));
        c.addProperty("MentionUserTypeId", r.integer("MentionUserTypeId", 0));
        c.addProperty("MessageType", r.str("MessageType", "T"));
        c.addProperty("CreatedDate", date());
        c.addProperty("ModifiedDate", date());
        c.addProperty("IsActive", true);
        r.store.insert("socialComments", "CommentId", c);
        c.addProperty("Image", "NA".equals(image) ? "NA" : "social/comment/" + intOf(c, "CommentId"));
        JsonArray comments = new JsonArray();
        comments.add(commentJson(r.store, c));
        JsonObject data = new JsonObject();
        data.addProperty("SocialPostId", postId);
        data.add("Comments", comments);
        return Reply.ok(data);
    }

    static JsonObject commentJson(Store s, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject user = s.user(intOf(c, "UserId"));
        JsonObject mention = s.user(intOf(c, "MentionUserId"));
        o.addProperty("UserName", user == null ? "" : text(user, "Name"));
        o.addProperty("UserImage", user == null || text(user, "Image").isEmpty() ? "NA" : text(user, "Image"));
        o.addProperty("MentionUserName", mention == null ? "NA" : text(mention, "Name"));
        return o;
    }

    // ---- helpers ----

    /** The feed's date form, which GetIntercomPostsTask turns into its local form. */
    static String date() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    /** The date (MM/dd/yyyy, as the add-on screen sends it) the given days later; unparsable text as it is. */
    static String plusDays(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            return f.format(new Date(f.parse(date).getTime() + days * 86400000L));
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    static int intOf(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0;
    }

    static String text(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
