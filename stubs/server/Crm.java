// Part of the backend stand-in (stubs/server): endpoints of the area "CRM leads, forms, meetings, dynamic forms (CRM/..., DynamicForm/...)".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: crmStatuses (StatusId, Status, DisplayText, IsActionPoint), crmActionPoints (ActionId,
 * ActionName), crmCategories (CategoryId, ParentId, Name), crmProducts (Id, CategoryId, Name,
 * Description, Image, SKUCode, Price, CreatedDate, ModifiedDate), crmLeads (the lead fields of
 * AddLead plus Id, UserId, StatusId, ProductIds, ModifiedDate, CompanyId), crmTransactions (one
 * meeting or comment on a lead: Id, LeadId, StatusId, Note, UserId, ProductIds, FormFilledId ...; a
 * meeting also Time in milliseconds),
 * crmAdmins (UserId, IsSuperAdmin), crmTeam (UserId, ParentId), crmRoster (LeadId, UserId, Date),
 * crmForms (FormId, ModuleType "CRM"/"Dynamic", the form as CreateForm sends it, controls and
 * options numbered), crmFormFills (Id, FormId, UserId, CreatedDate, Answers, Latitude, Longitude,
 * FullAddress, Locality, LeadTransactionId).
 */
class Crm {
    static void register(Dispatch d) {
        d.add("CRM/UserSetting", Crm::userSetting);
        d.add("CRM/LeadStatus", r -> Reply.ok(Store.array(r.store.table("crmStatuses"))));
        d.add("CRM/ActionPoints", r -> Reply.ok(Store.array(r.store.table("crmActionPoints"))));
        d.add("CRM/ChildCategories", r -> Reply.ok(Store.array(r.store.table("crmCategories"))));
        d.add("CRM/Products", Crm::products);
        d.add("CRM/LeadTransactionProducts", Crm::products);
        d.add("CRM/AddLead", Crm::addLead);
        d.add("CRM/UpdateLead", Crm::updateLead);
        d.add("CRM/LeadsAsPerRosterPlan", Crm::leads);
        d.add("CRM/LeadWithProduct", Crm::leadWithProduct);
        d.add("CRM/AssignLead", Crm::assignLead);
        d.add("CRM/MeetingAnalysis", Crm::meetingAnalysis);
        d.add("CRM/LeadTransactions", Crm::transactions);
        d.add("CRM/CommentOnLeadTransactions", Crm::comment);
        d.add("CRM/AssignLeadRoster", Crm::assignRoster);
        d.add("CRM/LeadRoster", Crm::leadRoster);
        d.add("CRM/TimeLine", Crm::timeline);
        d.add("CRM/Members", r -> members(r, true));
        d.add("CRM/NotTeamMembers", r -> members(r, false));
        d.add("CRM/AssignTeam", Crm::assignTeam);
        d.add("CRM/SetSuperAdmin", Crm::setSuperAdmin);
        d.add("CRM/GetCRMForms", r -> forms(r, "CRM"));
        d.add("DynamicForm/GetForms", r -> forms(r, "Dynamic"));
        d.add("CRM/CreateForm", r -> createForm(r, "CRM"));
        d.add("DynamicForm/CreateForm", r -> createForm(r, "Dynamic"));
        d.add("CRM/Form", r -> form(r, null));
        d.add("DynamicForm/Form", r -> form(r, null));
        d.add("CRM/SubmitAnswers", Crm::submitAnswers);
        d.add("DynamicForm/SubmitAnswers", Crm::submitAnswers);
        d.add("DynamicForm/FormFilledList", Crm::formFills);
        d.add("DynamicForm/FormAnswer", r -> form(r, r.store.find("crmFormFills", "Id", r.integer("formFilledId", -1))));
        d.add("CRM/FormAnswer", r -> form(r, r.store.find("crmFormFills", "LeadTransactionId", r.integer("leadTransactionId", -1))));
        d.add("CRM/FormStats", Crm::formStats);
        d.add("DynamicForm/EmailFormAnswerReport", Crm::emailReport);
    }

