// Stand-in game server: in-memory users and the answers to every non-table request.
package standin.server;

import io.socket.socketio.server.SocketIoSocket;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

/**
 * Every reply is one object {"en": EN, "sc": code, ...}; the app hands the whole object to the
 * screen. Errors carry "Message". Card codes are rank + suit, rank one of A 2 3 4 5 6 7 8 9 T J Q K
 * and suit one of S H D C, e.g. "AS", "TH", "7C"; the app shows drawable c_ + the lower-cased code
 * (c_as, c_th, c_7c).
 */
class Lobby {

    static final long FREE_CHIPS = 10000, INVITE_CHIPS = 250, REFERRAL_CHIPS = 100000, START_DIAMONDS = 10;
    static final long[] BONUS = {1000, 2000, 3000, 4000, 5000, 7500, 10000};
    static final long[] PRIZES = {100000, 50000, 25000};
    /** chips (or diamonds), free amount, price in INR; the store id is chips_N / diamonds_N. */
    static final long[][] CHIP_PACKS = {{10000, 0, 10}, {50000, 5000, 45}, {200000, 40000, 160}, {1000000, 300000, 700}};
    static final long[][] DIAMOND_PACKS = {{10, 0, 10}, {50, 5, 45}, {200, 40, 160}};
    /** _id, buyIn, entryFee, winAmount, to (players per tournament). */
    static final long[][] TOURNAMENTS = {{1, 1000, 100, 5000, 5}, {2, 10000, 1000, 50000, 5}, {3, 100000, 10000, 500000, 5}};
    /** _id, url, chips: gifts (GL) and dealers (DL). */
    static final String[][] GIFTS = {{"g1", "/img/gift_rose.png", "100"}, {"g2", "/img/gift_cake.png", "500"}, {"g3", "/img/gift_car.png", "5000"}};
    static final String[][] DEALERS = {{"d1", "/img/dealer1.png", "0"}, {"d2", "/img/dealer2.png", "1000"}, {"d3", "/img/dealer3.png", "5000"}};
    static final String RANKS = "23456789TJQKA", SUITS = "SHDC";
    static final long HL_BET = 100, AB_WIN = 500, AB_PRICE = 1, GAME_PRICE = 1;
    /** Shuffles and draws; GAME_SEED makes them the same on every run. */
    static final Random RND = System.getenv("GAME_SEED") == null ? new Random() : new Random(Long.parseLong(System.getenv("GAME_SEED")));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Table> tables = new LinkedHashMap<>();
    private int next;

