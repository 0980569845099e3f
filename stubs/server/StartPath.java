// Part of the backend stand-in (stubs/server): the start path's endpoints (user types, registration,
// OTP, login, first shop, device token, app rating, places, profile, group filter, colour codes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tables used here: users, companies, modules, invites, userTypes, otps, sent, shops, shopTypes,
 * businessCategories, ratings, countries, states, cities, localities, intercomGroups,
 * intercomGroupMembers, postTypes, notInterestedCategories (UserId, IntercomGroupId, PostTypeId),
 * colorCodes. A user record holds the profile fields that the app reads plus CompanyId, IsTaskAdmin,
 * IsVerified (set by ValidateOTP) and HmacKey (the key that signs POST_HEADER requests).
 */
class StartPath {

    /** Profile fields of UserRegister, UpdateUser and UserLogin, as the parsers read them. */
    static final String[] PROFILE_TEXT = {"UserPassword", "Name", "MobileNo", "CountryCode", "ContactNo", "Email",
            "Gender", "Dob", "Country", "State", "City", "StreetAddress", "ZipCode", "ImeiNo", "DeviceToken", "OsType",
            "CreatedDate", "ModifiedDate", "Image", "MobileBrand", "MobileModel", "MobileName", "MobileCarrier", "AppVersion"};

    static final String[] DEVICE_FIELDS = {"ImeiNo", "OsType", "MobileBrand", "MobileModel", "MobileName",
            "MobileCarrier", "AppVersion"};

    static void register(Dispatch d) {
        d.add("GetUserTypes", StartPath::getUserTypes);
        d.add("UserRegister", StartPath::userRegister);
        d.add("GenerateOTP", StartPath::generateOtp);
        d.add("ValidateOTP", StartPath::validateOtp);
        d.add("UserLogin", StartPath::userLogin);
        d.add("RegisterShop", StartPath::registerShop);
        d.add("UpdateShop", StartPath::updateShop);
        d.add("UpdateDevicetoken", StartPath::updateDeviceToken);
        d.add("IsAppRated", StartPath::isAppRated);
        d.add("RateTheApp", StartPath::rateTheApp);
        d.add("GetCountryList", StartPath::countries);
        d.add("GetStateList", StartPath::states);
        d.add("GetCityList", StartPath::cities);
        d.add("GetLocalityList", StartPath::localities);
        d.add("AddLocality", StartPath::addLocality);
        d.add("UpdateUser", StartPath::updateUser);
        d.add("IntercomGroupFilterSetting", StartPath::groupFilterSetting);
        d.add("ColorCodes", StartPath::colorCodes);
        d.add("GetVendorWithOutShop", StartPath::vendorWithoutShop);
        d.add("UpdateProfileImage", StartPath::updateProfileImage);
        d.add("SyncJioUser", StartPath::syncJioUser);
        d.add("JioJac/Detail", StartPath::jioJacDetail);
    }

    // ---- user types ----

    static Reply getUserTypes(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject t : r.store.table("userTypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("UserTypeId", t.get("UserTypeId").getAsString());
            o.addProperty("UserTypeName", t.get("UserTypeName").getAsString());
            o.addProperty("Tax", text(t, "Tax"));
            data.add(o);
        }
        return Reply.ok(data);
    }

    // ---- registration, OTP, login ----

