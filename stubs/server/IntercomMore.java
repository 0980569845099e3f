// Part of the backend stand-in (stubs/server): more intercom endpoints (group members and owners, likes list,
// acknowledgements, muting, group settings and name, editing and deleting posts and comments, post types,
// sharing, statistics, company owners, pending members).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Works on the tables of Intercom and Polls, plus intercomMutes (IntercomGroupId or PostId, UserId),
 * intercomAcks (PostId, CommentId, UserId, CreatedDate) and invites (from Contacts).
 */
class IntercomMore {

    static void register(Dispatch d) {
        d.add("GetIntercomGroupUsers", IntercomMore::groupUsers);
        d.add("GetUserListLikeIntercomPost", IntercomMore::likeUsers);
        d.add("MutePost", r -> mutePost(r, true));
        d.add("UnMutePost", r -> mutePost(r, false));
        d.add("MuteIntercomGroup", r -> muteGroup(r, true));
        d.add("UnMuteIntercomGroup", r -> muteGroup(r, false));
        d.add("IntercomGroupSetting", IntercomMore::groupSetting);
        d.add("UpdateIntercomGroupName", IntercomMore::groupName);
        d.add("UpdateIntercomGroupPost", IntercomMore::updatePost);
        d.add("UpdateIntercomGroupComment", IntercomMore::updateComment);
        d.add("DeleteIntercomGroupPost", IntercomMore::deletePost);
        d.add("DeleteIntercomGroupComment", IntercomMore::deleteComment);
        d.add("AddIntercomGroupOwner", r -> owners(r, true));
        d.add("RemoveIntercomGroupOwner", r -> owners(r, false));
        d.add("RemoveIntercomGroupInvitedUser", IntercomMore::removeInvited);
        d.add("AddPostType", r -> savePostType(r, true));
        d.add("UpdatePostType", r -> savePostType(r, false));
        d.add("DeletePostType", IntercomMore::deletePostType);
        d.add("UpdatePostCategory", IntercomMore::postCategory);
        d.add("IntercomGroupUserNotInterestedCategory", IntercomMore::notInterested);
        d.add("AddUserLog", IntercomMore::userLog);
        d.add("AcknowledgePost", IntercomMore::acknowledgePost);
        d.add("AcknowledgeComment", IntercomMore::acknowledgeComment);
        d.add("ShareIntercomPost", IntercomMore::sharePost);
        d.add("PostRelatedAllData", IntercomMore::postRelated);
        d.add("GetIntercomGroupStatistics", IntercomMore::groupStatistics);
        d.add("CompanyOwners", IntercomMore::companyOwners);
        d.add("IntercomGroupPendingMembers", IntercomMore::pendingMembers);
        d.add("SchedulePostStatistics", r -> scheduleStatistics(r, false));
        d.add("SchedulePostStatisticsDetail", r -> scheduleStatistics(r, true));
        d.add("SchedulePostTypeStatistics", IntercomMore::postTypeStatistics);
    }

    static int intOf(JsonObject o, String f, int def) {
        return Intercom.intOf(o, f, def);
    }

    static String text(JsonObject o, String f, String def) {
        return Intercom.text(o, f, def);
    }

    // ---- members ----

