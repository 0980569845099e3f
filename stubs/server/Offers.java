// Part of the backend stand-in (stubs/server): endpoints of the area "offer templates and reach, vendor shops, business tags, social post share/update and statistics".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Tables used here: offerTemplates (seed; Id, BusinessCategoryId, Title, Description, CreatedDate),
 * offers (OfferId, ShopId, UserId, BusinessCategoryId, GroupId, Title, Description, Percentage,
 * ExpiryDate, CreatedDate), offerContacts (OfferId, SendTypeId, ContactName, ContactNum,
 * ReasonForFailue), socialShares, shopTags (CategoryId, CategoryName, BusinessCategoryId; a shop's TagIds), and the
 * shops, socialPosts and socialComments of SocialShops.
 *
 * An offer goes to the members of its group: the SMS gateway is a host, so each message is
 * recorded (Store.send) and the member becomes a contact of send type 1 (sent); a member without
 * a mobile number becomes one of send type 4 (failed) with the reason.
 */
class Offers {
    static void register(Dispatch d) {
        d.add("GetOfferTemplates", Offers::templates);
        d.add("RegisterOffer", Offers::registerOffer);
        d.add("GetOfferUserContacts", Offers::offerContacts);
        d.add("GetVendorSocialPostDetail", r -> shopStats(r, "SocialPostCount"));
        d.add("GetVendorOfferSendDetail", r -> shopStats(r, "OfferSendCount"));
        d.add("GetVendorOfferReachDetail", r -> shopStats(r, "OfferReachCount"));
        d.add("GetVendorShops", Offers::vendorShops);
        d.add("ShareSocialPost", Offers::sharePost);
        d.add("UpdateSocialGroupPost", Offers::updatePost);
        d.add("UpdateSocialGroupComment", Offers::updateComment);
        d.add("AddCategory", Offers::addCategory);
    }

    // ---- offers ----

    static Reply templates(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject t : r.store.where("offerTemplates", "BusinessCategoryId", r.integer("BusinessCategoryId", -1))) {
            data.add(t.deepCopy());
        }
        if (data.size() == 0) return Reply.status(404, "No templates");
        return Reply.ok(data);
    }

    static Reply registerOffer(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int userId = SocialShops.intOf(u, "UserId");
        JsonObject shop = r.store.find("shops", "ShopId", r.integer("ShopId", -1));
        if (shop == null || SocialShops.intOf(shop, "UserId") != userId) return Reply.status(404, "Shop not found");
        int groupId = r.integer("GroupId", -1);
        if (r.store.find("intercomGroups", "IntercomGroupId", groupId) == null) return Reply.status(404, "Group not found");
        String title = r.str("Title", "").trim();
        if (title.isEmpty()) return Reply.status(400, "Title is required");
        JsonObject offer = new JsonObject();
        offer.addProperty("ShopId", SocialShops.intOf(shop, "ShopId"));
        offer.addProperty("UserId", userId);
        offer.addProperty("BusinessCategoryId", r.integer("BusinessCategoryId", 0));
        offer.addProperty("GroupId", groupId);
        offer.addProperty("Title", title);
        offer.addProperty("Description", r.str("Description", ""));
        offer.addProperty("Percentage", r.str("Percentage", ""));
        offer.addProperty("ExpiryDate", r.str("ExpiryDate", ""));
        offer.addProperty("CreatedDate", SocialShops.date());
        r.store.insert("offers", "OfferId", offer);
        String sms = "Get " + text(offer, "Percentage") + "% off - " + title + " - " + text(offer, "Description")
                + " - Expires On " + text(offer, "ExpiryDate");
        for (JsonObject m : r.store.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
            JsonObject member = r.store.user(SocialShops.intOf(m, "UserId"));
            if (member == null || SocialShops.intOf(member, "UserId") == userId) continue;
            JsonObject contact = new JsonObject();
            contact.addProperty("OfferId", offer.get("OfferId").getAsInt());
            contact.addProperty("ContactName", text(member, "Name"));
            contact.addProperty("ContactNum", text(member, "MobileNo"));
            if (text(member, "MobileNo").isEmpty()) {
                contact.addProperty("SendTypeId", 4);
                contact.addProperty("ReasonForFailue", "No mobile number");
            } else {
                r.store.send("SMS", text(member, "MobileNo"), sms);
                contact.addProperty("SendTypeId", 1);
                contact.addProperty("ReasonForFailue", "NA");
            }
            r.store.table("offerContacts").add(contact);
        }
        JsonObject data = offer.deepCopy();
        data.addProperty("CategoryId", SocialShops.intOf(offer, "BusinessCategoryId"));
        return Reply.ok(data);
    }

    static Reply offerContacts(Req r) {
        int offerId = r.integer("offerId", -1);
        if (r.store.find("offers", "OfferId", offerId) == null) return Reply.status(404, "Offer not found");
        JsonArray data = new JsonArray();
        for (JsonObject c : r.store.where("offerContacts", "OfferId", offerId)) {
            if (SocialShops.intOf(c, "SendTypeId") == r.integer("offerTypeId", -1)) data.add(c.deepCopy());
        }
        return Reply.ok(data);
    }

    /**
     * One row per shop of the vendor that has something in the range (StartDate, EndDate; an
     * empty end is open): its social posts, the offers it sent, or the contacts those offers
     * reached (send type 1).
     */
    static Reply shopStats(Req r, String countName) {
        Store s = r.store;
        JsonObject vendor = s.user(r.integer("UserId", r.userId()));
        if (vendor == null) return Reply.unauthorized();
        Date from = IntercomMore.day(r.str("StartDate", ""), false);
        Date to = IntercomMore.day(r.str("EndDate", ""), true);
        JsonArray data = new JsonArray();
        for (JsonObject shop : s.where("shops", "UserId", SocialShops.intOf(vendor, "UserId"))) {
            int shopId = SocialShops.intOf(shop, "ShopId");
            int count = 0;
            if (countName.equals("SocialPostCount")) {
                for (JsonObject p : s.where("socialPosts", "ShopId", shopId)) {
                    if (IntercomMore.within(text(p, "ModifiedDate"), from, to)) count++;
                }
            } else {
                for (JsonObject o : s.where("offers", "ShopId", shopId)) {
                    if (!IntercomMore.within(text(o, "CreatedDate"), from, to)) continue;
                    if (countName.equals("OfferSendCount")) {
                        count++;
                    } else {
                        for (JsonObject c : s.where("offerContacts", "OfferId", SocialShops.intOf(o, "OfferId"))) {
                            if (SocialShops.intOf(c, "SendTypeId") == 1) count++;
                        }
                    }
                }
            }
            if (count == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("ShopId", shopId);
            row.addProperty("ShopName", text(shop, "Name"));
            row.addProperty("UserId", SocialShops.intOf(vendor, "UserId"));
            row.addProperty("UserName", text(vendor, "Name"));
            row.addProperty("MobileNo", text(shop, "MobileNo"));
            row.addProperty(countName, count);
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** The vendor's figure summed over all shops, as shopStats counts it (the dashboard's shop card). */
    static int shopTotal(Req r, String countName) {
        int total = 0;
        for (com.google.gson.JsonElement row : shopStats(r, countName).json.getAsJsonObject().getAsJsonArray("data")) {
            total += SocialShops.intOf(row.getAsJsonObject(), countName);
        }
        return total;
    }

    // ---- shops (the Manage Shops sync) ----

    static Reply vendorShops(Req r) {
        Store s = r.store;
        JsonObject vendor = s.user(r.integer("VendorId", r.userId()));
        if (vendor == null) return Reply.unauthorized();
        JsonArray data = new JsonArray();
        for (JsonObject shop : s.where("shops", "UserId", SocialShops.intOf(vendor, "UserId"))) {
            JsonObject o = StartPath.shopJson(s, shop);
            o.addProperty("IsActive", shop.has("IsActive") ? text(shop, "IsActive") : "true");
            JsonObject sub = new JsonObject();
            sub.addProperty("SubscriptionTypeId", shop.has("SubscriptionTypeId") ? SocialShops.intOf(shop, "SubscriptionTypeId") : 1);
            sub.addProperty("StartDate", shop.has("SubscriptionStartDate") ? text(shop, "SubscriptionStartDate") : text(shop, "CreatedDate"));
            sub.addProperty("EndDate", text(shop, "SubscriptionEndDate"));
            o.add("subscriptiondata", sub);
            o.add("featuredata", new JsonArray());
            JsonArray addOns = new JsonArray();
            for (JsonObject a : s.where("boughtAddOns", "ShopId", SocialShops.intOf(shop, "ShopId"))) addOns.add(a.deepCopy());
            o.add("addondata", addOns);
            data.add(o);
        }
        return Reply.ok(data);
    }

    // ---- social post share and edits ----

    static Reply sharePost(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject p = r.store.find("socialPosts", "SocialPostId", r.integer("SocialPostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        JsonObject share = new JsonObject();
        share.addProperty("SocialPostId", SocialShops.intOf(p, "SocialPostId"));
        share.addProperty("UserId", SocialShops.intOf(u, "UserId"));
        share.addProperty("SocialMediaType", r.integer("SocialMediaType", 0));
        share.addProperty("SharedDate", SocialShops.date());
        r.store.table("socialShares").add(share);
        return Reply.ok(new com.google.gson.JsonPrimitive(SocialShops.intOf(p, "SocialPostId")));
    }

    static Reply updatePost(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject p = r.store.find("socialPosts", "SocialPostId", r.integer("SocialPostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        if (SocialShops.intOf(p, "UserId") != SocialShops.intOf(u, "UserId")) return Reply.unauthorized();
        String text = r.str("Text", "").trim();
        String image = r.str("Image", "NA");
        if (text.isEmpty() && "NA".equals(image)) return Reply.status(400, "Empty post");
        p.addProperty("ShopId", r.integer("ShopId", SocialShops.intOf(p, "ShopId")));
        p.addProperty("BusinessCategoryId", r.integer("BusinessCategoryId", SocialShops.intOf(p, "BusinessCategoryId")));
        p.addProperty("Text", text.isEmpty() ? "NA" : text);
        p.addProperty("Image", "NA".equals(image) ? "NA" : "social/image/" + SocialShops.intOf(p, "SocialPostId"));
        p.addProperty("MessageType", r.str("MessageType", "T"));
        p.addProperty("ModifiedDate", SocialShops.date());
        return Reply.ok(postWithComments(r.store, p, SocialShops.intOf(u, "UserId")));
    }

    static Reply updateComment(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = r.store.find("socialComments", "CommentId", r.integer("CommentId", -1));
        if (c == null) return Reply.status(404, "Comment not found");
        if (SocialShops.intOf(c, "UserId") != SocialShops.intOf(u, "UserId")) return Reply.unauthorized();
        String comment = r.str("Comment", "").trim();
        String image = r.str("Image", "NA");
        if (comment.isEmpty() && "NA".equals(image)) return Reply.status(400, "Empty comment");
        c.addProperty("Comment", comment.isEmpty() ? "NA" : comment);
        c.addProperty("Image", "NA".equals(image) ? "NA" : "social/comment/" + SocialShops.intOf(c, "CommentId"));
        c.addProperty("MessageType", r.str("MessageType", "T"));
        c.addProperty("ModifiedDate", SocialShops.date());
        JsonObject p = r.store.find("socialPosts", "SocialPostId", SocialShops.intOf(c, "SocialPostId"));
        return Reply.ok(postWithComments(r.store, p, SocialShops.intOf(u, "UserId")));
    }

    /** The post as the feed gives it, with all its comments (UpdateSocialGroupTask stores both). */
    static JsonObject postWithComments(Store s, JsonObject p, int viewerId) {
        JsonObject o = SocialShops.postJson(s, p, 1, viewerId);
        JsonArray comments = new JsonArray();
        for (JsonObject c : s.where("socialComments", "SocialPostId", SocialShops.intOf(p, "SocialPostId"))) {
            comments.add(SocialShops.commentJson(s, c));
        }
        o.add("Comments", comments);
        return o;
    }

    // ---- business tags ----

    /**
     * Sets the tags of the vendor's shop: the known tag ids sent (Ids) and the new names (Names),
     * which become tags of the main category "Generic" (-1) unless a tag has that name already.
     * Answers the vendor's shops with their tags.
     */
    static Reply addCategory(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int userId = SocialShops.intOf(u, "UserId");
        JsonObject sent = r.has("shopcategories") && r.get("shopcategories").isJsonObject()
                ? r.get("shopcategories").getAsJsonObject() : new JsonObject();
        JsonObject shop = r.store.find("shops", "ShopId", SocialShops.intOf(sent, "ShopId"));
        if (shop == null || SocialShops.intOf(shop, "UserId") != userId) return Reply.status(404, "Shop not found");
        JsonArray ids = new JsonArray();
        for (com.google.gson.JsonElement id : list(sent, "Ids")) {
            if (r.store.find("shopTags", "CategoryId", id.getAsInt()) != null && !ids.contains(id)) ids.add(id.getAsInt());
        }
        for (com.google.gson.JsonElement n : list(sent, "Names")) {
            String name = n.getAsString().trim();
            if (name.isEmpty()) continue;
            JsonObject tag = null;
            for (JsonObject t : r.store.table("shopTags")) {
                if (text(t, "CategoryName").equalsIgnoreCase(name)) tag = t;
            }
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("CategoryName", name);
                tag.addProperty("BusinessCategoryId", -1);
                r.store.insert("shopTags", "CategoryId", tag);
            }
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(SocialShops.intOf(tag, "CategoryId"));
            if (!ids.contains(id)) ids.add(id);
        }
        if (ids.size() == 0) return Reply.status(400, "No tag");
        shop.add("TagIds", ids);
        JsonArray data = new JsonArray();
        for (JsonObject own : r.store.where("shops", "UserId", userId)) {
            JsonArray tags = new JsonArray();
            for (com.google.gson.JsonElement id : list(own, "TagIds")) {
                JsonObject tag = r.store.find("shopTags", "CategoryId", id.getAsInt()).deepCopy();
                JsonObject cat = r.store.find("businessCategories", "BusinessCategoryId", SocialShops.intOf(tag, "BusinessCategoryId"));
                tag.addProperty("BusinessCategoryId", String.valueOf(SocialShops.intOf(tag, "BusinessCategoryId")));
                tag.addProperty("BusinessCategoryName", cat == null ? "Generic" : text(cat, "Name"));
                tags.add(tag);
            }
            JsonObject o = new JsonObject();
            o.addProperty("ShopId", SocialShops.intOf(own, "ShopId"));
            o.add("categories", tags);
            data.add(o);
        }
        return Reply.ok(data);
    }

    static JsonArray list(JsonObject o, String f) {
        return o.has(f) && o.get(f).isJsonArray() ? o.getAsJsonArray(f) : new JsonArray();
    }

    static String text(JsonObject o, String f) {
        return SocialShops.text(o, f);
    }
}