    static Reply userRegister(Req r) {
        Store s = r.store;
        String mobile = r.str("MobileNo", "").trim();
        if (Store.normalMobile(mobile).isEmpty()) return Reply.status(400, "Mobile number missing");
        JsonObject u = s.userByMobile(mobile);
        JsonObject company = s.find("companies", "CompanyId", s.setting("defaultCompanyId", 1));
        if (u == null) {
            if (company != null && bool(company, "InviteOnly") && s.userByMobileIn("invites", mobile) == null) {
                return Reply.status(701, "No invite for this number");
            }
            u = new JsonObject();
            u.addProperty("UserTypeId", r.integer("UserTypeId", 1));
            u.addProperty("MobileNo", mobile);
            u.addProperty("ContactNo", mobile);
            u.addProperty("UserPassword", s.hex(6));
            u.addProperty("Gender", "");
            u.addProperty("Dob", "");
            u.addProperty("State", "");
            u.addProperty("City", "");
            u.addProperty("StreetAddress", "");
            u.addProperty("ZipCode", "");
            u.addProperty("IsActive", "true");
            u.addProperty("DeviceToken", r.str("DeviceToken", "NA"));
            u.addProperty("Image", "");
            u.addProperty("Otp", "0");
            u.addProperty("CreatedDate", Store.now());
            u.addProperty("CompanyId", company != null ? company.get("CompanyId").getAsInt() : 0);
            u.addProperty("IsTaskAdmin", false);
            u.addProperty("IsVerified", false);
            s.insert("users", "UserId", u);
            Backend.log("registered user " + u.get("UserId") + " for mobile " + mobile);
        }
        u.addProperty("Name", r.str("Name", text(u, "Name")));
        u.addProperty("Email", r.str("EmailId", text(u, "Email")));
        setCountry(s, u, r.str("CountryCode", text(u, "CountryCode")));
        copyDevice(r, u);
        u.addProperty("ModifiedDate", Store.now());
        return Reply.ok(profile(s, u));
    }

    static Reply generateOtp(Req r) {
        Store s = r.store;
        JsonObject u = s.userByMobile(r.str("MobileNo", null));
        if (u == null) u = s.user(r.integer("UserId", -1));
        if (u == null) return Reply.status(401, "User not registered");
        int minutes = s.setting("otpValidMinutes", 10);
        String otp = s.digits(s.setting("otpDigits", 4));
        JsonObject rec = new JsonObject();
        rec.addProperty("UserId", u.get("UserId").getAsInt());
        rec.addProperty("MobileNo", u.get("MobileNo").getAsString());
        rec.addProperty("Otp", otp);
        rec.addProperty("CreatedAt", System.currentTimeMillis());
        rec.addProperty("ValidMinutes", minutes);
        rec.addProperty("Used", false);
        s.insert("otps", "OtpId", rec);
        s.send("SMS", text(u, "CountryCode") + " " + u.get("MobileNo").getAsString(),
                "Your verification code is " + otp + ". It is valid for " + minutes + " minutes.");
        return Reply.status(200, "OTP sent").with("Limit", String.valueOf(minutes));
    }

    static Reply validateOtp(Req r) {
        Store s = r.store;
        JsonObject u = s.userByMobile(r.str("MobileNo", null));
        if (u == null) u = s.user(r.integer("UserId", -1));
        if (u == null) return Reply.status(401, "User not registered");
        String entered = r.str("OtpNo", "").trim();
        JsonObject latest = null;
        for (JsonObject o : s.where("otps", "UserId", u.get("UserId").getAsInt())) latest = o;
        if (latest == null || bool(latest, "Used") || !latest.get("Otp").getAsString().equals(entered)) {
            return Reply.status(501, "Invalid OTP");
        }
        long age = System.currentTimeMillis() - latest.get("CreatedAt").getAsLong();
        if (age > latest.get("ValidMinutes").getAsLong() * 60000L) return Reply.status(501, "OTP expired");
        latest.addProperty("Used", true);
        u.addProperty("Otp", entered);
        u.addProperty("IsVerified", true);
        u.addProperty("HmacKey", s.hex(20));
        u.addProperty("ModifiedDate", Store.now());
        JsonObject data = new JsonObject();
        data.addProperty("UserId", u.get("UserId").getAsInt());
        data.addProperty("HmacKey", u.get("HmacKey").getAsString());
        return Reply.ok(data);
    }

