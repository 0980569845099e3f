// Part of the backend stand-in (stubs/server): endpoints of the area "geo calendar check-in/out, reports".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Attendance (geo calendar). Tables: gcMembers (UserId, IsSuperAdmin, Pending), gcSettings (one per
 * UserId: the flags of GetUserSetting plus GeofencingIds [{GeofencingId, TypeId}]; TypeId 1 check-in,
 * 2 check-out, 3 both), gcGeofences (Id, Name, Latitude, Longitude, Range, CreateDate, CompanyId,
 * UserId), gcAttendance (UserId, Date yyyy-MM-dd, CheckInTime, CheckOutTime "MM/dd/yyyy hh:mm:ss a",
 * coordinates, Report, TotalTime), gcLocations (UserId, Date, Latitude, Longitude, CreateDate),
 * gcGlobal (CompanyId, WorkingHours, HalfDayHours), gcHolidays (HolidayId, Holiday, HolidayDate
 * MM/dd/yyyy, CompanyId), gcAdmins (UserId, Name, Email, MobileNo, IsExternal 1, CompanyId: people
 * outside the app) and gcNotifyAdmins (UserId, AdminId, IsExternal).
 */
class Gc {

    static final String DAY = "MM/dd/yyyy";
    static final String TIME = "MM/dd/yyyy hh:mm:ss a";

    static void register(Dispatch d) {
        d.add("GetUserSetting", Gc::getUserSetting);
        d.add("AddOrUpdateUserSetting", Gc::setUserSetting);
        d.add("CheckIn", Gc::checkIn);
        d.add("CheckOut", Gc::checkOut);
        d.add("UserReport", Gc::userReport);
        d.add("SendUserReport", Gc::sendUserReport);
        d.add("GetGeoFencingArea", Gc::geofences);
        d.add("AddGeoFencing", Gc::addGeofence);
        d.add("UpdateGeoFencing", Gc::updateGeofence);
        d.add("RemoveGeoFencing", Gc::removeGeofence);
        d.add("GetUserGlobalSetting", Gc::globalSetting);
        d.add("SetWorkingHour", Gc::setWorkingHour);
        d.add("AddFestival", Gc::addHoliday);
        d.add("DeleteFestival", Gc::deleteHoliday);
        d.add("AdminUsers", Gc::adminUsers);
        d.add("AddOrUpdateAdminUser", Gc::addAdmin);
        d.add("RemoveAdminUsers", Gc::removeAdmin);
        d.add("AddOrUpdateNotifyAdminForUser", Gc::setNotifyAdmins);
        d.add("GeoUserDetail", Gc::members);
        // The CRM area may serve its team endpoints itself; these answer only where it does not.
        if (d.lookup("CRM/MyTeamWithGCDetail") == null) d.add("CRM/MyTeamWithGCDetail", Gc::members);
        d.add("GeoDeleteUser", Gc::deleteMember);
        d.add("GeoCalenderNotJoinMembers", Gc::notJoined);
        if (d.lookup("CRM/NotJoinMembers") == null) d.add("CRM/NotJoinMembers", Gc::notJoined);
        d.add("InviteUserToGeoCalender", Gc::invite);
        d.add("AllUsersDateWiseGlobalMapData", Gc::allUsersMap);
        if (d.lookup("CRM/MyTeamDateWiseGlobalMapData") == null) d.add("CRM/MyTeamDateWiseGlobalMapData", Gc::allUsersMap);
        d.add("UserDateWiseGlobalMapData", Gc::userMap);
    }

    // ---- helpers ----

    static int companyOf(JsonObject user) {
        return StartPath.intOf(user, "CompanyId");
    }

    static boolean isOwner(Store s, JsonObject user) {
        JsonObject c = s.find("companies", "CompanyId", companyOf(user));
        return c != null && StartPath.intOf(c, "OwnerUserId") == StartPath.intOf(user, "UserId");
    }

