// Part of the backend stand-in (stubs/server): endpoints of the area "the money book (clients, entries, transactions)".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cloud money book of a company, shared by its members. Tables: mmbClients (Id, CompanyId,
 * ClientName, MobileNo, Email, OpeningBalance, OpeningDate, CreatedDate, ModifiedDate),
 * mmbTransactions (Id, ClientId, Amount, Description, Type, TransactionDate, CreatedDate,
 * ModifiedDate) and mmbMembers (CompanyId, UserId). Amounts are signed as the app sends them
 * (debits positive, credits negative); a client's CurrentBalance is its opening balance plus the
 * amounts of its transactions, computed on every reply. The app sends dates as MM/dd/yyyy for an
 * opening date and as day/month/year for a transaction date and a range; CreatedDate goes back as
 * "MM/dd/yyyy hh:mm:ss a", the form the opening-balance screen parses.
 */
class Mmb {

    static void register(Dispatch d) {
        d.add("Clients", Mmb::clients);
        d.add("Client", Mmb::client);
        d.add("AddClient", Mmb::addClient);
        d.add("UpdateClient", Mmb::updateClient);
        d.add("DeleteClient", Mmb::deleteClient);
        d.add("UpdateOpeningBalance", Mmb::updateOpeningBalance);
        d.add("AddClientTransaction", Mmb::addTransaction);
        d.add("UpdateClientTransaction", Mmb::updateTransaction);
        d.add("DeleteClientTransaction", Mmb::deleteTransaction);
        d.add("GetTransactionsBetweenTwoDates", Mmb::sumBetweenDates);
        d.add("DeleteTransactionsBetweenTwoDates", Mmb::deleteBetweenDates);
        d.add("BalanceSheet", Mmb::balanceSheet);
        d.add("DebitorsAndCreditorsSum", Mmb::debitCreditSum);
        d.add("TopDebitorAndCreditor", Mmb::topDebitorCreditor);
        d.add("NotMembersOfMoneyBook", Mmb::notMembers);
        d.add("JoinMoneyBook", Mmb::join);
    }

    static final String CREATED = "MM/dd/yyyy hh:mm:ss a";

    // ---- clients ----

    static Reply clients(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        List<JsonObject> rows = companyClients(r.store, u);
        int type = r.integer("Type", 1);
        if (type == 2) rows.sort(Comparator.comparing(c -> c.get("ClientName").getAsString().toLowerCase()));
        else if (type == 3) rows.sort(Comparator.comparingDouble((JsonObject c) -> balance(r.store, c)).reversed());
        else if (type == 4) rows.sort(Comparator.comparingDouble(c -> balance(r.store, c)));
        else rows.sort(Comparator.comparingLong(c -> created(c)));
        JsonArray data = page(r, rows);
        if (data.size() == 0) return Reply.status(404, "No clients", data);
        return Reply.ok(data);
    }

