// Part of the backend stand-in (stubs/server): endpoints of the area "push notifications and SOS".
package server;

import com.google.gson.JsonObject;

/**
 * Tables used here: locations (LocationId, UserId, Latitude, Longitude, CreateDate), the fixes that the
 * location service sends; emergencyContacts (UserId, MobileNo), the SOS contacts that the invite screen names.
 */
class PushSos {
    static void register(Dispatch d) {
        d.add("AddLatlong", PushSos::addLatLong);
        d.add("EmergencyContact", PushSos::emergencyContact);
    }

    static Reply addLatLong(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        if (!r.has("Latitude") || !r.has("Longitude")) return Reply.status(400, "Location missing");
        JsonObject row = new JsonObject();
        row.addProperty("UserId", u.get("UserId").getAsInt());
        row.addProperty("Latitude", r.dbl("Latitude", 0));
        row.addProperty("Longitude", r.dbl("Longitude", 0));
        row.addProperty("CreateDate", r.str("CreateDate", Store.now()));
        return Reply.ok(r.store.insert("locations", "LocationId", row));
    }

    /** mobileNos: the chosen numbers, comma separated; each is stored once per user. */
    static Reply emergencyContact(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int added = 0;
        for (String no : r.str("mobileNos", "").split(",")) {
            String mobile = Store.normalMobile(no.trim());
            if (mobile.isEmpty()) continue;
            boolean known = false;
            for (JsonObject c : r.store.table("emergencyContacts")) {
                known |= c.get("UserId").getAsInt() == u.get("UserId").getAsInt() && c.get("MobileNo").getAsString().equals(mobile);
            }
            if (!known) {
                JsonObject c = new JsonObject();
                c.addProperty("UserId", u.get("UserId").getAsInt());
                c.addProperty("MobileNo", mobile);
                r.store.table("emergencyContacts").add(c);
            }
            added++;
        }
        if (added == 0) return Reply.status(404, "No mobile numbers");
        return Reply.ok(new com.google.gson.JsonPrimitive(added));
    }
}
