// Part of the backend stand-in (stubs/server): endpoints of the area "tasks (Task/...)".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Tables used here: tasks (TaskId, Title, Description, TaskEndDate, Priority, Multimedia*, AssignedBy,
 * CreateDate, CompletedDate, ModifiedDate, IntercomGroupId, IsActive, IsArchive, Latitude, Longitude,
 * Location, CompanyId), taskAssignees (TaskId, UserId, IntercomGroupId, TaskStatus: -1 not started,
 * 0 accepted, 1-99 partly done, 100 complete), taskOwners (TaskId, UserId, IntercomGroupId),
 * taskComments, taskStatusMaster (Id, Value, CompanyId); users, intercomGroupMembers.
 */
class Tasks {

    static void register(Dispatch d) {
        d.add("Task/AssignTask", Tasks::assignTask);
        d.add("Task/UserTasksAssignedToMe", r -> list(r, "tome"));
        d.add("Task/UserTasksAssignedByMe", r -> list(r, "byme"));
        d.add("Task/OwnerTasks", r -> list(r, "cc"));
        d.add("Task/UserTaskDetails", Tasks::details);
        d.add("Task/UpdateTaskStatus", r -> updateStatus(r, r.integer("TaskId", -1), r.integer("TaskStatusValue", -2)));
        d.add("UpdateTaskStatus", r -> updateStatus(r, r.integer("Id", -1), r.integer("TaskStatus", -2)));
        d.add("Task/Archive", Tasks::archive);
        d.add("Task/DeleteTask", Tasks::deleteTask);
        d.add("Task/UpdateTaskDetails", Tasks::updateDetails);
        d.add("Task/AddOwnersToTask", Tasks::addOwners);
        d.add("Task/AddUsersToExistingTask", Tasks::addUsers);
        d.add("Task/RemoveOwnersFromExistingTask", Tasks::removeOwners);
        d.add("Task/RemoveUsersFromExistingTask", Tasks::removeUsers);
        d.add("Task/TaskUserList", Tasks::taskUserList);
        d.add("Task/GetIntercomGroupUsersWithNoTask", Tasks::groupUsersWithNoTask);
        d.add("GetIntercomGroupUsers_V1", Tasks::groupUsers);
        d.add("Task/StatusReport", Tasks::statusReport);
        d.add("Task/EmailTaskDetailReport", Tasks::emailReport);
        d.add("Task/UserTaskStatusMaster", Tasks::statusMaster);
        d.add("Task/AddTaskStatusMaster", Tasks::addStatusMaster);
        d.add("Task/DeleteTaskStatusMaster", Tasks::deleteStatusMaster);
        d.add("Task/GetTaskModuleNoAdminUsers", Tasks::noAdminUsers);
        d.add("Task/SetTaskAdmin", Tasks::setTaskAdmin);
        d.add("Task/GetTaskComments", Tasks::comments);
        d.add("Task/CommentOnTask", r -> saveComment(r, false));
        d.add("Task/UpdateTaskComment", r -> saveComment(r, true));
        d.add("Task/DeleteTaskComment", Tasks::deleteComment);
        d.add("TaskDashboard", Tasks::dashboard);
    }

    // ---- dates ----