    static Reply client(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("ClientId", -1));
        if (c == null) return Reply.status(404, "Client not found");
        JsonObject data = clientJson(r.store, c);
        JsonArray list = new JsonArray();
        for (JsonObject t : r.store.where("mmbTransactions", "ClientId", c.get("Id").getAsInt())) list.add(t.deepCopy());
        data.add("Transactions", list);
        return Reply.ok(data);
    }

    static Reply addClient(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        String name = r.str("ClientName", "").trim();
        if (name.isEmpty()) return Reply.status(400, "Client name missing");
        int company = r.integer("CompanyId", -1);
        JsonObject c = new JsonObject();
        c.addProperty("CompanyId", company > 0 ? company : companyOf(u));
        c.addProperty("ClientName", name);
        fill(r, c);
        c.addProperty("OpeningBalance", r.dbl("OpeningBalance", 0));
        String opening = r.str("OpeningDate", "");
        c.addProperty("OpeningDate", opening);
        Date openingDate = parse(opening, "MM/dd/yyyy");
        c.addProperty("CreatedDate", format(openingDate != null ? openingDate : new Date(), CREATED));
        c.addProperty("ModifiedDate", format(new Date(), CREATED));
        r.store.insert("mmbClients", "Id", c);
        return Reply.ok(clientJson(r.store, c));
    }

    /** Name, mobile and e-mail; the balances and dates stay (UpdateOpeningBalance changes those). */
    static Reply updateClient(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("Id", -1));
        if (c == null) return Reply.status(404, "Client not found");
        if (!r.str("ClientName", "").trim().isEmpty()) c.addProperty("ClientName", r.str("ClientName", "").trim());
        fill(r, c);
        c.addProperty("ModifiedDate", format(new Date(), CREATED));
        return Reply.ok(clientJson(r.store, c));
    }

    static Reply deleteClient(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("id", -1));
        if (c == null) return Reply.status(404, "Client not found");
        int id = c.get("Id").getAsInt();
        r.store.remove("mmbClients", "Id", id);
        r.store.remove("mmbTransactions", "ClientId", id);
        return Reply.ok(true);
    }

    static Reply updateOpeningBalance(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("Id", -1));
        if (c == null) return Reply.status(404, "Client not found");
        c.addProperty("OpeningBalance", r.dbl("OpeningBalance", 0));
        Date opening = parse(r.str("OpeningDate", ""), "MM/dd/yyyy");
        if (opening != null) {
            c.addProperty("OpeningDate", format(opening, "MM/dd/yyyy"));
            c.addProperty("CreatedDate", format(opening, CREATED));
        }
        c.addProperty("ModifiedDate", format(new Date(), CREATED));
        return Reply.ok(clientJson(r.store, c));
    }

    // ---- transactions ----

    static Reply addTransaction(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("ClientId", -1));
        if (c == null) return Reply.status(404, "Client not found");
        if (r.dbl("Amount", 0) == 0) return Reply.status(400, "Amount missing");
        JsonObject t = new JsonObject();
        t.addProperty("ClientId", c.get("Id").getAsInt());
        t.addProperty("CreatedDate", format(new Date(), CREATED));
        writeTransaction(r, t);
        r.store.insert("mmbTransactions", "Id", t);
        return Reply.ok(t);
    }

    static Reply updateTransaction(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject t = ownTransaction(r.store, u, r.integer("Id", -1));
        if (t == null) return Reply.status(404, "Transaction not found");
        writeTransaction(r, t);
        return Reply.ok(t);
    }

    static Reply deleteTransaction(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject t = ownTransaction(r.store, u, r.integer("id", -1));
        if (t == null) return Reply.status(404, "Transaction not found");
        r.store.table("mmbTransactions").remove(t);
        return Reply.ok(true);
    }

    static Reply sumBetweenDates(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("clientId", -1));
        if (c == null) return Reply.status(404, "Client not found");
        double sum = 0;
        for (JsonObject t : between(r, c)) sum += t.get("Amount").getAsDouble();
        return Reply.ok(new com.google.gson.JsonPrimitive(sum));
    }

    static Reply deleteBetweenDates(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        JsonObject c = ownClient(r.store, u, r.integer("clientId", -1));
        if (c == null) return Reply.status(404, "Client not found");
        r.store.table("mmbTransactions").removeAll(between(r, c));
        return Reply.ok(true);
    }

    // ---- sheet and dashboard ----

    /** Type 1: clients with a positive balance (debitors), 2: negative (creditors). */
    static Reply balanceSheet(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        boolean debit = r.integer("Type", 1) != 2;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : companyClients(r.store, u)) {
            double b = balance(r.store, c);
            if (debit ? b > 0 : b < 0) rows.add(c);
        }
        rows.sort(Comparator.comparingDouble((JsonObject c) -> Math.abs(balance(r.store, c))).reversed());
        JsonArray data = page(r, rows);
        if (data.size() == 0) return Reply.status(404, "No clients", data);
        return Reply.ok(data);
    }

    static Reply debitCreditSum(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        double credit = 0, debit = 0;
        for (JsonObject c : companyClients(r.store, u)) {
            double b = balance(r.store, c);
            if (b > 0) debit += b;
            else credit += b;
        }
        JsonObject data = new JsonObject();
        data.addProperty("CreditSum", credit);
        data.addProperty("DebitSum", debit);
        return Reply.ok(data);
    }

    /** Debitor: the highest positive balance; creditor: the lowest negative one; "NA" where none. */
    static Reply topDebitorCreditor(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        List<JsonObject> rows = companyClients(r.store, u);
        if (rows.isEmpty()) return Reply.status(404, "No clients");
        JsonObject debitor = null, creditor = null;
        for (JsonObject c : rows) {
            double b = balance(r.store, c);
            if (b > 0 && (debitor == null || b > balance(r.store, debitor))) debitor = c;
            if (b < 0 && (creditor == null || b < balance(r.store, creditor))) creditor = c;
        }
        JsonObject data = new JsonObject();
        data.add("Debitor", top(r.store, debitor));
        data.add("Creditor", top(r.store, creditor));
        return Reply.ok(data);
    }

    // ---- members ----

    static Reply notMembers(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int company = companyOf(u);
        JsonArray data = new JsonArray();
        for (JsonObject other : r.store.where("users", "CompanyId", company)) {
            int id = other.get("UserId").getAsInt();
            if (id == u.get("UserId").getAsInt() || member(r.store, company, id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("UserId", id);
            o.addProperty("UserName", other.has("Name") ? other.get("Name").getAsString() : "");
            o.addProperty("MobileNo", other.has("MobileNo") ? other.get("MobileNo").getAsString() : "");
            data.add(o);
        }
        return Reply.ok(data);
    }

    static Reply join(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.unauthorized();
        int company = companyOf(u);
        int added = 0;
        for (String part : r.str("userIds", "").split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            JsonObject other = r.store.user(id);
            if (other == null || companyOf(other) != company || member(r.store, company, id)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("CompanyId", company);
            m.addProperty("UserId", id);
            r.store.table("mmbMembers").add(m);
            added++;
        }
        if (added == 0) return Reply.status(400, "No user added");
        return Reply.ok(String.valueOf(added));
    }

    // ---- helpers ----

    static int companyOf(JsonObject user) {
        return user.has("CompanyId") ? user.get("CompanyId").getAsInt() : -1;
    }

    static boolean member(Store s, int company, int userId) {
        for (JsonObject m : s.where("mmbMembers", "UserId", userId)) {
            if (m.get("CompanyId").getAsInt() == company) return true;
        }
        return false;
    }

    static List<JsonObject> companyClients(Store s, JsonObject user) {
        return s.where("mmbClients", "CompanyId", companyOf(user));
    }

    static JsonObject ownClient(Store s, JsonObject user, int id) {
        JsonObject c = s.find("mmbClients", "Id", id);
        return c != null && c.get("CompanyId").getAsInt() == companyOf(user) ? c : null;
    }

    static JsonObject ownTransaction(Store s, JsonObject user, int id) {
        JsonObject t = s.find("mmbTransactions", "Id", id);
        return t != null && ownClient(s, user, t.get("ClientId").getAsInt()) != null ? t : null;
    }

    static double balance(Store s, JsonObject c) {
        double b = c.get("OpeningBalance").getAsDouble();
        for (JsonObject t : s.where("mmbTransactions", "ClientId", c.get("Id").getAsInt())) b += t.get("Amount").getAsDouble();
        return b;
    }

    static JsonObject clientJson(Store s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", c.get("Id").getAsInt());
        o.addProperty("ClientName", c.get("ClientName").getAsString());
        o.add("MobileNo", c.get("MobileNo"));
        o.addProperty("Email", c.get("Email").getAsString());
        o.addProperty("OpeningBalance", c.get("OpeningBalance").getAsDouble());
        o.addProperty("CurrentBalance", balance(s, c));
        o.addProperty("OpeningDate", c.get("OpeningDate").getAsString());
        o.addProperty("CreatedDate", c.get("CreatedDate").getAsString());
        o.addProperty("ModifiedDate", c.get("ModifiedDate").getAsString());
        return o;
    }

    static JsonObject top(Store s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("ClientName", c == null ? "NA" : c.get("ClientName").getAsString());
        o.addProperty("CurrentBalance", c == null ? 0 : balance(s, c));
        return o;
    }

    /** The mobile number as a number (the app reads it with getLong/getInt), 0 when none. */
    static void fill(Req r, JsonObject c) {
        String mobile = Store.normalMobile(r.str("MobileNo", ""));
        c.addProperty("MobileNo", mobile.isEmpty() ? 0L : Long.parseLong(mobile));
        c.addProperty("Email", r.str("Email", ""));
    }

    static void writeTransaction(Req r, JsonObject t) {
        t.addProperty("Amount", r.dbl("Amount", 0));
        t.addProperty("Description", r.str("Description", ""));
        t.addProperty("Type", r.str("Type", ""));
        t.addProperty("TransactionDate", r.str("TransactionDate", ""));
        t.addProperty("ModifiedDate", format(new Date(), CREATED));
    }

    /** From = page number from 1, Size rows a page. */
    static JsonArray page(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.integer("Size", 10));
        int from = (Math.max(1, r.integer("From", 1)) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) data.add(clientJson(r.store, rows.get(i)));
        return data;
    }

    /** The client's transactions dated from startDate to endDate (day/month/year), both included. */
    static List<JsonObject> between(Req r, JsonObject c) {
        Date start = parse(r.str("startDate", ""), "d/M/yyyy");
        Date end = parse(r.str("endDate", ""), "d/M/yyyy");
        List<JsonObject> found = new ArrayList<>();
        if (start == null || end == null) return found;
        for (JsonObject t : r.store.where("mmbTransactions", "ClientId", c.get("Id").getAsInt())) {
            Date d = parse(t.get("TransactionDate").getAsString(), "d/M/yyyy");
            if (d != null && !d.before(start) && !d.after(end)) found.add(t);
        }
        return found;
    }

    static long created(JsonObject c) {
        Date d = parse(c.get("CreatedDate").getAsString(), CREATED);
        return d == null ? 0 : d.getTime();
    }

    static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            return f.parse(text.trim());
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
