// Stand-in game server: one three-card table with stand-in players, run by plain rules.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Table protocol (all objects below are encrypted "res" messages; keys are at the top level
 * unless inside "data"; si = seat index 0-4; card codes as in Lobby, e.g. "AS", "TH").
 *
 * Joining: JT (DJ mode 1 classic / mode 2 variation, PJ private with tblvalue, TJ tbl_id), JFT,
 * TJ (tournament), RJ / RJT (rejoin) all answer
 *   {"en":"JT","sc":1,"data":{roomId, bv, mode, is_private, tnmtId, pv, cbv, playing, turn (si or -1),
 *     si (own seat), t (turn seconds), variation, vname, dealerId, dealerUrl, users:[PLAYER...], cards (own, once seen)}}
 *   PLAYER = {si, user_id, un, pp, chips, is_robot, playing, seen, packed}
 *   or {"en":"JT","sc":501,"Message"} (chips short of the boot) / {"en":"JT","sc":0,"Message"}.
 * Login replies carry "IR":true and data.roomId (and "type":2, data.tnmtId) while the user is seated.
 *
 * Pushed to everyone at the table:
 *   NU   {roomId, user: PLAYER}                          someone sat down
 *   GST  {roomId, timer}                                 round starts in timer seconds
 *   KING {roomId, si, user_id}                           variation table: this person picks the variation (SV)
 *   CBV  {roomId, bv, pv, users:[{si, user_id, chips}]}  boot collected from each player
 *   DC   {roomId, dealer, si:[seats dealt]}              three cards dealt face down
 *   NT   {roomId, si, user_id, t, cbv, chaal, show, ss, pv}  whose turn; cbv = blind stake, chaal = seen stake,
 *                                                        show = true when two players are left, ss = seat a
 *                                                        side show can be asked of (the previous player, seen), or -1
 *   SC   {roomId, user_id, si, cards?}                   a player saw his cards (cards only to him)
 *   CMB  {roomId, cmb}                                   to the player who saw: the name of his hand
 *   TT   {roomId, user_id, si, betamount, chips, pv, seen}  a bet
 *   PACK {roomId, user_id, si}                           a player packed (also on turn timeout)
 *   SS   {roomId, user_id, si, other_id, osi, betamount, pv}   side show asked of other_id
 *   SSA  {roomId, user_id, other_id, isAccept, loser?, cards?}  side show answer; cards = {user_id: [3 codes]}
 *                                                        of both, sent only to the two players
 *   WIN  {roomId, user_id, si, wc, chips, hand, users:[{si, user_id, cards?, hand?}]}  round result;
 *                                                        cards and hands are given after a show
 *   TWIN {roomId, rank:[{user_id, un, pp, chips}], amount}  tournament over after TOURNAMENT_ROUNDS rounds:
 *                                                        chips won at the table, best first; amount = own prize
 *   RL / SU {sc 1, roomId, user_id, si}                  a player left / stood up (both leave the seat)
 *   RL   {sc 103 | 501 | 503, roomId}                    only to a removed player: missed two turns, chips
 *                                                        short of the boot, tournament chips short
 *   DT   {roomId, user_id, si, tip, chips}               tip to the dealer
 *   GS   {roomId, user_id, si, giftId, url, to:[user_id...], chips}
 *   GSM  {roomId, user_id, un, pp, msg, type, to}        chat (type 1: only to "to" and the sender)
 *   CD   {roomId, user_id, dealerId, url, chips}         dealer changed
 *   SV   {sc, roomId, variation, vname}                  answer to the person who set the variation
 *   SVA  {roomId, user_id, variation, vname}             the variation, to everyone (hands are always ranked classic)
 *   LC   {sc, roomId, chips}                             answer to LC {cards}: the winner of the last round
 *                                                        claims the lucky cards bonus once
 *
 * Requests (data always has user_id and roomId): SC, TT {ttype, betamount}, PACK, SHOW {betamount},
 * SS {other_id, betamount}, SSA {other_id = asker, isAccept 1/0}, SU, RL {type "SWITCH" = move to
 * another table}, DT {tip}, GS {giftId, type 2 all / 1 one, to}, GSM {msg, type, to}, CD {dealerId},
 * SV {variation, vname}, LC {cards}. Lists: GL (gifts) and DL (dealers) -> {sc, data:[{_id, url, chips}]}.
 * A bet below the stake (cbv blind, chaal seen) is raised to it, above twice the stake lowered to it.
 * Chips are the user's own chips; UC is pushed after each change.
 * Stand-in players look at their cards at their first turn, pack when a person raised while more
 * than two play, ask a seen person before them for a side show once a round, accept side shows, and
 * show with two left once the pot reaches 16 boots. A round with no person left in it ends at once.
 */