    static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int num(JsonObject o, String name) {
        JsonElement v = o.get(name);
        try {
            return v == null || v.isJsonNull() ? 0 : (int) Double.parseDouble(v.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    static String userName(Store s, int userId) {
        JsonObject u = s.user(userId);
        return u == null ? "" : text(u, "Name");
    }

    static boolean isAdmin(Store s, int userId) {
        JsonObject a = s.find("crmAdmins", "UserId", userId);
        if (a != null) return a.get("IsSuperAdmin").getAsBoolean();
        JsonObject u = s.user(userId);
        return u != null && u.has("IsTaskAdmin") && u.get("IsTaskAdmin").getAsBoolean();
    }

    /** "2,5,7" (trailing comma or blanks allowed) as numbers; empty for "" or null. */
    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.split(",")) {
            try {
                if (!p.trim().isEmpty()) out.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return out;
    }

    static List<Integer> ids(JsonElement arr) {
        List<Integer> out = new ArrayList<>();
        if (arr == null || arr.isJsonNull()) return out;
        if (!arr.isJsonArray()) return ids(arr.getAsString());
        for (JsonElement e : arr.getAsJsonArray()) out.add(e.getAsInt());
        return out;
    }

    /** Rows From..To (both counted from 1, as the lists page: 1..10, then 11..21); all for To 0. */
    static <T> List<T> page(List<T> all, int from, int to) {
        int start = Math.min(Math.max(0, from - 1), all.size());
        int end = to <= 0 ? all.size() : Math.min(all.size(), to);
        return all.subList(start, Math.max(start, end));
    }

    // ---- settings, masters ----

    static Reply userSetting(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        JsonObject o = new JsonObject();
        o.addProperty("IsAdmin", isAdmin(r.store, r.userId()));
        return Reply.ok(o);
    }

    static Reply products(Req r) {
        Store s = r.store;
        List<Integer> cats = ids(r.str("CategoryIds", ""));
        String text = r.str("Text", "").trim().toLowerCase();
        String sku = r.str("SKUCode", "").trim();
        List<Integer> only = null;
        int transactionId = r.integer("LeadTransactionId", -1);
        if (transactionId != -1) {
            JsonObject t = s.find("crmTransactions", "Id", transactionId);
            only = t == null ? new ArrayList<>() : ids(t.get("ProductIds"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.table("crmProducts")) {
            if (!cats.isEmpty() && !cats.contains(num(p, "CategoryId"))) continue;
            if (!text.isEmpty() && !text(p, "Name").toLowerCase().contains(text)) continue;
            if (!sku.isEmpty() && !text(p, "SKUCode").equalsIgnoreCase(sku)) continue;
            if (only != null && !only.contains(num(p, "Id"))) continue;
            found.add(p);
        }
        if (found.isEmpty()) return Reply.status(404, "No products");
        JsonArray arr = new JsonArray();
        int row = Math.max(1, r.integer("From", 1));
        for (JsonObject p : page(found, r.integer("From", 1), r.integer("To", 0))) {
            JsonObject o = p.deepCopy();
            o.addProperty("RowNumber", row++);
            arr.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalRecords", found.size());
        data.add("Products", arr);
        return Reply.ok(data);
    }

    // ---- leads ----

    static final String[] LEAD_TEXT = {"LeadName", "PersonName", "PersonDesignation", "Address", "MobileNo",
            "ContactNo", "Email", "Website", "OtherInfo", "PinCode"};
    static final String[] LEAD_NUM = {"CityId", "StateId", "CountryId", "LocalityId", "Latitude", "Longitude"};

    static void copyLead(Req r, JsonObject lead) {
        for (String f : LEAD_TEXT) if (r.has(f)) lead.addProperty(f, r.str(f, ""));
        for (String f : LEAD_NUM) if (r.has(f)) lead.add(f, r.get(f));
        if (r.has("ProductIds")) {
            JsonArray p = new JsonArray();
            for (int id : ids(r.get("ProductIds"))) p.add(id);
            lead.add("ProductIds", p);
        }
        lead.addProperty("ModifiedDate", Store.now());
    }

    static Reply addLead(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        if (r.str("LeadName", "").trim().isEmpty()) return Reply.status(400, "Lead name missing");
        JsonObject lead = new JsonObject();
        lead.addProperty("UserId", r.userId());
        lead.addProperty("CompanyId", num(u, "CompanyId"));
        JsonObject first = r.store.table("crmStatuses").isEmpty() ? null : r.store.table("crmStatuses").get(0);
        lead.addProperty("StatusId", first == null ? 0 : num(first, "StatusId"));
        lead.addProperty("CreatedDate", Store.now());
        copyLead(r, lead);
        r.store.insert("crmLeads", "Id", lead);
        JsonObject data = new JsonObject();
        data.addProperty("Id", lead.get("Id").getAsInt());
        return Reply.ok(data);
    }

    static Reply updateLead(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        JsonObject lead = r.store.find("crmLeads", "Id", r.integer("LeadId", -1));
        if (lead == null) return Reply.status(404, "No such lead");
        copyLead(r, lead);
        return Reply.ok(true);
    }

    static String place(Store s, String table, String idField, String nameField, int id) {
        JsonObject p = s.find(table, idField, id);
        return p == null ? "" : text(p, nameField);
    }

    /** The lead as Lead(JSONObject, false) reads it; the summary keys serve the preview form too. */
    static JsonObject leadJson(Store s, JsonObject lead, int rowNumber) {
        JsonObject o = new JsonObject();
        o.addProperty("RowNumber", rowNumber);
        o.addProperty("Id", num(lead, "Id"));
        for (String f : LEAD_TEXT) o.addProperty(f, text(lead, f));
        int status = num(lead, "StatusId");
        o.addProperty("StatusId", status);
        o.addProperty("Status", place(s, "crmStatuses", "StatusId", "Status", status));
        o.addProperty("CityId", num(lead, "CityId"));
        o.addProperty("CityName", place(s, "cities", "CityId", "Name", num(lead, "CityId")));
        o.addProperty("StateId", num(lead, "StateId"));
        o.addProperty("StateName", place(s, "states", "StateId", "Name", num(lead, "StateId")));
        o.addProperty("CountryId", num(lead, "CountryId"));
        o.addProperty("CountryName", place(s, "countries", "CountryId", "Name", num(lead, "CountryId")));
        o.addProperty("LocalityId", num(lead, "LocalityId"));
        o.addProperty("LocalityName", place(s, "localities", "LocalityId", "LocalityName", num(lead, "LocalityId")));
        o.addProperty("Latitude", dbl(lead, "Latitude"));
        o.addProperty("Longitude", dbl(lead, "Longitude"));
        // Visiting card images are not kept by the stand-in.
        o.addProperty("FrontView", "");
        o.addProperty("BackView", "");
        o.addProperty("ModifiedDate", text(lead, "ModifiedDate"));
        o.addProperty("VisitingCardModifiedDate", text(lead, "ModifiedDate"));
        o.addProperty("UserId", num(lead, "UserId"));
        o.addProperty("UserName", userName(s, num(lead, "UserId")));
        JsonArray products = new JsonArray();
        for (int id : ids(lead.get("ProductIds"))) {
            JsonObject p = s.find("crmProducts", "Id", id);
            if (p == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("ProductId", id);
            item.addProperty("ProductName", text(p, "Name"));
            products.add(item);
        }
        o.add("products", products);
        return o;
    }

    /** Leads of the caller's company: an admin sees all, others their own and those assigned to them. */
    static List<JsonObject> visibleLeads(Req r) {
        Store s = r.store;
        JsonObject u = r.user();
        boolean admin = isAdmin(s, r.userId());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.table("crmLeads")) {
            if (num(l, "CompanyId") != num(u, "CompanyId")) continue;
            if (admin || num(l, "UserId") == r.userId()) out.add(l);
        }
        return out;
    }

    static Reply leads(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        List<Integer> statuses = ids(r.str("StatusIds", ""));
        List<Integer> localities = ids(r.str("LocalityIds", ""));
        int state = r.integer("StateId", 0), city = r.integer("CityId", 0);
        String text = r.str("Text", "").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : visibleLeads(r)) {
            if (!statuses.isEmpty() && !statuses.contains(num(l, "StatusId"))) continue;
            if (!localities.isEmpty() && !localities.contains(num(l, "LocalityId"))) continue;
            if (state > 0 && num(l, "StateId") != state) continue;
            if (city > 0 && num(l, "CityId") != city) continue;
            if (!text.isEmpty() && !text(l, "LeadName").toLowerCase().contains(text)
                    && !text(l, "PersonName").toLowerCase().contains(text)) continue;
            found.add(l);
        }
        if (found.isEmpty()) return Reply.status(404, "No leads");
        JsonArray arr = new JsonArray();
        int row = Math.max(1, r.integer("From", 1));
        for (JsonObject l : page(found, r.integer("From", 1), r.integer("To", 0))) arr.add(leadJson(s, l, row++));
        JsonObject data = new JsonObject();
        data.addProperty("TotalRecords", found.size());
        data.add("Leads", arr);
        return Reply.ok(data);
    }

    static Reply leadWithProduct(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        JsonObject lead = r.store.find("crmLeads", "Id", r.integer("leadId", -1));
        if (lead == null) return Reply.status(404, "No such lead");
        return Reply.ok(leadJson(r.store, lead, 1));
    }

    static Reply assignLead(Req r) {
        if (r.user() == null || !isAdmin(r.store, r.userId())) return Reply.unauthorized();
        int to = r.integer("UserId", -1);
        if (r.store.user(to) == null) return Reply.status(404, "No such user");
        int n = 0;
        for (int id : ids(r.get("Ids"))) {
            JsonObject lead = r.store.find("crmLeads", "Id", id);
            if (lead != null) {
                lead.addProperty("UserId", to);
                n++;
            }
        }
        return n == 0 ? Reply.status(404, "No such lead") : Reply.ok(true);
    }

    // ---- meetings and lead logs ----

    static JsonObject recordJson(Store s, JsonObject t, int row) {
        JsonObject o = new JsonObject();
        o.addProperty("RowNumber", row);
        o.addProperty("Id", num(t, "Id"));
        o.addProperty("Note", text(t, "Note"));
        o.addProperty("StatusId", num(t, "StatusId"));
        o.addProperty("Status", text(t, "Status"));
        o.addProperty("UserId", num(t, "UserId"));
        o.addProperty("UserName", userName(s, num(t, "UserId")));
        o.addProperty("CreatedDate", text(t, "CreatedDate"));
        o.addProperty("Latitude", dbl(t, "Latitude"));
        o.addProperty("Longitude", dbl(t, "Longitude"));
        o.addProperty("IsProductsAvailable", !ids(t.get("ProductIds")).isEmpty());
        o.addProperty("IsVisitForm", s.find("crmFormFills", "LeadTransactionId", num(t, "Id")) != null);
        return o;
    }

    /** A lead log entry's time as the log screen splits it: "date time" ("15/12/2026 05:20 PM"). */
    static String stamp() {
        return new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm aa", java.util.Locale.ENGLISH).format(new java.util.Date());
    }

    static Reply meetingAnalysis(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject lead = s.find("crmLeads", "Id", r.integer("LeadId", -1));
        if (lead == null) return Reply.status(404, "No such lead");
        JsonObject status = s.find("crmStatuses", "StatusId", r.integer("StatusId", -1));
        if (status == null) return Reply.status(400, "Status missing");
        JsonObject t = new JsonObject();
        t.addProperty("LeadId", num(lead, "Id"));
        t.addProperty("UserId", r.userId());
        t.addProperty("StatusId", num(status, "StatusId"));
        t.addProperty("Status", text(status, "Status"));
        t.addProperty("Note", r.str("Note", ""));
        int action = r.integer("ActionPointId", 0);
        JsonObject ap = s.find("crmActionPoints", "ActionId", action);
        t.addProperty("ActionPointId", action);
        t.addProperty("ActionPoint", ap != null ? text(ap, "ActionName") : r.str("ActionPointText", ""));
        t.addProperty("NextActionDate", r.str("NextActionDate", ""));
        t.add("Latitude", r.get("Latitude"));
        t.add("Longitude", r.get("Longitude"));
        JsonArray p = new JsonArray();
        for (int id : ids(r.get("ProductIds"))) p.add(id);
        t.add("ProductIds", p);
        t.addProperty("CreatedDate", stamp());
        t.addProperty("Time", System.currentTimeMillis());
        s.insert("crmTransactions", "Id", t);
        lead.addProperty("StatusId", num(status, "StatusId"));
        lead.addProperty("ModifiedDate", Store.now());
        JsonObject data = new JsonObject();
        data.addProperty("Id", num(t, "Id"));
        return Reply.ok(data);
    }

    static Reply transactions(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        List<Integer> statuses = ids(r.str("StatusIds", ""));
        String text = r.str("Text", "").trim().toLowerCase();
        boolean products = r.bool("IsProductsAvailable", false), form = r.bool("IsVisitForm", false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.where("crmTransactions", "LeadId", r.integer("LeadId", -1))) {
            if (!statuses.isEmpty() && !statuses.contains(num(t, "StatusId"))) continue;
            if (!text.isEmpty() && !text(t, "Note").toLowerCase().contains(text)) continue;
            JsonObject o = recordJson(s, t, 0);
            if (products && !o.get("IsProductsAvailable").getAsBoolean()) continue;
            if (form && !o.get("IsVisitForm").getAsBoolean()) continue;
            found.add(t);
        }
        if (found.isEmpty()) return Reply.status(404, "No records");
        JsonArray arr = new JsonArray();
        int row = Math.max(1, r.integer("From", 1));
        for (JsonObject t : page(found, r.integer("From", 1), r.integer("To", 0))) arr.add(recordJson(s, t, row++));
        return Reply.ok(arr);
    }

    static Reply comment(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject lead = s.find("crmLeads", "Id", r.integer("LeadId", -1));
        if (lead == null) return Reply.status(404, "No such lead");
        if (r.str("Note", "").trim().isEmpty()) return Reply.status(400, "Comment missing");
        JsonObject t = new JsonObject();
        t.addProperty("LeadId", num(lead, "Id"));
        t.addProperty("UserId", r.userId());
        t.addProperty("StatusId", num(lead, "StatusId"));
        t.addProperty("Status", "Comment");
        t.addProperty("Note", r.str("Note", ""));
        t.add("ProductIds", new JsonArray());
        t.addProperty("CreatedDate", stamp());
        s.insert("crmTransactions", "Id", t);
        return Reply.ok(recordJson(s, t, 1));
    }

    // ---- visit plan, roster, timeline ----

    static Reply assignRoster(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int user = r.integer("UserId", r.userId());
        if (user <= 0) user = r.userId();
        int n = 0;
        JsonElement list = r.get("LeadIdsWithDate");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int owner = num(o, "UserId") > 0 ? num(o, "UserId") : user;
                JsonElement dates = o.get("Date");
                if (dates != null && dates.isJsonArray()) {
                    for (JsonElement d : dates.getAsJsonArray()) n += roster(s, num(o, "LeadId"), owner, d.getAsString());
                } else {
                    n += roster(s, num(o, "LeadId"), owner, text(o, "Date"));
                }
            }
        } else {
            n += roster(s, r.integer("LeadId", -1), user, r.str("Date", ""));
        }
        return n == 0 ? Reply.status(404, "No such lead") : Reply.ok(true);
    }

    static int roster(Store s, int leadId, int userId, String date) {
        if (s.find("crmLeads", "Id", leadId) == null) return 0;
        JsonObject o = new JsonObject();
        o.addProperty("LeadId", leadId);
        o.addProperty("UserId", userId);
        o.addProperty("Date", date);
        s.insert("crmRoster", "Id", o);
        return 1;
    }

    /** A member's meetings: RosterStatusId 1 the planned visits from today on ("date"), else those recorded ("date time"). */
    static Reply leadRoster(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int user = r.integer("UserId", 0) > 0 ? r.integer("UserId", 0) : r.userId();
        String text = r.str("Text", "").trim().toLowerCase();
        long today = day(format(DAY, System.currentTimeMillis()));
        List<JsonObject> found = new ArrayList<>();
        if (r.integer("RosterStatusId", 1) == 1) {
            for (JsonObject o : s.where("crmRoster", "UserId", user)) {
                if (day(text(o, "Date")) >= today) found.add(rosterItem(s, num(o, "LeadId"), text(o, "Date").trim(), text));
            }
        } else {
            for (JsonObject t : meetings(s, user)) {
                found.add(rosterItem(s, num(t, "LeadId"), format(DAY_TIME, t.get("Time").getAsLong()), text));
            }
        }
        found.removeIf(java.util.Objects::isNull);
        if (found.isEmpty()) return Reply.status(404, "No meetings");
        JsonArray arr = new JsonArray();
        for (JsonObject o : page(found, r.integer("From", 1), r.integer("To", 0))) arr.add(o);
        JsonObject data = new JsonObject();
        data.addProperty("TotalRecords", found.size());
        data.add("leadRosters", arr);
        return Reply.ok(data);
    }

    static JsonObject rosterItem(Store s, int leadId, String dateTime, String text) {
        JsonObject lead = s.find("crmLeads", "Id", leadId);
        if (lead == null || (!text.isEmpty() && !text(lead, "LeadName").toLowerCase().contains(text))) return null;
        JsonObject item = new JsonObject();
        item.addProperty("LeadName", text(lead, "LeadName"));
        item.addProperty("Address", text(lead, "Address"));
        item.addProperty("DateTime", dateTime);
        return item;
    }

    static final String DAY = "MM/dd/yyyy", DAY_TIME = "MM/dd/yyyy hh:mm aa";

    static String format(String pattern, long millis) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(new java.util.Date(millis));
    }

    /** A roster date as the visit plan sends it ("MM/dd/yyyy"), as a day number to compare; -1 if unreadable. */
    static long day(String date) {
        try {
            String d = date.length() >= 10 ? date.substring(0, 10) : date;
            return new java.text.SimpleDateFormat(DAY, java.util.Locale.ENGLISH).parse(d).getTime() / 86400000L;
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    /** Meetings (not comments) the user recorded, newest first. */
    static List<JsonObject> meetings(Store s, int user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.where("crmTransactions", "UserId", user)) if (t.has("Time")) out.add(0, t);
        return out;
    }

    /** The user's day: leads planned for it or met on it, with the time of the meeting or "-" (yet to visit). */
    static Reply timeline(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int user = r.integer("UserId", 0) > 0 ? r.integer("UserId", 0) : r.userId();
        String day = r.str("VisitingDate", format(DAY, System.currentTimeMillis()));
        List<Integer> leads = new ArrayList<>();
        List<String> times = new ArrayList<>();
        for (JsonObject t : meetings(s, user)) {
            long time = t.get("Time").getAsLong();
            if (format(DAY, time).equals(day) && !leads.contains(num(t, "LeadId"))) {
                leads.add(num(t, "LeadId"));
                times.add(format(DAY_TIME, time));
            }
        }
        for (JsonObject o : s.where("crmRoster", "UserId", user)) {
            if (day(text(o, "Date")) == day(day) && !leads.contains(num(o, "LeadId"))) {
                leads.add(num(o, "LeadId"));
                times.add("-");
            }
        }
        JsonArray arr = new JsonArray();
        for (int i = 0; i < leads.size(); i++) {
            JsonObject lead = s.find("crmLeads", "Id", leads.get(i));
            if (lead == null) continue;
            JsonObject item = leadJson(s, lead, arr.size() + 1);
            item.addProperty("VisitingDate", times.get(i));
            arr.add(item);
        }
        if (arr.size() == 0) return Reply.status(404, "No visits");
        return Reply.ok(arr);
    }

    // ---- team ----

    static Reply members(Req r, boolean inTeam) {
        Store s = r.store;
        JsonObject me = r.user();
        if (me == null) return Reply.unauthorized();
        String text = r.str("Text", "").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : s.where("users", "CompanyId", num(me, "CompanyId"))) {
            int id = num(u, "UserId");
            JsonObject team = s.find("crmTeam", "UserId", id);
            boolean member = team != null || isAdmin(s, id);
            if (member != inTeam) continue;
            if (!text.isEmpty() && !text(u, "Name").toLowerCase().contains(text)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            o.addProperty("Name", text(u, "Name"));
            if (inTeam) {
                String manager = team == null ? "" : userName(s, num(team, "ParentId"));
                o.addProperty("ManagerName", manager.isEmpty() ? "-" : manager);
                o.addProperty("IsAdmin", isAdmin(s, id));
            }
            found.add(o);
        }
        if (found.isEmpty()) return Reply.status(404, "No members");
        JsonArray arr = new JsonArray();
        for (JsonObject o : page(found, r.integer("From", 1), r.integer("To", 0))) arr.add(o);
        JsonObject data = new JsonObject();
        data.addProperty("TotalRecords", found.size());
        data.add("Members", arr);
        return Reply.ok(data);
    }

    static Reply assignTeam(Req r) {
        Store s = r.store;
        if (r.user() == null || !isAdmin(s, r.userId())) return Reply.unauthorized();
        int parent = r.integer("ParentId", 0);
        List<Integer> users = ids(r.get("UserIds"));
        if (users.isEmpty()) return Reply.status(400, "No users");
        for (int id : users) {
            if (s.user(id) == null) continue;
            s.remove("crmTeam", "UserId", id);
            JsonObject o = new JsonObject();
            o.addProperty("UserId", id);
            o.addProperty("ParentId", parent);
            s.table("crmTeam").add(o);
        }
        return Reply.ok(true);
    }

    static Reply setSuperAdmin(Req r) {
        Store s = r.store;
        if (r.user() == null || !isAdmin(s, r.userId())) return Reply.unauthorized();
        boolean on = r.bool("IsSuperAdmin", false);
        for (int id : ids(r.get("UserIds"))) {
            if (s.user(id) == null) continue;
            s.remove("crmAdmins", "UserId", id);
            JsonObject o = new JsonObject();
            o.addProperty("UserId", id);
            o.addProperty("IsSuperAdmin", on);
            s.table("crmAdmins").add(o);
        }
        return Reply.ok(true);
    }

    // ---- forms ----

    static JsonObject formHead(Store s, JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("FormId", num(f, "FormId"));
        o.addProperty("ModuleType", text(f, "ModuleType"));
        for (String k : new String[]{"Title", "StartDate", "ExpiryDate", "IntercomGroupIds"}) o.addProperty(k, text(f, k));
        o.addProperty("IsOneTime", Boolean.parseBoolean(text(f, "IsOneTime")));
        o.addProperty("IsGeoTag", Boolean.parseBoolean(text(f, "IsGeoTag")));
        o.addProperty("IsActive", true);
        o.addProperty("SectionCount", f.getAsJsonArray("FormSection").size());
        o.addProperty("FormFillCount", s.where("crmFormFills", "FormId", num(f, "FormId")).size());
        return o;
    }

    static Reply forms(Req r, String module) {
        Store s = r.store;
        JsonObject me = r.user();
        if (me == null) return Reply.unauthorized();
        JsonArray arr = new JsonArray();
        for (JsonObject f : s.where("crmForms", "ModuleType", module)) {
            if (module.equals("Dynamic") ? inGroups(s, text(f, "IntercomGroupIds"), r.userId())
                    : num(f, "CompanyId") == num(me, "CompanyId")) arr.add(formHead(s, f));
        }
        if (arr.size() == 0) return Reply.status(404, "No forms");
        return Reply.ok(arr);
    }

    /** Whether the user is in one of the intercom groups ("1,4") that a "My Forms" form was made for. */
    static boolean inGroups(Store s, String groupIds, int userId) {
        for (String id : groupIds.split(",")) {
            if (id.trim().matches("\\d+") && Intercom.isMember(s, Integer.parseInt(id.trim()), userId)) return true;
        }
        return false;
    }

    static Reply createForm(Req r, String module) {
        Store s = r.store;
        JsonObject me = r.user();
        if (me == null) return Reply.unauthorized();
        if (r.str("Title", "").trim().isEmpty()) return Reply.status(400, "Title missing");
        JsonElement sections = r.get("FormSection");
        if (sections == null || !sections.isJsonArray() || sections.getAsJsonArray().size() == 0)
            return Reply.status(400, "No sections");
        JsonObject f = r.body.deepCopy();
        f.addProperty("ModuleType", module);
        f.addProperty("StartDate", serverDate(r.str("StartDate", "")));
        f.addProperty("ExpiryDate", serverDate(r.str("ExpiryDate", "")));
        f.addProperty("CompanyId", num(me, "CompanyId"));
        f.addProperty("CreatedBy", r.userId());
        f.addProperty("CreatedDate", Store.now());
        int section = 0, control = 0, option = 0;
        for (JsonObject t : s.table("crmForms")) {
            for (JsonElement se : t.getAsJsonArray("FormSection")) {
                section = Math.max(section, num(se.getAsJsonObject(), "SectionId"));
                for (JsonElement ce : se.getAsJsonObject().getAsJsonArray("Controls")) {
                    control = Math.max(control, num(ce.getAsJsonObject(), "ControlId"));
                    JsonArray opts = ce.getAsJsonObject().getAsJsonArray("ControlOptions");
                    if (opts != null) for (JsonElement oe : opts) option = Math.max(option, num(oe.getAsJsonObject(), "OptionId"));
                }
            }
        }
        for (JsonElement se : f.getAsJsonArray("FormSection")) {
            JsonObject so = se.getAsJsonObject();
            so.addProperty("SectionId", ++section);
            if (!so.has("Controls")) so.add("Controls", new JsonArray());
            for (JsonElement ce : so.getAsJsonArray("Controls")) {
                JsonObject co = ce.getAsJsonObject();
                co.addProperty("ControlId", ++control);
                JsonArray opts = co.getAsJsonArray("ControlOptions");
                if (opts != null) for (JsonElement oe : opts) oe.getAsJsonObject().addProperty("OptionId", ++option);
            }
        }
        s.insert("crmForms", "FormId", f);
        JsonObject data = new JsonObject();
        data.addProperty("FormId", num(f, "FormId"));
        return Reply.ok(data);
    }

    /** The app sends form dates as "MM/dd/yy" and reads them back as "MM/dd/yyyy hh:mm:ss aa". */
    static String serverDate(String appDate) {
        try {
            java.util.Date d = new java.text.SimpleDateFormat("MM/dd/yy", java.util.Locale.US).parse(appDate.trim());
            return new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", java.util.Locale.ENGLISH).format(d);
        } catch (java.text.ParseException e) {
            return appDate;
        }
    }

    /** The answer of a fill to one control: {Text, OptionId[]}, or null. */
    static JsonObject answer(JsonObject fill, int controlId) {
        if (fill == null) return null;
        for (JsonElement e : fill.getAsJsonArray("Answers")) {
            if (num(e.getAsJsonObject(), "ControlId") == controlId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The whole form as Form(JSONObject, false, ...) reads it, with a fill's answers when given. */
    static Reply form(Req r, JsonObject fill) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int formId = fill != null ? num(fill, "FormId") : r.integer("id", -1);
        JsonObject f = s.find("crmForms", "FormId", formId);
        if (f == null) return Reply.status(404, "No such form");
        JsonObject o = formHead(s, f);
        JsonArray sections = new JsonArray();
        for (JsonElement se : f.getAsJsonArray("FormSection")) {
            JsonObject so = se.getAsJsonObject();
            JsonObject sec = new JsonObject();
            sec.addProperty("SectionId", num(so, "SectionId"));
            sec.addProperty("SectionTitle", text(so, "SectionTitle"));
            JsonArray controls = new JsonArray();
            for (JsonElement ce : so.getAsJsonArray("Controls")) {
                JsonObject co = ce.getAsJsonObject();
                JsonObject c = new JsonObject();
                int id = num(co, "ControlId");
                JsonObject a = answer(fill, id);
                c.addProperty("ControlId", id);
                c.addProperty("Label", text(co, "Label"));
                c.addProperty("ControlType", text(co, "ControlType"));
                c.addProperty("Placeholder", text(co, "Placeholder"));
                c.addProperty("IsMandatory", Boolean.parseBoolean(text(co, "IsMandatory")));
                c.addProperty("IsRangeBound", Boolean.parseBoolean(text(co, "IsRangeBound")));
                c.addProperty("StartRange", num(co, "StartRange"));
                c.addProperty("EndRange", num(co, "EndRange"));
                c.addProperty("SelectedText", a == null ? "" : text(a, "Text"));
                List<Integer> chosen = a == null ? new ArrayList<>() : ids(a.get("OptionId"));
                JsonArray options = new JsonArray();
                JsonArray opts = co.getAsJsonArray("ControlOptions");
                if (opts != null) {
                    for (JsonElement oe : opts) {
                        JsonObject op = new JsonObject();
                        int optionId = num(oe.getAsJsonObject(), "OptionId");
                        op.addProperty("OptionId", optionId);
                        op.addProperty("OptionText", text(oe.getAsJsonObject(), "OptionText"));
                        op.addProperty("SelectedOptionId", chosen.contains(optionId) ? optionId : 0);
                        options.add(op);
                    }
                }
                c.add("ControlOptions", options);
                controls.add(c);
            }
            sec.add("Controls", controls);
            sections.add(sec);
        }
        o.add("FormSection", sections);
        return Reply.ok(o);
    }

    static Reply submitAnswers(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject f = s.find("crmForms", "FormId", r.integer("FormId", -1));
        if (f == null) return Reply.status(404, "No such form");
        JsonElement answers = r.get("Answers");
        if (answers == null || !answers.isJsonArray()) return Reply.status(400, "No answers");
        if (Boolean.parseBoolean(text(f, "IsOneTime"))) {
            for (JsonObject done : s.where("crmFormFills", "FormId", num(f, "FormId"))) {
                if (num(done, "UserId") == r.userId()) return Reply.status(409, "Form already filled");
            }
        }
        JsonObject fill = new JsonObject();
        fill.addProperty("FormId", num(f, "FormId"));
        fill.addProperty("UserId", r.userId());
        fill.addProperty("LeadTransactionId", r.integer("LeadTransactionId", -1));
        fill.add("Answers", answers);
        for (String k : new String[]{"Latitude", "Longitude", "FullAddress", "Locality"}) {
            if (r.has(k)) fill.add(k, r.get(k));
        }
        fill.addProperty("CreatedDate", Store.now());
        s.insert("crmFormFills", "Id", fill);
        return Reply.ok(true);
    }

    static Reply formFills(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        List<JsonObject> fills = s.where("crmFormFills", "FormId", r.integer("formId", -1));
        if (fills.isEmpty()) return Reply.status(404, "No entries");
        JsonArray arr = new JsonArray();
        for (JsonObject fill : fills) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", num(fill, "Id"));
            o.addProperty("Title", userName(s, num(fill, "UserId")));
            String place = text(fill, "FullAddress");
            o.addProperty("Subtitle", text(fill, "CreatedDate") + (place.isEmpty() ? "" : ", " + place));
            arr.add(o);
        }
        return Reply.ok(arr);
    }

    static Reply formStats(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject f = s.find("crmForms", "FormId", r.integer("formId", -1));
        if (f == null) return Reply.status(404, "No such form");
        List<JsonObject> fills = s.where("crmFormFills", "FormId", num(f, "FormId"));
        List<Integer> users = new ArrayList<>();
        for (JsonObject fill : fills) if (!users.contains(num(fill, "UserId"))) users.add(num(fill, "UserId"));
        JsonObject o = formHead(s, f);
        o.addProperty("Id", num(f, "FormId"));
        o.addProperty("CreatedDate", text(f, "CreatedDate"));
        o.addProperty("ModifiedDate", text(f, "CreatedDate"));
        o.addProperty("CreatedBy", num(f, "CreatedBy"));
        o.addProperty("NoOfTimesFilledForm", fills.size());
        o.addProperty("NoOfUsersFilledForm", users.size());
        return Reply.ok(o);
    }

    /** Records an e-mail per address with the fill count; no mail leaves the stand-in. */
    static Reply emailReport(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject f = s.find("crmForms", "FormId", r.integer("formId", -1));
        if (f == null) return Reply.status(404, "No such form");
        String list = r.str("EmailIds", "").trim();
        if (list.isEmpty()) return Reply.status(400, "No address");
        int fills = s.where("crmFormFills", "FormId", num(f, "FormId")).size();
        for (String to : list.split(",")) {
            if (!to.trim().isEmpty()) {
                s.send("email", to.trim(), "Report of form \"" + text(f, "Title") + "\": " + fills + " entries.");
            }
        }
        return Reply.ok(true);
    }
}