    /** The member row of a user; the company owner and anyone who opens attendance join. */
    static JsonObject member(Store s, JsonObject user) {
        int id = StartPath.intOf(user, "UserId");
        JsonObject m = s.find("gcMembers", "UserId", id);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("UserId", id);
            m.addProperty("IsSuperAdmin", isOwner(s, user));
            m.addProperty("Pending", false);
            s.table("gcMembers").add(m);
        }
        return m;
    }

    static JsonObject settings(Store s, JsonObject user) {
        int id = StartPath.intOf(user, "UserId");
        JsonObject st = s.find("gcSettings", "UserId", id);
        if (st == null) {
            st = new JsonObject();
            st.addProperty("UserId", id);
            st.addProperty("IsAdmin", isOwner(s, user));
            st.addProperty("Designation", "");
            st.addProperty("IsAdminNotify", false);
            st.addProperty("IsCheckInWithGeoFencing", false);
            st.addProperty("IsCheckOutWithGeoFencing", false);
            st.addProperty("MonthlyLeavesAllowed", 1);
            st.addProperty("IsEntireDayTracking", false);
            st.addProperty("IsAdminInvite", isOwner(s, user));
            st.addProperty("WeeklyOff", "Sunday");
            st.addProperty("AlternateDayOff", "");
            st.addProperty("TotalAlternateDay", "");
            st.add("GeofencingIds", new JsonArray());
            s.table("gcSettings").add(st);
        }
        return st;
    }

    static JsonObject global(Store s, int companyId) {
        JsonObject g = s.find("gcGlobal", "CompanyId", companyId);
        if (g == null) {
            g = new JsonObject();
            g.addProperty("CompanyId", companyId);
            g.addProperty("WorkingHours", 8);
            g.addProperty("HalfDayHours", 4);
            s.table("gcGlobal").add(g);
        }
        return g;
    }

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    static String key(Date d) {
        return format(d, "yyyy-MM-dd");
    }

    static JsonObject attendance(Store s, int userId, String dayKey) {
        for (JsonObject a : s.where("gcAttendance", "UserId", userId)) {
            if (StartPath.text(a, "Date").equals(dayKey)) return a;
        }
        return null;
    }

    static double num(JsonObject o, String f) {
        JsonElement v = o == null ? null : o.get(f);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    static String timeOr(JsonObject a, String f) {
        String t = a == null ? "" : StartPath.text(a, f);
        return t.isEmpty() ? "-" : t;
    }

    /** Minutes between check-in and check-out of a record, 0 while not checked out. */
    static long minutes(JsonObject a) {
        Date in = parse(StartPath.text(a, "CheckInTime"), TIME);
        Date out = parse(StartPath.text(a, "CheckOutTime"), TIME);
        return in == null || out == null ? 0 : Math.max(0, (out.getTime() - in.getTime()) / 60000);
    }

    static String hours(long minutes) {
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    static JsonObject geofence(Store s, int id) {
        return s.find("gcGeofences", "Id", id);
    }

    // ---- settings ----

    static Reply getUserSetting(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        JsonObject user = s.user(r.integer("userId", StartPath.intOf(caller, "UserId")));
        if (user == null) return Reply.status(404, "No such user");
        JsonObject m = member(s, user);
        JsonObject st = settings(s, user);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"UserId", "IsAdmin", "Designation", "IsAdminNotify", "IsCheckInWithGeoFencing",
                "IsCheckOutWithGeoFencing", "MonthlyLeavesAllowed", "IsEntireDayTracking", "IsAdminInvite", "WeeklyOff",
                "AlternateDayOff", "TotalAlternateDay"}) {
            o.add(f, st.get(f));
        }
        o.add("IsSuperAdmin", m.get("IsSuperAdmin"));
        JsonArray fences = new JsonArray();
        JsonObject in = null;
        JsonObject out = null;
        for (JsonElement e : st.getAsJsonArray("GeofencingIds")) {
            JsonObject link = e.getAsJsonObject();
            JsonObject g = geofence(s, StartPath.intOf(link, "GeofencingId"));
            if (g == null) continue;
            int type = StartPath.intOf(link, "TypeId");
            JsonObject f = new JsonObject();
            f.addProperty("GeofencingId", StartPath.intOf(g, "Id"));
            f.addProperty("GeofencingName", StartPath.text(g, "Name"));
            f.addProperty("TypeId", type);
            f.add("Latitude", g.get("Latitude"));
            f.add("Longitude", g.get("Longitude"));
            f.add("Range", g.get("Range"));
            fences.add(f);
            if (in == null && type != 2) in = g;
            if (out == null && type != 1) out = g;
        }
        o.addProperty("CheckInGeofencingId", in == null ? -1 : StartPath.intOf(in, "Id"));
        o.addProperty("CheckInRange", in == null ? 0 : StartPath.intOf(in, "Range"));
        o.addProperty("GeoFencingCheckInName", in == null ? "" : StartPath.text(in, "Name"));
        o.addProperty("GeoFencingCheckInLatitude", num(in, "Latitude"));
        o.addProperty("GeoFencingCheckInLongitude", num(in, "Longitude"));
        o.addProperty("CheckoutGeofencingId", out == null ? -1 : StartPath.intOf(out, "Id"));
        o.addProperty("CheckOutRange", out == null ? 0 : StartPath.intOf(out, "Range"));
        o.addProperty("GeoFencingCheckOutName", out == null ? "" : StartPath.text(out, "Name"));
        o.addProperty("GeoFencingCheckOutLatitude", num(out, "Latitude"));
        o.addProperty("GeoFencingCheckOutLongitude", num(out, "Longitude"));
        JsonObject today = attendance(s, StartPath.intOf(user, "UserId"), key(new Date()));
        o.addProperty("CheckInTime", timeOr(today, "CheckInTime"));
        o.addProperty("CheckOutTime", timeOr(today, "CheckOutTime"));
        o.addProperty("CheckInLatitude", num(today, "CheckInLatitude"));
        o.addProperty("CheckInLongitude", num(today, "CheckInLongitude"));
        o.addProperty("CheckOutLatitude", num(today, "CheckOutLatitude"));
        o.addProperty("CheckOutLongitude", num(today, "CheckOutLongitude"));
        o.add("GeoFenceData", fences);
        return Reply.ok(o);
    }

    static Reply setUserSetting(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject user = s.user(r.integer("UserId", -1));
        if (user == null) return Reply.status(404, "No such user");
        JsonObject st = settings(s, user);
        for (String f : new String[]{"Designation", "IsAdminInvite", "IsCheckInWithGeoFencing", "IsCheckOutWithGeoFencing",
                "MonthlyLeavesAllowed", "IsAdminNotify", "IsAdmin", "IsEntireDayTracking", "WeeklyOff", "AlternateDayOff",
                "TotalAlternateDay", "GeofencingIds"}) {
            if (r.body.has(f)) st.add(f, r.body.get(f).deepCopy());
        }
        return Reply.ok(true);
    }

    // ---- check-in / check-out ----

    static Reply checkIn(Req r) {
        Store s = r.store;
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        member(s, user);
        int id = StartPath.intOf(user, "UserId");
        Date now = new Date();
        JsonObject a = attendance(s, id, key(now));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("UserId", id);
            a.addProperty("Date", key(now));
            a.addProperty("CheckInTime", format(now, TIME));
            a.addProperty("CheckInLatitude", r.dbl("CheckInLatitude", 0));
            a.addProperty("CheckInLongitude", r.dbl("CheckInLongitude", 0));
            a.addProperty("CheckOutTime", "");
            a.addProperty("CheckOutLatitude", 0);
            a.addProperty("CheckOutLongitude", 0);
            a.addProperty("Report", "");
            a.addProperty("TotalTime", "0:00");
            s.table("gcAttendance").add(a);
        }
        JsonObject o = new JsonObject();
        o.add("CheckInTime", a.get("CheckInTime"));
        o.add("CheckInLatitude", a.get("CheckInLatitude"));
        o.add("CheckInLongitude", a.get("CheckInLongitude"));
        return Reply.ok(o);
    }

    static Reply checkOut(Req r) {
        Store s = r.store;
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        Date now = new Date();
        JsonObject a = attendance(s, StartPath.intOf(user, "UserId"), key(now));
        if (a == null) return Reply.status(400, "Not checked in today");
        a.addProperty("CheckOutTime", format(now, TIME));
        a.addProperty("CheckOutLatitude", r.dbl("CheckOutLatitude", 0));
        a.addProperty("CheckOutLongitude", r.dbl("CheckOutLongitude", 0));
        a.addProperty("Report", r.str("Report", ""));
        a.addProperty("TotalTime", hours(minutes(a)));
        JsonObject o = new JsonObject();
        o.add("CheckOutTime", a.get("CheckOutTime"));
        o.add("CheckOutLatitude", a.get("CheckOutLatitude"));
        o.add("CheckOutLongitude", a.get("CheckOutLongitude"));
        return Reply.ok(o);
    }

    // ---- report ----

    /** The report's days: startDate..endDate when isCustom is 1, else reportDate's month; up to today. */
    static Date[] range(Req r) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        if (r.integer("isCustom", 0) == 1) {
            Date a = parse(r.str("startDate", ""), DAY);
            Date b = parse(r.str("endDate", ""), DAY);
            if (a == null || b == null) return null;
            start.setTime(a);
            end.setTime(b);
        } else {
            Date d = parse(r.str("reportDate", ""), DAY);
            if (d == null) return null;
            start.setTime(d);
            start.set(Calendar.DAY_OF_MONTH, 1);
            end.setTime(d);
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return new Date[]{start.getTime(), end.getTime()};
    }

    static JsonObject report(Store s, JsonObject user, Date[] range) {
        JsonObject st = settings(s, user);
        JsonObject g = global(s, companyOf(user));
        int workHours = StartPath.intOf(g, "WorkingHours");
        int halfHours = StartPath.intOf(g, "HalfDayHours");
        List<String> holidays = new ArrayList<>();
        for (JsonObject h : s.where("gcHolidays", "CompanyId", companyOf(user))) {
            Date d = parse(StartPath.text(h, "HolidayDate"), DAY);
            if (d != null) holidays.add(key(d));
        }
        String weeklyOff = StartPath.text(st, "WeeklyOff").toLowerCase(Locale.US);
        String todayKey = key(new Date());
        int working = 0, present = 0, half = 0, holidayCount = 0, extra = 0;
        long done = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(range[0]);
        while (key(c.getTime()).compareTo(key(range[1])) <= 0) {
            String k = key(c.getTime());
            if (k.compareTo(todayKey) > 0) break;
            boolean holiday = holidays.contains(k);
            boolean off = !weeklyOff.isEmpty() && weeklyOff.contains(format(c.getTime(), "EEEE").toLowerCase(Locale.US));
            if (holiday) holidayCount++;
            if (!holiday && !off) working++;
            JsonObject a = attendance(s, StartPath.intOf(user, "UserId"), k);
            if (a != null) {
                long m = minutes(a);
                done += m;
                if (holiday || off) extra++;
                else if (!StartPath.text(a, "CheckOutTime").isEmpty() && m < workHours * 60L && m >= halfHours * 60L) half++;
                else present++;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        int absent = Math.max(0, working - present - half);
        JsonObject o = new JsonObject();
        o.addProperty("TotalWorkingDays", String.valueOf(working));
        o.addProperty("TotalPresentDays", String.valueOf(present));
        o.addProperty("TotalHalfDays", String.valueOf(half));
        o.addProperty("TotalAbsentDays", String.valueOf(absent));
        o.addProperty("TotalEligibleHours", String.valueOf(working * workHours));
        o.addProperty("CompletedWorkingHours", hours(done));
        o.addProperty("PaidLeaves", String.valueOf(Math.min(absent, StartPath.intOf(st, "MonthlyLeavesAllowed"))));
        o.addProperty("HolidaysCount", String.valueOf(holidayCount));
        o.addProperty("ExtraWorkingDays", String.valueOf(extra));
        return o;
    }

    static Reply userReport(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject user = s.user(r.integer("userId", -1));
        Date[] range = range(r);
        if (user == null || range == null) return Reply.status(404, "No report");
        return Reply.ok(report(s, user, range));
    }

    static Reply sendUserReport(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject user = s.user(r.integer("userId", -1));
        Date[] range = range(r);
        String to = r.str("emailIds", "").trim();
        if (user == null || range == null || to.isEmpty()) return Reply.status(400, "Nothing to send");
        JsonObject rep = report(s, user, range);
        StringBuilder text = new StringBuilder("Attendance of " + StartPath.text(user, "Name") + ", "
                + format(range[0], DAY) + " - " + format(range[1], DAY) + ":");
        for (String f : rep.keySet()) text.append(' ').append(f).append('=').append(StartPath.text(rep, f));
        for (String mail : to.split("[,; ]+")) {
            if (!mail.isEmpty()) s.send("mail", mail, text.toString());
        }
        return Reply.ok(true);
    }

    // ---- geofences ----

    static Reply geofences(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        JsonArray data = new JsonArray();
        for (JsonObject g : r.store.where("gcGeofences", "CompanyId", companyOf(user))) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"Id", "Name", "Range", "Latitude", "Longitude"}) o.add(f, g.get(f));
            data.add(o);
        }
        return Reply.ok(data);
    }

    static Reply addGeofence(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        String name = r.str("Name", "").trim();
        if (name.isEmpty()) return Reply.status(400, "Name missing");
        JsonObject g = new JsonObject();
        g.addProperty("Name", name);
        g.addProperty("Latitude", r.dbl("Latitude", 0));
        g.addProperty("Longitude", r.dbl("Longitude", 0));
        g.addProperty("Range", r.integer("Range", 0));
        g.addProperty("CreateDate", format(new Date(), TIME));
        g.addProperty("CompanyId", companyOf(user));
        g.addProperty("UserId", StartPath.intOf(user, "UserId"));
        r.store.insert("gcGeofences", "Id", g);
        return Reply.ok(g);
    }

    static Reply updateGeofence(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        JsonObject g = geofence(r.store, r.integer("Id", -1));
        if (g == null) return Reply.status(404, "No such geofence");
        g.addProperty("Name", r.str("Name", StartPath.text(g, "Name")));
        g.addProperty("Range", r.integer("Range", StartPath.intOf(g, "Range")));
        g.addProperty("Latitude", r.dbl("Latitude", num(g, "Latitude")));
        g.addProperty("Longitude", r.dbl("Longitude", num(g, "Longitude")));
        return Reply.ok(g);
    }

    /** Status 801 while a user's settings still use the geofence. */
    static Reply removeGeofence(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        int id = r.integer("Id", -1);
        if (geofence(r.store, id) == null) return Reply.status(404, "No such geofence");
        for (JsonObject st : r.store.table("gcSettings")) {
            for (JsonElement e : st.getAsJsonArray("GeofencingIds")) {
                if (StartPath.intOf(e.getAsJsonObject(), "GeofencingId") == id) return Reply.status(801, "Geofence in use");
            }
        }
        r.store.remove("gcGeofences", "Id", id);
        return Reply.ok(true);
    }

    // ---- working hours and holidays ----

    static Reply globalSetting(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        JsonObject o = global(r.store, companyOf(user)).deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject h : r.store.where("gcHolidays", "CompanyId", companyOf(user))) list.add(h);
        o.add("HolidayList", list);
        return Reply.ok(o);
    }

    static Reply setWorkingHour(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        JsonObject g = global(r.store, companyOf(user));
        g.addProperty("WorkingHours", r.integer("WorkingHours", StartPath.intOf(g, "WorkingHours")));
        g.addProperty("HalfDayHours", r.integer("HalfDayHours", StartPath.intOf(g, "HalfDayHours")));
        return Reply.ok(true);
    }

    static Reply addHoliday(Req r) {
        JsonObject user = r.user();
        if (user == null) return Reply.unauthorized();
        String name = r.str("Holiday", "").trim();
        Date d = parse(r.str("HolidayDate", ""), "yyyy-MM-dd");
        if (name.isEmpty() || d == null) return Reply.status(400, "Holiday or date missing");
        JsonObject h = new JsonObject();
        h.addProperty("Holiday", name);
        h.addProperty("HolidayDate", format(d, DAY));
        h.addProperty("CompanyId", companyOf(user));
        r.store.insert("gcHolidays", "HolidayId", h);
        return Reply.ok(h);
    }

    static Reply deleteHoliday(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        if (!r.store.remove("gcHolidays", "HolidayId", r.integer("HolidayId", -1))) return Reply.status(404, "No such holiday");
        return Reply.ok(true);
    }

    // ---- notify admins ----

    static JsonObject adminJson(int id, int external, String name, String email, String mobile, boolean assigned) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", id);
        o.addProperty("IsExternal", external);
        o.addProperty("Name", name);
        o.addProperty("Email", email);
        o.addProperty("EmailId", email);
        o.addProperty("MobileNo", mobile);
        o.addProperty("IsAssign", assigned ? 1 : 0);
        return o;
    }

    static boolean assigned(Store s, int userId, int adminId, int external) {
        for (JsonObject a : s.where("gcNotifyAdmins", "UserId", userId)) {
            if (StartPath.intOf(a, "AdminId") == adminId && StartPath.intOf(a, "IsExternal") == external) return true;
        }
        return false;
    }

    /** The company's admins (members with IsAdmin or super admin) and the outside contacts added. */
    static Reply adminUsers(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        int userId = r.integer("userId", StartPath.intOf(caller, "UserId"));
        JsonArray data = new JsonArray();
        for (JsonObject u : s.where("users", "CompanyId", companyOf(caller))) {
            int id = StartPath.intOf(u, "UserId");
            JsonObject st = s.find("gcSettings", "UserId", id);
            if (id == userId || !(isOwner(s, u) || st != null && StartPath.bool(st, "IsAdmin"))) continue;
            data.add(adminJson(id, 0, StartPath.text(u, "Name"), StartPath.text(u, "Email"), StartPath.text(u, "MobileNo"),
                    assigned(s, userId, id, 0)));
        }
        for (JsonObject a : s.where("gcAdmins", "CompanyId", companyOf(caller))) {
            int id = StartPath.intOf(a, "UserId");
            data.add(adminJson(id, 1, StartPath.text(a, "Name"), StartPath.text(a, "Email"), StartPath.text(a, "MobileNo"),
                    assigned(s, userId, id, 1)));
        }
        return Reply.ok(data);
    }

    /** An app user (IsExternal 0) becomes an admin of attendance; anyone else is kept as an outside contact. */
    static Reply addAdmin(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        String name = r.str("Name", "").trim();
        String mobile = r.str("MobileNo", "").trim();
        String email = r.str("Email", "").trim();
        if (name.isEmpty() || mobile.isEmpty()) return Reply.status(400, "Name or mobile missing");
        JsonObject u = s.userByMobile(mobile);
        if (r.integer("IsExternal", 1) == 0 && u != null && companyOf(u) == companyOf(caller)) {
            settings(s, u).addProperty("IsAdmin", true);
            return Reply.ok(adminJson(StartPath.intOf(u, "UserId"), 0, StartPath.text(u, "Name"), StartPath.text(u, "Email"),
                    StartPath.text(u, "MobileNo"), false));
        }
        JsonObject a = s.userByMobileIn("gcAdmins", mobile);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("CompanyId", companyOf(caller));
            s.insert("gcAdmins", "UserId", a);
        }
        a.addProperty("Name", name);
        a.addProperty("MobileNo", mobile);
        a.addProperty("Email", email);
        return Reply.ok(adminJson(StartPath.intOf(a, "UserId"), 1, name, email, mobile, false));
    }

    static Reply removeAdmin(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int id = r.integer("userId", -1);
        int external = r.integer("isExternal", 1);
        boolean removed;
        if (external == 1) {
            removed = s.remove("gcAdmins", "UserId", id);
        } else {
            JsonObject st = s.find("gcSettings", "UserId", id);
            removed = st != null && StartPath.bool(st, "IsAdmin");
            if (removed) st.addProperty("IsAdmin", false);
        }
        if (!removed) return Reply.status(404, "No such admin");
        s.table("gcNotifyAdmins").removeIf(a -> StartPath.intOf(a, "AdminId") == id && StartPath.intOf(a, "IsExternal") == external);
        return Reply.ok(true);
    }

    static Reply setNotifyAdmins(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        int userId = r.integer("UserId", -1);
        s.remove("gcNotifyAdmins", "UserId", userId);
        JsonElement list = r.body.get("adminUser");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject a = new JsonObject();
                a.addProperty("UserId", userId);
                a.addProperty("AdminId", StartPath.intOf(e.getAsJsonObject(), "Id"));
                a.addProperty("IsExternal", StartPath.intOf(e.getAsJsonObject(), "IsExternal"));
                s.table("gcNotifyAdmins").add(a);
            }
        }
        return Reply.ok(true);
    }

    // ---- members ----

    static boolean matchesText(JsonObject u, String text) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.US);
        return t.isEmpty() || StartPath.text(u, "Name").toLowerCase(Locale.US).contains(t) || StartPath.text(u, "MobileNo").contains(t);
    }

    /** Rows From..To, counted from 1 and both included; a page past the end is answered with Status 404. */
    static JsonArray page(List<JsonObject> rows, Req r) {
        int from = Math.max(1, r.integer("From", 1));
        int to = r.integer("To", rows.size());
        JsonArray a = new JsonArray();
        for (int i = from - 1; i < rows.size() && i < to; i++) a.add(rows.get(i));
        return a;
    }

    static Reply members(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        member(s, caller);
        String todayKey = key(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.table("gcMembers")) {
            JsonObject u = s.user(StartPath.intOf(m, "UserId"));
            if (u == null || companyOf(u) != companyOf(caller) || !matchesText(u, r.str("Text", ""))) continue;
            JsonObject a = attendance(s, StartPath.intOf(u, "UserId"), todayKey);
            JsonObject o = new JsonObject();
            o.addProperty("UserId", StartPath.intOf(u, "UserId"));
            o.addProperty("UserName", StartPath.text(u, "Name"));
            o.addProperty("CheckInTime", timeOr(a, "CheckInTime"));
            o.addProperty("CheckOutTime", timeOr(a, "CheckOutTime"));
            o.add("IsSuperAdmin", m.get("IsSuperAdmin"));
            rows.add(o);
        }
        return membersPage(rows, r);
    }

    /** The page of rows that the request asks for, with the count of all rows, as the member lists read it. */
    static Reply membersPage(List<JsonObject> rows, Req r) {
        JsonArray found = page(rows, r);
        if (found.size() == 0) return Reply.status(404, "No more members");
        JsonObject data = new JsonObject();
        data.addProperty("TotalRecords", rows.size());
        data.add("Members", found);
        return Reply.ok(data);
    }

    static Reply deleteMember(Req r) {
        if (r.user() == null) return Reply.unauthorized();
        if (!r.store.remove("gcMembers", "UserId", r.integer("UserId", -1))) return Reply.status(404, "Not a member");
        return Reply.ok(true);
    }

    static Reply notJoined(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        String text = r.has("Name") ? r.str("Name", "") : r.str("Text", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : s.where("users", "CompanyId", companyOf(caller))) {
            if (s.find("gcMembers", "UserId", StartPath.intOf(u, "UserId")) != null || !matchesText(u, text)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("CompanyId", companyOf(u));
            o.addProperty("UserId", StartPath.intOf(u, "UserId"));
            o.addProperty("UserName", StartPath.text(u, "Name"));
            o.addProperty("MobileNo", StartPath.text(u, "MobileNo"));
            rows.add(o);
        }
        return membersPage(rows, r);
    }

    static Reply invite(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        JsonElement list = r.body.get("contactsdata");
        int joined = 0;
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String mobile = StartPath.text(e.getAsJsonObject(), "ContactNum");
                JsonObject u = s.userByMobile(mobile);
                if (u != null && companyOf(u) == companyOf(caller)) {
                    member(s, u).addProperty("Pending", true);
                    s.send("sms", mobile, StartPath.text(caller, "Name") + " invited you to Attendance.");
                    joined++;
                }
            }
        }
        if (joined == 0) return Reply.status(400, "No one to invite");
        return Reply.ok(true);
    }

    // ---- maps ----

    static JsonObject mapEntry(Store s, JsonObject u, Date day) {
        int id = StartPath.intOf(u, "UserId");
        JsonObject a = attendance(s, id, key(day));
        JsonObject o = new JsonObject();
        o.addProperty("UserId", id);
        o.addProperty("UserName", StartPath.text(u, "Name"));
        o.addProperty("CheckInTime", timeOr(a, "CheckInTime"));
        o.addProperty("CheckOutTime", timeOr(a, "CheckOutTime"));
        o.addProperty("CheckInLatitude", num(a, "CheckInLatitude"));
        o.addProperty("CheckInLongitude", num(a, "CheckInLongitude"));
        o.addProperty("CheckOutLatitude", num(a, "CheckOutLatitude"));
        o.addProperty("CheckOutLongitude", num(a, "CheckOutLongitude"));
        o.addProperty("Report", a == null ? "" : StartPath.text(a, "Report"));
        o.addProperty("TotalTime", a == null ? "0:00" : StartPath.text(a, "TotalTime"));
        JsonArray points = new JsonArray();
        for (JsonObject p : s.where("gcLocations", "UserId", id)) {
            if (StartPath.text(p, "Date").equals(key(day))) points.add(p);
        }
        o.add("userlatlng", points);
        return o;
    }

    static Reply allUsersMap(Req r) {
        Store s = r.store;
        JsonObject caller = r.user();
        if (caller == null) return Reply.unauthorized();
        Date day = parse(r.str("date", ""), DAY);
        if (day == null) return Reply.status(404, "No date");
        JsonArray data = new JsonArray();
        for (JsonObject m : s.table("gcMembers")) {
            JsonObject u = s.user(StartPath.intOf(m, "UserId"));
            if (u != null && companyOf(u) == companyOf(caller)) data.add(mapEntry(s, u, day));
        }
        return Reply.ok(data);
    }

    static Reply userMap(Req r) {
        Store s = r.store;
        if (r.user() == null) return Reply.unauthorized();
        JsonObject u = s.user(r.integer("userId", -1));
        Date day = parse(r.str("date", ""), DAY);
        if (u == null || day == null) return Reply.status(404, "No data");
        return Reply.ok(mapEntry(s, u, day));
    }
}