class Table {

    static final String[][] VARIATIONS = {
            {"1", "Classic", "Three cards each. Trail beats pure sequence, sequence, color, pair and high card."},
            {"2", "Joker", "A random card rank is wild for every player."},
            {"3", "Muflis", "The lowest hand wins the pot."},
            {"4", "AK47", "Aces, kings, fours and sevens are wild."}};
    static final String[] NAMES = {"Aarav", "Riya", "Kabir", "Meera", "Vikram", "Anaya", "Rohan", "Isha"};
    static final String[] HANDS = {"High Card", "Pair", "Color", "Sequence", "Pure Sequence", "Trail"};
    static final long QUICK_BOOT = 100;
    static final int SEATS = 5, TURN_SECONDS = 20, MISSED_TURNS = 2, TOURNAMENT_ROUNDS = 2;
    static final long LUCKY_BONUS = 1000;
    static final long START_MS = 5000, ROBOT_MS = 1500, RESULT_MS = 3000;

    final Lobby lobby;
    final String id, tnmtId;
    final int mode;
    final long boot;
    final boolean priv;
    private final Seat[] seats = new Seat[SEATS];
    private boolean playing, starting, shown, raised;
    private int turn = -1, dealer = -1, seq, asker = -1, asked = -1, rounds;
    private Lobby.User lastWinner;
    private long pot, stake;
    private String variation = "1", vname = "Classic", dealerId = "d1";

    private static class Seat {
        Lobby.User u;
        List<String> cards = new ArrayList<>();
        boolean inGame, seen, packed, askedSideShow;
        int missed;
        long start;
    }

    Table(Lobby lobby, String id, int mode, long boot, boolean priv, String tnmtId) {
        this.lobby = lobby;
        this.id = id;
        this.mode = mode;
        this.boot = boot;
        this.priv = priv;
        this.tnmtId = tnmtId;
    }

    static List<String> deck() {
        List<String> deck = new ArrayList<>();
        for (char r : Lobby.RANKS.toCharArray()) {
            for (char s : Lobby.SUITS.toCharArray()) {
                deck.add("" + r + s);
            }
        }
        Collections.shuffle(deck, Lobby.RND);
        return deck;
    }

    int free() {
        int n = 0;
        for (Seat s : seats) {
            n += s == null ? 1 : 0;
        }
        return n;
    }

    int people() {
        int n = 0;
        for (Seat s : seats) {
            n += s != null && !s.u.robot && s.u.socket != null ? 1 : 0;
        }
        return n;
    }

    int seatOf(Lobby.User u) {
        for (int i = 0; i < SEATS; i++) {
            if (seats[i] != null && seats[i].u == u) {
                return i;
            }
        }
        return -1;
    }

    int sit(Lobby.User u) {
        int i = 0;
        while (seats[i] != null) {
            i++;
        }
        seats[i] = new Seat();
        seats[i].u = u;
        seats[i].start = u.chips;
        u.table = this;
        broadcast(u, "en", "NU", "roomId", id, "user", player(i));
        return i;
    }

