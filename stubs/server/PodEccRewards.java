// Part of the backend stand-in (stubs/server): endpoints of the area "Deal of the Day (pod/...), the e-commerce calculator (ecc/...) and the rewards SDK's service".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Tables: podUsers, podOtps, podProducts (DealOffset = days from today of the product's deal day),
 * podOrders, podOrderLines, podPayments, podGateway (a test may add {"Paid": true} to have the
 * payment gateway answer paid; by default it answers unpaid), eccUsers, eccOtps, eccCategories,
 * eccCalculations, rewardApps, rewards, rewardTokens, rewardGrants, rewardSessions, referrals,
 * referralClaims, walletTransactions.
 */
class PodEccRewards {

    static void register(Dispatch d) {
        d.add("pod/AddUserData", PodEccRewards::podAddUser);
        d.add("pod/GenerateOTP", PodEccRewards::podOtp);
        d.add("pod/ProductsWithCategory/*", PodEccRewards::podProducts);
        d.add("pod/LastDeals", PodEccRewards::podLastDeals);
        d.add("pod/AddOrderData", PodEccRewards::podAddOrder);
        d.add("pod/GeneratePaymentHash", PodEccRewards::podPaymentHash);
        d.add("pod/GetUserAllOrders", PodEccRewards::podOrders);
        d.add("pod/GetUserOrderDetail", PodEccRewards::podOrderDetail);
        d.add("ecc/Register", PodEccRewards::eccRegister);
        d.add("ecc/getOtp", PodEccRewards::eccOtp);
        d.add("ecc/getCategories", PodEccRewards::eccCategories);
        d.add("ecc/saveAfnMfn", PodEccRewards::eccSave);
        d.add("oauth/app", PodEccRewards::rewardAuth);
        d.add("v1/services/rewards/list/available-rewards/*", PodEccRewards::rewardList);
        d.add("v1/services/rewards/grab/*", PodEccRewards::rewardGrab);
        d.add("v1/services/rewards/session/*", PodEccRewards::rewardSession);
        d.add("v1/services/referral/generate/*", PodEccRewards::referralGenerate);
        d.add("v1/services/referral/claim/*", PodEccRewards::referralClaim);
        d.add("v1/services/wallet/transactions/*", PodEccRewards::walletTransactions);
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    static String text(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int num(JsonObject o, String f) {
        JsonElement v = o.get(f);
        return v == null || v.isJsonNull() ? 0 : (int) Double.parseDouble(v.getAsString());
    }

    /** The path segments after the one named, e.g. args(r, "grab") of /v1/services/rewards/grab/a/b is [a, b]. */
    static List<String> args(Req r, String name) {
        String[] segs = Dispatch.trim(r.path).split("/");
        List<String> out = new ArrayList<>();
        boolean after = false;
        for (String s : segs) {
            if (after) {
                try {
                    out.add(URLDecoder.decode(s, "UTF-8"));
                } catch (Exception e) {
                    out.add(s);
                }
            }
            if (s.equalsIgnoreCase(name)) after = true;
        }
        return out;
    }

    static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The deal day of a product: today (server clock) plus its DealOffset. */
    static String dealDay(JsonObject p) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, num(p, "DealOffset"));
        return day(c);
    }

    static String imageUrl(String file) {
        return "http://" + Backend.HOST + ":" + Backend.port() + "/pod/images/" + file;
    }

    /** A product as ProductOfDayTask and UpcomingProductsTask read it. */
    static JsonObject productJson(JsonObject p) {
        JsonObject o = obj("CategoryId", text(p, "CategoryId"), "CategoryName", text(p, "CategoryName"),
                "Description", text(p, "Description"), "AndroidColor", text(p, "AndroidColor"),
                "IsMultiple", p.get("IsMultiple").getAsBoolean(), "MRP", text(p, "MRP"), "MaxQty", num(p, "MaxQty"),
                "OfferPrice", text(p, "OfferPrice"), "ProductId", text(p, "ProductId"),
                "TermsAndConditions", text(p, "TermsAndConditions"), "ProductImage", "",
                "ProductName", text(p, "ProductName"), "ProductRemark", text(p, "ProductRemark"),
                "ShippingCharge", text(p, "ShippingCharge"), "TotalQty", num(p, "TotalQty"));
        JsonArray images = new JsonArray();
        for (JsonElement img : p.getAsJsonArray("Images")) {
            JsonObject i = img.getAsJsonObject();
            images.add(obj("ImageURL", imageUrl(text(i, "File")), "AndroidColor", text(i, "AndroidColor")));
        }
        o.add("ProductMoreImages", images);
        return o;
    }