    static Reply userLogin(Req r) throws Exception {
        Store s = r.store;
        JsonObject u = s.userByMobile(r.str("MobileNo", null));
        if (u == null) return Reply.status(204, "User not registered");
        if (!bool(u, "IsVerified") || !signedBy(r, u)) return Reply.unauthorized();
        copyDevice(r, u);
        u.addProperty("ModifiedDate", Store.now());
        int userId = u.get("UserId").getAsInt();
        JsonObject data = profile(s, u);
        JsonObject company = s.find("companies", "CompanyId", intOf(u, "CompanyId"));
        List<JsonObject> shops = s.where("shops", "UserId", userId);
        JsonObject roles = new JsonObject();
        roles.addProperty("CompanyOwner", company != null && intOf(company, "OwnerUserId") == userId);
        roles.addProperty("GroupOwner", !s.where("intercomGroups", "OwnerUserId", userId).isEmpty());
        roles.addProperty("GroupMember", !s.where("intercomGroupMembers", "UserId", userId).isEmpty());
        roles.addProperty("ShopDummy", anyTrue(shops, "IsDummy"));
        roles.addProperty("IsStarted", !shops.isEmpty());
        roles.addProperty("FreezeDashboard", anyTrue(shops, "FreezeDashboard"));
        roles.addProperty("IsTaskAdmin", bool(u, "IsTaskAdmin") || roles.get("CompanyOwner").getAsBoolean());
        data.add("Roles", roles);
        JsonArray modules = new JsonArray();
        if (company != null && company.has("ModuleIds")) {
            for (JsonElement id : company.getAsJsonArray("ModuleIds")) {
                JsonObject m = s.find("modules", "Id", id.getAsInt());
                if (m != null) modules.add(m.deepCopy());
            }
        }
        data.add("Modules", modules);
        data.addProperty("CompanyId", company != null ? company.get("CompanyId").getAsInt() : 0);
        data.addProperty("GroupLimit", company != null ? intOf(company, "GroupLimit") : 0);
        data.addProperty("TotalGroups", s.where("intercomGroups", "OwnerUserId", userId).size());
        return Reply.ok(data);
    }