    private JSONObject player(int i) {
        Seat s = seats[i];
        return Lobby.o("si", i, "user_id", s.u.id, "un", s.u.un, "pp", s.u.pp, "chips", s.u.chips, "is_robot", s.u.robot,
                "playing", s.inGame, "seen", s.seen, "packed", s.packed);
    }

    JSONObject snapshot(Lobby.User u, int si) {
        JSONArray users = new JSONArray();
        for (int i = 0; i < SEATS; i++) {
            if (seats[i] != null) {
                users.put(player(i));
            }
        }
        JSONObject data = Lobby.o("roomId", id, "bv", boot, "mode", mode, "is_private", priv ? 1 : 0, "tnmtId", tnmtId == null ? "" : tnmtId,
                "pv", pot, "cbv", stake, "playing", playing, "turn", turn, "dealer", dealer, "si", si, "t", TURN_SECONDS,
                "variation", variation, "vname", vname, "dealerId", dealerId, "dealerUrl", dealerUrl(), "users", users);
        if (si >= 0 && seats[si].seen) {
            data.put("cards", new JSONArray(seats[si].cards));
        }
        return data;
    }

    private String dealerUrl() {
        for (String[] g : Lobby.DEALERS) {
            if (g[0].equals(dealerId)) {
                return g[1];
            }
        }
        return "";
    }

    /** Sends to every seated person except skip. */
    private void broadcast(Lobby.User skip, Object... kv) {
        for (Seat s : seats) {
            if (s != null && s.u != skip) {
                lobby.send(s.u, kv);
            }
        }
    }

    void startSoon() {
        if (!playing && !starting && SEATS - free() >= 2 && (tnmtId == null || rounds < TOURNAMENT_ROUNDS)) {
            starting = true;
            broadcast(null, "en", "GST", "roomId", id, "timer", START_MS / 1000);
            for (int i = 0; mode == 2 && i < SEATS; i++) {
                if (seats[i] != null && !seats[i].u.robot) {
                    broadcast(null, "en", "KING", "roomId", id, "si", i, "user_id", seats[i].u.id);
                    break;
                }
            }
            GameServer.later(START_MS, this::start);
        }
    }

