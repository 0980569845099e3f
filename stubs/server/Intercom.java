// Part of the backend stand-in (stubs/server): endpoints of the area "intercom groups, posts, likes, members, group settings (IntercomGroupFilterSetting itself is in StartPath)".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tables: intercomGroups (IntercomGroupId, Name, OwnerUserId, CompanyId, ShopId, IsPublic, CreatedDate and the
 * settings that CreateIntercomGroup sends), intercomGroupMembers (IntercomGroupId, UserId, IsAdmin),
 * postTypes (PostTypeId, Name), colorCodes, intercomPosts (PostId, IntercomGroupId, UserId, Text,
 * MessageType, Image, PostTypeId, PollTypeId, location and expiry fields, CreatedDate, ModifiedDate),
 * intercomPostLikes (PostId, UserId). Dates go out as the app parses them: MM/dd/yyyy hh:mm:ss a.
 */
class Intercom {
    static final String[] GROUP_FLAGS = {"IsPrivate", "OnlyOwnerCanPost", "CanDealersChat", "IsDealerVisible",
            "IsAcknowledgeComment", "ShareExternal", "ShareViaCog", "CanMembersCreatePoll", "IsAcknowledgePost",
            "NotificationOnAllComment", "IsGeoTagging", "OnlyJACUsersAllowed", "NotificationOnPost", "AllowComments"};

    static void register(Dispatch d) {
        d.add("CreateIntercomGroup", Intercom::createGroup);
        d.add("GetVendorIntercomGroups", Intercom::myGroups);
        d.add("PostToIntercomGroup", Intercom::postToGroup);
        d.add("GetIntercomGroupPosts", Intercom::groupPosts);
        d.add("IntercomGroupNewsFeed", Intercom::newsFeed);
        d.add("CountOfNewIntercomPosts", Intercom::newPostCount);
        d.add("PublicGroups", Intercom::publicGroups);
        d.add("JoinIntercomGroup", Intercom::join);
        d.add("UnJoinIntercomGroup", Intercom::unjoin);
        d.add("LikeIntercomPost", r -> like(r, true));
        d.add("UnLikeIntercomPost", r -> like(r, false));
    }

