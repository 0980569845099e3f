// Part of the backend stand-in (stubs/server): chat endpoints and the socket.io chat events.
package server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP endpoints of the chat area in register, socket.io events in registerSocket. Tables:
 * chatGroups (GroupId, GroupName, IsCallEnable, IntercomGroupId), chatGroupMembers (GroupId,
 * UserId, UnreadCount), chatMessages (MessageId, GroupId, UserId, UserName, MobileNo, Message,
 * MessageType, Date in the app's "MM/dd/yyyy HH:mm:ss").
 */
class Chat {
    static void register(Dispatch d) {
        d.add("GetVendorChatGroups", Chat::vendorChatGroups);
        d.add("GetChatGroup", Chat::chatGroup);
        d.add("CreateIntercomChatGroup", Chat::createChatGroup);
        d.add("RenameChatGroup", Chat::renameChatGroup);
        d.add("GetChatUnreadCount", Chat::unreadCount);
        d.add("ClearChatUnreadCount", Chat::clearUnreadCount);
    }

    // ---- HTTP ----

    /** The caller's groups with their messages newer than messageId. */
    static Reply vendorChatGroups(Req r) {
        int userId = r.integer("vendorId", r.userId());
        if (r.store.user(userId) == null) return Reply.unauthorized();
        int after = r.integer("messageId", 0);
        JsonArray data = new JsonArray();
        for (JsonObject m : r.store.where("chatGroupMembers", "UserId", userId)) {
            JsonObject group = r.store.find("chatGroups", "GroupId", m.get("GroupId").getAsInt());
            if (group != null) data.add(groupJson(r.store, group, userId, after));
        }
        return Reply.ok(data);
    }

    static Reply chatGroup(Req r) {
        JsonObject group = r.store.find("chatGroups", "GroupId", r.integer("groupId", -1));
        if (group == null) return Reply.status(404, "No such chat group");
        JsonArray data = new JsonArray();
        data.add(groupJson(r.store, group, r.userId(), r.integer("messageId", 0)));
        return Reply.ok(data);
    }

    /** The one-to-one chat of the caller (UserId) with VendorId, made on first use. */
    static Reply createChatGroup(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        JsonObject other = s.user(r.integer("VendorId", -1));
        if (s.user(userId) == null) return Reply.unauthorized();
        if (other == null) return Reply.status(404, "No such user");
        int otherId = other.get("UserId").getAsInt();
        JsonObject group = null;
        for (JsonObject m : s.where("chatGroupMembers", "UserId", userId)) {
            int groupId = m.get("GroupId").getAsInt();
            List<JsonObject> members = s.where("chatGroupMembers", "GroupId", groupId);
            if (members.size() == 2 && (isMember(s, groupId, otherId))) group = s.find("chatGroups", "GroupId", groupId);
        }
        if (group == null) {
            group = new JsonObject();
            group.addProperty("GroupName", other.get("Name").getAsString());
            group.addProperty("IsCallEnable", true);
            group.addProperty("IntercomGroupId", r.integer("IntercomGroupId", 0));
            s.insert("chatGroups", "GroupId", group);
            for (int member : new int[]{userId, otherId}) {
                JsonObject m = new JsonObject();
                m.addProperty("GroupId", group.get("GroupId").getAsInt());
                m.addProperty("UserId", member);
                m.addProperty("UnreadCount", 0);
                s.table("chatGroupMembers").add(m);
            }
        }
        JsonArray data = new JsonArray();
        data.add(groupJson(s, group, userId, 0));
        return Reply.ok(data);
    }

    static Reply renameChatGroup(Req r) {
        JsonObject group = r.store.find("chatGroups", "GroupId", r.integer("groupId", -1));
        String name = r.str("groupName", "").trim();
        if (group == null) return Reply.status(404, "No such chat group");
        if (name.isEmpty()) return Reply.status(400, "Group name missing");
        group.addProperty("GroupName", name);
        return Reply.ok(name);
    }

    /** Status 404 when nothing is unread, else the count of unread messages over all groups. */
    static Reply unreadCount(Req r) {
        int userId = r.integer("userId", r.userId());
        if (r.store.user(userId) == null) return Reply.unauthorized();
        int count = 0;
        for (JsonObject m : r.store.where("chatGroupMembers", "UserId", userId)) count += m.get("UnreadCount").getAsInt();
        if (count == 0) return Reply.status(404, "Nothing unread");
        JsonObject data = new JsonObject();
        data.addProperty("Count", count);
        return Reply.ok(data);
    }

    static Reply clearUnreadCount(Req r) {
        JsonObject m = member(r.store, r.integer("GroupId", -1), r.integer("UserId", r.userId()));
        if (m == null) return Reply.status(404, "Not a member of this chat group");
        m.addProperty("UnreadCount", 0);
        return Reply.ok(true);
    }

    static JsonObject member(Store s, int groupId, int userId) {
        for (JsonObject m : s.where("chatGroupMembers", "GroupId", groupId)) {
            if (m.get("UserId").getAsInt() == userId) return m;
        }
        return null;
    }

    static boolean isMember(Store s, int groupId, int userId) {
        return member(s, groupId, userId) != null;
    }

    /** A group as the app's chat parsers read it: the other members and the messages after "after". */
    static JsonObject groupJson(Store s, JsonObject group, int userId, int after) {
        int groupId = group.get("GroupId").getAsInt();
        JsonObject g = new JsonObject();
        g.addProperty("GroupId", groupId);
        g.addProperty("GroupName", group.get("GroupName").getAsString());
        JsonObject own = member(s, groupId, userId);
        g.addProperty("UnreadCount", own == null ? 0 : own.get("UnreadCount").getAsInt());
        g.addProperty("IsCallEnable", group.get("IsCallEnable").getAsBoolean());
        JsonArray users = new JsonArray();
        for (JsonObject m : s.where("chatGroupMembers", "GroupId", groupId)) {
            JsonObject u = s.user(m.get("UserId").getAsInt());
            if (u == null || u.get("UserId").getAsInt() == userId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("UserId", u.get("UserId").getAsInt());
            o.addProperty("UserName", u.get("Name").getAsString());
            o.addProperty("Image", text(u, "Image"));
            o.addProperty("ModifiedDate", text(u, "ModifiedDate"));
            o.addProperty("MobileNo", u.get("MobileNo").getAsString());
            users.add(o);
        }
        g.add("Users", users);
        JsonArray messages = new JsonArray();
        for (JsonObject m : s.where("chatMessages", "GroupId", groupId)) {
            if (m.get("MessageId").getAsInt() > after) messages.add(m);
        }
        g.add("Messages", messages);
        return g;
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && !o.get(field).getAsString().isEmpty() ? o.get(field).getAsString() : "na";
    }

    // ---- socket.io ----

    static void registerSocket(SocketIOServer server, Store store) {
        // joinRoom(groupId, userId, ""): the client joins the group's room and is told "joined".
        server.addEventListener("joinRoom", Object.class, (client, data, ack) -> {
            String groupId = String.valueOf(data);
            client.joinRoom(groupId);
            Backend.log("chat: " + client.getSessionId() + " joined room " + groupId);
            client.sendEvent("joined", Integer.parseInt(groupId));
        });
        // send message(groupId, userId, mobileNo, type, message, localId, userName, extension):
        // the message is stored and sent to everyone in the room as "new message".
        server.addMultiTypeEventListener("send message", (client, args, ack) -> {
            if (args.size() < 7) return;
            Map<String, Object> payload;
            try {
            synchronized (store) {
                payload = saveMessage(store, Integer.parseInt(arg(args, 0)), Integer.parseInt(arg(args, 1)), arg(args, 2), arg(args, 3),
                        arg(args, 4), Integer.parseInt(arg(args, 5)), arg(args, 6));
            }
            } catch (RuntimeException e) {
                Backend.log("chat: send message failed: " + e);
                e.printStackTrace();
                return;
            }
            if (payload == null) return;
            server.getRoomOperations(String.valueOf(payload.get("groupId"))).sendEvent("new message", payload);
        }, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    static String arg(com.corundumstudio.socketio.MultiTypeArgs args, int i) {
        Object value = args.get(i);
        return String.valueOf(value);
    }

    /** Stores a message of a member and counts it unread for the other members; null for a non-member. */
    static Map<String, Object> saveMessage(Store s, int groupId, int userId, String mobileNo, String type, String text, int localId,
            String userName) {
        if (!isMember(s, groupId, userId)) {
            Backend.log("chat: user " + userId + " is not a member of chat group " + groupId);
            return null;
        }
        JsonObject m = new JsonObject();
        m.addProperty("GroupId", groupId);
        m.addProperty("UserId", userId);
        m.addProperty("UserName", userName);
        m.addProperty("MobileNo", mobileNo);
        m.addProperty("Message", text);
        m.addProperty("MessageType", type);
        m.addProperty("Date", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
        s.insert("chatMessages", "MessageId", m);
        Backend.log("chat: message " + m.get("MessageId") + " of user " + userId + " to chat group " + groupId + ": " + text);
        for (JsonObject member : s.where("chatGroupMembers", "GroupId", groupId)) {
            if (member.get("UserId").getAsInt() != userId)
                member.addProperty("UnreadCount", member.get("UnreadCount").getAsInt() + 1);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("groupId", groupId);
        payload.put("mobileNo", mobileNo);
        payload.put("msg", text);
        payload.put("type", type);
        payload.put("timestamp", m.get("Date").getAsString());
        payload.put("userId", userId);
        payload.put("Id", m.get("MessageId").getAsInt());
        payload.put("LId", localId);
        payload.put("un", userName);
        return payload;
    }
}
