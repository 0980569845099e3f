// Part of the backend stand-in (stubs/server): endpoints of the area "polls and comments".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.Intercom.date;
import static server.Intercom.intOf;
import static server.Intercom.text;

/**
 * Tables used here: pollOptions (OptionId, PostId, Text, Label), pollAnswers (PollAnswerId, PostId,
 * OptionId, UserId, Value, CreatedDate), intercomComments (CommentId, PostId, UserId, Comment, ...),
 * scheduledPosts (ScheduledId, IntercomGroupId, UserId, Text, CronExpression, Options, ...,
 * PublishedUpTo), and the posts and members that Intercom keeps (a post keeps the Options it was
 * sent with; a post published from a schedule also keeps its ScheduledId).
 */
class Polls {
    static void register(Dispatch d) {
        d.add("PollOptions", Polls::pollOptions);
        d.add("SelectPollOption", Polls::selectOption);
        d.add("ViewPollResult", Polls::pollResult);
        d.add("CommentOnPost", Polls::commentOnPost);
        d.add("GetIntercomGroupPostByPostId", Polls::postWithComments);
        d.add("GetIntercomGroupPostPreviousComments", Polls::previousComments);
        d.add("ScheduleIntercomPost", Polls::schedulePost);
        d.add("GetScheduledIntercomPostList", Polls::scheduledPosts);
        d.add("DeleteScheduledIntercomPost", Polls::deleteScheduled);
        d.add("EditScheduledIntercomPost", Polls::editScheduled);
        d.add("SchedulePostTypeDetailStatistics", Polls::postTypeUserStatistics);
        d.add("SendEmailOfSchedulePostStatisticsDetail", r -> emailStatistics(r, true));
        d.add("SendSchedulePostTypeDetailStatistics", r -> emailStatistics(r, false));
    }

    /** The options of a post; made from the Options the post was created with on first use. */
    static List<JsonObject> options(Store s, int postId) {
        List<JsonObject> rows = s.where("pollOptions", "PostId", postId);
        JsonObject post = s.find("intercomPosts", "PostId", postId);
        // A quantitative poll (type 5) comes without options: it gets one here, which its answers name with their values.
        if (post != null && intOf(post, "PollTypeId", 1) == 5 && (!post.has("Options") || post.getAsJsonArray("Options").size() == 0)) {
            post.add("Options", JsonParser.parseString("[{\"Text\":\"\"}]"));
        }
        if (rows.isEmpty() && post != null && post.has("Options") && post.get("Options").isJsonArray()) {
            int i = 0;
            for (JsonElement e : post.getAsJsonArray("Options")) {
                JsonObject o = new JsonObject();
                o.addProperty("PostId", postId);
                o.addProperty("Text", text(e.getAsJsonObject(), "Text", ""));
                o.addProperty("Label", String.valueOf((char) ('A' + i++)));
                s.insert("pollOptions", "OptionId", o);
            }
            rows = s.where("pollOptions", "PostId", postId);
        }
        return rows;
    }

