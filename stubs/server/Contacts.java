// Part of the backend stand-in (stubs/server): endpoints of the area "contacts and contact groups" and of the
// invitations (to the company, to intercom groups, to modules).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: contactGroups (GroupId, UserId, GroupName), contactGroupMembers (GroupId, ContactId: the
 * phone's contact id that the app keeps as label, ContactName, ContactNum), invites (MobileNo, Name,
 * CompanyId, InvitedBy, IntercomGroupId, ModuleIds, CreatedDate; StartPath lets an invited number
 * register). An invitation is sent as an SMS through the store's gateway record.
 */
class Contacts {
    static void register(Dispatch d) {
        d.add("AddUserGroup", Contacts::addUserGroup);
        d.add("UpdateUserGroup", Contacts::updateUserGroup);
        d.add("DeleteUsersFromGroup", Contacts::deleteUsersFromGroup);
        d.add("DeleteUserGroup", Contacts::deleteUserGroup);
        d.add("GetUserContactListCount", Contacts::contactCount);
        d.add("InviteCompanyOwner", Contacts::inviteCompanyOwner);
        d.add("InviteUserToIntercomGroup", Contacts::inviteToIntercomGroup);
        d.add("InviteCompanyOwnerWithContacts", Contacts::inviteCompanyOwnerWithContacts);
        d.add("InviteUserToIntercomGroupWithContacts", Contacts::inviteToIntercomGroupWithContacts);
        d.add("UserModules", Contacts::userModules);
        d.add("ModuleInvite", Contacts::moduleInvite);
    }

    // ---- contact groups ----

    /** Creates the group (or, by id or by name, adds to the caller's existing one) with its contacts. */
    static Reply addUserGroup(Req r) {
        Store s = r.store;
        int userId = r.integer("UserId", r.userId());
        if (s.user(userId) == null) return Reply.unauthorized();
        String name = r.str("GroupName", "").trim();
        JsonObject group = s.find("contactGroups", "GroupId", r.integer("GroupId", -1));
        if (group == null && name.isEmpty()) return Reply.status(400, "Group name missing");
        if (group == null) {
            for (JsonObject g : s.where("contactGroups", "UserId", userId)) {
                if (g.get("GroupName").getAsString().equalsIgnoreCase(name)) group = g;
            }
        }
        if (group == null) {
            group = new JsonObject();
            group.addProperty("UserId", userId);
            group.addProperty("GroupName", name);
            s.insert("contactGroups", "GroupId", group);
        }
        int groupId = group.get("GroupId").getAsInt();
        JsonElement contacts = r.get("Contacts");
        if (contacts != null && contacts.isJsonArray()) {
            for (JsonElement e : contacts.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String id = field(c, "label");
                if (id.isEmpty() || member(s, groupId, id) != null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("GroupId", groupId);
                m.addProperty("ContactId", id);
                m.addProperty("ContactName", field(c, "rawName"));
                m.addProperty("ContactNum", field(c, "phoneNumber"));
                s.table("contactGroupMembers").add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("GroupId", groupId);
        data.addProperty("GroupName", group.get("GroupName").getAsString());
        return Reply.ok(data);
    }

    static Reply updateUserGroup(Req r) {
        JsonObject group = ownGroup(r, r.integer("GroupId", -1));
        String name = r.str("GroupName", "").trim();
        if (group == null) return Reply.status(404, "No such contact group");
        if (name.isEmpty()) return Reply.status(400, "Group name missing");
        group.addProperty("GroupName", name);
        return Reply.ok(name);
    }

    /** Body: {"groupId":..,"contacts":[{"label":..},..]} as the app's ContactSelection. */
    static Reply deleteUsersFromGroup(Req r) {
        JsonObject group = ownGroup(r, r.integer("groupId", -1));
        if (group == null) return Reply.status(404, "No such contact group");
        int removed = 0;
        JsonElement contacts = r.get("contacts");
        if (contacts != null && contacts.isJsonArray()) {
            for (JsonElement e : contacts.getAsJsonArray()) {
                JsonObject m = member(r.store, group.get("GroupId").getAsInt(), field(e.getAsJsonObject(), "label"));
                if (m != null && r.store.table("contactGroupMembers").remove(m)) removed++;
            }
        }
        return Reply.ok(new com.google.gson.JsonPrimitive(removed));
    }

    static Reply deleteUserGroup(Req r) {
        JsonObject group = ownGroup(r, r.integer("GroupId", -1));
        if (group == null) return Reply.status(404, "No such contact group");
        r.store.remove("contactGroupMembers", "GroupId", group.get("GroupId").getAsInt());
        r.store.table("contactGroups").remove(group);
        return Reply.ok(true);
    }

    /** The number of different contacts in the user's groups. */
    static Reply contactCount(Req r) {
        int userId = r.integer("UserId", r.userId());
        if (r.store.user(userId) == null) return Reply.unauthorized();
        List<String> ids = new ArrayList<>();
        for (JsonObject g : r.store.where("contactGroups", "UserId", userId)) {
            for (JsonObject m : r.store.where("contactGroupMembers", "GroupId", g.get("GroupId").getAsInt())) {
                if (!ids.contains(m.get("ContactId").getAsString())) ids.add(m.get("ContactId").getAsString());
            }
        }
        return Reply.ok(new com.google.gson.JsonPrimitive(ids.size()));
    }

    /** The caller's contact group, or null. */
    static JsonObject ownGroup(Req r, int groupId) {
        JsonObject group = r.store.find("contactGroups", "GroupId", groupId);
        int userId = r.integer("UserId", r.userId());
        return group != null && group.get("UserId").getAsInt() == userId ? group : null;
    }

    static JsonObject member(Store s, int groupId, String contactId) {
        for (JsonObject m : s.where("contactGroupMembers", "GroupId", groupId)) {
            if (m.get("ContactId").getAsString().equals(contactId)) return m;
        }
        return null;
    }

    static String field(JsonObject o, String name) {
        JsonElement v = o.get(name);
        if (v == null) {
            for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) v = e.getValue();
            }
        }
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }

    // ---- invitations ----

    /** ContactIds: the caller's stored contacts (by the phone's contact id), comma-separated. */
    static List<JsonObject> storedContacts(Req r, int vendorId) {
        List<JsonObject> found = new ArrayList<>();
        String ids = r.str("ContactIds", "");
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            for (JsonObject g : r.store.where("contactGroups", "UserId", vendorId)) {
                JsonObject m = member(r.store, g.get("GroupId").getAsInt(), id.trim());
                if (m != null) {
                    found.add(m);
                    break;
                }
            }
        }
        return found;
    }