    static final String END_FORM = "MM/dd/yyyy hh:mm:ss a";
    static final String[] IN_FORMS = {"M/d/yyyy h:mm a", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    static String format(Date d, String form) {
        return new SimpleDateFormat(form, Locale.US).format(d);
    }

    /** A date as the app typed it ("3/15/2026 5:30 PM") in the server's form, else the text as sent. */
    static String endDate(String text) {
        for (String f : IN_FORMS) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
                p.setLenient(false);
                return format(p.parse(text.trim()), END_FORM);
            } catch (ParseException | RuntimeException e) {
                // next form
            }
        }
        return text;
    }

    static String nowShort() {
        return format(new Date(), END_FORM);
    }

    // ---- records ----

    static String userName(Store s, int userId) {
        JsonObject u = s.user(userId);
        return u == null ? "" : StartPath.text(u, "Name");
    }

    static int num(JsonObject o, String f, int def) {
        JsonElement v = o.get(f);
        if (v == null || v.isJsonNull()) return def;
        try {
            return (int) Double.parseDouble(v.getAsString());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean flag(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v != null && !v.isJsonNull() && (v.getAsString().equalsIgnoreCase("true") || v.getAsString().equals("1"));
    }

    static JsonObject task(Store s, int taskId) {
        return s.find("tasks", "TaskId", taskId);
    }

    static List<JsonObject> assignees(Store s, int taskId) {
        return s.where("taskAssignees", "TaskId", taskId);
    }

    static List<JsonObject> owners(Store s, int taskId) {
        return s.where("taskOwners", "TaskId", taskId);
    }

    static JsonObject assignee(Store s, int taskId, int userId) {
        for (JsonObject a : assignees(s, taskId)) if (num(a, "UserId", 0) == userId) return a;
        return null;
    }

    static boolean isOwner(Store s, int taskId, int userId) {
        for (JsonObject o : owners(s, taskId)) if (num(o, "UserId", 0) == userId) return true;
        return false;
    }

    static List<Integer> ints(Req r, String name) {
        List<Integer> out = new ArrayList<>();
        JsonElement v = r.get(name);
        if (v == null || !v.isJsonArray()) return out;
        for (JsonElement e : v.getAsJsonArray()) {
            if (e.isJsonObject()) out.add(num(e.getAsJsonObject(), "UserId", 0));
            else out.add(e.getAsInt());
        }
        return out;
    }

    /** Adds each user once, and each member of each group (tagged with the group). */
    static void assign(Store s, int taskId, List<Integer> groupIds, List<Integer> userIds) {
        for (int g : groupIds) {
            for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", g)) {
                addAssignee(s, taskId, num(m, "UserId", 0), g);
            }
        }
        for (int u : userIds) addAssignee(s, taskId, u, 0);
    }

    static void addAssignee(Store s, int taskId, int userId, int groupId) {
        if (userId <= 0 || assignee(s, taskId, userId) != null) return;
        JsonObject a = new JsonObject();
        a.addProperty("TaskId", taskId);
        a.addProperty("UserId", userId);
        a.addProperty("IntercomGroupId", groupId);
        a.addProperty("TaskStatus", -1);
        s.table("taskAssignees").add(a);
    }

    static void addOwner(Store s, int taskId, int userId) {
        if (userId <= 0 || isOwner(s, taskId, userId)) return;
        JsonObject o = new JsonObject();
        o.addProperty("TaskId", taskId);
        o.addProperty("UserId", userId);
        o.addProperty("IntercomGroupId", 0);
        s.table("taskOwners").add(o);
    }

    /** -1 while no assignee has started, else the mean of the assignees' percentages. */
    static int completion(Store s, int taskId) {
        List<JsonObject> as = assignees(s, taskId);
        int sum = 0;
        boolean started = false;
        for (JsonObject a : as) {
            int st = num(a, "TaskStatus", -1);
            if (st >= 0) started = true;
            sum += Math.max(st, 0);
        }
        return !started || as.isEmpty() ? -1 : sum / as.size();
    }

    /** The status the viewer sees: its own as an assignee, else the task's completion. */
    static int statusFor(Store s, JsonObject t, int viewer) {
        JsonObject a = assignee(s, num(t, "TaskId", 0), viewer);
        return a != null ? num(a, "TaskStatus", -1) : completion(s, num(t, "TaskId", 0));
    }

    static void copyMedia(Req r, JsonObject into) {
        String data = r.str("MultimediaData", "NA");
        into.addProperty("MultimediaType", r.str("MultimediaType", "NA"));
        if (!data.equals("NA") && !data.isEmpty()) {
            String ext = r.str("MultimediaExtension", "");
            into.addProperty("MultimediaName", r.str("MultimediaFileName", "file") + "_" + num(into, "TaskId", num(into, "Id", 0))
                    + (ext.startsWith(".") || ext.isEmpty() ? ext : "." + ext));
            into.addProperty("MultimediaModifiedDate", nowShort());
        } else if (!into.has("MultimediaName")) {
            into.addProperty("MultimediaName", "NA");
            into.addProperty("MultimediaModifiedDate", nowShort());
        }
    }

    /** The list shape (TaskListLoader reads it with Task(json, false)). */
    static JsonObject listItem(Store s, JsonObject t, int viewer) {
        int id = num(t, "TaskId", 0);
        JsonObject o = new JsonObject();
        o.addProperty("TaskId", id);
        o.addProperty("Title", StartPath.text(t, "Title"));
        o.addProperty("Description", StartPath.text(t, "Description"));
        List<JsonObject> as = assignees(s, id);
        int firstUser = as.isEmpty() ? 0 : num(as.get(0), "UserId", 0);
        o.addProperty("AssignedToUserId", firstUser);
        o.addProperty("AssignedToUserName", userName(s, firstUser));
        o.addProperty("TaskEndDate", StartPath.text(t, "TaskEndDate"));
        o.addProperty("Priority", StartPath.text(t, "Priority"));
        o.addProperty("TaskStatus", String.valueOf(statusFor(s, t, viewer)));
        o.addProperty("CompletionPercentage", completion(s, id));
        o.addProperty("MultimediaType", StartPath.text(t, "MultimediaType"));
        o.addProperty("MultimediaName", StartPath.text(t, "MultimediaName"));
        o.addProperty("AssignedByUserId", num(t, "AssignedBy", 0));
        o.addProperty("AssignedByUserName", userName(s, num(t, "AssignedBy", 0)));
        o.addProperty("TaskCommentCount", s.where("taskComments", "TaskId", id).size());
        o.addProperty("CreateDate", StartPath.text(t, "CreateDate"));
        o.addProperty("CompletedDate", StartPath.text(t, "CompletedDate"));
        o.addProperty("IntercomGroupId", num(t, "IntercomGroupId", 0));
        o.addProperty("Latitude", t.has("Latitude") ? t.get("Latitude").getAsDouble() : 0.0);
        o.addProperty("Longitude", t.has("Longitude") ? t.get("Longitude").getAsDouble() : 0.0);
        o.addProperty("Location", StartPath.text(t, "Location"));
        o.addProperty("MultimediaModifiedDate", StartPath.text(t, "MultimediaModifiedDate"));
        return o;
    }

    /** The detail shape (TaskDetailsTask and GetCommentsTask read it with Task(json, true)). */
    static JsonObject detail(Store s, JsonObject t, int viewer) {
        int id = num(t, "TaskId", 0);
        JsonObject o = listItem(s, t, viewer);
        o.addProperty("TaskStatus", statusFor(s, t, viewer));
        o.addProperty("AssignedBy", num(t, "AssignedBy", 0));
        o.addProperty("AssignedByName", userName(s, num(t, "AssignedBy", 0)));
        o.addProperty("AssignedDate", StartPath.text(t, "CreateDate"));
        o.addProperty("IsActive", flag(t, "IsActive"));
        o.addProperty("ModifiedDate", StartPath.text(t, "ModifiedDate"));
        o.addProperty("IsArchive", flag(t, "IsArchive"));
        List<JsonObject> as = assignees(s, id);
        List<JsonObject> os = owners(s, id);
        o.addProperty("AssignedToUserCount", as.size());
        o.addProperty("TaskOwnerCount", os.size());
        JsonArray ids = new JsonArray();
        for (JsonObject a : as) ids.add(num(a, "UserId", 0));
        o.add("AssignedToUserIds", ids);
        o.add("TaskOwners", ownerArray(s, id));
        return o;
    }

    static JsonArray ownerArray(Store s, int taskId) {
        JsonArray arr = new JsonArray();
        for (JsonObject ow : owners(s, taskId)) {
            JsonObject x = new JsonObject();
            x.addProperty("UserId", num(ow, "UserId", 0));
            x.addProperty("UserName", userName(s, num(ow, "UserId", 0)));
            x.addProperty("IntercomGroupId", num(ow, "IntercomGroupId", 0));
            arr.add(x);
        }
        return arr;
    }

    static Set<String> csv(String text) {
        Set<String> out = new LinkedHashSet<>();
        if (text == null) return out;
        for (String p : text.split(",")) if (!p.trim().isEmpty() && !p.trim().equalsIgnoreCase("NA")) out.add(p.trim());
        return out;
    }

    static JsonObject page(JsonArray all, int from, int to, String key) {
        JsonArray part = new JsonArray();
        int start = Math.max(from - 1, 0);
        int end = to <= 0 ? all.size() : Math.min(all.size(), to - 1);
        for (int i = start; i < end; i++) part.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add(key, part);
        return data;
    }

    // ---- create, list, detail ----

    static Reply assignTask(Req r) {
        Store s = r.store;
        String title = r.str("Title", "").trim();
        if (title.isEmpty()) return Reply.status(400, "Title missing");
        int by = r.integer("AssignedBy", r.userId());
        JsonObject t = new JsonObject();
        t.addProperty("TaskId", s.nextId("tasks", "TaskId"));
        t.addProperty("Title", title);
        t.addProperty("Description", r.str("Description", ""));
        t.addProperty("TaskEndDate", endDate(r.str("TaskEndDate", "")));
        t.addProperty("Priority", r.str("Priority", "Low"));
        t.addProperty("AssignedBy", by);
        t.addProperty("CreateDate", nowShort());
        t.addProperty("ModifiedDate", nowShort());
        t.addProperty("CompletedDate", "NA");
        List<Integer> groups = ints(r, "IntercomGroupIds");
        t.addProperty("IntercomGroupId", groups.isEmpty() ? 0 : groups.get(0));
        t.addProperty("IsActive", true);
        t.addProperty("IsArchive", false);
        t.addProperty("Latitude", r.dbl("Latitude", 0.0));
        t.addProperty("Longitude", r.dbl("Longitude", 0.0));
        t.addProperty("Location", r.str("Location", ""));
        JsonObject u = s.user(by);
        t.addProperty("CompanyId", u == null ? 0 : num(u, "CompanyId", 0));
        copyMedia(r, t);
        s.table("tasks").add(t);
        int id = num(t, "TaskId", 0);
        assign(s, id, groups, ints(r, "UserIds"));
        for (int o : ints(r, "TaskOwners")) addOwner(s, id, o);
        JsonObject data = new JsonObject();
        data.addProperty("TaskId", id);
        return Reply.ok(data);
    }

    static Reply list(Req r, String tab) {
        Store s = r.store;
        int viewer = r.integer("UserId", r.userId());
        String key = r.str("Title", "").trim().toLowerCase();
        String priority = r.str("Priority", "").trim();
        Set<String> statuses = csv(r.str("TaskStatus", ""));
        List<Integer> members = ints(r, "UserIds");
        boolean archive = r.bool("IsArchive", false);
        JsonArray all = new JsonArray();
        List<JsonObject> tasks = new ArrayList<>(s.table("tasks"));
        for (int i = tasks.size() - 1; i >= 0; i--) {
            JsonObject t = tasks.get(i);
            int id = num(t, "TaskId", 0);
            boolean mine = tab.equals("tome") ? assignee(s, id, viewer) != null
                    : tab.equals("byme") ? num(t, "AssignedBy", 0) == viewer : isOwner(s, id, viewer);
            if (!mine || flag(t, "IsArchive") != archive) continue;
            if (!key.isEmpty() && !StartPath.text(t, "Title").toLowerCase().contains(key)) continue;
            if (!priority.isEmpty() && !priority.equalsIgnoreCase("NA") && !priority.equalsIgnoreCase("Both")
                    && !priority.equalsIgnoreCase(StartPath.text(t, "Priority"))) continue;
            if (!statuses.isEmpty() && !statuses.contains(String.valueOf(statusFor(s, t, viewer)))) continue;
            if (!members.isEmpty()) {
                boolean any = false;
                for (int m : members) any |= assignee(s, id, m) != null;
                if (!any) continue;
            }
            all.add(listItem(s, t, viewer));
        }
        JsonObject data = page(all, r.integer("From", 1), r.integer("To", 0), "TaskList");
        data.addProperty("TotalCount", all.size());
        return Reply.ok(data);
    }

    static Reply details(Req r) {
        JsonObject t = task(r.store, r.integer("taskId", -1));
        if (t == null) return Reply.status(404, "No such task");
        return Reply.ok(detail(r.store, t, r.userId()));
    }

    // ---- status, archive, delete, edit ----

    static Reply updateStatus(Req r, int taskId, int value) {
        Store s = r.store;
        JsonObject t = task(s, taskId);
        if (t == null) return Reply.status(404, "No such task");
        JsonObject a = assignee(s, taskId, r.userId());
        if (a == null || value < -1 || value > 100) return Reply.status(400, "Not an assignee or no valid status");
        a.addProperty("TaskStatus", value);
        t.addProperty("ModifiedDate", nowShort());
        if (value == 100 && completion(s, taskId) == 100) t.addProperty("CompletedDate", nowShort());
        return Reply.ok(String.valueOf(value));
    }

    static Reply archive(Req r) {
        JsonObject t = task(r.store, r.integer("TaskId", -1));
        if (t == null) return Reply.status(404, "No such task");
        t.addProperty("IsArchive", r.bool("IsArchive", false));
        return Reply.ok(true);
    }

    static Reply deleteTask(Req r) {
        Store s = r.store;
        int id = r.integer("taskId", -1);
        JsonObject t = task(s, id);
        if (t == null) return Reply.status(404, "No such task");
        if (num(t, "AssignedBy", 0) != r.userId()) return Reply.status(403, "Only the creator deletes a task");
        s.remove("tasks", "TaskId", id);
        s.remove("taskAssignees", "TaskId", id);
        s.remove("taskOwners", "TaskId", id);
        s.remove("taskComments", "TaskId", id);
        return Reply.ok(true);
    }

    static Reply updateDetails(Req r) {
        Store s = r.store;
        int id = r.integer("Id", -1);
        JsonObject t = task(s, id);
        if (t == null) return Reply.status(404, "No such task");
        String title = r.str("Title", "").trim();
        if (title.isEmpty()) return Reply.status(400, "Title missing");
        t.addProperty("Title", title);
        t.addProperty("Description", r.str("Description", ""));
        t.addProperty("TaskEndDate", endDate(r.str("TaskEndDate", StartPath.text(t, "TaskEndDate"))));
        t.addProperty("Priority", r.str("Priority", StartPath.text(t, "Priority")));
        t.addProperty("ModifiedDate", nowShort());
        copyMedia(r, t);
        assign(s, id, ints(r, "IntercomGroupIds"), ints(r, "UserIds"));
        for (int o : ints(r, "TaskOwners")) addOwner(s, id, o);
        return Reply.ok(true);
    }

    static Reply addOwners(Req r) {
        Store s = r.store;
        int id = r.integer("Id", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        for (int o : ints(r, "TaskOwners")) addOwner(s, id, o);
        JsonObject data = new JsonObject();
        data.addProperty("TaskOwnerCount", owners(s, id).size());
        return Reply.ok(data);
    }

    static Reply addUsers(Req r) {
        Store s = r.store;
        int id = r.integer("Id", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        assign(s, id, ints(r, "IntercomGroupIds"), ints(r, "UserIds"));
        JsonObject data = new JsonObject();
        data.addProperty("AssignedToUserCount", assignees(s, id).size());
        return Reply.ok(data);
    }

    static Reply removeOwners(Req r) {
        Store s = r.store;
        int id = r.integer("Id", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        for (int o : ints(r, "TaskOwners")) {
            s.table("taskOwners").removeIf(x -> num(x, "TaskId", 0) == id && num(x, "UserId", 0) == o);
        }
        JsonObject data = new JsonObject();
        data.add("TaskOwners", ownerArray(s, id));
        return Reply.ok(data);
    }

    static Reply removeUsers(Req r) {
        Store s = r.store;
        int id = r.integer("Id", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        for (int u : ints(r, "UserIds")) {
            s.table("taskAssignees").removeIf(x -> num(x, "TaskId", 0) == id && num(x, "UserId", 0) == u);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject a : assignees(s, id)) ids.add(num(a, "UserId", 0));
        JsonObject data = new JsonObject();
        data.add("AssignedToUserIds", ids);
        return Reply.ok(data);
    }

    // ---- people ----

    static JsonObject person(Store s, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", userId);
        o.addProperty("UserName", userName(s, userId));
        return o;
    }

    static Reply users(Req r, JsonArray all) {
        JsonObject data = page(all, r.integer("From", 1), r.integer("To", 0), "Users");
        data.addProperty("TotalRecords", all.size());
        if (all.size() == 0) return Reply.status(404, "No users", data);
        return Reply.ok(data);
    }

    static boolean nameMatches(Req r, String key, String name) {
        String q = r.str(key, "").trim().toLowerCase();
        return q.isEmpty() || q.equals("na") || name.toLowerCase().contains(q);
    }

    static Reply taskUserList(Req r) {
        Store s = r.store;
        int id = r.integer("TaskId", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        Set<String> statuses = csv(r.str("TaskStatus", ""));
        JsonArray all = new JsonArray();
        for (JsonObject a : assignees(s, id)) {
            int st = num(a, "TaskStatus", -1);
            JsonObject p = person(s, num(a, "UserId", 0));
            if (!statuses.isEmpty() && !statuses.contains(String.valueOf(st))) continue;
            if (!nameMatches(r, "Name", StartPath.text(p, "UserName"))) continue;
            p.addProperty("TaskStatus", st);
            all.add(p);
        }
        return users(r, all);
    }

    static Reply groupUsersWithNoTask(Req r) {
        Store s = r.store;
        int id = r.integer("TaskId", -1);
        JsonArray all = new JsonArray();
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", r.integer("GroupId", -1))) {
            int uid = num(m, "UserId", 0);
            JsonObject p = person(s, uid);
            if (assignee(s, id, uid) != null || !nameMatches(r, "UserName", StartPath.text(p, "UserName"))) continue;
            all.add(p);
        }
        return users(r, all);
    }

    static Reply groupUsers(Req r) {
        Store s = r.store;
        JsonArray all = new JsonArray();
        for (JsonObject m : s.where("intercomGroupMembers", "IntercomGroupId", r.integer("GroupId", -1))) {
            int uid = num(m, "UserId", 0);
            JsonObject p = person(s, uid);
            if (!nameMatches(r, "UserName", StartPath.text(p, "UserName"))) continue;
            JsonObject u = s.user(uid);
            p.addProperty("Status", flag(m, "IsAdmin") ? "Admin" : "Member");
            p.addProperty("MobileNo", u == null ? "" : StartPath.text(u, "MobileNo"));
            all.add(p);
        }
        return users(r, all);
    }

    static Reply noAdminUsers(Req r) {
        Store s = r.store;
        JsonObject me = r.user();
        JsonArray all = new JsonArray();
        for (JsonObject u : s.table("users")) {
            if (me != null && num(u, "CompanyId", 0) != num(me, "CompanyId", 0)) continue;
            if (flag(u, "IsTaskAdmin") || !nameMatches(r, "UserName", StartPath.text(u, "Name"))) continue;
            all.add(person(s, num(u, "UserId", 0)));
        }
        return users(r, all);
    }

    static Reply setTaskAdmin(Req r) {
        JsonObject u = r.store.user(r.integer("userId", -1));
        if (u == null) return Reply.status(404, "No such user");
        u.addProperty("IsTaskAdmin", true);
        return Reply.ok(true);
    }

    // ---- reports ----

    static Reply statusReport(Req r) {
        Store s = r.store;
        int id = r.integer("taskId", -1);
        if (task(s, id) == null) return Reply.status(404, "No such task");
        int notStarted = 0, accepted = 0, pending = 0, completed = 0;
        for (JsonObject a : assignees(s, id)) {
            int st = num(a, "TaskStatus", -1);
            if (st < 0) notStarted++;
            else if (st == 0) accepted++;
            else if (st >= 100) completed++;
            else pending++;
        }
        // each status's share of the assignees in whole percent, which the coverage legend shows
        int all = Math.max(1, notStarted + accepted + pending + completed);
        JsonObject data = new JsonObject();
        data.addProperty("Not Started", 100 * notStarted / all);
        data.addProperty("Accepted", 100 * accepted / all);
        data.addProperty("Pending", 100 * pending / all);
        data.addProperty("Completed", 100 * completed / all);
        return Reply.ok(data);
    }

    static Reply emailReport(Req r) {
        Store s = r.store;
        int id = r.integer("taskId", -1);
        JsonObject t = task(s, id);
        if (t == null) return Reply.status(404, "No such task");
        String to = r.str("EmailIds", "").trim();
        if (!to.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+(\\s*,\\s*[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+)*")) {
            return Reply.status(400, "No valid e-mail address");
        }
        StringBuilder text = new StringBuilder("Task report: " + StartPath.text(t, "Title"));
        for (JsonObject a : assignees(s, id)) {
            text.append("\n").append(userName(s, num(a, "UserId", 0))).append(": ").append(num(a, "TaskStatus", -1));
        }
        for (String addr : to.split(",")) s.send("EMAIL", addr.trim(), text.toString());
        return Reply.ok(true);
    }

    /** TaskDashboard: the dashboard's task card (TaskNotifier stores these Key/Value pairs as card 3). */
    static Reply dashboard(Req r) {
        return Reply.ok(IntercomMore.card(3, "TASK OVERALL STATISTICS", cardParams(r.store, r.userId(), null, null)).get("Params"));
    }

    /**
     * The task card's figures: tasks the viewer assigned and tasks assigned to the viewer, created in from..to
     * (open ends where null). Complete is status 100 (the viewer's own, or the task's completion), else pending.
     */
    static Object[] cardParams(Store s, int viewer, Date from, Date to) {
        int byMe = 0, byMeDone = 0, toMe = 0, toMeDone = 0;
        for (JsonObject t : s.table("tasks")) {
            if (!IntercomMore.within(StartPath.text(t, "CreateDate"), from, to)) continue;
            int id = num(t, "TaskId", 0);
            if (num(t, "AssignedBy", 0) == viewer) {
                byMe++;
                if (completion(s, id) == 100) byMeDone++;
            }
            JsonObject a = assignee(s, id, viewer);
            if (a != null) {
                toMe++;
                if (num(a, "TaskStatus", -1) == 100) toMeDone++;
            }
        }
        return new Object[]{"TotalAssignByMe", byMe, "CompleteAssignByMe", byMeDone, "PendingAssignByMe", byMe - byMeDone,
                "TotalAssignToMe", toMe, "CompleteAssignToMe", toMeDone, "PendingAssignToMe", toMe - toMeDone};
    }

    // ---- status master ----

    static int company(Req r) {
        JsonObject u = r.user();
        return u == null ? 0 : num(u, "CompanyId", 0);
    }

    static Reply statusMaster(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject m : r.store.where("taskStatusMaster", "CompanyId", company(r))) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", num(m, "Id", 0));
            o.addProperty("Value", num(m, "Value", 0));
            data.add(o);
        }
        return Reply.ok(data);
    }

    static Reply addStatusMaster(Req r) {
        Store s = r.store;
        int value = r.integer("Value", -1);
        if (value <= 0 || value >= 100) return Reply.status(400, "A partial completion lies between 1 and 99");
        for (JsonObject m : s.where("taskStatusMaster", "CompanyId", company(r))) {
            if (num(m, "Value", 0) == value) return Reply.status(409, "Value exists");
        }
        JsonObject m = new JsonObject();
        m.addProperty("Id", s.nextId("taskStatusMaster", "Id"));
        m.addProperty("Value", value);
        m.addProperty("CompanyId", company(r));
        s.table("taskStatusMaster").add(m);
        JsonObject o = new JsonObject();
        o.addProperty("Id", num(m, "Id", 0));
        o.addProperty("Value", value);
        return Reply.ok(o);
    }

    static Reply deleteStatusMaster(Req r) {
        return r.store.remove("taskStatusMaster", "Id", r.integer("id", -1)) ? Reply.ok(true) : Reply.status(404, "No such status");
    }

    // ---- comments ----

    static JsonObject commentOut(Store s, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("UserName", userName(s, num(c, "UserId", 0)));
        o.addProperty("MentionUsername", num(c, "MentionUserId", 0) > 0 ? userName(s, num(c, "MentionUserId", 0)) : "NA");
        o.addProperty("UserImage", "NA");
        return o;
    }

    static Reply comments(Req r) {
        Store s = r.store;
        int id = r.integer("TaskId", -1);
        JsonObject t = task(s, id);
        if (t == null) return Reply.status(404, "No such task");
        String text = r.str("Text", "").trim().toLowerCase();
        JsonArray all = new JsonArray();
        List<JsonObject> cs = s.where("taskComments", "TaskId", id);
        for (int i = cs.size() - 1; i >= 0; i--) {
            if (text.isEmpty() || StartPath.text(cs.get(i), "Comment").toLowerCase().contains(text)) all.add(commentOut(s, cs.get(i)));
        }
        JsonObject data = page(all, r.integer("From", 1), r.integer("To", 0), "Comments");
        data.addProperty("TotalRecords", all.size());
        data.add("TaskDetail", detail(s, t, r.userId()));
        return Reply.ok(data);
    }

    static Reply saveComment(Req r, boolean update) {
        Store s = r.store;
        int taskId = r.integer("TaskId", -1);
        if (task(s, taskId) == null) return Reply.status(404, "No such task");
        String text = r.str("Comment", "").trim();
        String data = r.str("MultimediaData", "NA");
        if (text.isEmpty() && (data.equals("NA") || data.isEmpty())) return Reply.status(400, "Empty comment");
        JsonObject c;
        if (update) {
            c = s.find("taskComments", "Id", r.integer("Id", -1));
            if (c == null) return Reply.status(404, "No such comment");
            if (num(c, "UserId", 0) != r.userId()) return Reply.status(403, "Not your comment");
        } else {
            c = new JsonObject();
            c.addProperty("Id", s.nextId("taskComments", "Id"));
            c.addProperty("TaskId", taskId);
            c.addProperty("UserId", r.userId());
            c.addProperty("IntercomGroupId", num(task(s, taskId), "IntercomGroupId", 0));
            c.addProperty("CreatedDate", nowShort());
            s.table("taskComments").add(c);
        }
        c.addProperty("Comment", text.isEmpty() ? "NA" : text);
        c.addProperty("MentionUserId", r.integer("MentionUserId", 0));
        c.addProperty("ModifiedDate", nowShort());
        c.addProperty("Latitude", r.dbl("Latitude", 0.0));
        c.addProperty("Longitude", r.dbl("Longitude", 0.0));
        c.addProperty("Location", r.str("Location", ""));
        copyMedia(r, c);
        return Reply.ok(commentOut(s, c));
    }

    static Reply deleteComment(Req r) {
        Store s = r.store;
        JsonObject c = s.find("taskComments", "Id", r.integer("commentId", -1));
        if (c == null) return Reply.status(404, "No such comment");
        if (num(c, "UserId", 0) != r.userId()) return Reply.status(403, "Not your comment");
        s.table("taskComments").remove(c);
        return Reply.ok(true);
    }
}