    /** Members ("JOINED") and invited numbers ("INVITED") of the group as a plain array, filtered by name, From..To (1-based). */
    static Reply groupUsers(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int groupId = r.integer("GroupId", -1);
        if (s.find("intercomGroups", "IntercomGroupId", groupId) == null) return Reply.status(404, "Group not found");
        String name = r.str("UserName", "").trim().toLowerCase(Locale.US);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
            JsonObject u = s.user(intOf(m, "UserId", -1));
            if (u == null) continue;
            all.add(userRow(u, intOf(m, "UserId", -1), "JOINED"));
        }
        for (JsonObject inv : s.where("invites", "IntercomGroupId", groupId)) {
            JsonObject u = s.userByMobile(text(inv, "MobileNo", ""));
            int userId = u == null ? 0 : intOf(u, "UserId", 0);
            if (u != null && Intercom.isMember(s, groupId, userId)) continue;
            JsonObject row = userRow(u == null ? inv : u, userId, "INVITED");
            if (u == null) row.addProperty("UserName", text(inv, "Name", text(inv, "MobileNo", "")));
            all.add(row);
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all) {
            if (text(o, "UserName", "").toLowerCase(Locale.US).contains(name)) hits.add(o);
        }
        int from = Math.max(1, r.integer("From", 1));
        int to = r.integer("To", 0) <= 0 ? hits.size() : r.integer("To", 0);
        JsonArray users = new JsonArray();
        for (int i = from - 1; i < hits.size() && i < to; i++) users.add(hits.get(i));
        if (users.size() == 0) return Reply.status(404, "No users found");
        return Reply.ok(users);
    }

    static JsonObject userRow(JsonObject u, int userId, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", userId);
        o.addProperty("UserName", text(u, "Name", ""));
        o.addProperty("MobileNo", text(u, "MobileNo", ""));
        o.addProperty("CompanyId", intOf(u, "CompanyId", 0));
        o.addProperty("Status", status);
        return o;
    }

    static Reply likeUsers(Req r) {
        Store s = r.store;
        int viewerId = r.integer("UserId", r.userId());
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("IntercomPostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        int postId = intOf(p, "PostId", -1);
        JsonArray users = new JsonArray();
        boolean liked = false;
        for (JsonObject l : s.where("intercomPostLikes", "PostId", postId)) {
            int userId = intOf(l, "UserId", -1);
            if (userId == viewerId) liked = true;
            JsonObject u = new JsonObject();
            u.addProperty("UserId", userId);
            u.addProperty("UserName", Intercom.userName(s, userId));
            users.add(u);
        }
        JsonObject data = new JsonObject();
        data.addProperty("IntercomPostId", postId);
        data.addProperty("IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        data.addProperty("LikeCount", users.size());
        data.addProperty("IsLike", liked);
        data.add("Users", users);
        return Reply.ok(data);
    }

    // ---- muting ----

    static boolean muted(Store s, String field, int id, int userId) {
        for (JsonObject m : s.where("intercomMutes", field, id)) {
            if (intOf(m, "UserId", -1) == userId) return true;
        }
        return false;
    }

    static void setMute(Store s, String field, int id, int userId, boolean mute) {
        s.table("intercomMutes").removeIf(m -> intOf(m, field, -1) == id && intOf(m, "UserId", -1) == userId);
        if (mute) {
            JsonObject m = new JsonObject();
            m.addProperty(field, id);
            m.addProperty("UserId", userId);
            s.insert("intercomMutes", null, m);
        }
    }

    static Reply mutePost(Req r, boolean mute) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        int postId = intOf(p, "PostId", -1);
        setMute(s, "PostId", postId, userId, mute);
        JsonObject data = new JsonObject();
        data.addProperty("PostId", postId);
        data.addProperty("IsPostMute", muted(s, "PostId", postId, userId));
        return Reply.ok(data);
    }

    static Reply muteGroup(Req r, boolean mute) {
        Store s = r.store;
        int userId = r.integer("VendorId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        int groupId = r.integer("IntercomGroupId", -1);
        if (!Intercom.isMember(s, groupId, userId)) return Reply.status(404, "Not a member of this group");
        setMute(s, "IntercomGroupId", groupId, userId, mute);
        JsonObject o = new JsonObject();
        o.addProperty("IntercomGroupId", groupId);
        o.addProperty("IsGroupMute", muted(s, "IntercomGroupId", groupId, userId));
        JsonArray data = new JsonArray();
        data.add(o);
        return Reply.ok(data);
    }

    // ---- group settings ----

    static boolean isOwner(Store s, JsonObject g, int userId) {
        int groupId = intOf(g, "IntercomGroupId", -1);
        if (intOf(g, "OwnerUserId", -1) == userId) return true;
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
            if (intOf(m, "UserId", -1) == userId && Intercom.flag(m, "IsAdmin")) return true;
        }
        return false;
    }

    static Reply groupSetting(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", r.integer("IntercomGroupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, userId)) return Reply.status(403, "Only a group owner can change settings");
        JsonObject data = new JsonObject();
        data.addProperty("IntercomGroupId", intOf(g, "IntercomGroupId", -1));
        data.addProperty("UserId", userId);
        for (String f : Intercom.GROUP_FLAGS) {
            if (r.has(f)) g.addProperty(f, r.bool(f, false));
            data.addProperty(f, Intercom.flag(g, f));
        }
        if (r.has("IsPrivate")) g.addProperty("IsPublic", !r.bool("IsPrivate", false));
        if (r.has("Caption")) g.addProperty("Caption", r.str("Caption", ""));
        data.addProperty("Caption", text(g, "Caption", ""));
        return Reply.ok(data);
    }

    static Reply groupName(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", r.integer("groupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, userId)) return Reply.status(403, "Only a group owner can rename the group");
        String name = r.str("groupName", "").trim();
        if (name.isEmpty()) return Reply.status(400, "Group name missing");
        g.addProperty("Name", name);
        g.addProperty("Info", r.str("groupInfo", text(g, "Info", "")));
        JsonObject data = new JsonObject();
        data.addProperty("IntercomGroupId", intOf(g, "IntercomGroupId", -1));
        data.addProperty("IntercomGroupName", name);
        data.addProperty("IntercomGroupInfo", text(g, "Info", ""));
        return Reply.ok(data);
    }

    // ---- editing and deleting posts and comments ----

    static Reply updatePost(Req r) {
        Store s = r.store;
        int userId = r.integer("VendorId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        if (intOf(p, "UserId", -1) != userId) return Reply.status(403, "Not your post");
        String messageType = r.str("MessageType", text(p, "MessageType", "T"));
        String newText = r.str("Text", text(p, "Text", ""));
        if (messageType.equals("T") && newText.trim().isEmpty()) return Reply.status(400, "Post text missing");
        p.addProperty("Text", newText);
        p.addProperty("MessageType", messageType);
        String image = r.str("Image", "NA");
        if (messageType.equals("T")) {
            p.addProperty("Image", "NA");
        } else if (messageType.equals("YT")) {
            p.addProperty("Image", image);
        } else if (!image.equals("NA") && !image.startsWith("media/")) {
            String ext = r.str("MultimediaExtension", "");
            p.addProperty("Image", "media/post_" + intOf(p, "PostId", 0) + (ext.isEmpty() ? ".jpg" : ext));
            p.addProperty("FileSize", image.length() * 3 / 4);
        }
        if (r.has("PostTypeId")) p.addProperty("PostTypeId", r.integer("PostTypeId", 0));
        if (r.has("PollTypeId")) p.addProperty("PollTypeId", r.integer("PollTypeId", 1));
        for (String f : new String[]{"IsViewDetailResult", "IsViewPollingResult", "IsCommentOnPoll", "IsRecurringPost"}) {
            if (r.has(f)) p.addProperty(f, r.bool(f, false));
        }
        for (String f : new String[]{"Location", "LocationAddress", "ExpiryUnit", "ExpiryDate"}) {
            if (r.has(f) && !(f.startsWith("Expiry") && r.str(f, "").isEmpty())) p.addProperty(f, r.str(f, ""));
        }
        if (r.has("Latitude")) p.addProperty("Latitude", r.dbl("Latitude", 0));
        if (r.has("Longitude")) p.addProperty("Longitude", r.dbl("Longitude", 0));
        if (r.dbl("ExpiryValue", 0) != 0) p.addProperty("ExpiryValue", (int) r.dbl("ExpiryValue", 0));
        if (r.get("Options") != null) p.add("Options", r.get("Options"));
        p.addProperty("ModifiedDateText", Intercom.date(new Date()));
        return Reply.ok(Polls.postJson(s, p, userId, Polls.page(s, intOf(p, "PostId", -1), 0, 10)));
    }

    static Reply updateComment(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject c = s.find("intercomComments", "CommentId", r.integer("CommentId", -1));
        if (c == null) return Reply.status(404, "Comment not found");
        if (intOf(c, "UserId", -1) != userId) return Reply.status(403, "Not your comment");
        JsonObject p = s.find("intercomPosts", "PostId", intOf(c, "PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        String messageType = r.str("MessageType", text(c, "MessageType", "T"));
        String comment = r.str("Comment", text(c, "Comment", ""));
        if (messageType.equals("T") && comment.trim().isEmpty()) return Reply.status(400, "Comment text missing");
        c.addProperty("Comment", comment);
        c.addProperty("MessageType", messageType);
        String image = r.str("Image", "NA");
        if (messageType.equals("T")) {
            c.addProperty("Image", "NA");
        } else if (!image.equals("NA") && !image.startsWith("media/")) {
            c.addProperty("Image", "media/comment_" + intOf(c, "CommentId", 0) + r.str("MultimediaExtension", ""));
        }
        if (r.has("Latitude")) c.addProperty("Latitude", r.dbl("Latitude", 0));
        if (r.has("Longitude")) c.addProperty("Longitude", r.dbl("Longitude", 0));
        if (r.has("Location")) c.addProperty("Location", r.str("Location", ""));
        return Reply.ok(Polls.postJson(s, p, userId, Polls.page(s, intOf(p, "PostId", -1), 0, 10)));
    }

    static Reply deletePost(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        if (intOf(p, "UserId", -1) != userId && (g == null || !isOwner(s, g, userId))) {
            return Reply.status(403, "Not your post");
        }
        int postId = intOf(p, "PostId", -1);
        s.remove("intercomPosts", "PostId", postId);
        s.remove("intercomComments", "PostId", postId);
        s.remove("intercomPostLikes", "PostId", postId);
        JsonObject data = new JsonObject();
        data.addProperty("PostId", postId);
        return Reply.ok(data);
    }

    static Reply deleteComment(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject c = s.find("intercomComments", "CommentId", r.integer("CommentId", -1));
        if (c == null) return Reply.status(404, "Comment not found");
        JsonObject p = s.find("intercomPosts", "PostId", intOf(c, "PostId", -1));
        JsonObject g = p == null ? null : s.find("intercomGroups", "IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        if (intOf(c, "UserId", -1) != userId && (g == null || !isOwner(s, g, userId))) {
            return Reply.status(403, "Not your comment");
        }
        s.remove("intercomComments", "CommentId", intOf(c, "CommentId", -1));
        JsonObject data = new JsonObject();
        data.addProperty("CommentId", intOf(c, "CommentId", -1));
        return Reply.ok(data);
    }

    // ---- owners and invited users ----

    static List<Integer> ids(Req r, String name) {
        List<Integer> ids = new ArrayList<>();
        if (r.get(name) != null && r.get(name).isJsonArray()) {
            for (com.google.gson.JsonElement e : r.get(name).getAsJsonArray()) ids.add(e.getAsInt());
        }
        return ids;
    }

    /** Makes members owners (or plain members again); answers the changed members as GroupMember reads them. */
    static Reply owners(Req r, boolean add) {
        Store s = r.store;
        int ownerId = r.integer("OwnerId", r.userId());
        if (s.user(ownerId) == null) return Reply.unauthorized();
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", r.integer("IntercomGroupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, ownerId)) return Reply.status(403, "Only a group owner can change owners");
        int groupId = intOf(g, "IntercomGroupId", -1);
        JsonArray data = new JsonArray();
        for (int userId : ids(r, "UserIds")) {
            if (!add && intOf(g, "OwnerUserId", -1) == userId) continue;
            for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
                if (intOf(m, "UserId", -1) != userId) continue;
                m.addProperty("IsAdmin", add);
                JsonObject u = s.user(userId);
                JsonObject o = new JsonObject();
                o.addProperty("UserId", String.valueOf(userId));
                o.addProperty("UserName", u == null ? "" : text(u, "Name", ""));
                o.addProperty("UserImage", u == null ? "NA" : text(u, "Image", "NA"));
                o.addProperty("MobileNo", u == null ? "" : text(u, "MobileNo", ""));
                data.add(o);
            }
        }
        if (data.size() == 0) return Reply.status(404, "No such members");
        return Reply.ok(data);
    }

    /** Withdraws the group's invitations of the users given (by their user id or, unregistered, none). */
    static Reply removeInvited(Req r) {
        Store s = r.store;
        int ownerId = r.integer("OwnerId", r.userId());
        if (s.user(ownerId) == null) return Reply.unauthorized();
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", r.integer("IntercomGroupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, ownerId)) return Reply.status(403, "Only a group owner can remove invitations");
        int groupId = intOf(g, "IntercomGroupId", -1);
        List<String> mobiles = new ArrayList<>();
        for (int userId : ids(r, "UserIds")) {
            JsonObject u = s.user(userId);
            if (u != null) mobiles.add(Store.normalMobile(text(u, "MobileNo", "")));
        }
        boolean removed = s.table("invites").removeIf(inv -> intOf(inv, "IntercomGroupId", -1) == groupId
                && mobiles.contains(Store.normalMobile(text(inv, "MobileNo", ""))));
        if (!removed) return Reply.status(404, "No such invitations");
        return Reply.ok(true);
    }

    // ---- post types ----

    /** A post type as CategoryColor reads it. */
    static JsonObject postTypeJson(Store s, JsonObject t) {
        JsonObject c = s.find("colorCodes", "ColorId", intOf(t, "ColorId", 0));
        JsonObject o = new JsonObject();
        o.addProperty("PostTypeId", intOf(t, "PostTypeId", 0));
        o.addProperty("Type", text(t, "Name", ""));
        o.addProperty("ColorId", intOf(t, "ColorId", 0));
        o.addProperty("HexCode", c == null ? "#03A9F4" : text(c, "HexCode", "#03A9F4"));
        o.addProperty("IsDefault", false);
        o.addProperty("IntercomGroupId", intOf(t, "IntercomGroupId", 0));
        return o;
    }

    static Reply savePostType(Req r, boolean add) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        int groupId = r.integer("IntercomGroupId", -1);
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", groupId);
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, userId)) return Reply.status(403, "Only a group owner can change post types");
        String name = r.str("Type", "").trim();
        if (name.isEmpty()) return Reply.status(400, "Post type missing");
        int typeId = r.integer("IntercomPostTypeId", 0);
        for (JsonObject t : s.table("postTypes")) {
            int tg = intOf(t, "IntercomGroupId", 0);
            if ((tg == 0 || tg == groupId) && intOf(t, "PostTypeId", 0) != typeId
                    && text(t, "Name", "").equalsIgnoreCase(name)) {
                return Reply.status(409, "Post type already exists");
            }
        }
        JsonObject t;
        if (add) {
            t = new JsonObject();
            t.addProperty("IntercomGroupId", groupId);
            s.insert("postTypes", "PostTypeId", t);
        } else {
            t = s.find("postTypes", "PostTypeId", typeId);
            if (t == null) return Reply.status(404, "Post type not found");
        }
        t.addProperty("Name", name);
        t.addProperty("ColorId", r.integer("ColorId", intOf(t, "ColorId", 0)));
        return Reply.ok(postTypeJson(s, t));
    }

    static Reply deletePostType(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", r.integer("IntercomGroupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        if (!isOwner(s, g, userId)) return Reply.status(403, "Only a group owner can change post types");
        JsonObject t = s.find("postTypes", "PostTypeId", r.integer("IntercomPostTypeId", -1));
        if (t == null) return Reply.status(404, "Post type not found");
        s.remove("postTypes", "PostTypeId", intOf(t, "PostTypeId", -1));
        return Reply.ok(postTypeJson(s, t));
    }

    static Reply postCategory(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        if (intOf(p, "UserId", -1) != userId && (g == null || !isOwner(s, g, userId))) {
            return Reply.status(403, "Not your post");
        }
        if (s.find("postTypes", "PostTypeId", r.integer("PostTypeId", -1)) == null) {
            return Reply.status(404, "Post type not found");
        }
        p.addProperty("PostTypeId", r.integer("PostTypeId", -1));
        return Reply.ok(Intercom.postJson(s, p, userId, 1));
    }

    /** Replaces the caller's not-interested categories of the group; answers the group's categories still of interest. */
    static Reply notInterested(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        int groupId = r.integer("IntercomGroupId", -1);
        if (!Intercom.isMember(s, groupId, userId)) return Reply.status(403, "Not a member of this group");
        List<Integer> out = ids(r, "PostTypeIds");
        s.table("notInterestedCategories").removeIf(n -> intOf(n, "UserId", -1) == userId && intOf(n, "IntercomGroupId", -1) == groupId);
        JsonArray interested = new JsonArray();
        for (JsonObject t : s.table("postTypes")) {
            int typeId = intOf(t, "PostTypeId", 0);
            if (intOf(t, "IntercomGroupId", 0) != 0 && intOf(t, "IntercomGroupId", 0) != groupId) continue;
            if (!out.contains(typeId)) {
                interested.add(typeId);
                continue;
            }
            JsonObject n = new JsonObject();
            n.addProperty("UserId", userId);
            n.addProperty("IntercomGroupId", groupId);
            n.addProperty("PostTypeId", typeId);
            s.insert("notInterestedCategories", null, n);
        }
        JsonObject data = new JsonObject();
        data.addProperty("IntercomGroupId", groupId);
        data.add("PostTypeIds", interested);
        return Reply.ok(data);
    }

    /** Records the app start (userLogs) and answers the published app versions (appVersions: OsType, AppType, Version, ForceUpdate). */
    static Reply userLog(Req r) {
        Store s = r.store;
        JsonObject log = new JsonObject();
        log.addProperty("UserId", r.integer("UserId", r.userId()));
        log.addProperty("UserTypeId", r.integer("UserTypeId", 1));
        log.addProperty("OsType", r.str("OsType", ""));
        log.addProperty("ImeiNo", r.str("ImeiNo", ""));
        log.addProperty("CreatedDate", Store.now());
        s.insert("userLogs", "UserLogId", log);
        return Reply.ok(Store.array(s.table("appVersions")));
    }

    // ---- acknowledgements and sharing ----

    static void acknowledge(Store s, int postId, int commentId, int userId, int visible) {
        s.table("intercomAcks").removeIf(a -> intOf(a, "PostId", -1) == postId
                && intOf(a, "CommentId", 0) == commentId && intOf(a, "UserId", -1) == userId);
        JsonObject a = new JsonObject();
        a.addProperty("PostId", postId);
        a.addProperty("CommentId", commentId);
        a.addProperty("UserId", userId);
        a.addProperty("IsVisible", visible);
        a.addProperty("CreatedDate", Intercom.date(new Date()));
        s.insert("intercomAcks", null, a);
    }

    static Reply acknowledgePost(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        if (!Intercom.isMember(s, intOf(p, "IntercomGroupId", -1), userId)) {
            return Reply.status(403, "Not a member of this group");
        }
        acknowledge(s, intOf(p, "PostId", -1), 0, userId, r.integer("IsVisible", 1));
        return Reply.ok(Polls.postJson(s, p, userId, Polls.page(s, intOf(p, "PostId", -1), 0, 10)));
    }

    static Reply acknowledgeComment(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject c = s.find("intercomComments", "CommentId", r.integer("CommentId", -1));
        if (c == null) return Reply.status(404, "Comment not found");
        JsonObject p = s.find("intercomPosts", "PostId", intOf(c, "PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        if (!Intercom.isMember(s, intOf(p, "IntercomGroupId", -1), userId)) {
            return Reply.status(403, "Not a member of this group");
        }
        acknowledge(s, intOf(p, "PostId", -1), intOf(c, "CommentId", -1), userId, r.integer("IsVisible", 1));
        return Reply.ok(Polls.postJson(s, p, userId, Polls.page(s, intOf(p, "PostId", -1), 0, 10)));
    }

    static Reply sharePost(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        JsonObject share = new JsonObject();
        share.addProperty("PostId", intOf(p, "PostId", -1));
        share.addProperty("UserId", userId);
        share.addProperty("SocialMediaType", r.str("SocialMediaType", ""));
        share.addProperty("CreatedDate", Store.now());
        s.insert("intercomPostShares", "ShareId", share);
        return Reply.ok(share);
    }

    /** The post, its group and poll options, and who acknowledged it, as PostRelatedDataTask reads them. */
    static Reply postRelated(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        JsonObject p = s.find("intercomPosts", "PostId", r.integer("postId", -1));
        if (p == null) return Reply.status(404, "Post not found");
        int postId = intOf(p, "PostId", -1);
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", intOf(p, "IntercomGroupId", -1));
        if (g == null) return Reply.status(404, "Group not found");
        JsonObject data = new JsonObject();
        data.add("GroupData", Intercom.groupJson(s, g, userId, 1));
        data.add("PostData", Polls.postJson(s, p, userId, Polls.page(s, postId, 0, 10)));
        JsonArray reads = new JsonArray();
        for (JsonObject a : s.where("intercomAcks", "PostId", postId)) {
            if (intOf(a, "CommentId", 0) != 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("UserId", intOf(a, "UserId", 0));
            o.addProperty("UserName", Intercom.userName(s, intOf(a, "UserId", 0)));
            reads.add(o);
        }
        data.add("PostReadData", reads);
        data.add("Options", Polls.optionsJson(s, p, userId));
        return Reply.ok(data);
    }

    // ---- statistics, owners, pending members ----

    /**
     * The dashboard's group card (CardId 1): posts today and in the range, groups, most and least active, pending members;
     * for a vendor with shops also the shop card (CardId 2): social posts, sent offers and their reach in the range;
     * while the company has the task module (id 4, which turns the app's task features on) the task card (CardId 3).
     */
    static Reply groupStatistics(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        JsonObject u = s.user(userId);
        if (u == null) return Reply.unauthorized();
        Date from = day(r.str("StartDate", ""), false);
        Date to = day(r.str("EndDate", ""), true);
        Date today = day(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), false);
        JsonObject company = s.find("companies", "CompanyId", intOf(u, "CompanyId", -1));
        int groups = 0;
        java.util.Set<Integer> members = new java.util.HashSet<>();
        int posts = 0, todays = 0, pending = 0;
        JsonObject most = null, least = null;
        int mostCount = -1, leastCount = Integer.MAX_VALUE;
        for (JsonObject g : s.table("intercomGroups")) {
            int groupId = intOf(g, "IntercomGroupId", -1);
            if (!isOwner(s, g, userId)) continue;
            groups++;
            for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", groupId)) {
                members.add(intOf(m, "UserId", -1));
            }
            for (JsonObject inv : s.where("invites", "IntercomGroupId", groupId)) {
                JsonObject invited = s.userByMobile(text(inv, "MobileNo", ""));
                if (invited == null || !Intercom.isMember(s, groupId, intOf(invited, "UserId", 0))) pending++;
            }
            int count = 0;
            for (JsonObject p : s.where("intercomPosts", "IntercomGroupId", groupId)) {
                if (within(text(p, "CreatedDateText", ""), today, null)) todays++;
                if (within(text(p, "CreatedDateText", ""), from, to)) count++;
            }
            posts += count;
            if (count > mostCount) { mostCount = count; most = g; }
            if (count < leastCount) { leastCount = count; least = g; }
        }
        JsonObject data = new JsonObject();
        data.addProperty("GroupLimit", String.valueOf(company == null ? 0 : intOf(company, "GroupLimit", 0)));
        data.addProperty("TotalGroups", String.valueOf(groups));
        data.addProperty("JoinedMembers", String.valueOf(members.size()));
        JsonArray cards = new JsonArray();
        cards.add(card(1, "GROUP OVERALL STATISTICS", "TodaysPosts", todays, "TotalPosts", posts, "TotalGroups", groups,
                "MostActiveGroup", most == null ? "NA" : text(most, "Name", "NA"),
                "LeastActiveGroup", least == null ? "NA" : text(least, "Name", "NA"),
                "MostActiveGroupId", most == null ? 0 : intOf(most, "IntercomGroupId", 0),
                "LeastActiveGroupId", least == null ? 0 : intOf(least, "IntercomGroupId", 0), "PendingMembers", pending));
        if (!s.where("shops", "UserId", userId).isEmpty()) {
            cards.add(card(2, "SHOPS OVERALL STATISTICS", "TotalPostCount", Offers.shopTotal(r, "SocialPostCount"),
                    "OfferSendCount", Offers.shopTotal(r, "OfferSendCount"), "OfferReachCount", Offers.shopTotal(r, "OfferReachCount")));
        }
        if (company != null && company.has("ModuleIds") && company.getAsJsonArray("ModuleIds").contains(new com.google.gson.JsonPrimitive(4))) {
            cards.add(card(3, "TASK OVERALL STATISTICS", Tasks.cardParams(s, userId, from, to)));
        }
        data.add("Cards", cards);
        return Reply.ok(data);
    }

    static JsonObject card(int id, String name, Object... keyValues) {
        JsonObject c = new JsonObject();
        c.addProperty("CardId", id);
        c.addProperty("CardName", name);
        JsonArray params = new JsonArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonObject p = new JsonObject();
            p.addProperty("Key", String.valueOf(keyValues[i]));
            p.addProperty("Value", String.valueOf(keyValues[i + 1]));
            params.add(p);
        }
        c.add("Params", params);
        return c;
    }

    /** A date the app sends (several day formats are taken), as the start or the end of that day; null if none. */
    static Date day(String text, boolean end) {
        for (String f : new String[]{"yyyy-MM-dd", "MM/dd/yyyy", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(f, Locale.US);
            fmt.setLenient(false);
            try {
                Date d = fmt.parse(text.trim());
                return end ? new Date(d.getTime() + 24L * 3600 * 1000 - 1) : d;
            } catch (java.text.ParseException e) {
                // next format
            }
        }
        return null;
    }

    /** Whether a record date (MM/dd/yyyy hh:mm:ss a) lies in from..to; open ends where null. */
    static boolean within(String when, Date from, Date to) {
        try {
            Date d = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(when);
            return (from == null || !d.before(from)) && (to == null || !d.after(to));
        } catch (java.text.ParseException e) {
            return from == null && to == null;
        }
    }

    static Reply companyOwners(Req r) {
        Store s = r.store;
        if (s.user(r.integer("VendorId", r.userId())) == null) return Reply.unauthorized();
        JsonArray data = new JsonArray();
        for (JsonObject u : s.where("users", "CompanyId", r.integer("CompanyId", -1))) {
            JsonObject o = new JsonObject();
            o.addProperty("UserId", intOf(u, "UserId", 0));
            o.addProperty("Name", text(u, "Name", ""));
            o.addProperty("MobileNo", text(u, "MobileNo", ""));
            data.add(o);
        }
        if (data.size() == 0) return Reply.status(404, "No company owners");
        return Reply.ok(data);
    }

    /** Invitations of registered users to the group (or, with no group, to the vendor's own groups) not yet joined. */
    static Reply pendingMembers(Req r) {
        Store s = r.store;
        int vendorId = r.integer("VendorId", r.userId());
        if (s.user(vendorId) == null) return Reply.unauthorized();
        int groupId = r.integer("IntercomGroupId", 0);
        String name = r.str("UserName", "").trim().toLowerCase(Locale.US);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject inv : s.table("invites")) {
            int gid = intOf(inv, "IntercomGroupId", 0);
            JsonObject g = s.find("intercomGroups", "IntercomGroupId", gid);
            if (g == null || (groupId > 0 ? gid != groupId : !isOwner(s, g, vendorId))) continue;
            // Only registered users can be pending members: the app keys them by user id.
            JsonObject u = s.userByMobile(text(inv, "MobileNo", ""));
            if (u == null) continue;
            int userId = intOf(u, "UserId", 0);
            if (Intercom.isMember(s, gid, userId)) continue;
            String userName = text(u, "Name", "");
            if (!userName.toLowerCase(Locale.US).contains(name)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("IntercomGroupId", gid);
            o.addProperty("IntercomGroupName", text(g, "Name", ""));
            o.addProperty("UserId", userId);
            o.addProperty("UserName", userName);
            o.addProperty("MobileNo", text(inv, "MobileNo", ""));
            hits.add(o);
        }
        int from = Math.max(1, r.integer("From", 1));
        int to = r.integer("To", 0) <= 0 ? hits.size() : r.integer("To", 0);
        JsonArray data = new JsonArray();
        for (int i = from - 1; i < hits.size() && i < to; i++) data.add(hits.get(i));
        if (data.size() == 0) return Reply.status(404, "No pending members");
        return Reply.ok(data);
    }

    /**
     * Replies to the posts made from a scheduled post (posts that carry its ScheduledId) in the date
     * range: per option the count (detail: the users per option; a quantitative poll counts the values
     * answered, see Polls.replyCount), and the members who did not reply.
     */
    static Reply scheduleStatistics(Req r, boolean detail) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int scheduleId = r.integer("SchedulePostId", -1);
        if (s.find("scheduledPosts", "ScheduledId", scheduleId) == null) return Reply.status(404, "Scheduled post not found");
        Date from = day(r.str("StartDate", ""), false);
        Date to = day(r.str("EndDate", ""), true);
        String only = r.str("Option", "");
        java.util.Map<String, java.util.Map<Integer, Integer>> replies = new java.util.LinkedHashMap<>();
        JsonArray noReply = new JsonArray();
        int posts = 0;
        for (JsonObject p : s.where("intercomPosts", "ScheduledId", scheduleId)) {
            if (!within(text(p, "CreatedDateText", ""), from, to)) continue;
            posts++;
            int postId = intOf(p, "PostId", -1);
            for (JsonObject o : Polls.options(s, postId)) {
                String option = text(o, "Text", "");
                if (detail && !only.isEmpty() && !only.equals(option)) continue;
                java.util.Map<Integer, Integer> users = replies.get(option);
                if (users == null) replies.put(option, users = new java.util.LinkedHashMap<>());
                for (JsonObject a : s.where("pollAnswers", "OptionId", intOf(o, "OptionId", -1))) {
                    users.merge(intOf(a, "UserId", 0), Polls.replyCount(p, a), Integer::sum);
                }
            }
            for (JsonObject u : Polls.notReplied(s, p)) {
                JsonObject n = new JsonObject();
                n.addProperty("UserId", intOf(u, "UserId", 0));
                n.addProperty("Name", text(u, "Name", ""));
                n.addProperty("CreatedDate", text(p, "CreatedDateText", ""));
                noReply.add(n);
            }
        }
        if (posts == 0) return Reply.status(404, "No posts from this schedule in the range");
        JsonArray replyStats = new JsonArray();
        for (java.util.Map.Entry<String, java.util.Map<Integer, Integer>> e : replies.entrySet()) {
            JsonObject o = new JsonObject();
            if (detail) {
                o.addProperty("Option", e.getKey());
                JsonArray users = new JsonArray();
                for (java.util.Map.Entry<Integer, Integer> u : e.getValue().entrySet()) {
                    JsonObject j = new JsonObject();
                    j.addProperty("UserId", u.getKey());
                    j.addProperty("UserName", Intercom.userName(s, u.getKey()));
                    j.addProperty("Count", u.getValue());
                    users.add(j);
                }
                o.add("Users", users);
            } else {
                int count = 0;
                for (int c : e.getValue().values()) count += c;
                o.addProperty("Text", e.getKey());
                o.addProperty("Count", count);
            }
            replyStats.add(o);
        }
        // Runs of the same user together, as the app groups them.
        List<JsonObject> sorted = new ArrayList<>();
        for (com.google.gson.JsonElement e : noReply) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> Integer.compare(intOf(a, "UserId", 0), intOf(b, "UserId", 0)));
        JsonObject data = new JsonObject();
        data.add("replyStats", replyStats);
        data.add("noReplyStats", Store.array(sorted));
        return Reply.ok(data);
    }

    static Reply postTypeStatistics(Req r) {
        Store s = r.store;
        int userId = r.userId();
        if (s.user(userId) == null) return Reply.unauthorized();
        int typeId = r.integer("PostTypeId", -1);
        if (s.find("postTypes", "PostTypeId", typeId) == null) return Reply.status(404, "Post type not found");
        Date from = day(r.str("StartDate", ""), false);
        Date to = day(r.str("EndDate", ""), true);
        int posts = 0, comments = 0, reads = 0;
        for (JsonObject p : s.where("intercomPosts", "PostTypeId", typeId)) {
            if (!Intercom.isMember(s, intOf(p, "IntercomGroupId", -1), userId)) continue;
            if (!within(text(p, "CreatedDateText", ""), from, to)) continue;
            int postId = intOf(p, "PostId", -1);
            posts++;
            comments += s.where("intercomComments", "PostId", postId).size();
            for (JsonObject a : s.where("intercomAcks", "PostId", postId)) {
                if (intOf(a, "CommentId", 0) == 0) reads++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("PostCount", posts);
        data.addProperty("CommentCount", comments);
        data.addProperty("ReadCount", reads);
        return Reply.ok(data);
    }
}