    // ---- Deal of the Day ----

    /** Signs the phone's user up (or updates them) and answers the stored record with its UserId. */
    static Reply podAddUser(Req r) {
        Store s = r.store;
        String mobile = r.str("MobileNo", "");
        if (Store.normalMobile(mobile).isEmpty()) return Reply.raw(obj("Status", "1", "Message", "Mobile number missing"));
        JsonObject u = s.userByMobileIn("podUsers", mobile);
        if (u == null) {
            u = obj("MobileNo", mobile, "CreatedDate", Store.now());
            s.insert("podUsers", "PodUserId", u);
        }
        for (String f : new String[]{"Address", "Address2", "City", "Email", "FirstName", "IMEI", "LastName", "OsType", "State", "ZipCode"}) {
            u.addProperty(f, r.str(f, text(u, f)));
        }
        JsonObject reply = u.deepCopy();
        reply.addProperty("UserId", String.valueOf(num(u, "PodUserId")));
        reply.addProperty("Message", "Success");
        reply.addProperty("Status", "0");
        return Reply.raw(reply);
    }

    /** Sends an OTP by SMS to a signed-up number; OtpGenerateTask reads [{"status":"0","OTPdetails":{...}}]. */
    static Reply podOtp(Req r) {
        Store s = r.store;
        JsonArray out = new JsonArray();
        JsonObject u = s.userByMobileIn("podUsers", r.str("mobileno", ""));
        if (u == null) {
            out.add(obj("status", "1", "message", "Mobile number not registered"));
            return Reply.raw(out);
        }
        int minutes = s.setting("otpValidMinutes", 10);
        String otp = s.digits(s.setting("otpDigits", 4));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.MINUTE, minutes);
        String validTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(until.getTime());
        s.insert("podOtps", "OtpId", obj("PodUserId", num(u, "PodUserId"), "MobileNo", text(u, "MobileNo"), "Otp", otp,
                "ValidUntil", validTime));
        s.send("SMS", text(u, "MobileNo"), "Your Deal of the Day code is " + otp + ". It is valid for " + minutes + " minutes.");
        out.add(obj("status", "0", "OTPdetails", obj("otpNumber", otp, "otpValidTime", validTime)));
        return Reply.raw(out);
    }

    /** The deals of the requested day (Today "1") and the ones after it (Today "0"). */
    static Reply podProducts(Req r) throws Exception {
        List<String> a = args(r, "ProductsWithCategory");
        Calendar c = Calendar.getInstance();
        if (!a.isEmpty()) c.setTime(new SimpleDateFormat("MM-dd-yy", Locale.US).parse(a.get(0)));
        String wanted = day(c);
        JsonArray out = new JsonArray();
        for (JsonObject p : r.store.table("podProducts")) {
            String d = dealDay(p);
            if (d.compareTo(wanted) < 0) continue;
            JsonObject o = productJson(p);
            o.addProperty("Today", d.equals(wanted) ? "1" : "0");
            out.add(o);
        }
        return Reply.raw(out);
    }

    /** The deals whose day has passed, newest first. */
    static Reply podLastDeals(Req r) {
        String today = day(Calendar.getInstance());
        List<JsonObject> past = new ArrayList<>();
        for (JsonObject p : r.store.table("podProducts")) {
            if (dealDay(p).compareTo(today) < 0) past.add(p);
        }
        past.sort((x, y) -> dealDay(y).compareTo(dealDay(x)));
        JsonArray out = new JsonArray();
        for (JsonObject p : past) out.add(productJson(p));
        return Reply.raw(out);
    }

    /**
     * Places an order: every line must name a product on offer with enough stock and no more than
     * its MaxQty; the total is computed here (offer price x quantity, plus each line's shipping).
     */
    static Reply podAddOrder(Req r) {
        Store s = r.store;
        JsonObject u = s.find("podUsers", "PodUserId", r.integer("userId", -1));
        if (u == null) return Reply.raw(obj("status", "1", "message", "Unknown user"));
        JsonElement details = r.get("orderDetails");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            return Reply.raw(obj("status", "1", "message", "No products in the order"));
        }
        double total = 0;
        int shipping = 0;
        List<JsonObject[]> lines = new ArrayList<>();
        for (JsonElement e : details.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = s.find("podProducts", "ProductId", text(line, "ProductId"));
            int qty = num(line, "Quantity");
            if (p == null || dealDay(p).compareTo(day(Calendar.getInstance())) < 0) {
                return Reply.raw(obj("status", "1", "message", "Product " + text(line, "ProductId") + " is not on offer"));
            }
            if (qty < 1 || qty > num(p, "MaxQty") || qty > num(p, "TotalQty")) {
                return Reply.raw(obj("status", "1", "message", "Not enough stock of " + text(p, "ProductName")));
            }
            total += Double.parseDouble(text(p, "OfferPrice")) * qty;
            shipping += num(p, "ShippingCharge");
            lines.add(new JsonObject[]{p, line});
        }
        total += shipping;
        JsonObject order = obj("UserId", num(u, "PodUserId"), "Name", (text(u, "FirstName") + " " + text(u, "LastName")).trim(),
                "OrderDate", Store.now(), "OrderTotal", total, "TotalShippingCharges", shipping, "OrderStatus", "Order Placed",
                "OrderRemark", "", "TransactionId", "");
        s.insert("podOrders", "OrderMasterId", order);
        for (JsonObject[] pl : lines) {
            JsonObject p = pl[0];
            int qty = num(pl[1], "Quantity");
            p.addProperty("TotalQty", num(p, "TotalQty") - qty);
            s.insert("podOrderLines", "OrderDetailId", obj("OrderMasterId", num(order, "OrderMasterId"),
                    "ProductId", num(p, "ProductId"), "ProductName", text(p, "ProductName"), "CategoryName", text(p, "CategoryName"),
                    "Quantity", qty, "Price", Double.parseDouble(text(p, "OfferPrice")), "ProductShippingCharge", num(p, "ShippingCharge"),
                    "ProductRemark", text(pl[1], "ProductRemark"), "ThumbnailImage", imageUrl(text(p.getAsJsonArray("Images").get(0).getAsJsonObject(), "File")),
                    "productcode", "POD-" + text(p, "ProductId")));
        }
        return Reply.raw(obj("status", "0", "orderMasterID", num(order, "OrderMasterId")));
    }

    /**
     * The payment gateway's part: hashes the payment fields and answers "pending" (unpaid) with
     * no transaction, unless a test has set the gateway to paid (podGateway {"Paid": true}); then
     * the latest unpaid order of that amount is marked paid under a new transaction id.
     */
    static Reply podPaymentHash(Req r) throws Exception {
        Store s = r.store;
        String txn = "POD" + s.digits(10);
        String amount = r.str("amount", "");
        String plain = String.join("|", r.str("key", ""), txn, amount, r.str("productinfo", ""), r.str("firstname", ""),
                r.str("email", ""), "", "", "", "", "", "", "", "", "", "", "pod-salt");
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(plain.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b & 0xff));
        }
        boolean paid = false;
        for (JsonObject g : s.table("podGateway")) paid = g.has("Paid") && g.get("Paid").getAsBoolean();
        JsonObject order = null;
        for (JsonObject o : s.table("podOrders")) {
            if (text(o, "OrderStatus").equals("Order Placed") && Math.abs(o.get("OrderTotal").getAsDouble() - Double.parseDouble(amount)) < 0.01) order = o;
        }
        s.insert("podPayments", "PaymentId", obj("TransactionId", txn, "Amount", amount, "Email", r.str("email", ""),
                "OrderMasterId", order == null ? 0 : num(order, "OrderMasterId"), "Paid", paid && order != null));
        if (!paid || order == null) return Reply.raw(obj("message", "pending", "Hash", hash.toString()));
        order.addProperty("OrderStatus", "Paid");
        order.addProperty("TransactionId", txn);
        return Reply.raw(obj("message", "success", "Hash", hash.toString(), "TransactionId", txn));
    }

    /** An order line in the keys that OrderDetail reads. */
    static JsonObject lineJson(JsonObject order, JsonObject line) {
        return obj("CategoryName", text(line, "CategoryName"), "Name", text(order, "Name"), "OrderDate", text(order, "OrderDate"),
                "OrderDetailId", num(line, "OrderDetailId"), "OrderMasterId", num(order, "OrderMasterId"),
                "OrderRemark", text(order, "OrderRemark"), "OrderTotal", order.get("OrderTotal").getAsDouble(),
                "Price", line.get("Price").getAsDouble(), "ProductId", num(line, "ProductId"), "ProductName", text(line, "ProductName"),
                "ProductRemark", text(line, "ProductRemark"), "Quantity", num(line, "Quantity"),
                "ProductShippingCharge", num(line, "ProductShippingCharge"), "ThumbnailImage", text(line, "ThumbnailImage"),
                "productcode", text(line, "productcode"));
    }

    /** The user's orders, newest first: each order's row (its first line's fields) and its status. */
    static Reply podOrders(Req r) {
        Store s = r.store;
        int userId = r.integer("userId", -1);
        if (s.find("podUsers", "PodUserId", userId) == null) return Reply.raw(obj("status", "1", "message", "Unknown user"));
        JsonArray out = new JsonArray();
        List<JsonObject> orders = s.where("podOrders", "UserId", userId);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            JsonObject row = lineJson(o, s.where("podOrderLines", "OrderMasterId", num(o, "OrderMasterId")).get(0));
            row.addProperty("OrderStatus", text(o, "OrderStatus"));
            out.add(row);
        }
        return Reply.raw(obj("status", "0", "userordersdata", out));
    }

    static Reply podOrderDetail(Req r) {
        Store s = r.store;
        JsonObject o = s.find("podOrders", "OrderMasterId", r.integer("orderMasterId", -1));
        if (o == null || num(o, "UserId") != r.integer("userId", -2)) return Reply.raw(obj("status", "1", "message", "No such order"));
        JsonArray out = new JsonArray();
        for (JsonObject line : s.where("podOrderLines", "OrderMasterId", num(o, "OrderMasterId"))) out.add(lineJson(o, line));
        return Reply.raw(obj("status", "0", "orderDetail", out));
    }

    // ---- e-commerce calculator ----

    static Reply eccRegister(Req r) {
        Store s = r.store;
        String mobile = r.str("mobileNo", "");
        if (Store.normalMobile(mobile).isEmpty()) return Reply.raw(obj("statusId", 400, "message", "Mobile number missing"));
        JsonObject u = s.userByMobileIn("eccUsers", mobile);
        if (u == null) {
            u = obj("MobileNo", mobile, "CreatedDate", Store.now());
            s.insert("eccUsers", "UserId", u);
        }
        u.addProperty("UserName", r.str("userName", text(u, "UserName")));
        u.addProperty("Email", r.str("email", text(u, "Email")));
        u.addProperty("DeviceToken", r.str("deviceToken", text(u, "DeviceToken")));
        u.addProperty("OsType", r.str("osType", text(u, "OsType")));
        return Reply.raw(obj("statusId", 200, "user", obj("userId", num(u, "UserId"), "userName", text(u, "UserName"),
                "mobileNo", text(u, "MobileNo"), "email", text(u, "Email"))));
    }

    static Reply eccOtp(Req r) {
        Store s = r.store;
        JsonObject u = s.userByMobileIn("eccUsers", r.str("mobileNo", ""));
        if (u == null) return Reply.raw(obj("statusId", 404, "message", "Mobile number not registered"));
        String otp = s.digits(s.setting("otpDigits", 4));
        s.insert("eccOtps", "OtpId", obj("UserId", num(u, "UserId"), "Otp", otp, "CreatedDate", Store.now()));
        s.send("SMS", text(u, "MobileNo"), "Your eCommerce Calculator code is " + otp + ".");
        return Reply.raw(obj("statusId", 200, "otp", otp));
    }

    /** The categories with their referral percentage and closing-fee slabs, as CategoriesTask reads them. */
    static Reply eccCategories(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.table("eccCategories")) {
            JsonArray slabs = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("ClosingFees")) {
                JsonObject f = e.getAsJsonObject();
                slabs.add(obj("initialValue", f.get("From").getAsDouble(), "finalValue", f.get("To").getAsDouble(),
                        "closingFees", f.get("Fee").getAsDouble()));
            }
            out.add(obj("categoryName", text(c, "Name"), "referralFees", c.get("ReferralFees").getAsDouble(),
                    "categeoryId", num(c, "CategoryId"), "listClosingFees", slabs));
        }
        return Reply.raw(obj("statusId", 200, "category", out));
    }

    /** Saves one AFN or MFN calculation of a registered calculator user and answers it with its id. */
    static Reply eccSave(Req r) {
        Store s = r.store;
        if (s.find("eccUsers", "UserId", r.integer("userId", -1)) == null) {
            return Reply.raw(obj("statusId", 401, "message", "Unknown user"));
        }
        String type = r.str("type", "");
        if (!type.equals("AFN") && !type.equals("MFN")) return Reply.raw(obj("statusId", 400, "message", "Unknown type " + type));
        if (s.find("eccCategories", "CategoryId", r.integer("categoryId", -1)) == null) {
            return Reply.raw(obj("statusId", 400, "message", "Unknown category"));
        }
        JsonObject calc = r.body.deepCopy();
        calc.addProperty("SavedDate", Store.now());
        s.insert("eccCalculations", "CalculationId", calc);
        return Reply.raw(obj("statusId", 200, "message", "Saved", "calculation", calc));
    }

    // ---- rewards SDK service ----

    /** Exchanges a known app token for an access token (HTTP 401 otherwise). */
    static Reply rewardAuth(Req r) {
        Store s = r.store;
        JsonObject app = s.find("rewardApps", "AppToken", r.str("app_token", ""));
        if (app == null) {
            Reply no = Reply.raw(obj("message", "Unknown app token"));
            no.httpCode = 401;
            return no;
        }
        String token = s.hex(16);
        s.insert("rewardTokens", null, obj("Token", token, "AppId", text(app, "AppId"), "CustomerId", r.str("customer_id", "")));
        return Reply.raw(obj("token", token));
    }

    /** The token record of the request's Authorization header, or null. */
    static JsonObject token(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        return r.store.find("rewardTokens", "Token", h.substring(7).trim());
    }

    static Reply status(int status, String message) {
        return Reply.raw(obj("status", status, "message", message));
    }

    static boolean grabbed(Store s, String customer, String rewardId) {
        for (JsonObject g : s.where("rewardGrants", "CustomerId", customer)) {
            if (text(g, "RewardId").equals(rewardId)) return true;
        }
        return false;
    }

    static void credit(Store s, String customer, double amount, String description) {
        s.insert("walletTransactions", "TransactionId", obj("CustomerId", customer, "amount", amount, "description", description,
                "TransactionType", 3, "Date", Store.now()));
    }

    /** The app's rewards that this customer has not grabbed yet. */
    static Reply rewardList(Req r) {
        if (token(r) == null) return status(400, "Invalid access token");
        List<String> a = args(r, "available-rewards");
        String appId = a.isEmpty() ? "" : a.get(0);
        if (r.store.find("rewardApps", "AppId", appId) == null) return status(424, "Unknown app " + appId);
        String customer = r.str("customer_id", "");
        JsonArray out = new JsonArray();
        for (JsonObject w : r.store.where("rewards", "AppId", appId)) {
            if (!grabbed(r.store, customer, text(w, "RewardId"))) {
                out.add(obj("id", text(w, "RewardId"), "title", text(w, "Title"), "points", num(w, "Points")));
            }
        }
        return Reply.raw(obj("status", 200, "message", "Success", "rewards", out));
    }

    /** Grants a reward once per customer and credits its points to the customer's wallet. */
    static Reply rewardGrab(Req r) {
        if (token(r) == null) return status(400, "Invalid access token");
        List<String> a = args(r, "grab");
        if (a.size() < 2) return status(400, "App and reward required");
        JsonObject reward = null;
        for (JsonObject w : r.store.where("rewards", "AppId", a.get(0))) if (text(w, "RewardId").equals(a.get(1))) reward = w;
        if (reward == null) return status(404, "Unknown reward " + a.get(1));
        String customer = r.str("customer_id", "");
        if (grabbed(r.store, customer, a.get(1))) return status(412, "Reward already grabbed");
        r.store.insert("rewardGrants", "GrantId", obj("AppId", a.get(0), "RewardId", a.get(1), "CustomerId", customer,
                "Email", r.str("email", ""), "DeviceId", r.str("device_id", ""), "Locale", r.str("locale", ""), "Date", Store.now()));
        credit(r.store, customer, num(reward, "Points"), "Reward: " + text(reward, "Title"));
        return Reply.raw(obj("status", 200, "message", "Granted", "reward", new JsonObject()));
    }

    static Reply rewardSession(Req r) {
        if (token(r) == null) return status(400, "Invalid access token");
        List<String> a = args(r, "session");
        JsonArray ids = new JsonArray();
        for (String pair : r.bodyText.split("&")) {
            if (pair.startsWith("reward_ids") && pair.contains("=")) {
                try {
                    ids.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                } catch (Exception e) {
                    ids.add(pair.substring(pair.indexOf('=') + 1));
                }
            }
        }
        r.store.insert("rewardSessions", "SessionId", obj("AppId", a.isEmpty() ? "" : a.get(0), "RewardIds", ids,
                "SessionTime", r.integer("session_time", 0), "Date", Store.now()));
        return status(200, "Session started");
    }

    static JsonObject referralOf(Store s, String customer) {
        JsonObject ref = s.find("referrals", "CustomerId", customer);
        if (ref == null) ref = s.insert("referrals", "ReferralId", obj("CustomerId", customer, "Code", s.hex(4).toUpperCase()));
        return ref;
    }

    /** The customer's referral code in the app's link, with how many friends used it and how many codes the customer used. */
    static Reply referralGenerate(Req r) {
        JsonObject t = token(r);
        if (t == null) return status(400, "Invalid access token");
        List<String> a = args(r, "generate");
        String customer = a.isEmpty() ? "" : a.get(0);
        JsonObject app = r.store.find("rewardApps", "AppId", text(t, "AppId"));
        JsonObject ref = referralOf(r.store, customer);
        int you = r.store.where("referralClaims", "Code", text(ref, "Code")).size();
        int friend = r.store.where("referralClaims", "CustomerId", customer).size();
        JsonObject info = obj("name", text(app, "Name"), "url", text(app, "Url") + "?ref=" + text(ref, "Code"),
                "referralCounts", obj("yourCount", you, "friendCount", friend));
        return Reply.raw(obj("status", 200, "message", "Success", "appInfo", info));
    }

    /** A customer claims a friend's code once; both get the app's referral points. */
    static Reply referralClaim(Req r) {
        JsonObject t = token(r);
        if (t == null) return status(400, "Invalid access token");
        List<String> a = args(r, "claim");
        if (a.size() < 2) return status(400, "Customer and code required");
        JsonObject ref = r.store.find("referrals", "Code", a.get(1));
        if (ref == null) return status(404, "Unknown referral code");
        if (text(ref, "CustomerId").equals(a.get(0)) || !r.store.where("referralClaims", "CustomerId", a.get(0)).isEmpty()) {
            return status(412, "Referral already claimed");
        }
        r.store.insert("referralClaims", "ClaimId", obj("CustomerId", a.get(0), "Code", a.get(1), "Date", Store.now()));
        JsonObject app = r.store.find("rewardApps", "AppId", text(t, "AppId"));
        int points = app == null ? 0 : num(app, "ReferralPoints");
        credit(r.store, a.get(0), points, "Referral bonus");
        credit(r.store, text(ref, "CustomerId"), points, "Friend joined");
        return status(200, "Claimed");
    }

    /** One page (1-based) of the customer's wallet transactions of the asked type, newest first. */
    static Reply walletTransactions(Req r) {
        if (token(r) == null) return status(400, "Invalid access token");
        List<String> a = args(r, "transactions");
        if (a.size() < 2) return status(400, "User and count required");
        int count = Integer.parseInt(a.get(1));
        int page = Math.max(1, r.integer("page", 1));
        int type = r.integer("transaction_type", 3);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject tx : r.store.where("walletTransactions", "CustomerId", a.get(0))) {
            if (num(tx, "TransactionType") == type) mine.add(0, tx);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(mine.size(), page * count); i++) {
            items.add(obj("amount", mine.get(i).get("amount").getAsDouble(), "description", text(mine.get(i), "description")));
        }
        return Reply.raw(obj("status", 200, "message", "Success", "transactions", obj("items", items)));
    }
}