    /** Group members who have not answered the post's poll. */
    static List<JsonObject> notReplied(Store s, JsonObject post) {
        int postId = intOf(post, "PostId", -1);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", intOf(post, "IntercomGroupId", -1))) {
            int userId = intOf(m, "UserId", -1);
            boolean answered = false;
            for (JsonObject a : s.where("pollAnswers", "PostId", postId)) {
                if (intOf(a, "UserId", -2) == userId) answered = true;
            }
            if (!answered && s.user(userId) != null) users.add(s.user(userId));
        }
        return users;
    }

    /**
     * What one answer adds to a user's Count in the schedule statistics: the value answered on a
     * quantitative poll (poll types 5 and 6), one reply otherwise.
     */
    static int replyCount(JsonObject post, JsonObject answer) {
        int type = intOf(post, "PollTypeId", 1);
        if (type != 5 && type != 6) return 1;
        try {
            return Integer.parseInt(text(answer, "Value", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Options as PollOption(JSONObject) reads them, with the votes counted from the answers. */
    static JsonArray optionsJson(Store s, JsonObject post, int viewerId) {
        int postId = intOf(post, "PostId", -1);
        int notReplied = notReplied(s, post).size();
        JsonArray data = new JsonArray();
        for (JsonObject o : options(s, postId)) {
            int optionId = intOf(o, "OptionId", -1);
            int votes = 0;
            boolean mine = false;
            String text = text(o, "Text", "");
            for (JsonObject a : s.where("pollAnswers", "PostId", postId)) {
                if (intOf(a, "OptionId", -1) != optionId) continue;
                votes++;
                if (intOf(a, "UserId", -1) != viewerId) continue;
                mine = true;
                // A quantitative poll (types 5 and 6) answers the caller's own value as the option's Text.
                if (intOf(post, "PollTypeId", 1) == 5 || intOf(post, "PollTypeId", 1) == 6) text = text(a, "Value", "");
            }
            JsonObject j = new JsonObject();
            j.addProperty("Id", optionId);
            j.addProperty("Text", text);
            j.addProperty("Label", text(o, "Label", ""));
            j.addProperty("Votes", votes);
            j.addProperty("IsAnswer", mine ? 1 : 0);
            j.addProperty("NotReplyUserCount", notReplied);
            data.add(j);
        }
        return data;
    }

    static Reply pollOptions(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject post = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (post == null) return Reply.status(404, "Post not found");
        return Reply.ok(optionsJson(s, post, r.userId()));
    }

    /** One answer per user and option set: a new answer replaces the user's earlier one; an expired post answers 702. */
    static Reply selectOption(Req r) {
        Store s = r.store;
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int userId = u.get("UserId").getAsInt();
        int postId = r.integer("PostId", -1);
        JsonObject post = s.find("intercomPosts", "PostId", postId);
        if (post == null) return Reply.status(404, "Post not found");
        if (!Intercom.isMember(s, intOf(post, "IntercomGroupId", -1), userId)) {
            return Reply.status(403, "Not a member of this group");
        }
        if (Intercom.expired(post)) return Reply.status(702, "This Post has Expired");
        JsonElement chosen = r.get("Options");
        if (chosen == null || !chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) {
            return Reply.status(400, "No option selected");
        }
        List<JsonObject> known = options(s, postId);
        s.table("pollAnswers").removeIf(a -> intOf(a, "PostId", -1) == postId && intOf(a, "UserId", -1) == userId);
        for (JsonElement e : chosen.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            int optionId = intOf(c, "OptionId", -1);
            boolean exists = false;
            for (JsonObject o : known) if (intOf(o, "OptionId", -2) == optionId) exists = true;
            if (!exists) continue;
            JsonObject a = new JsonObject();
            a.addProperty("PostId", postId);
            a.addProperty("OptionId", optionId);
            a.addProperty("UserId", userId);
            a.addProperty("Value", text(c, "Value", ""));
            a.addProperty("CreatedDate", date(new Date()));
            s.insert("pollAnswers", "PollAnswerId", a);
        }
        return Reply.ok(optionsJson(s, post, userId));
    }

    /** Every answer with its user and option, and the members who have not answered. */
    static Reply pollResult(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject post = s.find("intercomPosts", "PostId", r.integer("id", -1));
        if (post == null) return Reply.status(404, "Post not found");
        JsonArray result = new JsonArray();
        for (JsonObject a : s.where("pollAnswers", "PostId", intOf(post, "PostId", -1))) {
            JsonObject o = s.find("pollOptions", "OptionId", intOf(a, "OptionId", -1));
            JsonObject j = new JsonObject();
            j.addProperty("Id", intOf(a, "PollAnswerId", 0));
            j.addProperty("UserId", intOf(a, "UserId", 0));
            j.addProperty("OptionId", intOf(a, "OptionId", 0));
            int value = 0;
            try {
                value = Integer.parseInt(text(a, "Value", "0").trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            j.addProperty("Value", value);
            j.addProperty("UserName", Intercom.userName(s, intOf(a, "UserId", 0)));
            // A multiple-quantitative poll's replies name their option by its label, as the results screen matches them.
            j.addProperty("Text", o == null ? "" : text(o, intOf(post, "PollTypeId", 1) == 6 ? "Label" : "Text", ""));
            j.addProperty("CreatedDate", text(a, "CreatedDate", ""));
            result.add(j);
        }
        JsonArray noReply = new JsonArray();
        for (JsonObject u : notReplied(s, post)) {
            JsonObject j = new JsonObject();
            j.addProperty("UserId", intOf(u, "UserId", 0));
            j.addProperty("UserName", text(u, "Name", ""));
            noReply.add(j);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        data.add("noReply", noReply);
        return Reply.ok(data);
    }

    // ---- comments ----

    /** A comment as IntercomComment(JSONObject) reads it. */
    static JsonObject commentJson(Store s, JsonObject c) {
        JsonObject j = new JsonObject();
        int userId = intOf(c, "UserId", 0);
        JsonObject u = s.user(userId);
        j.addProperty("CommentId", intOf(c, "CommentId", 0));
        j.addProperty("PostId", intOf(c, "PostId", 0));
        j.addProperty("Comment", text(c, "Comment", ""));
        j.addProperty("UserImage", u == null ? "NA" : text(u, "Image", "NA"));
        j.addProperty("UserId", userId);
        j.addProperty("UserName", Intercom.userName(s, userId));
        j.addProperty("CreatedDate", text(c, "CreatedDate", ""));
        j.addProperty("ModifiedDate", text(c, "CreatedDate", ""));
        j.addProperty("IsActive", true);
        j.addProperty("MentionUserId", intOf(c, "MentionUserId", 0));
        j.addProperty("MentionUserName", Intercom.userName(s, intOf(c, "MentionUserId", 0)));
        j.addProperty("Image", text(c, "Image", "NA"));
        j.addProperty("MessageType", text(c, "MessageType", "T"));
        j.addProperty("Latitude", c.has("Latitude") ? c.get("Latitude").getAsDouble() : 0);
        j.addProperty("Longitude", c.has("Longitude") ? c.get("Longitude").getAsDouble() : 0);
        j.addProperty("Location", text(c, "Location", ""));
        j.addProperty("MultimediaModifiedDate", text(c, "CreatedDate", ""));
        j.addProperty("IsVisible", true);
        j.addProperty("IsPublic", true);
        return j;
    }

    /** The post with the comments given, oldest first. */
    static JsonObject postJson(Store s, JsonObject post, int viewerId, List<JsonObject> comments) {
        JsonObject o = Intercom.postJson(s, post, viewerId, 1);
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) list.add(commentJson(s, c));
        o.add("Comments", list);
        return o;
    }

    /** The last PageSize (default 10) comments before CommentId (0: the newest ones). */
    static List<JsonObject> page(Store s, int postId, int beforeId, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : s.where("intercomComments", "PostId", postId)) {
            if (beforeId <= 0 || intOf(c, "CommentId", 0) < beforeId) all.add(c);
        }
        return all.subList(Math.max(0, all.size() - size), all.size());
    }

    static Reply commentOnPost(Req r) {
        Store s = r.store;
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int userId = u.get("UserId").getAsInt();
        int postId = r.integer("IntercomPostId", -1);
        JsonObject post = s.find("intercomPosts", "PostId", postId);
        if (post == null) return Reply.status(404, "Post not found");
        if (!Intercom.isMember(s, intOf(post, "IntercomGroupId", -1), userId)) {
            return Reply.status(403, "Not a member of this group");
        }
        String messageType = r.str("MessageType", "T");
        String comment = r.str("Comment", "");
        if (messageType.equals("T") && comment.trim().isEmpty()) return Reply.status(400, "Comment text missing");
        JsonObject c = new JsonObject();
        c.addProperty("PostId", postId);
        c.addProperty("UserId", userId);
        c.addProperty("Comment", comment);
        c.addProperty("MentionUserId", r.integer("MentionUserId", 0));
        c.addProperty("MessageType", messageType);
        c.addProperty("Image", messageType.equals("T") ? "NA" : "media/comment_" + s.nextId("intercomComments", "CommentId")
                + r.str("MultimediaExtension", ""));
        c.addProperty("Latitude", r.dbl("Latitude", 0));
        c.addProperty("Longitude", r.dbl("Longitude", 0));
        c.addProperty("Location", r.str("Location", ""));
        c.addProperty("CreatedDate", date(new Date()));
        s.insert("intercomComments", "CommentId", c);
        return Reply.ok(postJson(s, post, userId, page(s, postId, 0, 10)));
    }

    static Reply postWithComments(Req r) {
        Store s = r.store;
        int viewerId = r.integer("VendorId", r.userId());
        if (s.user(viewerId) == null) return Reply.unauthorized();
        JsonObject post = s.find("intercomPosts", "PostId", r.integer("PostId", -1));
        if (post == null) return Reply.status(404, "Post not found");
        return Reply.ok(postJson(s, post, viewerId, page(s, intOf(post, "PostId", -1), 0, 10)));
    }

    static Reply previousComments(Req r) {
        Store s = r.store;
        int viewerId = r.integer("VendorId", r.userId());
        if (s.user(viewerId) == null) return Reply.unauthorized();
        JsonObject post = s.find("intercomPosts", "PostId", r.integer("IntercomPostId", -1));
        if (post == null) return Reply.status(404, "Post not found");
        List<JsonObject> older = page(s, intOf(post, "PostId", -1), r.integer("CommentId", 0),
                Math.max(1, r.integer("PageSize", 10)));
        if (older.isEmpty()) return Reply.status(404, "No more comments");
        return Reply.ok(postJson(s, post, viewerId, older));
    }

    // ---- scheduled posts ----

    static final String[] SCHEDULE_TEXT = {"Text", "CronExpression", "MessageType", "Location", "LocationAddress",
            "ExpiryUnit", "ExpiryDate"};
    static final String[] SCHEDULE_FLAGS = {"IsViewDetailResult", "IsViewPollingResult", "IsCommentOnPoll", "IsRecurringPost"};

    /** A scheduled post as IntercomPostTask and GetScheduleListTask read it. */
    static JsonObject scheduleJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("ScheduledId", intOf(p, "ScheduledId", 0));
        o.addProperty("UserId", intOf(p, "UserId", 0));
        o.addProperty("IntercomGroupId", intOf(p, "IntercomGroupId", 0));
        for (String f : SCHEDULE_TEXT) o.addProperty(f, text(p, f, ""));
        o.addProperty("Image", text(p, "Image", "NA"));
        o.addProperty("PostTypeId", intOf(p, "PostTypeId", 0));
        o.addProperty("PollTypeId", intOf(p, "PollTypeId", 1));
        o.addProperty("ModifiedDate", text(p, "CreatedDate", ""));
        o.addProperty("CreatedDate", text(p, "CreatedDate", ""));
        o.addProperty("Latitude", p.has("Latitude") ? p.get("Latitude").getAsDouble() : 0);
        o.addProperty("Longitude", p.has("Longitude") ? p.get("Longitude").getAsDouble() : 0);
        o.addProperty("ExpiryValue", p.has("ExpiryValue") ? p.get("ExpiryValue").getAsDouble() : 0);
        for (String f : SCHEDULE_FLAGS) o.addProperty(f, Intercom.flag(p, f));
        o.addProperty("IsBroadcast", false);
        JsonArray options = new JsonArray();
        int i = 1;
        if (p.has("Options") && p.get("Options").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("Options")) {
                JsonObject op = new JsonObject();
                op.addProperty("Id", intOf(p, "ScheduledId", 0) * 100 + i++);
                op.addProperty("Text", text(e.getAsJsonObject(), "Text", ""));
                options.add(op);
            }
        }
        o.add("Options", options);
        return o;
    }

    static Reply schedulePost(Req r) {
        Store s = r.store;
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int userId = u.get("UserId").getAsInt();
        int groupId = r.integer("GroupId", -1);
        if (!Intercom.isMember(s, groupId, userId)) return Reply.status(403, "Not a member of this group");
        if (r.str("Text", "").trim().isEmpty()) return Reply.status(400, "Post text missing");
        if (r.str("CronExpression", "").trim().isEmpty()) return Reply.status(400, "Schedule missing");
        JsonObject p = new JsonObject();
        p.addProperty("IntercomGroupId", groupId);
        p.addProperty("UserId", userId);
        for (String f : SCHEDULE_TEXT) p.addProperty(f, r.str(f, f.equals("MessageType") ? "T" : ""));
        p.addProperty("PostTypeId", r.integer("PostTypeId", 0));
        p.addProperty("PollTypeId", r.integer("PollTypeId", 1));
        p.addProperty("Latitude", r.dbl("Latitude", 0));
        p.addProperty("Longitude", r.dbl("Longitude", 0));
        p.addProperty("ExpiryValue", r.dbl("ExpiryValue", 0));
        for (String f : SCHEDULE_FLAGS) p.addProperty(f, r.bool(f, false));
        if (r.get("Options") != null) p.add("Options", r.get("Options"));
        p.addProperty("CreatedDate", date(new Date()));
        s.insert("scheduledPosts", "ScheduledId", p);
        return Reply.ok(scheduleJson(p));
    }

    /** The group's scheduled posts (the app's query spells the group key "groupdId"). */
    static Reply scheduledPosts(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonArray data = new JsonArray();
        for (JsonObject p : s.where("scheduledPosts", "IntercomGroupId", r.integer("groupdId", -1))) {
            data.add(scheduleJson(p));
        }
        if (data.size() == 0) return Reply.status(404, "No scheduled posts");
        return Reply.ok(data);
    }

    /** Why the user may not change the scheduled post p; null when it is the user's own. */
    static Reply refuseScheduled(JsonObject u, JsonObject p) {
        if (u == null) return Reply.unauthorized();
        if (p == null) return Reply.status(404, "Scheduled post not found");
        if (intOf(p, "UserId", -1) != u.get("UserId").getAsInt()) return Reply.status(403, "Not your scheduled post");
        return null;
    }

    static Reply deleteScheduled(Req r) {
        Store s = r.store;
        JsonObject p = s.find("scheduledPosts", "ScheduledId", r.integer("ScheduleId", -1));
        Reply refused = refuseScheduled(r.user(), p);
        if (refused != null) return refused;
        s.remove("scheduledPosts", "ScheduledId", intOf(p, "ScheduledId", -1));
        return Reply.ok(true);
    }

    /** Edits the user's scheduled post (ScheduleId); the options come as PollOptions. */
    static Reply editScheduled(Req r) {
        Store s = r.store;
        JsonObject p = s.find("scheduledPosts", "ScheduledId", r.integer("ScheduleId", -1));
        Reply refused = refuseScheduled(r.user(), p);
        if (refused != null) return refused;
        if (r.str("Text", "").trim().isEmpty()) return Reply.status(400, "Post text missing");
        if (r.str("CronExpression", "").trim().isEmpty()) return Reply.status(400, "Schedule missing");
        for (String f : SCHEDULE_TEXT) p.addProperty(f, r.str(f, text(p, f, "")));
        p.addProperty("PostTypeId", r.integer("PostTypeId", intOf(p, "PostTypeId", 0)));
        p.addProperty("PollTypeId", r.integer("PollTypeId", intOf(p, "PollTypeId", 1)));
        p.addProperty("ExpiryValue", r.dbl("ExpiryValue", 0));
        for (String f : SCHEDULE_FLAGS) p.addProperty(f, r.bool(f, false));
        if (r.get("PollOptions") != null) p.add("Options", r.get("PollOptions"));
        return Reply.ok(scheduleJson(p));
    }

    // ---- publishing scheduled posts ----

    static Date parse(String when) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(when);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether a cron field ("*" or a comma list) holds the value. */
    static boolean cronHas(String field, int value) {
        if (field.equals("*")) return true;
        for (String v : field.split(",")) {
            try {
                if (Integer.parseInt(v.trim()) == value) return true;
            } catch (NumberFormatException e) {
                // not a plain number: no match
            }
        }
        return false;
    }

    /**
     * Turns each scheduled post into a group post at every time of its cron expression (minute hour
     * day-of-month month day-of-week, Sunday 0) that has passed since it was stored or last published.
     * Runs before each request, so a schedule is published when the stand-in is next asked.
     */
    static void publishDue(Store s) {
        Date now = new Date();
        for (JsonObject p : s.table("scheduledPosts")) {
            Date last = parse(text(p, "PublishedUpTo", text(p, "CreatedDate", "")));
            String[] cron = text(p, "CronExpression", "").trim().split("\\s+");
            if (last == null || cron.length < 5) continue;
            Calendar day = Calendar.getInstance();
            day.setTime(last);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            for (int i = 0; i < 400 && !day.getTime().after(now); i++) {
                if (cronHas(cron[2], day.get(Calendar.DAY_OF_MONTH)) && cronHas(cron[3], day.get(Calendar.MONTH) + 1)
                        && cronHas(cron[4], day.get(Calendar.DAY_OF_WEEK) - 1)) {
                    Calendar at = (Calendar) day.clone();
                    try {
                        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cron[1]));
                        at.set(Calendar.MINUTE, Integer.parseInt(cron[0]));
                    } catch (NumberFormatException e) {
                        break;
                    }
                    at.set(Calendar.SECOND, 0);
                    if (at.getTime().after(last) && !at.getTime().after(now)) publish(s, p, at.getTime());
                }
                day.add(Calendar.DATE, 1);
            }
            p.addProperty("PublishedUpTo", date(now));
        }
    }

    /** The group post made from a scheduled post at the given time; it keeps the ScheduledId. */
    static void publish(Store s, JsonObject sched, Date when) {
        JsonObject g = s.find("intercomGroups", "IntercomGroupId", intOf(sched, "IntercomGroupId", -1));
        if (g == null) return;
        JsonObject p = new JsonObject();
        for (String f : new String[]{"IntercomGroupId", "UserId", "Text", "MessageType", "Image", "PostTypeId",
                "PollTypeId", "Latitude", "Longitude", "Location", "LocationAddress", "ExpiryUnit", "ExpiryValue",
                "ExpiryDate", "Options", "ScheduledId"}) {
            if (sched.has(f)) p.add(f, sched.get(f));
        }
        for (String f : SCHEDULE_FLAGS) p.addProperty(f, Intercom.flag(sched, f));
        p.addProperty("ExpiryValue", (int) sched.get("ExpiryValue").getAsDouble());
        p.addProperty("CreatedDateText", date(when));
        s.insert("intercomPosts", "PostId", p);
        g.addProperty("LastUpdatedDate", date(when));
    }

    // ---- statistics by user and the e-mailed reports ----

    /** Per member of the type's groups: posts of the post type, reads and comments in the range. */
    static List<JsonObject> userStatistics(Store s, int typeId, Date from, Date to) {
        java.util.Map<Integer, int[]> counts = new java.util.LinkedHashMap<>();
        for (JsonObject p : s.where("intercomPosts", "PostTypeId", typeId)) {
            if (!IntercomMore.within(text(p, "CreatedDateText", ""), from, to)) continue;
            int postId = intOf(p, "PostId", -1);
            counts.computeIfAbsent(intOf(p, "UserId", 0), k -> new int[3])[0]++;
            for (JsonObject a : s.where("intercomAcks", "PostId", postId)) {
                if (intOf(a, "CommentId", 0) == 0) counts.computeIfAbsent(intOf(a, "UserId", 0), k -> new int[3])[1]++;
            }
            for (JsonObject c : s.where("intercomComments", "PostId", postId)) {
                counts.computeIfAbsent(intOf(c, "UserId", 0), k -> new int[3])[2]++;
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (java.util.Map.Entry<Integer, int[]> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("UserId", e.getKey());
            o.addProperty("UserName", Intercom.userName(s, e.getKey()));
            o.addProperty("PostCount", e.getValue()[0]);
            o.addProperty("ReadCount", e.getValue()[1]);
            o.addProperty("CommentCount", e.getValue()[2]);
            rows.add(o);
        }
        return rows;
    }

    static Reply postTypeUserStatistics(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int typeId = r.integer("PostTypeId", -1);
        if (s.find("postTypes", "PostTypeId", typeId) == null) return Reply.status(404, "Post type not found");
        return Reply.ok(Store.array(userStatistics(s, typeId, IntercomMore.day(r.str("StartDate", ""), false),
                IntercomMore.day(r.str("EndDate", ""), true))));
    }

    /** Mails a scheduled post's replies (schedule) or a post type's counts per user to EmailIds. */
    static Reply emailStatistics(Req r, boolean schedule) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        String to = r.str("EmailIds", "").trim();
        if (!to.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+(\\s*,\\s*[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+)*")) {
            return Reply.status(400, "No valid e-mail address");
        }
        StringBuilder text = new StringBuilder();
        if (schedule) {
            Reply stats = IntercomMore.scheduleStatistics(r, true);
            JsonObject j = stats.json.getAsJsonObject();
            if (j.get("Status").getAsInt() != 200) return stats;
            JsonObject sched = s.find("scheduledPosts", "ScheduledId", r.integer("SchedulePostId", -1));
            text.append("Scheduled post statistics: ").append(text(sched, "Text", ""));
            for (JsonElement e : j.getAsJsonObject("data").getAsJsonArray("replyStats")) {
                text.append("\n").append(text(e.getAsJsonObject(), "Option", "")).append(":");
                for (JsonElement u : e.getAsJsonObject().getAsJsonArray("Users")) {
                    text.append(" ").append(text(u.getAsJsonObject(), "UserName", ""))
                            .append(" (").append(intOf(u.getAsJsonObject(), "Count", 0)).append(")");
                }
            }
            text.append("\nNot replied: ").append(j.getAsJsonObject("data").getAsJsonArray("noReplyStats").size());
        } else {
            int typeId = r.integer("PostTypeId", -1);
            JsonObject type = s.find("postTypes", "PostTypeId", typeId);
            if (type == null) return Reply.status(404, "Post type not found");
            text.append("Post type statistics: ").append(text(type, "Name", ""));
            for (JsonObject o : userStatistics(s, typeId, IntercomMore.day(r.str("StartDate", ""), false),
                    IntercomMore.day(r.str("EndDate", ""), true))) {
                text.append("\n").append(text(o, "UserName", "")).append(": posts ").append(intOf(o, "PostCount", 0))
                        .append(", reads ").append(intOf(o, "ReadCount", 0))
                        .append(", comments ").append(intOf(o, "CommentCount", 0));
            }
        }
        for (String addr : to.split(",")) s.send("EMAIL", addr.trim(), text.toString());
        return Reply.ok(true);
    }
}