    private void start() {
        starting = false;
        List<Integer> in = new ArrayList<>();
        int humans = 0;
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            if (s != null) {
                if (s.u.robot && s.u.chips < boot * 20) {
                    s.u.chips += 50000;
                }
                if (!s.u.robot && s.u.chips < boot) {
                    remove(i, tnmtId == null ? 501 : 503);
                    continue;
                }
                s.inGame = s.u.robot || s.u.socket != null;
                humans += s.inGame && !s.u.robot ? 1 : 0;
                s.seen = s.packed = s.askedSideShow = false;
                s.cards.clear();
                if (s.inGame) {
                    in.add(i);
                }
            }
        }
        if (in.size() < 2 || humans == 0) {
            return;
        }
        playing = true;
        shown = raised = false;
        lastWinner = null;
        pot = 0;
        stake = boot;
        List<String> deck = deck();
        JSONArray collected = new JSONArray(), dealt = new JSONArray();
        for (int i : in) {
            Seat s = seats[i];
            s.u.bchips = s.u.chips;
            s.u.tgp++;
            lobby.chips(s.u, -boot, "Boot at table", false);
            pot += boot;
            s.cards.addAll(deck.subList(0, 3));
            deck.subList(0, 3).clear();
            collected.put(Lobby.o("si", i, "user_id", s.u.id, "chips", s.u.chips));
            dealt.put(i);
        }
        dealer = next(dealer);
        broadcast(null, "en", "CBV", "roomId", id, "bv", boot, "pv", pot, "users", collected);
        broadcast(null, "en", "DC", "roomId", id, "dealer", dealer, "si", dealt);
        turn = dealer;
        advance();
    }

    /** The next seat after i that is still in the round. */
    private int next(int i) {
        for (int k = 1; k <= SEATS; k++) {
            int j = (i + k + SEATS) % SEATS;
            if (seats[j] != null && (!playing || seats[j].inGame && !seats[j].packed)) {
                return j;
            }
        }
        return -1;
    }

    /** The seat before i that is still in the round, or -1. */
    private int previous(int i) {
        for (int k = 1; k < SEATS; k++) {
            int j = (i - k + SEATS) % SEATS;
            if (seats[j] != null && seats[j].inGame && !seats[j].packed) {
                return j;
            }
        }
        return -1;
    }

    private int active() {
        int n = 0;
        for (Seat s : seats) {
            n += s != null && s.inGame && !s.packed ? 1 : 0;
        }
        return n;
    }

    private void advance() {
        int best = -1;
        for (int i = 0; i < SEATS; i++) {
            if (seats[i] != null && seats[i].inGame && !seats[i].packed) {
                if (!seats[i].u.robot) {
                    best = -2;
                    break;
                }
                best = best < 0 || score(seats[i].cards) > score(seats[best].cards) ? i : best;
            }
        }
        if (best >= 0) {
            win(best);
            return;
        }
        turn = next(turn);
        Seat s = seats[turn];
        int ss = previous(turn);
        ss = ss >= 0 && seats[ss].seen ? ss : -1;
        int mine = ++seq;
        broadcast(null, "en", "NT", "roomId", id, "si", turn, "user_id", s.u.id, "t", TURN_SECONDS, "cbv", stake,
                "chaal", stake * 2, "show", active() == 2, "ss", ss, "pv", pot);
        if (s.u.robot) {
            GameServer.later(ROBOT_MS, () -> {
                if (seq == mine) {
                    robot(turn);
                }
            });
        } else {
            GameServer.later(TURN_SECONDS * 1000L, () -> {
                if (seq == mine) {
                    int i = turn;
                    pack(i);
                    if (seats[i] != null && ++seats[i].missed >= MISSED_TURNS) {
                        remove(i, 103);
                    }
                }
            });
        }
    }

    private void robot(int i) {
        Seat s = seats[i];
        if (!s.seen) {
            see(i);
        }
        int p = previous(i);
        if (raised && active() > 2) {
            pack(i);
        } else if (p >= 0 && !seats[p].u.robot && seats[p].seen && !s.askedSideShow) {
            s.askedSideShow = true;
            sideShow(i, p, stake * 2);
        } else if (active() == 2 && pot >= boot * 16) {
            show(i, stake * 2);
        } else {
            bet(i, stake * 2);
        }
    }

    private void sideShow(int i, int o, long betamount) {
        long amount = pay(i, betamount);
        asker = i;
        asked = o;
        int mine = ++seq;
        Lobby.User other = seats[o].u;
        broadcast(null, "en", "SS", "roomId", id, "user_id", seats[i].u.id, "si", i, "other_id", other.id, "osi", o,
                "betamount", amount, "pv", pot);
        GameServer.later(other.robot ? ROBOT_MS : TURN_SECONDS * 1000L, () -> {
            if (seq == mine) {
                sideShowAnswer(o, other.robot);
            }
        });
    }

    void handle(Lobby.User u, String en, JSONObject d, Lobby.User other) {
        int i = seatOf(u);
        if (i < 0) {
            return;
        }
        boolean myTurn = playing && i == turn && asker < 0;
        if (myTurn) {
            seats[i].missed = 0;
        }
        switch (en) {
            case "SC":
                if (playing && seats[i].inGame) {
                    see(i);
                }
                break;
            case "TT":
                if (myTurn) {
                    raised |= d.optLong("betamount") > (seats[i].seen ? stake * 2 : stake);
                    bet(i, d.optLong("betamount"));
                }
                break;
            case "PACK":
                if (playing && seats[i].inGame && !seats[i].packed) {
                    pack(i);
                }
                break;
            case "SHOW":
                if (myTurn && active() == 2) {
                    show(i, d.optLong("betamount"));
                }
                break;
            case "SS":
                int o = other == null ? -1 : seatOf(other);
                if (myTurn && seats[i].seen && o >= 0 && o == previous(i) && seats[o].seen) {
                    sideShow(i, o, d.optLong("betamount"));
                }
                break;
            case "SSA":
                if (asker >= 0 && i == asked && other == seats[asker].u) {
                    sideShowAnswer(i, d.optInt("isAccept") == 1);
                }
                break;
            case "SU":
            case "RL":
                leave(u, en);
                break;
            case "DT":
                long tip = Math.min(u.chips, Math.max(0, d.optLong("tip")));
                lobby.chips(u, -tip, "Tip to the dealer", false);
                broadcast(null, "en", "DT", "roomId", id, "user_id", u.id, "si", i, "tip", tip, "chips", u.chips);
                break;
            case "GS":
                for (String[] g : Lobby.GIFTS) {
                    if (g[0].equals(d.optString("giftId"))) {
                        JSONArray to = new JSONArray();
                        for (Seat s : seats) {
                            if (s != null && s.u != u && (d.optInt("type") == 2 || s.u.id.equals(d.optString("to")))) {
                                to.put(s.u.id);
                            }
                        }
                        long cost = Long.parseLong(g[2]) * to.length();
                        if (cost <= u.chips) {
                            lobby.chips(u, -cost, "Gift sent", false);
                            broadcast(null, "en", "GS", "roomId", id, "user_id", u.id, "si", i, "giftId", g[0], "url", g[1],
                                    "to", to, "chips", u.chips);
                        }
                    }
                }
                break;
            case "GSM":
                for (Seat s : seats) {
                    if (s != null && (d.optInt("type") != 1 || s.u == u || s.u.id.equals(d.optString("to")))) {
                        lobby.send(s.u, "en", "GSM", "roomId", id, "user_id", u.id, "un", u.un, "pp", u.pp,
                                "msg", d.optString("msg"), "type", d.optInt("type"), "to", d.optString("to"));
                    }
                }
                break;
            case "CD":
                for (String[] g : Lobby.DEALERS) {
                    if (g[0].equals(d.optString("dealerId")) && Long.parseLong(g[2]) <= u.chips) {
                        lobby.chips(u, -Long.parseLong(g[2]), "Dealer changed", false);
                        dealerId = g[0];
                        broadcast(null, "en", "CD", "roomId", id, "user_id", u.id, "dealerId", g[0], "url", g[1], "chips", u.chips);
                    }
                }
                break;
            case "SV":
                if (mode == 2) {
                    variation = d.optString("variation", variation);
                    vname = d.optString("vname", vname);
                    lobby.send(u, "en", "SV", "sc", 1, "roomId", id, "variation", variation, "vname", vname);
                    broadcast(null, "en", "SVA", "roomId", id, "user_id", u.id, "variation", variation, "vname", vname);
                } else {
                    lobby.send(u, "en", "SV", "sc", 0, "roomId", id, "Message", "Not a variation table");
                }
                break;
            case "LC":
                if (u == lastWinner && String.join(",", seats[i].cards).equalsIgnoreCase(d.optString("cards"))) {
                    lastWinner = null;
                    lobby.chips(u, LUCKY_BONUS, "Lucky cards bonus", true);
                    lobby.send(u, "en", "LC", "sc", 1, "roomId", id, "chips", LUCKY_BONUS);
                } else {
                    lobby.send(u, "en", "LC", "sc", 0, "roomId", id, "Message", "No bonus for these cards");
                }
                break;
            default:
                GameServer.log("IGNORED " + en);
        }
    }

    private void see(int i) {
        Seat s = seats[i];
        s.seen = true;
        for (Seat x : seats) {
            if (x != null) {
                lobby.send(x.u, x == s
                        ? new Object[]{"en", "SC", "roomId", id, "user_id", s.u.id, "si", i, "cards", new JSONArray(s.cards)}
                        : new Object[]{"en", "SC", "roomId", id, "user_id", s.u.id, "si", i});
            }
        }
        lobby.send(s.u, "en", "CMB", "roomId", id, "cmb", HANDS[score(s.cards) / 1_000_000]);
    }

    /** Takes a bet between the stake and twice the stake (blind stake or seen chaal); returns it. */
    private long pay(int i, long amount) {
        Seat s = seats[i];
        long min = s.seen ? stake * 2 : stake;
        amount = Math.min(Math.max(amount, min), min * 2);
        amount = Math.min(amount, s.u.chips);
        lobby.chips(s.u, -amount, "Bet at table", false);
        pot += amount;
        stake = Math.max(stake, s.seen ? amount / 2 : amount);
        return amount;
    }

    private void bet(int i, long amount) {
        Seat s = seats[i];
        if (s.u.chips < (s.seen ? stake * 2 : stake)) {
            pack(i);
            return;
        }
        amount = pay(i, amount);
        broadcast(null, "en", "TT", "roomId", id, "user_id", s.u.id, "si", i, "betamount", amount, "chips", s.u.chips,
                "pv", pot, "seen", s.seen);
        advance();
    }

    private void pack(int i) {
        Seat s = seats[i];
        s.packed = true;
        broadcast(null, "en", "PACK", "roomId", id, "user_id", s.u.id, "si", i);
        if (active() == 1) {
            win(next(i));
        } else if (i == turn) {
            seq++;
            advance();
        }
    }

    private void show(int i, long amount) {
        pay(i, amount);
        int o = next(i);
        shown = true;
        win(score(seats[i].cards) > score(seats[o].cards) ? i : o);
    }

    private void sideShowAnswer(int o, boolean accept) {
        int a = asker;
        asker = -1;
        if (a < 0) {
            return;
        }
        Seat s = seats[a], t = seats[o];
        if (s == null || t == null || t.packed) {
            if (playing && s != null && turn == a) {
                advance();
            }
            return;
        }
        if (!accept) {
            broadcast(null, "en", "SSA", "roomId", id, "user_id", s.u.id, "other_id", t.u.id, "isAccept", 0);
            advance();
            return;
        }
        int loser = score(s.cards) > score(t.cards) ? o : a;
        JSONObject cards = Lobby.o(s.u.id, new JSONArray(s.cards), t.u.id, new JSONArray(t.cards));
        for (Seat x : seats) {
            if (x != null) {
                JSONObject res = Lobby.o("en", "SSA", "roomId", id, "user_id", s.u.id, "other_id", t.u.id, "isAccept", 1,
                        "loser", seats[loser].u.id);
                if (x == s || x == t) {
                    res.put("cards", cards);
                }
                lobby.send(x.u, res);
            }
        }
        pack(loser);
        if (playing && turn == a && !seats[a].packed) {
            advance();
        }
    }

    private void win(int w) {
        seq++;
        playing = false;
        asker = -1;
        Seat s = seats[w];
        lastWinner = s.u;
        s.u.tgw++;
        lobby.chips(s.u, pot, "Won at table", true);
        JSONArray users = new JSONArray();
        for (int i = 0; i < SEATS; i++) {
            Seat x = seats[i];
            if (x != null && x.inGame) {
                JSONObject r = Lobby.o("si", i, "user_id", x.u.id);
                if (shown && !x.packed) {
                    r.put("cards", new JSONArray(x.cards)).put("hand", HANDS[score(x.cards) / 1_000_000]);
                }
                users.put(r);
                x.u.achips = x.u.chips;
            }
        }
        broadcast(null, "en", "WIN", "roomId", id, "user_id", s.u.id, "si", w, "wc", pot, "chips", s.u.chips,
                "hand", shown ? HANDS[score(s.cards) / 1_000_000] : "", "users", users);
        pot = 0;
        turn = -1;
        if (tnmtId != null && ++rounds == TOURNAMENT_ROUNDS) {
            tournamentOver();
        }
        GameServer.later(RESULT_MS, this::startSoon);
    }

    /** Ranks the seated players by the chips they won here; the first, if a person, gets the prize. */
    private void tournamentOver() {
        List<Seat> order = new ArrayList<>();
        for (Seat x : seats) {
            if (x != null) {
                order.add(x);
            }
        }
        order.sort((a, b) -> Long.compare(b.u.chips - b.start, a.u.chips - a.start));
        long prize = 0;
        for (long[] t : Lobby.TOURNAMENTS) {
            if (("t" + t[0]).equals(tnmtId)) {
                prize = t[3];
            }
        }
        JSONArray rank = new JSONArray();
        for (Seat x : order) {
            rank.put(Lobby.o("user_id", x.u.id, "un", x.u.un, "pp", x.u.pp, "chips", x.u.chips - x.start));
        }
        Seat first = order.get(0);
        if (!first.u.robot) {
            lobby.chips(first.u, prize, "Tournament prize", true);
        }
        for (Seat x : order) {
            if (!x.u.robot) {
                lobby.send(x.u, "en", "TWIN", "roomId", id, "rank", rank, "amount", x == first ? prize : 0);
            }
        }
    }

    /** Leaves the seat (RL or SU), packing first during a round; a table without people closes. */
    void leave(Lobby.User u, String en) {
        leave(u, en, 1);
    }

    /** Takes a person off the table with the reason code (103, 501, 503) sent to him alone. */
    private void remove(int i, int code) {
        leave(seats[i].u, "RL", code);
    }

    /** code 1: a plain leave, told to everyone; 0: a switch, told to the others only; else a removal (see remove). */
    void leave(Lobby.User u, String en, int code) {
        int i = seatOf(u);
        if (i < 0) {
            return;
        }
        if (playing && seats[i].inGame && !seats[i].packed) {
            pack(i);
        }
        if (code > 1) {
            lobby.send(u, "en", "RL", "sc", code, "roomId", id);
        }
        broadcast(code == 1 ? null : u, "en", en, "sc", 1, "roomId", id, "user_id", u.id, "si", i);
        if (asker == i) {
            asker = -1;
        }
        boolean wasTurn = playing && turn == i;
        seats[i] = null;
        u.table = null;
        if (people() == 0) {
            seq++;
            playing = false;
            lobby.tables.remove(id);
        } else if (wasTurn) {
            advance();
        }
    }

    /**
     * Classic ranking as one number: category * 1,000,000 + tie-break. A-K-Q is the top sequence,
     * A-2-3 the next.
     */
    static int score(List<String> cards) {
        int[] v = new int[3];
        boolean color = true;
        for (int i = 0; i < 3; i++) {
            v[i] = Lobby.RANKS.indexOf(cards.get(i).charAt(0));
            color &= cards.get(i).charAt(1) == cards.get(0).charAt(1);
        }
        Arrays.sort(v);
        int hi = v[2], mid = v[1], lo = v[0];
        boolean seq = hi - mid == 1 && mid - lo == 1;
        int seqKey = hi;
        if (hi == 12 && mid == 1 && lo == 0) {
            seq = true;
            seqKey = 12;
        } else if (seq && hi == 12) {
            seqKey = 13;
        }
        if (hi == lo) {
            return 5_000_000 + hi;
        }
        if (seq) {
            return (color ? 4_000_000 : 3_000_000) + seqKey;
        }
        int high = hi * 169 + mid * 13 + lo;
        if (color) {
            return 2_000_000 + high;
        }
        if (hi == mid || mid == lo) {
            return 1_000_000 + mid * 13 + (hi == mid ? lo : hi);
        }
        return high;
    }
}
