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
 * "BusinessCategoryName", the key BusinessCategory reads), users, shopRatings (ShopId, UserId,
 * Rating, Comment), socialPosts, socialComments.
 */
class SocialShops {
    static void register(Dispatch d) {
        d.add("GetVendorShopsByCustomer", SocialShops::vendorShops);
        d.add("Shop", SocialShops::shop);
        d.add("GetShopType", SocialShops::shopTypes);
        d.add("GetBusinessCategories", SocialShops::businessCategories);
        d.add("AddShopRating", SocialShops::addShopRating);
        d.add("ShopReview", SocialShops::shopReview);
        d.add("social/GroupPosts", SocialShops::groupPosts);
        d.add("PostToSocialGroup", SocialShops::postToSocial);
        d.add("social/PostComments", SocialShops::postComments);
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
            addRating(r.store, o, intOf(shop, "ShopId"));
            shops.add(o);
        }
        JsonObject v = new JsonObject();
        v.addProperty("VendorId", vendorId);
        v.addProperty("VendorName", text(vendor, "Name"));
        for (String f : new String[]{"Image", "MobileNo", "Email", "Dob", "StreetAddress", "ModifiedDate"}) {
            v.addProperty(f, text(vendor, f));
        }
        v.addProperty("RatingCount", 0);
        v.addProperty("ReviewCount", 0);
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
        for (JsonObject old : r.store.where("shopRatings", "ShopId", shopId)) {
            if (intOf(old, "UserId") == userId) r.store.table("shopRatings").remove(old);
        }
        JsonObject row = new JsonObject();
        row.addProperty("ShopId", shopId);
        row.addProperty("UserId", userId);
        row.addProperty("Rating", rating);
        row.addProperty("Comment", r.str("comment", "").trim());
        row.addProperty("CreateDate", date());
        row.addProperty("ModifiedDate", date());
        r.store.table("shopRatings").add(row);
        JsonObject data = new JsonObject();
        addRating(r.store, data, shopId);
        data.addProperty("Rating", data.get("ShopRating").getAsInt());
        return Reply.ok(data);
    }

    static Reply shopReview(Req r) {
        int shopId = r.integer("ShopId", -1);
        if (r.store.find("shops", "ShopId", shopId) == null) return Reply.status(404, "Shop not found");
        JsonObject data = new JsonObject();
        data.addProperty("ShopId", shopId);
        addRating(r.store, data, shopId);
        JsonArray reviews = new JsonArray();
        for (JsonObject row : r.store.where("shopRatings", "ShopId", shopId)) {
            JsonObject o = new JsonObject();
            JsonObject user = r.store.user(intOf(row, "UserId"));
            o.addProperty("UserId", intOf(row, "UserId"));
            o.addProperty("UserName", user == null ? "" : text(user, "Name"));
            o.addProperty("Comment", text(row, "Comment").isEmpty() ? "na" : text(row, "Comment"));
            o.addProperty("Rating", String.valueOf(row.get("Rating").getAsDouble()));
            o.addProperty("CreateDate", text(row, "CreateDate"));
            o.addProperty("ModifiedDate", text(row, "ModifiedDate"));
            reviews.add(o);
        }
        data.add("Review", reviews);
        return Reply.ok(data);
    }

    /** ShopRating (whole-number average), RatingCount and ReviewCount (ratings with a comment). */
    static void addRating(Store s, JsonObject into, int shopId) {
        List<JsonObject> rows = s.where("shopRatings", "ShopId", shopId);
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

    // ---- social feed ----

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
            if (groupId > 0 && intOf(p, "BusinessCategoryId") != groupId) continue;
            row++;
            if (row <= (page - 1) * size || row > page * size) continue;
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

    static int intOf(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0;
    }

    static String text(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