    static String date(Date d) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(d);
    }

    static int intOf(JsonObject o, String f, int def) {
        JsonElement v = o.get(f);
        if (v == null || v.isJsonNull()) return def;
        try {
            return v.getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean flag(JsonObject o, String f) {
        JsonElement v = o.get(f);
        if (v == null || v.isJsonNull()) return false;
        String s = v.getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static String text(JsonObject o, String f, String def) {
        JsonElement v = o.get(f);
        return v == null || v.isJsonNull() ? def : v.getAsString();
    }

    static String userName(Store s, int userId) {
        JsonObject u = s.user(userId);
        return u == null ? "" : text(u, "Name", "");
    }

    static boolean isMember(Store s, int groupId, int userId) {
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
            if (intOf(m, "UserId", -1) == userId) return true;
        }
        return false;
    }

    // ---- groups ----

    static Reply createGroup(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        Store s = r.store;
        String name = r.str("Name", "").trim();
        if (name.isEmpty()) return Reply.status(400, "Group name missing");
        int userId = u.get("UserId").getAsInt();
        JsonObject g = new JsonObject();
        g.addProperty("Name", name);
        g.addProperty("OwnerUserId", userId);
        g.addProperty("CompanyId", r.integer("CompanyId", intOf(u, "CompanyId", 0)));
        g.addProperty("IsPublic", !r.bool("IsPrivate", false));
        g.addProperty("BusinessCategoryId", r.integer("BusinessCategoryId", 0));
        g.addProperty("ShopId", r.integer("ShopId", 0));
        g.addProperty("Info", r.str("Info", ""));
        g.addProperty("Caption", r.str("Caption", ""));
        for (String f : GROUP_FLAGS) g.addProperty(f, r.bool(f, false));
        g.addProperty("CreatedDate", Store.now());
        s.insert("intercomGroups", "IntercomGroupId", g);
        int groupId = g.get("IntercomGroupId").getAsInt();
        JsonObject m = new JsonObject();
        m.addProperty("IntercomGroupId", groupId);
        m.addProperty("UserId", userId);
        m.addProperty("IsAdmin", true);
        s.insert("intercomGroupMembers", null, m);
        // The picked contacts (Contacts.contactsdata) are invited as InviteUserToIntercomGroupWithContacts invites them.
        JsonElement contacts = r.get("Contacts");
        if (contacts != null && contacts.isJsonObject()) {
            Contacts.invite(r, userId, Contacts.sentContacts(contacts.getAsJsonObject().get("contactsdata")), -1, groupId, null);
        }
        return Reply.ok(groupJson(s, g, userId, 1));
    }

    static Reply myGroups(Req r) {
        Store s = r.store;
        int userId = r.integer("VendorId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonArray data = new JsonArray();
        int row = 1;
        for (JsonObject g : s.table("intercomGroups")) {
            int groupId = intOf(g, "IntercomGroupId", -1);
            if (intOf(g, "OwnerUserId", -1) == userId || isMember(s, groupId, userId)) {
                data.add(groupJson(s, g, userId, row++));
            }
        }
        if (data.size() == 0) return Reply.status(404, "No groups found");
        return Reply.ok(data);
    }

    /** A group as IntercomGroup(JSONObject, "GetVendorIntercomGroups") and the group tasks read it. */
    static JsonObject groupJson(Store s, JsonObject g, int userId, int row) {
        int groupId = intOf(g, "IntercomGroupId", -1);
        JsonObject o = new JsonObject();
        o.addProperty("RowNumber", row);
        o.addProperty("IntercomGroupId", groupId);
        o.addProperty("IntercomGroupName", text(g, "Name", ""));
        o.addProperty("BusinessCategoryId", intOf(g, "BusinessCategoryId", 0));
        JsonObject cat = s.find("businessCategories", "BusinessCategoryId", intOf(g, "BusinessCategoryId", 0));
        o.addProperty("BusinessCategoryName", cat == null ? "" : text(cat, "BusinessCategoryName", text(cat, "Name", "")));
        o.addProperty("ShopId", intOf(g, "ShopId", 0));
        o.addProperty("NotificationCount", 0);
        List<JsonObject> posts = s.where("intercomPosts", "IntercomGroupId", groupId);
        o.addProperty("PostCount", posts.size());
        o.addProperty("CommentCount", 0);
        String last = text(g, "LastUpdatedDate", date(new Date()));
        for (JsonObject p : posts) last = text(p, "CreatedDateText", last);
        o.addProperty("LastUpdatedDate", last);
        o.addProperty("MemberCount", s.where("intercomGroupMembers", "IntercomGroupId", groupId).size());
        o.addProperty("IntercomGroupImage", "NA");
        o.addProperty("Info", text(g, "Info", ""));
        o.addProperty("Caption", text(g, "Caption", ""));
        o.addProperty("IsActive", true);
        o.addProperty("IsGroupMute", IntercomMore.muted(s, "IntercomGroupId", groupId, userId));
        o.addProperty("IsOwner", intOf(g, "OwnerUserId", -1) == userId);
        for (String f : GROUP_FLAGS) o.addProperty(f, flag(g, f));
        if (!g.has("IsPrivate")) o.addProperty("IsPrivate", !flag(g, "IsPublic"));
        JsonArray owners = new JsonArray();
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
            if (!flag(m, "IsAdmin")) continue;
            int ownerId = intOf(m, "UserId", -1);
            JsonObject u = s.user(ownerId);
            JsonObject ow = new JsonObject();
            ow.addProperty("UserId", String.valueOf(ownerId));
            ow.addProperty("UserName", u == null ? "" : text(u, "Name", ""));
            ow.addProperty("UserImage", u == null ? "NA" : text(u, "Image", "NA"));
            ow.addProperty("MobileNo", u == null ? "" : text(u, "MobileNo", ""));
            owners.add(ow);
        }
        o.add("GroupOwnerData", owners);
        JsonArray types = new JsonArray();
        List<JsonObject> colors = s.table("colorCodes");
        int i = 0;
        for (JsonObject t : s.table("postTypes")) {
            if (intOf(t, "IntercomGroupId", 0) != 0 && intOf(t, "IntercomGroupId", 0) != groupId) continue;
            JsonObject c = colors.isEmpty() ? new JsonObject() : colors.get(i % colors.size());
            if (s.find("colorCodes", "ColorId", intOf(t, "ColorId", 0)) != null) c = s.find("colorCodes", "ColorId", intOf(t, "ColorId", 0));
            JsonObject pt = new JsonObject();
            pt.addProperty("PostTypeId", intOf(t, "PostTypeId", 0));
            pt.addProperty("Type", text(t, "Name", ""));
            pt.addProperty("ColorId", intOf(c, "ColorId", 0));
            pt.addProperty("HexCode", text(c, "HexCode", "#03A9F4"));
            pt.addProperty("IsDefault", i == 0);
            pt.addProperty("IntercomGroupId", groupId);
            types.add(pt);
            i++;
        }
        o.add("PostType", types);
        return o;
    }

    static boolean isPublic(JsonObject g) {
        return g.has("IsPrivate") ? !flag(g, "IsPrivate") : flag(g, "IsPublic");
    }

    /** Public groups by name, paged by Rownumber (1-based page) and PageSize, with the caller's membership. */
    static Reply publicGroups(Req r) {
        Store s = r.store;
        int userId = r.userId();
        String name = r.str("GroupName", "").trim().toLowerCase(Locale.US);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : s.table("intercomGroups")) {
            if (isPublic(g) && text(g, "Name", "").toLowerCase(Locale.US).contains(name)) hits.add(g);
        }
        int pageNo = Math.max(1, r.integer("Rownumber", 1));
        int size = Math.max(1, r.integer("PageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * size; i < hits.size() && i < pageNo * size; i++) {
            JsonObject g = hits.get(i);
            int groupId = intOf(g, "IntercomGroupId", -1);
            JsonObject o = new JsonObject();
            o.addProperty("RowNumber", i + 1);
            o.addProperty("IntercomGroupId", groupId);
            o.addProperty("IntercomGroupName", text(g, "Name", ""));
            o.addProperty("MemberCount", s.where("intercomGroupMembers", "IntercomGroupId", groupId).size());
            o.addProperty("IsMember", isMember(s, groupId, userId));
            o.addProperty("OnlyJACUsersAllowed", flag(g, "OnlyJACUsersAllowed"));
            data.add(o);
        }
        if (data.size() == 0) return Reply.status(404, "No groups found");
        return Reply.ok(data);
    }

    static Reply join(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        int groupId = r.integer("intercomGroupId", -1);
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", groupId);
        if (g == null || !isPublic(g)) return Reply.status(404, "Group not found");
        if (!isMember(s, groupId, userId)) {
            JsonObject m = new JsonObject();
            m.addProperty("IntercomGroupId", groupId);
            m.addProperty("UserId", userId);
            m.addProperty("IsAdmin", false);
            s.insert("intercomGroupMembers", null, m);
        }
        return Reply.ok(groupJson(s, g, userId, 1));
    }

    static Reply unjoin(Req r) {
        Store s = r.store;
        int userId = r.integer("VendorId", r.userId());
        int groupId = r.integer("GroupId", -1);
        if (!isMember(s, groupId, userId)) return Reply.status(404, "Not a member of this group");
        s.table("intercomGroupMembers").removeIf(m -> intOf(m, "IntercomGroupId", -1) == groupId && intOf(m, "UserId", -1) == userId);
        JsonObject data = new JsonObject();
        data.addProperty("IntercomGroupId", groupId);
        data.addProperty("UserId", userId);
        return Reply.ok(data);
    }

    // ---- posts ----

    static Reply postToGroup(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        Store s = r.store;
        int userId = u.get("UserId").getAsInt();
        int groupId = r.integer("GroupId", -1);
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", groupId);
        if (g == null) return Reply.status(404, "Group not found");
        if (!isMember(s, groupId, userId) && intOf(g, "OwnerUserId", -1) != userId) {
            return Reply.status(403, "Not a member of this group");
        }
        String messageType = r.str("MessageType", "T");
        String text = r.str("Text", "");
        if (text.trim().isEmpty() && messageType.equals("T")) return Reply.status(400, "Post text missing");
        JsonObject p = new JsonObject();
        p.addProperty("IntercomGroupId", groupId);
        p.addProperty("UserId", userId);
        p.addProperty("Text", text);
        p.addProperty("MessageType", messageType);
        String image = r.str("Image", "NA");
        p.addProperty("Image", messageType.equals("T") ? "NA" : "media/post_" + s.nextId("intercomPosts", "PostId")
                + (r.str("MultimediaExtension", "").isEmpty() ? (messageType.equals("YT") ? "" : ".jpg")
                : r.str("MultimediaExtension", "")));
        if (messageType.equals("YT")) p.addProperty("Image", image);
        p.addProperty("FileSize", image.equals("NA") ? 0 : image.length() * 3 / 4);
        // A post without a known category gets the group's default post type (the first one).
        int postTypeId = r.integer("PostTypeId", 0);
        if (s.find("postTypes", "PostTypeId", postTypeId) == null && !s.table("postTypes").isEmpty()) {
            postTypeId = intOf(s.table("postTypes").get(0), "PostTypeId", 0);
        }
        p.addProperty("PostTypeId", postTypeId);
        p.addProperty("PollTypeId", r.integer("PollTypeId", 1));
        for (String f : new String[]{"IsViewDetailResult", "IsViewPollingResult", "IsCommentOnPoll", "IsRecurringPost"}) {
            p.addProperty(f, r.bool(f, false));
        }
        p.addProperty("Latitude", r.dbl("Latitude", 0));
        p.addProperty("Longitude", r.dbl("Longitude", 0));
        p.addProperty("Location", r.str("Location", ""));
        p.addProperty("LocationAddress", r.str("LocationAddress", ""));
        p.addProperty("ExpiryUnit", r.str("ExpiryUnit", ""));
        p.addProperty("ExpiryValue", (int) r.dbl("ExpiryValue", 0));
        p.addProperty("ExpiryDate", r.str("ExpiryDate", ""));
        p.addProperty("CreatedDateText", date(new Date()));
        if (r.get("Options") != null) p.add("Options", r.get("Options"));
        s.insert("intercomPosts", "PostId", p);
        g.addProperty("LastUpdatedDate", text(p, "CreatedDateText", ""));
        // The same post goes to the other groups picked (GroupIds) that the poster belongs to.
        if (r.get("GroupIds") != null && r.get("GroupIds").isJsonArray()) {
            for (JsonElement other : r.get("GroupIds").getAsJsonArray()) {
                JsonObject og = s.find("intercomGroups", "IntercomGroupId", other.getAsInt());
                if (og == null || other.getAsInt() == groupId || !isMember(s, other.getAsInt(), userId)) continue;
                JsonObject copy = p.deepCopy();
                copy.remove("PostId");
                copy.addProperty("IntercomGroupId", other.getAsInt());
                s.insert("intercomPosts", "PostId", copy);
                og.addProperty("LastUpdatedDate", text(copy, "CreatedDateText", ""));
            }
        }
        return Reply.ok(postJson(s, p, userId, 1));
    }

    /** A post as PostItem(JSONObject, Context) and the post tasks read it. */
    static JsonObject postJson(Store s, JsonObject p, int viewerId, int row) {
        int postId = intOf(p, "PostId", -1);
        int groupId = intOf(p, "IntercomGroupId", -1);
        int ownerId = intOf(p, "UserId", -1);
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", groupId);
        String when = text(p, "CreatedDateText", date(new Date()));
        JsonObject o = new JsonObject();
        o.addProperty("Rownumber", row);
        o.addProperty("PostId", postId);
        o.addProperty("UserId", ownerId);
        o.addProperty("UserName", userName(s, ownerId));
        o.addProperty("Text", text(p, "Text", ""));
        o.addProperty("IntercomGroupId", groupId);
        o.addProperty("IntercomGroupName", g == null ? "" : text(g, "Name", ""));
        o.addProperty("Image", text(p, "Image", "NA"));
        JsonObject owner = s.user(ownerId);
        o.addProperty("UserImage", owner == null ? "NA" : text(owner, "Image", "NA"));
        o.addProperty("UserImageModifiedDate", when);
        o.addProperty("CommentCount", s.where("intercomComments", "PostId", postId).size());
        o.addProperty("CreatedDate", when);
        o.addProperty("ModifiedDate", when);
        o.addProperty("IsVendorMute", false);
        o.addProperty("IsPostMute", IntercomMore.muted(s, "PostId", postId, viewerId));
        o.addProperty("MessageType", text(p, "MessageType", "T"));
        o.addProperty("GroupLastUpdateDate", g == null ? when : text(g, "LastUpdatedDate", when));
        int likes = 0;
        boolean liked = false;
        for (JsonObject l : s.where("intercomPostLikes", "PostId", postId)) {
            likes++;
            if (intOf(l, "UserId", -1) == viewerId) liked = true;
        }
        o.addProperty("LikeCount", likes);
        o.addProperty("IsLike", liked);
        o.addProperty("PostTypeId", intOf(p, "PostTypeId", 0));
        o.addProperty("PollTypeId", intOf(p, "PollTypeId", 1));
        for (String f : new String[]{"IsViewDetailResult", "IsViewPollingResult", "IsCommentOnPoll", "IsRecurringPost"}) {
            o.addProperty(f, flag(p, f));
        }
        o.addProperty("IsPublic", true);
        // A post awaiting an owner's approval is stored with IsVisible false.
        o.addProperty("IsVisible", !p.has("IsVisible") || flag(p, "IsVisible"));
        boolean answered = false;
        for (JsonObject a : s.where("pollAnswers", "PostId", postId)) answered |= intOf(a, "UserId", -1) == viewerId;
        o.addProperty("IsAnswer", answered);
        o.addProperty("IsActive", true);
        o.addProperty("Latitude", p.has("Latitude") ? p.get("Latitude").getAsDouble() : 0);
        o.addProperty("Longitude", p.has("Longitude") ? p.get("Longitude").getAsDouble() : 0);
        o.addProperty("Location", text(p, "Location", ""));
        o.addProperty("LocationAddress", text(p, "LocationAddress", ""));
        o.addProperty("ExpiryUnit", text(p, "ExpiryUnit", ""));
        o.addProperty("ExpiryValue", intOf(p, "ExpiryValue", 0));
        o.addProperty("ExpiryDate", text(p, "ExpiryDate", ""));
        o.addProperty("IsExpired", expired(p) ? 1 : 0);
        o.addProperty("FileSize", intOf(p, "FileSize", 0));
        o.addProperty("MultimediaModifiedDate", when);
        o.add("Comments", new JsonArray());
        return o;
    }

    /** Whether the post has expired: ExpiryValue ExpiryUnit after it was made, or after its ExpiryDate ("NA", 0, "" never). */
    static boolean expired(JsonObject p) {
        Date until = IntercomMore.day(text(p, "ExpiryDate", ""), true);
        if (until != null && until.before(new Date())) return true;
        int unit = Arrays.asList("Minutes", "Hours", "Days", "Months").indexOf(text(p, "ExpiryUnit", ""));
        Date made = Polls.parse(text(p, "CreatedDateText", ""));
        int value = intOf(p, "ExpiryValue", 0);
        if (unit < 0 || made == null || value <= 0) return false;
        Calendar end = Calendar.getInstance();
        end.setTime(made);
        end.add(new int[]{Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH}[unit], value);
        return end.getTime().before(new Date());
    }

    /** Newest first, paged by Rownumber (1-based page) and PageSize, filtered by text, poster, categories and dates. */
    static Reply page(Store s, List<JsonObject> posts, int viewerId, Req r) {
        String search = r.str("SearchText", r.str("Search", "")).trim().toLowerCase(Locale.US);
        String userIds = r.str("UserIds", "").trim();
        String typeIds = r.str("PostTypeIds", "").trim();
        Date from = IntercomMore.day(r.str("StartDate", ""), false);
        Date to = IntercomMore.day(r.str("EndDate", ""), true);
        List<JsonObject> hits = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject p = posts.get(i);
            if (!search.isEmpty() && !text(p, "Text", "").toLowerCase(Locale.US).contains(search)) continue;
            if (!userIds.isEmpty() && !("," + userIds + ",").contains("," + intOf(p, "UserId", -1) + ",")) continue;
            if (!typeIds.isEmpty() && !("," + typeIds + ",").contains("," + intOf(p, "PostTypeId", 0) + ",")) continue;
            if (!IntercomMore.within(text(p, "CreatedDateText", ""), from, to)) continue;
            hits.add(p);
        }
        int pageNo = Math.max(1, r.integer("Rownumber", 1));
        int size = Math.max(1, r.integer("PageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * size; i < hits.size() && i < pageNo * size; i++) {
            data.add(postJson(s, hits.get(i), viewerId, i + 1));
        }
        if (data.size() == 0) return Reply.status(404, "No posts found");
        return Reply.ok(data);
    }

    static Reply groupPosts(Req r) {
        Store s = r.store;
        int viewerId = r.integer("VendorId", r.userId());
        int groupId = r.integer("IntercomGroupId", -1);
        if (s.user(viewerId) == null) return Reply.unauthorized();
        if (!isMember(s, groupId, viewerId)) return Reply.status(403, "Not a member of this group");
        return page(s, s.where("intercomPosts", "IntercomGroupId", groupId), viewerId, r);
    }

    static Reply newsFeed(Req r) {
        Store s = r.store;
        int viewerId = r.userId();
        if (s.user(viewerId) == null) return Reply.unauthorized();
        // ShowPosts: 4 the viewer's own posts, 2 polls (surveys), any other value every post.
        int show = r.integer("ShowPosts", 0);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : s.table("intercomPosts")) {
            if (!isMember(s, intOf(p, "IntercomGroupId", -1), viewerId)) continue;
            if (show == 4 && intOf(p, "UserId", -1) != viewerId) continue;
            if (show == 2 && intOf(p, "PollTypeId", 1) <= 1) continue;
            posts.add(p);
        }
        return page(s, posts, viewerId, r);
    }

    /** Posts of the group newer than PostId (the app's query spells the group key "GroupdId"). */
    static Reply newPostCount(Req r) {
        Store s = r.store;
        int groupId = r.integer("GroupdId", -1);
        int after = r.integer("PostId", 0);
        int count = 0;
        for (JsonObject p : s.where("intercomPosts", "IntercomGroupId", groupId)) {
            if (intOf(p, "PostId", 0) > after) count++;
        }
        return Reply.ok(new com.google.gson.JsonPrimitive(count));
    }

    static Reply like(Req r, boolean like) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        int postId = r.integer("IntercomPostId", -1);
        JsonObject p = s.find("intercomPosts", "PostId", postId);
        if (p == null) return Reply.status(404, "Post not found");
        List<JsonObject> likes = s.table("intercomPostLikes");
        likes.removeIf(l -> intOf(l, "PostId", -1) == postId && intOf(l, "UserId", -1) == userId);
        if (like) {
            JsonObject l = new JsonObject();
            l.addProperty("PostId", postId);
            l.addProperty("UserId", userId);
            likes.add(l);
        }
        JsonObject data = new JsonObject();
        data.addProperty("IntercomPostId", postId);
        data.addProperty("IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        data.addProperty("LikeCount", s.where("intercomPostLikes", "PostId", postId).size());
        data.addProperty("IsLike", like);
        return Reply.ok(data);
    }
}