    static class User {
        String id, uid, un, ult, key, pp = "", rfc, osid = "", redeemed;
        long chips = FREE_CHIPS, coins = START_DIAMONDS, bchips = FREE_CHIPS, achips = FREE_CHIPS, cw, lw;
        int tgp, tgw, week, bonusIndex = -1, unread;
        boolean robot;
        LocalDate bonusDay;
        SocketIoSocket socket;
        Table table;
        final Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final List<JSONObject> notes = new ArrayList<>(), history = new ArrayList<>();
        JSONObject hl, ab;
        JSONArray scratch;
    }

    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            json.put((String) kv[i], kv[i + 1]);
        }
        return json;
    }

    static String card() {
        return "" + RANKS.charAt(RND.nextInt(13)) + SUITS.charAt(RND.nextInt(4));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    void send(User u, Object... kv) {
        send(u, o(kv));
    }

    void send(User u, JSONObject res) {
        if (u.socket != null) {
            GameServer.send(u.socket, res);
        }
    }

    /** /push: sends body to the user's socket, or to every connected user when userId is empty. */
    int push(String userId, JSONObject body) {
        int sent = 0;
        for (User u : users.values()) {
            if (u.socket != null && (userId.isEmpty() || u.id.equals(userId))) {
                GameServer.send(u.socket, body);
                sent++;
            }
        }
        return sent;
    }

    void disconnected(SocketIoSocket s) {
        for (User u : users.values()) {
            if (u.socket == s) {
                u.socket = null;
            }
        }
    }

    User create(String ult, String key, String un, String pp, boolean robot) {
        User u = new User();
        next++;
        u.id = String.format("5f%022x", next);
        u.uid = String.valueOf(100000 + next);
        u.un = un == null || un.isEmpty() ? "Guest " + u.uid : un;
        u.ult = ult;
        u.key = key;
        u.pp = pp == null ? "" : pp;
        u.robot = robot;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append((char) ('A' + RND.nextInt(26)));
        }
        u.rfc = code + u.uid.substring(4);
        users.put(u.id, u);
        if (!robot) {
            history(u, FREE_CHIPS, "Welcome chips");
        }
        return u;
    }

    private void history(User u, long delta, String msg) {
        u.history.add(0, o("msg", msg, "createdOn", now(), "chips", Math.abs(delta), "type", delta < 0 ? "debit" : "credit"));
        if (u.history.size() > 100) {
            u.history.remove(100);
        }
    }

    /** Changes the chips, records the chips history and pushes UC. won counts for the weekly totals. */
    void chips(User u, long delta, String msg, boolean won) {
        u.chips += delta;
        if (!u.robot) {
            history(u, delta, msg);
        }
        if (won && delta > 0) {
            week(u);
            u.cw += delta;
        }
        send(u, "en", "UC", "sc", 1, "chips", u.chips);
    }

    void coins(User u, long delta) {
        u.coins += delta;
        send(u, "en", "UCO", "sc", 1, "coins", u.coins);
    }

    private void week(User u) {
        LocalDate today = LocalDate.now();
        int week = today.get(IsoFields.WEEK_BASED_YEAR) * 100 + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        if (u.week != week) {
            u.lw = u.week == 0 ? 0 : u.cw;
            u.cw = 0;
            u.week = week;
        }
    }

    private List<User> people() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.robot) {
                list.add(u);
            }
        }
        return list;
    }

    private JSONObject profile(User u) {
        return o("_id", u.id, "un", u.un, "ult", u.ult, "chips", u.chips, "coins", u.coins, "pp", u.pp, "uid", u.uid,
                "userID", "ID" + u.uid, "reflink", GameServer.base() + "/ref/" + u.rfc, "rfc", u.rfc);
    }

    /** A friend-list row (FL, LFR). */
    private JSONObject row(User f) {
        return o("un", f.un, "_id", f.id, "pp", f.pp, "chips", f.chips, "roomId", f.table == null ? "" : f.table.id,
                "uid", f.uid, "osid", f.osid, "socketId", f.socket == null ? "" : f.socket.getId());
    }

    private void nc(User u) {
        int online = 0;
        for (String id : u.friends) {
            if (users.get(id).socket != null) {
                online++;
            }
        }
        send(u, "en", "NC", "sc", 1, "urmsg", u.unread, "online", online, "frc", u.requests.size());
    }

    private void note(User to, User from, Object... kv) {
        JSONObject n = o("_id", String.format("6e%022x", ++next), "from", from.id, "at", now(), "user_data", o("un", from.un, "pp", from.pp));
        for (int i = 0; i < kv.length; i += 2) {
            n.put((String) kv[i], kv[i + 1]);
        }
        to.notes.add(0, n);
        to.unread++;
        nc(to);
    }

    private JSONObject removeNote(User u, String id) {
        for (JSONObject n : u.notes) {
            if (n.getString("_id").equals(id)) {
                u.notes.remove(n);
                return n;
            }
        }
        return null;
    }

    void handle(SocketIoSocket s, String en, JSONObject d) {
        if (en.equals("GSP") || en.equals("TPSP")) {
            login(s, en, d);
            return;
        }
        User u = users.get(d.optString("user_id"));
        if (u == null) {
            GameServer.log("ERROR unknown user_id for " + en);
            return;
        }
        u.socket = s;
        User other = users.get(d.optString("other_id"));
        switch (en.toUpperCase()) {
            case "NC":
                nc(u);
                break;
            case "UOSID":
                u.osid = d.optString("osid");
                break;
            case "DB":
                if (LocalDate.now().equals(u.bonusDay)) {
                    send(u, "en", "DB", "sc", 0, "Message", "Daily bonus already collected today");
                } else {
                    JSONArray days = new JSONArray();
                    for (int i = 0; i < BONUS.length; i++) {
                        days.put(o("day", String.valueOf(i + 1), "amount", BONUS[i]));
                    }
                    send(u, "en", "DB", "sc", 1, "data", days, "index", bonusIndex(u));
                }
                break;
            case "DBC":
                if (LocalDate.now().equals(u.bonusDay)) {
                    send(u, "en", "DBC", "sc", 0, "Message", "Daily bonus already collected today");
                } else {
                    u.bonusIndex = bonusIndex(u);
                    u.bonusDay = LocalDate.now();
                    send(u, "en", "DBC", "sc", 1, "chips", u.chips + BONUS[u.bonusIndex]);
                    chips(u, BONUS[u.bonusIndex], "Daily bonus", false);
                }
                break;
            case "JT":
                joinTable(u, d);
                break;
            case "JFT":
            case "RJ":
                join(u, tables.get(d.optString("roomId")), 0);
                break;
            case "TJ":
                joinTournament(u, d.optString("tid"));
                break;
            case "RJT":
                join(u, u.table != null && d.optString("tnmtId").equals(u.table.tnmtId) ? u.table : null, 0);
                break;
            case "RL":
            case "TRL":
                if (u.table != null) {
                    Table t = u.table;
                    if (d.optString("type").equalsIgnoreCase("SWITCH")) {
                        t.leave(u, "RL", 0);
                        join(u, find(u, t.mode, t.boot, null, t), t.boot);
                    } else {
                        t.leave(u, "RL");
                    }
                } else {
                    send(u, "en", "RL", "sc", 1, "roomId", d.optString("roomId"), "user_id", u.id);
                }
                break;
            case "CSL":
            case "COSL":
                boolean chips = en.equalsIgnoreCase("CSL");
                JSONArray packs = new JSONArray();
                for (long[] p : chips ? CHIP_PACKS : DIAMOND_PACKS) {
                    packs.put(o("is_offer", 0, chips ? "chips" : "coin", p[0], chips ? "free_chips" : "free_coin", p[1],
                            "price", p[2], "sku_id", (chips ? "chips_" : "diamonds_") + p[0]));
                }
                send(u, "en", en, "sc", 1, "data", packs);
                break;
            case "CIAP2":
                purchase(u, d);
                break;
            case "UP":
                User p = other == null ? u : other;
                send(u, "en", "UP", "sc", 1, "data", o("_id", p.id, "uid", p.uid, "is_robot", p.robot, "un", p.un, "pp", p.pp,
                        "tgp", p.tgp, "tgw", p.tgw, "chips", p.chips, "bchips", p.bchips, "achips", p.achips,
                        "isFriend", u.friends.contains(p.id) ? 1 : 0, "isBlocked", u.blocked.contains(p.id) ? 1 : 0,
                        "isAccept", p.requests.contains(u.id) ? 1 : u.requests.contains(p.id) ? 2 : 0));
                break;
            case "EUN":
                u.un = d.optString("un", u.un);
                send(u, "en", "EUN", "sc", 1, "name", u.un);
                break;
            case "NL":
                u.unread = 0;
                send(u, "en", "NL", "sc", 1, "data", new JSONArray(u.notes));
                break;
            case "LB":
                boolean weekly = d.optInt("ltime") == 1;
                List<User> board = people();
                board.forEach(this::week);
                board.sort(Comparator.comparingLong((User x) -> weekly ? x.cw : x.chips).reversed());
                JSONArray rows = new JSONArray();
                for (User x : board.subList(0, Math.min(20, board.size()))) {
                    JSONObject r = o("_id", x.id, "un", x.un, "pp", x.pp, "chips", x.chips, "socketId", x.socket == null ? "" : x.socket.getId());
                    if (weekly) {
                        r.put("cwchips", x.cw);
                    }
                    rows.put(r);
                }
                send(u, "en", "LB", "sc", 1, "data", rows);
                break;
            case "CH":
                send(u, "en", "CH", "sc", 1, "data", new JSONArray(u.history));
                break;
            case "WWC":
                weeklyWinners(u, d.optInt("ctype") == 2);
                break;
            case "INV":
                chips(u, INVITE_CHIPS, "Invite reward", false);
                break;
            case "FL":
                JSONArray list = new JSONArray(), block = new JSONArray();
                Set<String> ids = new LinkedHashSet<>(u.friends);
                ids.addAll(u.blocked);
                JSONArray tIds = d.optJSONArray("tIds");
                for (int i = 0; tIds != null && i < tIds.length(); i++) {
                    User f = byKey("fb", tIds.optString(i));
                    if (f != null && f != u) {
                        ids.add(f.id);
                    }
                }
                int flt = d.optInt("flt", 2);
                for (String id : ids) {
                    User f = users.get(id);
                    boolean blocked = u.blocked.contains(id);
                    if (blocked) {
                        block.put(f.uid);
                    }
                    if (flt == 2 || (flt == 1 && !blocked && f.socket != null) || (flt == 3 && blocked)) {
                        list.put(row(f));
                    }
                }
                send(u, "en", "FL", "sc", 1, "data", list, "block", block);
                break;
            case "LFR":
                JSONArray reqs = new JSONArray();
                for (String id : u.requests) {
                    reqs.put(row(users.get(id)));
                }
                send(u, "en", "LFR", "sc", 1, "data", reqs);
                break;
            case "SFR":
                if (other != null && other != u && !u.friends.contains(other.id)) {
                    other.requests.add(u.id);
                    nc(other);
                }
                break;
            case "AFR":
                if (other != null && u.requests.remove(other.id) && d.optInt("IA") == 1) {
                    u.friends.add(other.id);
                    other.friends.add(u.id);
                    nc(other);
                }
                nc(u);
                break;
            case "UF":
                if (other != null) {
                    u.friends.remove(other.id);
                    other.friends.remove(u.id);
                }
                break;
            case "BU":
                if (other != null) {
                    u.blocked.add(other.id);
                }
                break;
            case "UBU":
                if (other != null) {
                    u.blocked.remove(other.id);
                }
                break;
            case "SM":
                JSONArray to = d.optJSONArray("other_id");
                for (int i = 0; to != null && i < to.length(); i++) {
                    User r = users.get(to.optString(i));
                    if (r != null && !r.blocked.contains(u.id)) {
                        note(r, u, "type", "msg", "msg", d.optString("msg"));
                    }
                }
                break;
            case "RSC":
                if (other != null) {
                    note(other, u, "type", "RSC", "chips", d.optLong("chips"));
                }
                break;
            case "ASC":
                JSONObject n = removeNote(u, d.optString("noti_id"));
                if (n != null && n.getString("type").equals("RSC") && u.chips >= n.getLong("chips")) {
                    User r = users.get(n.getString("from"));
                    chips(u, -n.getLong("chips"), "Chips sent to " + r.un, false);
                    chips(r, n.getLong("chips"), "Chips received from " + u.un, false);
                }
                break;
            case "RN":
                removeNote(u, d.optString("noti_id"));
                break;
            case "URC":
                User owner = null;
                for (User x : users.values()) {
                    if (x.rfc.equalsIgnoreCase(d.optString("rfc_code").trim())) {
                        owner = x;
                    }
                }
                if (owner == null || owner == u || u.redeemed != null) {
                    send(u, "en", "URC", "sc", 0, "Message", u.redeemed != null ? "A referral code was already redeemed" : "Invalid referral code");
                } else {
                    u.redeemed = owner.rfc;
                    u.chips += REFERRAL_CHIPS;
                    history(u, REFERRAL_CHIPS, "Referral bonus");
                    send(u, "en", "URC", "sc", 1, "chips", u.chips);
                }
                break;
            case "TL":
                JSONArray tl = new JSONArray();
                for (long[] t : TOURNAMENTS) {
                    tl.put(o("_id", "t" + t[0], "buyIn", t[1], "entryFee", t[2], "winAmount", t[3], "to", t[4]));
                }
                send(u, "en", "TL", "sc", 1, "data", tl);
                break;
            case "IF":
                JSONArray sids = d.optJSONArray("ifsids");
                for (User x : users.values()) {
                    for (int i = 0; x.socket != null && sids != null && i < sids.length(); i++) {
                        if (x.socket.getId().equals(sids.optString(i))) {
                            send(x, "en", "IF", "pp", u.pp, "un", u.un, "roomId", d.optString("roomId"), "bootvalue", d.optLong("bootvalue"));
                        }
                    }
                }
                break;
            case "DL":
            case "GL":
                JSONArray items = new JSONArray();
                for (String[] g : en.equalsIgnoreCase("DL") ? DEALERS : GIFTS) {
                    items.put(o("_id", g[0], "url", g[1], "chips", Long.parseLong(g[2])));
                }
                send(u, "en", en, "sc", 1, "data", items);
                break;
            case "HLGFC":
            case "ABGFC":
            case "GSC":
                miniGame(u, en.toUpperCase());
                break;
            case "HLNC":
                highLow(u, d.optInt("ih") == 1);
                break;
            case "ABUS":
                andarBahar(u, d.optInt("us"));
                break;
            case "ABCA":
                if (u.ab != null && u.ab.has("is_win")) {
                    if (u.ab.getInt("is_win") == 1) {
                        chips(u, u.ab.getLong("bc"), "Andar Bahar win", true);
                    }
                    u.ab = o("card", card(), "bc", AB_WIN, "round", u.ab.getInt("round") + 1, "price", AB_PRICE);
                    send(u, "en", "ABCA", "sc", 1, "card", u.ab.get("card"), "bc", AB_WIN, "round", u.ab.get("round"), "price", AB_PRICE);
                } else {
                    send(u, "en", "ABCA", "sc", 0, "Message", "No bet placed");
                }
                break;
            case "SCCA":
                long prize = d.optLong("chips");
                for (int i = 0; u.scratch != null && i < u.scratch.length(); i++) {
                    if (u.scratch.getLong(i) == prize) {
                        u.scratch = null;
                        if (prize > 0) {
                            chips(u, prize, "Scratch card win", true);
                        }
                        send(u, "en", "SCCA", "sc", 1, "chips", u.chips);
                        return;
                    }
                }
                send(u, "en", "SCCA", "sc", 0, "Message", "No scratch card to credit");
                break;
            default:
                if (u.table != null && u.table.id.equals(d.optString("roomId"))) {
                    u.table.handle(u, en.toUpperCase(), d, other);
                } else {
                    GameServer.log("IGNORED " + en + " (no such request or not at that table)");
                }
        }
    }

    private void login(SocketIoSocket s, String en, JSONObject d) {
        boolean guest = en.equals("GSP");
        String key = d.optString(guest ? "dids" : "tId");
        User u = byKey(guest ? "guest" : "fb", key);
        if (u == null) {
            u = create(guest ? "guest" : "fb", key, guest ? null : d.optString("un"), guest ? "" : d.optString("pp"), false);
        }
        u.socket = s;
        u.bchips = u.chips;
        JSONObject data = profile(u);
        JSONObject res = o("en", en, "sc", 1, "data", data, "lc", new JSONArray().put(card()).put(card()).put(card()));
        if (u.table != null) {
            res.put("IR", true);
            data.put("roomId", u.table.id);
            if (u.table.tnmtId != null) {
                res.put("type", 2);
                data.put("tnmtId", u.table.tnmtId);
            }
        }
        GameServer.send(s, res);
    }

    private User byKey(String ult, String key) {
        for (User u : users.values()) {
            if (!u.robot && u.ult.equals(ult) && u.key.equals(key) && !key.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    private int bonusIndex(User u) {
        return LocalDate.now().minusDays(1).equals(u.bonusDay) ? (u.bonusIndex + 1) % BONUS.length : 0;
    }

    private void purchase(User u, JSONObject d) {
        boolean chips = !d.optString("ptype").equalsIgnoreCase("coin");
        for (long[] p : chips ? CHIP_PACKS : DIAMOND_PACKS) {
            if (((chips ? "chips_" : "diamonds_") + p[0]).equalsIgnoreCase(d.optString("productId"))) {
                long amount = p[0] + p[1];
                if (chips) {
                    send(u, "en", "CIAP2", "sc", 1, "ptype", "chips", "chips", u.chips + amount, "pchips", amount);
                    chips(u, amount, "Chips purchase", false);
                } else {
                    send(u, "en", "CIAP2", "sc", 1, "ptype", "coin", "coins", u.coins + amount, "pcoin", amount);
                    coins(u, amount);
                }
                return;
            }
        }
        send(u, "en", "CIAP2", "sc", 0, "ptype", d.optString("ptype"), "Message", "Unknown product " + d.optString("productId"));
    }

    private void weeklyWinners(User u, boolean thisWeek) {
        List<User> list = people();
        list.forEach(this::week);
        list.sort(Comparator.comparingLong((User x) -> thisWeek ? x.cw : x.lw).reversed());
        JSONArray data = new JSONArray(), prize = new JSONArray();
        for (int i = 0; i < Math.min(3, list.size()); i++) {
            User x = list.get(i);
            data.put(o("un", x.un, "pp", x.pp, thisWeek ? "cwchips" : "lwchips", thisWeek ? x.cw : x.lw));
        }
        for (long p : PRIZES) {
            prize.put(p);
        }
        send(u, "en", "WWC", "sc", 1, "data", data, "prize", prize, thisWeek ? "cwchips" : "lwchips", thisWeek ? u.cw : u.lw);
    }

    // Tables ----------------------------------------------------------------------------------

    private void joinTable(User u, JSONObject d) {
        String tt = d.optString("tt");
        if (tt.equalsIgnoreCase("PJ")) {
            long boot = Math.max(1, d.optLong("tblvalue"));
            join(u, u.chips < boot ? null : newTable(1, boot, true, null), boot);
        } else if (tt.equalsIgnoreCase("TJ")) {
            join(u, tables.get(d.optString("tbl_id")), 0);
        } else {
            int mode = d.optInt("mode", 1);
            join(u, find(u, mode, Table.QUICK_BOOT, null, null), Table.QUICK_BOOT);
        }
    }

    private void joinTournament(User u, String tid) {
        for (long[] t : TOURNAMENTS) {
            if (("t" + t[0]).equals(tid)) {
                if (u.table != null && tid.equals(u.table.tnmtId)) {
                    join(u, u.table, 0);
                } else if (u.chips < t[1]) {
                    send(u, "en", "JT", "sc", 501, "Message", "You need " + t[1] + " chips to join this tournament");
                } else {
                    chips(u, -t[2], "Tournament entry fee", false);
                    join(u, find(u, 1, Table.QUICK_BOOT, tid, null), 0);
                }
                return;
            }
        }
        send(u, "en", "JT", "sc", 0, "Message", "Tournament not found");
    }

    /** A public table of that kind, other than skip, with a free seat and a person at it, or a new one with stand-in players. */
    private Table find(User u, int mode, long boot, String tnmtId, Table skip) {
        if (u.chips < boot) {
            return null;
        }
        for (Table t : tables.values()) {
            if (t != skip && !t.priv && t.mode == mode && t.boot == boot && Objects.equals(t.tnmtId, tnmtId) && t.free() > 0 && t.people() > 0) {
                return t;
            }
        }
        Table t = newTable(mode, boot, false, tnmtId);
        int first = RND.nextInt(Table.NAMES.length);
        for (int i = 2 + RND.nextInt(2); i > 0; i--) {
            t.sit(create("robot", "", Table.NAMES[(first + i) % Table.NAMES.length], "", true));
        }
        return t;
    }

    private Table newTable(int mode, long boot, boolean priv, String tnmtId) {
        Table t = new Table(this, String.format("7a%022x", ++next), mode, boot, priv, tnmtId);
        tables.put(t.id, t);
        return t;
    }

    /** Seats the user and answers JT; a null table means not enough chips for boot (501), boot 0 means not found. */
    private void join(User u, Table t, long boot) {
        if (t == null) {
            if (boot > 0) {
                send(u, "en", "JT", "sc", 501, "Message", "You don't have enough chips to play on this table. Buy chips to continue.");
            } else {
                send(u, "en", "JT", "sc", 0, "Message", "This table is no longer available");
            }
            return;
        }
        if (u.table != t) {
            if (u.chips < t.boot) {
                send(u, "en", "JT", "sc", 501, "Message", "You don't have enough chips to play on this table. Buy chips to continue.");
                return;
            }
            if (t.free() == 0) {
                send(u, "en", "JT", "sc", 0, "Message", "This table is full");
                return;
            }
            if (u.table != null) {
                u.table.leave(u, "RL");
            }
            send(u, "en", "JT", "sc", 1, "data", t.snapshot(u, t.sit(u)));
            t.startSoon();
        } else {
            send(u, "en", "JT", "sc", 1, "data", t.snapshot(u, t.seatOf(u)));
            t.startSoon();
        }
    }

    // Mini games ------------------------------------------------------------------------------

    private void miniGame(User u, String en) {
        long price = en.equals("ABGFC") ? AB_PRICE : GAME_PRICE;
        if (u.coins < price) {
            send(u, "en", en, "sc", 502, "Message", "You don't have enough diamonds. Buy diamonds to play.");
        } else if (en.equals("HLGFC")) {
            coins(u, -price);
            u.hl = o("card", card(), "bc", HL_BET, "round", 1);
            send(u, "en", en, "sc", 1, "card", u.hl.get("card"), "bc", HL_BET, "round", 1);
        } else if (en.equals("ABGFC")) {
            u.ab = o("card", card(), "bc", AB_WIN, "round", 1, "price", AB_PRICE);
            send(u, "en", en, "sc", 1, "card", u.ab.get("card"), "bc", AB_WIN, "round", 1, "price", AB_PRICE);
        } else {
            coins(u, -price);
            long[] values = {0, 0, 100, 500, 1000, 2500, 5000};
            u.scratch = new JSONArray();
            for (int i = 0; i < 5; i++) {
                u.scratch.put(values[RND.nextInt(values.length)]);
            }
            send(u, "en", en, "sc", 1, "data", u.scratch);
        }
    }

    /** The next card must rank strictly higher (ih 1) or lower (ih 0) than the server's current card. */
    private void highLow(User u, boolean high) {
        if (u.hl == null) {
            send(u, "en", "HLNC", "sc", 0, "Message", "Start a new game first");
            return;
        }
        String current = u.hl.getString("card"), nc = card();
        int diff = RANKS.indexOf(nc.charAt(0)) - RANKS.indexOf(current.charAt(0));
        boolean win = high ? diff > 0 : diff < 0;
        long bc = u.hl.getLong("bc");
        if (win) {
            u.hl = o("card", nc, "bc", bc * 2, "round", u.hl.getInt("round") + 1);
            send(u, "en", "HLNC", "sc", 1, "nc", nc, "bc", bc * 2, "iw", 1, "wc", bc, "chips", u.chips + bc, "round", u.hl.get("round"));
            chips(u, bc, "High Low win", true);
        } else {
            u.hl = null;
            send(u, "en", "HLNC", "sc", 1, "nc", nc, "bc", bc, "iw", 0, "wc", 0, "chips", u.chips, "round", 1);
        }
    }

    /**
     * us 1 = Andar, 2 = Bahar. Cards go to Andar, Bahar, Andar... until one matches the joker's
     * rank; that side (ws) wins. The ABUS reply carries the deal for the playing screen.
     */
    private void andarBahar(User u, int us) {
        if (u.ab == null) {
            u.ab = o("card", card(), "bc", AB_WIN, "round", 1, "price", AB_PRICE);
        }
        if (u.coins < AB_PRICE) {
            send(u, "en", "ABUS", "sc", 502, "Message", "You don't have enough diamonds. Buy diamonds to play.");
            return;
        }
        coins(u, -AB_PRICE);
        String joker = u.ab.getString("card");
        List<String> deck = Table.deck();
        deck.remove(joker);
        JSONArray andar = new JSONArray(), bahar = new JSONArray();
        int ws = 0;
        for (int i = 0; ws == 0; i++) {
            String c = deck.get(i);
            (i % 2 == 0 ? andar : bahar).put(c);
            if (c.charAt(0) == joker.charAt(0)) {
                ws = i % 2 == 0 ? 1 : 2;
            }
        }
        int win = ws == us ? 1 : 0;
        u.ab.put("is_win", win);
        send(u, "en", "ABUS", "sc", 1, "is_win", win, "us", us, "ws", ws, "card", joker, "andar", andar, "bahar", bahar,
                "bc", u.ab.getLong("bc"), "round", u.ab.getInt("round"));
    }
}