    /**
     * A user with a key (one who validated an OTP) must sign: HMAC-SHA1 over the MobileNo, ImeiNo
     * and UTCTimeStamp headers, keyed with HmacKey, as AsyncLoader.signPayload does.
     */
    static boolean signedBy(Req r, JsonObject u) throws Exception {
        if (!u.has("HmacKey")) return true;
        String mobile = r.header("MobileNo"), ts = r.header("UTCTimeStamp"), sig = r.header("Signature");
        String imei = r.header("ImeiNo") == null ? "" : r.header("ImeiNo");
        if (mobile == null || ts == null || sig == null) return false;
        if (!Store.normalMobile(mobile).equals(Store.normalMobile(u.get("MobileNo").getAsString()))) return false;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(u.get("HmacKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal((mobile + imei + ts).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        boolean ok = hex.toString().equalsIgnoreCase(sig.trim());
        if (!ok) Backend.log("signature of user " + u.get("UserId") + " does not match");
        return ok;
    }

    static JsonObject profile(Store s, JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("UserId", u.get("UserId").getAsInt());
        p.addProperty("UserTypeId", intOf(u, "UserTypeId"));
        for (String f : PROFILE_TEXT) p.addProperty(f, text(u, f));
        p.addProperty("Dob", appDate(text(u, "Dob")));
        // "NA" is how the app reads "no picture" (the drawer header loads any other value).
        if (text(u, "Image").isEmpty()) p.addProperty("Image", "NA");
        p.addProperty("IsActive", u.has("IsActive") ? u.get("IsActive").getAsString() : "true");
        p.addProperty("Otp", u.has("Otp") ? u.get("Otp").getAsString() : "0");
        p.addProperty("CountryId", intOf(u, "CountryId"));
        p.addProperty("IsValidEmail", String.valueOf(text(u, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")));
        return p;
    }

    /** The profile screens read a birth date as month/day/year ("4/12/1985"); a stored ISO date is given that way. */
    static String appDate(String date) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2}).*").matcher(date);
        return m.matches() ? Integer.parseInt(m.group(2)) + "/" + Integer.parseInt(m.group(3)) + "/" + m.group(1) : date;
    }

    static void setCountry(Store s, JsonObject u, String code) {
        u.addProperty("CountryCode", code);
        JsonObject c = s.find("countries", "CountryCode", code);
        u.addProperty("CountryId", c != null ? c.get("CountryId").getAsInt() : 0);
        u.addProperty("Country", c != null ? c.get("Name").getAsString() : text(u, "Country"));
    }

    static void copyDevice(Req r, JsonObject u) {
        for (String f : DEVICE_FIELDS) {
            if (r.has(f)) u.addProperty(f, r.str(f, ""));
            else if (!u.has(f)) u.addProperty(f, "");
        }
    }

    // ---- shops ----

    static Reply registerShop(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject shop = new JsonObject();
        shop.addProperty("UserId", u.get("UserId").getAsInt());
        shop.addProperty("CreatedDate", Store.now());
        shop.addProperty("IsDummy", false);
        shop.addProperty("FreezeDashboard", false);
        fillShop(r, shop);
        r.store.insert("shops", "ShopId", shop);
        return Reply.ok(shopJson(r.store, shop));
    }

    static Reply updateShop(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject shop = r.store.find("shops", "ShopId", r.integer("ShopId", -1));
        if (shop == null) return Reply.status(404, "Shop not found");
        fillShop(r, shop);
        shop.addProperty("ModifiedDate", Store.now());
        return Reply.ok(shopJson(r.store, shop));
    }

    static final String[] SHOP_TEXT = {"MobileNo", "ContactNo", "Country", "State", "City", "ZipCode", "StreetAddress",
            "Locality", "Timing", "Info"};

    /** Copies the fields that the request carries; the ids of places come from the names when not sent. */
    static void fillShop(Req r, JsonObject shop) {
        Store s = r.store;
        if (r.has("Name")) shop.addProperty("Name", r.str("Name", ""));
        else if (r.has("CategoryName")) shop.addProperty("Name", r.str("CategoryName", ""));
        for (String f : SHOP_TEXT) {
            if (r.has(f)) shop.addProperty(f, r.str(f, ""));
            else if (!shop.has(f)) shop.addProperty(f, "");
        }
        shop.addProperty("Latitude", r.dbl("Latitude", shop.has("Latitude") ? shop.get("Latitude").getAsDouble() : 0));
        shop.addProperty("Longitude", r.dbl("Longitude", shop.has("Longitude") ? shop.get("Longitude").getAsDouble() : 0));
        if (r.has("IsDummy")) shop.addProperty("IsDummy", r.bool("IsDummy", false));
        if (r.has("FreezeDashboard")) shop.addProperty("FreezeDashboard", r.bool("FreezeDashboard", false));
        if (r.has("IsShopAdd")) shop.addProperty("IsShopAdd", r.bool("IsShopAdd", false));
        if (r.has("ShopTypeId")) shop.addProperty("ShopTypeId", r.integer("ShopTypeId", 0));
        JsonObject type = s.find("shopTypes", "Id", intOf(shop, "ShopTypeId"));
        shop.addProperty("ShopTypeName", type != null ? type.get("Type").getAsString() : r.str("ShopTypeName", text(shop, "ShopTypeName")));
        JsonElement ids = r.get("Ids");
        if (ids != null && ids.isJsonArray()) shop.add("BusinessCategoryIds", ids.deepCopy());
        JsonObject country = placeId(r, shop, "countries", "CountryId", "Name", shop.get("Country").getAsString(), null);
        JsonObject state = placeId(r, shop, "states", "StateId", "Name", shop.get("State").getAsString(),
                country == null ? null : new Object[]{"CountryId", country.get("CountryId")});
        JsonObject city = placeId(r, shop, "cities", "CityId", "Name", shop.get("City").getAsString(),
                state == null ? null : new Object[]{"StateId", state.get("StateId")});
        placeId(r, shop, "localities", "LocalityId", "LocalityName", shop.get("Locality").getAsString(),
                city == null ? null : new Object[]{"CityId", city.get("CityId")});
    }

    /** Sets shop[idField] from the request, else from the named place (within its parent); returns the place. */
    static JsonObject placeId(Req r, JsonObject shop, String table, String idField, String nameField, String name, Object[] parent) {
        JsonObject place = null;
        int sent = r.integer(idField, 0);
        if (sent > 0) {
            place = r.store.find(table, idField, sent);
        } else {
            for (JsonObject p : r.store.table(table)) {
                if (p.get(nameField).getAsString().equalsIgnoreCase(name.trim())
                        && (parent == null || Store.matches(p, (String) parent[0], ((JsonElement) parent[1]).getAsString()))) {
                    place = p;
                    break;
                }
            }
        }
        if (sent > 0) shop.addProperty(idField, sent);
        else if (place != null) shop.addProperty(idField, place.get(idField).getAsInt());
        else if (!shop.has(idField) || r.has(idField)) shop.addProperty(idField, 0);
        return place;
    }

    static JsonObject shopJson(Store s, JsonObject shop) {
        JsonObject o = shop.deepCopy();
        o.addProperty("ShopName", text(shop, "Name"));
        JsonArray cats = new JsonArray();
        if (shop.has("BusinessCategoryIds")) {
            for (JsonElement id : shop.getAsJsonArray("BusinessCategoryIds")) {
                JsonObject c = s.find("businessCategories", "BusinessCategoryId", id.getAsInt());
                if (c == null) continue;
                JsonObject cat = c.deepCopy();
                cat.addProperty("BusinessCategoryName", text(c, "Name"));
                cats.add(cat);
            }
        }
        o.add("businesscategorydata", cats);
        o.remove("BusinessCategoryIds");
        return o;
    }

    // ---- device token, rating ----

    static Reply updateDeviceToken(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        u.addProperty("DeviceToken", r.str("DeviceToken", text(u, "DeviceToken")));
        if (r.has("ImeiNo")) u.addProperty("ImeiNo", r.str("ImeiNo", ""));
        u.addProperty("ModifiedDate", Store.now());
        return Reply.ok(u.get("DeviceToken").getAsString());
    }

    static Reply isAppRated(Req r) {
        JsonObject u = r.store.user(r.integer("UserId", r.userId()));
        if (u == null) return Reply.unauthorized();
        String version = r.str("Version", "");
        for (JsonObject rating : r.store.where("ratings", "UserId", u.get("UserId").getAsInt())) {
            if (text(rating, "AppVersion").equals(version) && text(rating, "OsType").equals(r.str("OsType", "A"))) {
                return Reply.ok(true);
            }
        }
        return Reply.ok(false);
    }

    static Reply rateTheApp(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject rating = new JsonObject();
        rating.addProperty("UserId", u.get("UserId").getAsInt());
        rating.addProperty("OsType", r.str("OsType", "A"));
        rating.addProperty("AppVersion", r.str("AppVersion", ""));
        rating.addProperty("Rating", r.str("Rating", ""));
        rating.addProperty("Comment", r.str("Comment", ""));
        rating.addProperty("CreatedDate", Store.now());
        r.store.insert("ratings", "RatingId", rating);
        return Reply.status(200, "Thank you for rating");
    }

    // ---- places ----

    static Reply countries(Req r) {
        return Reply.ok(Store.array(copies(r.store.table("countries"))));
    }

    static Reply states(Req r) {
        return Reply.ok(Store.array(copies(r.store.where("states", "CountryId", r.integer("CountryId", -1)))));
    }

    static Reply cities(Req r) {
        return Reply.ok(Store.array(copies(r.store.where("cities", "StateId", r.integer("StateId", -1)))));
    }

    static Reply localities(Req r) {
        int cityId = r.integer("CityId", -1);
        if (r.store.find("cities", "CityId", cityId) == null) return Reply.status(404, "City not found");
        return Reply.ok(Store.array(copies(r.store.where("localities", "CityId", cityId))));
    }

    static Reply addLocality(Req r) {
        int cityId = r.integer("CityId", -1);
        String name = r.str("LocalityName", "").trim();
        if (r.store.find("cities", "CityId", cityId) == null) return Reply.status(404, "City not found");
        if (name.isEmpty()) return Reply.status(400, "Locality name missing");
        for (JsonObject l : r.store.where("localities", "CityId", cityId)) {
            if (l.get("LocalityName").getAsString().equalsIgnoreCase(name)) return Reply.ok(l.deepCopy());
        }
        JsonObject l = new JsonObject();
        l.addProperty("LocalityName", name);
        l.addProperty("CityId", cityId);
        return Reply.ok(r.store.insert("localities", "LocalityId", l).deepCopy());
    }

    // ---- profile ----

    static final String[] UPDATE_FIELDS = {"Name", "ContactNo", "Email", "Gender", "State", "City", "StreetAddress",
            "ZipCode", "Image", "MobileNo"};

    static Reply updateUser(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        for (String f : UPDATE_FIELDS) {
            // The profile forms send an empty Image; only a sent picture replaces the stored one.
            if (r.has(f) && !(f.equals("Image") && r.str(f, "").isEmpty())) u.addProperty(f, r.str(f, ""));
        }
        if (r.has("dob")) u.addProperty("Dob", r.str("dob", ""));
        if (r.has("CountryCode")) setCountry(r.store, u, r.str("CountryCode", ""));
        if (r.has("Country")) {
            String name = r.str("Country", "");
            u.addProperty("Country", name);
            JsonObject c = null;
            for (JsonObject x : r.store.table("countries")) {
                if (x.get("Name").getAsString().equalsIgnoreCase(name)) c = x;
            }
            if (c != null) u.addProperty("CountryId", c.get("CountryId").getAsInt());
        }
        if (r.has("ImeiNo")) u.addProperty("ImeiNo", r.str("ImeiNo", ""));
        u.addProperty("ModifiedDate", Store.now());
        return Reply.ok(profile(r.store, u));
    }

    /**
     * The vendor's own card: rating average and counts over the vendorRatings table (VendorId,
     * Rating, Comment; AddVendorRating writes it), with the profile fields of the vendor.
     */
    static Reply vendorWithoutShop(Req r) {
        JsonObject u = r.store.user(r.integer("VendorId", -1));
        if (u == null) return Reply.status(404, "Vendor not found");
        int vendorId = u.get("UserId").getAsInt();
        double sum = 0;
        int ratings = 0, reviews = 0;
        for (JsonObject v : r.store.where("vendorRatings", "VendorId", vendorId)) {
            sum += v.get("Rating").getAsDouble();
            ratings++;
            if (!text(v, "Comment").trim().isEmpty()) reviews++;
        }
        JsonObject vendor = new JsonObject();
        vendor.addProperty("VendorId", vendorId);
        vendor.addProperty("VendorName", text(u, "Name"));
        for (String f : new String[]{"Image", "MobileNo", "Email", "Dob", "StreetAddress", "ModifiedDate"}) {
            vendor.addProperty(f, text(u, f));
        }
        vendor.addProperty("VendorRating", String.format(java.util.Locale.US, "%.1f", ratings == 0 ? 0 : sum / ratings));
        vendor.addProperty("RatingCount", ratings);
        vendor.addProperty("ReviewCount", reviews);
        JsonObject data = new JsonObject();
        data.add("vendordata", vendor);
        return Reply.ok(data);
    }

    /** Keeps the Base64 picture with the user and answers the address that the profile image is read from. */
    static Reply updateProfileImage(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        String image = r.str("Image", "").replaceAll("\\s", "");
        if (image.isEmpty()) return Reply.status(400, "Image missing");
        u.addProperty("ImageData", image);
        u.addProperty("Image", "http://" + Backend.HOST + ":" + Backend.port() + "/images/user_" + u.get("UserId").getAsInt() + ".png");
        u.addProperty("ModifiedDate", Store.now());
        return Reply.ok(u.get("Image").getAsString());
    }

    /**
     * The caller's membership of the partner programme: "600" with the member record of the jioUsers
     * table (UserId plus the fields that the app stores), "500" when the user has none.
     */
    static Reply syncJioUser(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject data = new JsonObject();
        List<JsonObject> members = r.store.where("jioUsers", "UserId", u.get("UserId").getAsInt());
        if (members.isEmpty()) {
            data.addProperty("JioUserStatus", "500");
        } else {
            data.addProperty("JioUserStatus", "600");
            data.add("jioUser", members.get(0).deepCopy());
        }
        return Reply.ok(data);
    }

    /** The membership page that the profile shows (the body names the member by MobileNo); the app loads it as HTML. */
    static Reply jioJacDetail(Req r) {
        JsonObject u = r.store.userByMobile(r.str("MobileNo", ""));
        if (u == null) return Reply.unauthorized();
        List<JsonObject> members = r.store.where("jioUsers", "UserId", u.get("UserId").getAsInt());
        StringBuilder html = new StringBuilder("<html><body><h3>Jio Jac membership</h3>");
        if (members.isEmpty()) {
            html.append("<p>").append(text(u, "Name")).append(" is not a member.</p>");
        } else {
            JsonObject m = members.get(0);
            html.append("<p>").append(text(m, "first_name")).append(' ').append(text(m, "last_name")).append("</p>")
                    .append("<p>Member id ").append(text(m, "jio_id")).append(", ").append(text(m, "membership_type")).append("</p>");
        }
        return Reply.raw(new com.google.gson.JsonPrimitive(html.append("</body></html>").toString()));
    }

    // ---- group filter, colours ----

    /** For each group of the user: the post types that the user has not marked as not interesting. */
    static Reply groupFilterSetting(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        Store s = r.store;
        int userId = u.get("UserId").getAsInt();
        List<Integer> groups = new ArrayList<>();
        for (JsonObject g : s.where("intercomGroups", "OwnerUserId", userId)) groups.add(intOf(g, "IntercomGroupId"));
        for (JsonObject m : s.where("intercomGroupMembers", "UserId", userId)) {
            if (!groups.contains(intOf(m, "IntercomGroupId"))) groups.add(intOf(m, "IntercomGroupId"));
        }
        JsonArray data = new JsonArray();
        for (int groupId : groups) {
            JsonArray types = new JsonArray();
            for (JsonObject t : s.table("postTypes")) {
                boolean out = false;
                for (JsonObject n : s.where("notInterestedCategories", "UserId", userId)) {
                    out |= intOf(n, "IntercomGroupId") == groupId && intOf(n, "PostTypeId") == intOf(t, "PostTypeId");
                }
                if (!out) types.add(intOf(t, "PostTypeId"));
            }
            JsonObject g = new JsonObject();
            g.addProperty("IntercomGroupId", groupId);
            g.add("PostTypeIds", types);
            data.add(g);
        }
        return Reply.ok(data);
    }

    static Reply colorCodes(Req r) {
        return Reply.ok(Store.array(copies(r.store.table("colorCodes"))));
    }

    // ---- small helpers ----

    static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(o.deepCopy());
        return out;
    }

    static String text(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int intOf(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static boolean bool(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v != null && v.isJsonPrimitive() && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : v.getAsString().equalsIgnoreCase("true"));
    }

    static boolean anyTrue(List<JsonObject> rows, String f) {
        for (JsonObject o : rows) {
            if (bool(o, f)) return true;
        }
        return false;
    }
}