    /** Body "contactsdata": [{"ContactName","ContactNum",..}] as the app's invite tasks send it. */
    static List<JsonObject> sentContacts(Req r) {
        return sentContacts(r.get("contactsdata"));
    }

    static List<JsonObject> sentContacts(JsonElement data) {
        List<JsonObject> found = new ArrayList<>();
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) found.add(e.getAsJsonObject());
        }
        return found;
    }

    static Reply inviteCompanyOwner(Req r) {
        int vendorId = r.integer("VendorId", r.userId());
        if (r.store.user(vendorId) == null) return Reply.unauthorized();
        return invite(r, vendorId, storedContacts(r, vendorId), r.integer("CompanyId", -1), 0, null);
    }

    static Reply inviteToIntercomGroup(Req r) {
        int vendorId = r.integer("VendorId", r.userId());
        if (r.store.user(vendorId) == null) return Reply.unauthorized();
        return invite(r, vendorId, storedContacts(r, vendorId), -1, r.integer("IntercomGroupId", 0), null);
    }

    static Reply inviteCompanyOwnerWithContacts(Req r) {
        int userId = r.integer("UserId", r.userId());
        if (r.store.user(userId) == null) return Reply.unauthorized();
        return invite(r, userId, sentContacts(r), r.integer("companyId", -1), 0, null);
    }

    static Reply inviteToIntercomGroupWithContacts(Req r) {
        int userId = r.integer("UserId", r.userId());
        if (r.store.user(userId) == null) return Reply.unauthorized();
        return invite(r, userId, sentContacts(r), -1, r.integer("intercomGroupId", 0), null);
    }

    /** Body: Module (module ids), IntercomGroupIds, contactsdata; one invitation per contact. */
    static Reply moduleInvite(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        JsonElement modules = r.get("Module");
        JsonElement groups = r.get("IntercomGroupIds");
        List<JsonObject> contacts = sentContacts(r);
        Reply last = invite(r, user.get("UserId").getAsInt(), contacts, -1, 0, modules != null && modules.isJsonArray() ? modules.getAsJsonArray() : null);
        if (groups != null && groups.isJsonArray()) {
            for (JsonElement g : groups.getAsJsonArray()) {
                if (g.getAsInt() > 0) last = invite(r, user.get("UserId").getAsInt(), contacts, -1, g.getAsInt(), null);
            }
        }
        return last;
    }

    /**
     * Records one invitation per contact with a valid number and sends it by SMS; a contact that is
     * already a user and is invited to an intercom group becomes a member of it. Status 404 when no
     * contact could be invited.
     */
    static Reply invite(Req r, int fromUserId, List<JsonObject> contacts, int companyId, int intercomGroupId, JsonArray modules) {
        Store s = r.store;
        JsonObject from = s.user(fromUserId);
        if (companyId <= 0 && from.has("CompanyId")) companyId = from.get("CompanyId").getAsInt();
        JsonObject group = intercomGroupId > 0 ? s.find("intercomGroups", "IntercomGroupId", intercomGroupId) : null;
        if (intercomGroupId > 0 && group == null) return Reply.status(404, "No such intercom group");
        JsonArray invited = new JsonArray();
        for (JsonObject c : contacts) {
            String number = Store.normalMobile(field(c, "ContactNum"));
            if (number.length() < 10) continue;
            JsonObject inv = new JsonObject();
            inv.addProperty("MobileNo", number);
            inv.addProperty("Name", field(c, "ContactName"));
            inv.addProperty("CompanyId", companyId);
            inv.addProperty("InvitedBy", fromUserId);
            inv.addProperty("IntercomGroupId", intercomGroupId);
            if (modules != null) inv.add("ModuleIds", modules);
            inv.addProperty("CreatedDate", Store.now());
            s.table("invites").add(inv);
            JsonObject existing = s.userByMobile(number);
            if (group != null && existing != null) {
                boolean member = false;
                for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", intercomGroupId)) {
                    member |= m.get("UserId").getAsInt() == existing.get("UserId").getAsInt();
                }
                if (!member) {
                    JsonObject m = new JsonObject();
                    m.addProperty("IntercomGroupId", intercomGroupId);
                    m.addProperty("UserId", existing.get("UserId").getAsInt());
                    m.addProperty("IsAdmin", false);
                    s.table("intercomGroupMembers").add(m);
                }
            }
            String to = group != null ? "the group " + group.get("Name").getAsString() : "the company";
            s.send("SMS", "+91 " + number, from.get("Name").getAsString() + " invites you to " + to
                    + (existing != null ? ". Open the app to join." : ". Install the app and sign up with this number."));
            invited.add(number);
        }
        if (invited.size() == 0) return Reply.status(404, "No contact to invite");
        return Reply.ok(invited);
    }

    // ---- modules ----

    /** The company's modules and the caller's intercom groups, for the invite picker. */
    static Reply userModules(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        JsonObject company = r.store.find("companies", "CompanyId", user.has("CompanyId") ? user.get("CompanyId").getAsInt() : -1);
        JsonArray modules = new JsonArray();
        if (company != null && company.has("ModuleIds")) {
            for (JsonElement id : company.getAsJsonArray("ModuleIds")) {
                JsonObject m = r.store.find("modules", "Id", id.getAsInt());
                if (m != null) modules.add(m.deepCopy());
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject m : r.store.where("intercomGroupMembers", "UserId", user.get("UserId").getAsInt())) {
            JsonObject g = r.store.find("intercomGroups", "IntercomGroupId", m.get("IntercomGroupId").getAsInt());
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("IntercomGroupId", g.get("IntercomGroupId").getAsInt());
            o.addProperty("IntercomGroupName", g.get("Name").getAsString());
            groups.add(o);
        }
        if (modules.size() == 0) return Reply.status(404, "No modules");
        JsonObject data = new JsonObject();
        data.add("modules", modules);
        data.add("groups", groups);
        return Reply.ok(data);
    }
}
