/*
 * Builds one JSON request per client action and hands it to the socket connection's send method.
 * Each request has the same shape: an envelope whose "en" is a short event code and whose "data"
 * holds the fields for that event. Every method except the two login methods puts the stored user
 * id from PreferenceManager into "data" first; the login methods send the login type and device
 * details instead. One shared instance, obtained through getInstance, holds the NetworkManager and
 * AppHelper references. The three table-join methods clear AppHelper's pending message list before
 * sending. A JSONException is printed and that request is dropped; nothing is returned, so callers
 * cannot tell whether a send happened.
 */
package app.core;

import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.socket.handler.NetworkManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON event requests ("en" plus a "data" payload) and hands them to the server connection.
 */
public class GameRequestSender {
    /**
     * The single shared instance. It stays null until the first getInstance call creates it and is
     * never reset here, so every later caller gets the same object and the same connection
     * reference.
     */
    private static GameRequestSender instance = null;
    /**
     * Fetched once, when the shared instance is constructed. Every send method in this class
     * delivers its request through this reference, so requests go to whatever object
     * NetworkManager.getInstance returned at that moment.
     */
    private NetworkManager connection = NetworkManager.getInstance();
    /**
     * Used only by the three table-join methods, which clear its pendingMessages list before a
     * join request goes out.
     */
    private AppHelper appHelper = AppHelper.getInstance();


    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * two fields above are filled in at that first construction.
     */
    public static GameRequestSender getInstance(){

        if(instance == null){
            instance = new GameRequestSender();
        }
        return instance;
    }

    public void sendGetScratchCard(){
        JSONObject data = new JSONObject();
        try{
            // GSC carries nothing but the user id; the envelope-building steps below are the same
            // in every method of this class.
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject request = new JSONObject();
            request.put("en","GSC");
            request.put("data",data);
            connection.send(request);
        }catch (JSONException E)
        {
            // The exception is only printed. The request is dropped and the caller is not told,
            // and every method in this class handles the failure the same way.
            E.printStackTrace();
        }
    }

    /**
     * Sends both stored ids, user_id and user_uid, together with the other player's id and the
     * room, under event UP. Only user_id comes from the caller's side of the account in most other
     * requests; the friend-related requests below also add user_uid.
     */
    public void sendUserProfile(String otherId, String roomId) {
        JSONObject jObjUpdatePlayer = new JSONObject();
        try {

            jObjUpdatePlayer.put("user_id", PreferenceManager.getUserid());
            jObjUpdatePlayer.put("other_id", otherId);
            jObjUpdatePlayer.put("user_uid", PreferenceManager.getUserIdForFriends());
            jObjUpdatePlayer.put("roomId",roomId);

            JSONObject requestUpdatePlayer = new JSONObject();
            requestUpdatePlayer.put("en","UP");
            requestUpdatePlayer.put("data",jObjUpdatePlayer);
            connection.send(requestUpdatePlayer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The week is sent as "ctype", not as a user or room id.
     */
    public void sendWeeklyWinners(int week) {
            JSONObject data = new JSONObject();
            try
            {
                data.put("user_id", PreferenceManager.getUserid());
                data.put("ctype", week);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("en", "WWC");
                jsonObject.put("data", data);
                this.connection.send(jsonObject);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

    }

    /**
     * This is a login request, so it carries no user_id. The client is identified by the login
     * type, serial number and saved device id read from preferences. "det" is always "android".
     * "ver" goes as the string "1" while "speed" goes as the number 1, so the two arrive with
     * different JSON types.
     */
    public void sendGuestLogin() {
            JSONObject data = new JSONObject();
            try
            {
                data.put("ult", PreferenceManager.getLoginType());
                data.put("det", "android");
                data.put("ver", "1");
                data.put("sno",PreferenceManager.getSno());
                data.put("dids",PreferenceManager.getSavedDeviceId());
                data.put("speed",1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", data);
                jsonObject.put("en", "GSP");
                this.connection.send(jsonObject);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * The whole friend list goes in one IF request under "ifsids", passed in as the caller built
     * it, together with the room id and the boot value as a long under "bootvalue".
     */
    public void sendInviteFriends(JSONArray ids, String roomId, long boot) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("ifsids", ids);
            data.put("roomId", roomId);
            data.put("bootvalue", boot);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "IF");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendJoinFriendTable(String room_id) {
        // Any queued messages in AppHelper are discarded before the join goes out, so the join
        // starts from an empty list. The null check skips the clear when the list has not been
        // created. sendJoinTable and sendJoinTableWithMode begin with the same step.
        if (this.appHelper.pendingMessages != null) {
            this.appHelper.pendingMessages.clear();
        }
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "JFT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A fixed-table join: tt is always "PJ", mode is always 1, is_private is always 1, and chipVal
     * is sent as "tblvalue". No table id is sent. sendJoinTableWithMode uses the same JT event but
     * lets the caller set these values and sends no tblvalue.
     */
    public void sendJoinTable(long chipVal) {
        if (this.appHelper.pendingMessages != null) {
            this.appHelper.pendingMessages.clear();
        }
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("tt", "PJ");
            data.put("tblvalue", chipVal);
            data.put("mode", 1);
            data.put("is_private", 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "JT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * tt, mode and the private flag come from the caller. This sends no "tblvalue"; a table id is
     * added only for one table type, checked below.
     */
    public void sendJoinTableWithMode(String tt, String tbl_id, int mode, boolean is_private) {
        if (this.appHelper.pendingMessages != null) {
            this.appHelper.pendingMessages.clear();
        }
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("tt", tt);
            data.put("mode", mode);
            // The boolean is turned into a number: true sends 1 and false sends 0.
            data.put("is_private", is_private ? 1 : 0);
            // tbl_id is added only when tt equals "tj" in any letter case, so "TJ" and "Tj" also
            // match. For any other type the tbl_id argument is ignored. A null tt throws
            // NullPointerException here, and the JSONException catch does not stop it.
            if (tt.equalsIgnoreCase("tj")) {
                data.put("tbl_id", tbl_id);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "JT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * LFR sends only the user id; the server's reply is handled elsewhere.
     */
    public void sendLoadFriendRequests() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "LFR");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The cards come in as one string and are sent under "cards" unchanged; this method does not
     * parse or check them.
     */
    public void sendLastCards(String roomId, String cards) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", roomId);
            data.put("cards", cards);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "LC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * PACK needs only the user and room ids.
     */
    public void sendPackRoom(String room_id) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "PACK");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * rjType is sent unchanged under "rjtype" along with the room. sendRejoinTournament uses a
     * separate event, RJT, and sends a tournament id instead of a room.
     */
    public void sendRejoin(String roomId, String rjType)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", roomId);
            data.put("rjtype", rjType);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "RJ");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The tournament id is sent as "tnmtId"; no room id goes with this rejoin.
     */
    public void sendRejoinTournament(String tournamentId) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("tnmtId", tournamentId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "RJT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unfriend, block and unblock send the same four keys: both of the user's own stored ids and
     * both ids of the other player. They differ only in the event code: UF here, BU in
     * sendBlockUser and UBU in sendUnblockUser.
     */
    public void sendUnfriend(String otherId, String otherUid) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("user_uid", PreferenceManager.getUserIdForFriends());
            data.put("other_id", otherId);
            data.put("other_uid", otherUid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "UF");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removing a notification and accepting a chips request both send "noti_id", under the events
     * RN and ASC.
     */
    public void sendRemoveNotification(String id) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("noti_id", id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "RN");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendRoomLeave(String roomId, boolean isSwitch) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", roomId);
            // When isSwitch is false the request has no "type" key at all, rather than a type with
            // some other value. For example, isSwitch false sends only user_id and roomId, while
            // true adds "type":"SWITCH".
            if (isSwitch) {
                data.put("type", "SWITCH");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "RL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The amount is sent as a long under "chips" with event SCCA. It is not checked here, so zero
     * or negative values are sent as given.
     */
    public void sendChipsCredit(long amount) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("chips", amount);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SCCA");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * SC needs only the user and room ids, like PACK and SU.
     */
    public void sendSeeCards(String room_id) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both the variation and its name are sent as strings under "variation" and "vname", alongside
     * the room.
     */
    public void sendSetVariation(String room_id, String variation, String vname) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            data.put("variation", variation);
            data.put("vname", vname);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SV");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * is_robot goes as a JSON true or false. Most other flags in this class are first turned into
     * 1 or 0, so the server receives a different type here.
     */
    public void sendFriendRequest(String otherId, String otherUid, boolean isRobot) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("user_uid", PreferenceManager.getUserIdForFriends());
            data.put("other_id", otherId);
            data.put("other_uid", otherUid);
            data.put("is_robot", isRobot);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SFR");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendGiftSend(String room_id, String id, String giftId, boolean isAllUser) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("giftId", giftId);
            data.put("roomId", room_id);
            // type 2 means every user and type 1 means one recipient. "to" is added only for type
            // 1. For example, isAllUser true sends type 2 with no "to", and false sends type 1
            // with "to" set to id.
            data.put("type", isAllUser ? 2 : 1);
            if (!isAllUser) {
                data.put("to", id);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "GS");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendMessage(String id, String message) {
        JSONObject data = new JSONObject();
        try
        {
            // The single id is wrapped in a one-element array, so "other_id" goes as, for example,
            // ["42"]. In the friend requests in this class, "other_id" is a plain string.
            JSONArray otherIdsListJsonArray = new JSONArray();
            otherIdsListJsonArray.put(id);
            data.put("user_id", PreferenceManager.getUserid());
            data.put("other_id", otherIdsListJsonArray);
            data.put("msg", message);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SM");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same type and "to" rule as sendGiftSend. Type 2 with no "to" goes to every user,
     * and type 1 with "to" goes to one user. The event is GSM.
     */
    public void sendGroupMessage(String room_Id, String id, String message, boolean isAllUser) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("msg", message);
            data.put("roomId", room_Id);
            data.put("type", isAllUser ? 2 : 1);
            if (!isAllUser) {
                data.put("to", id);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "GSM");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The chips value is sent under "betamount", the same key sendSideShow and sendTableTurnBet
     * use for their amounts.
     */
    public void sendShowCards(String room_id, long chips) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            data.put("betamount", chips);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SHOW");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The other player's id and the bet go out together under SS. The reply is sent through
     * sendSideShowAccept.
     */
    public void sendSideShow(String room_id, String otherId, long bet) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("other_id", otherId);
            data.put("betamount", bet);
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SS");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendSideShowAccept(String room_id, String otherId, boolean isAccept) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("other_id", otherId);
            // true sends 1 and false sends 0.
            data.put("isAccept", isAccept ? 1 : 0);
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SSA");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the notification id and the user id. This method takes no amount; the id alone
     * identifies the request.
     */
    public void sendAcceptChipsRequest(String id) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("noti_id", id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "ASC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * SU sends the same two ids as SC and PACK; only the event code differs.
     */
    public void sendStandUp(String room_id) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "SU");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * invite_action is sent unchanged under "IA". This method does not map or check its value; the
     * caller chooses what to send.
     */
    public void sendAcceptFriendRequest(String otherid, String otherUid, int invite_action) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("user_uid", PreferenceManager.getUserIdForFriends());
            data.put("other_id", otherid);
            data.put("other_uid", otherUid);
            data.put("IA", invite_action);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "AFR");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * "TJ" here is the event code in "en". In sendJoinTableWithMode, "tj" is a value of the "tt"
     * field under the JT event, so the two are separate requests.
     */
    public void sendTournamentJoin(String tournamentId) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            // The tournament id goes under "tid", where the room requests send "roomId".
            data.put("tid", tournamentId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "TJ");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The round is passed through unchanged, and the win flag is sent as 1 for true and 0 for
     * false under "is_win".
     */
    public void sendAndarBaharResult(int round, boolean isWin) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("round", round);
            data.put("is_win", isWin ? 1 : 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "ABCA");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * TL sends only the user id; no filter or page is sent.
     */
    public void sendTournamentList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "TL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendAndarBaharBet(int round, boolean isAndar) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            // Bahar is sent as 2, not 0: isAndar true gives "us":1 and false gives "us":2.
            data.put("us", isAndar ? 1 : 2);
            data.put("round", round);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "ABUS");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * TRL sends only the user id. Unlike TJ and RJT, no tournament id goes with it.
     */
    public void sendTournamentLeave() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "TRL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendBlockUser(String otherId, String otherUid) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("user_uid", PreferenceManager.getUserIdForFriends());
            data.put("other_id", otherId);
            data.put("other_uid", otherUid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "BU");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendTableTurnBet(String room_id, long bet, boolean isWin) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            // isWin true sends ttype 2, and false sends ttype 1. The bet is sent under "betamount"
            // in both cases.
            data.put("ttype", isWin ? 2 : 1);
            if (isWin) {
                data.put("betamount", bet);
            }
            else {
                data.put("betamount", bet);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "TT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The dealer id from the caller is sent under "dealerId", along with the room.
     */
    public void sendChangeDealer(String room_id, String did) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            data.put("dealerId", did);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "CD");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendUnblockUser(String otherId, String otherUid) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("user_uid", PreferenceManager.getUserIdForFriends());
            data.put("other_id", otherId);
            data.put("other_uid", otherUid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "UBU");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendInAppPurchase(String token, String orderId, String productId, boolean isChip) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            // isChip true sends ptype "chips", and false sends "coin". The purchase token, order
            // id and product id are sent under their own keys, each unchanged.
            data.put("ptype", isChip ? "chips" : "coin");
            data.put("pdata", "");
            data.put("orderId", orderId);
            data.put("productId", productId);
            data.put("purchaseToken", token);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "CIAP2");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The stored id is read from preferences at the time of the call and sent under "osid". If it
     * has not been stored yet, whatever the preference returns is what gets sent.
     */
    public void sendUpdateOsId() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("osid", PreferenceManager.getOneSignalUid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "UOSID");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * CH sends only the user id.
     */
    public void sendChipHistory() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "CH");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The code is sent unchanged under "rfc_code"; this method does not check its format.
     */
    public void sendUpdateReferralCode(String code) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("rfc_code", code);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "URC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The tip is an int sent under "tip" for the given room. It is not range-checked here.
     */
    public void sendDropTip(String room_id, int tip) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("roomId", room_id);
            data.put("tip", tip);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "DT");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DL sends only the user id. Changing the dealer is a separate request, CD, in
     * sendChangeDealer.
     */
    public void sendDealerList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "DL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The new name is sent under "un", the same key that sendThirdPartyLogin uses for the stored
     * name.
     */
    public void sendEditUsername(String username) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("un", username);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "EUN");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like sendGuestLogin, this login carries no user_id and sends the same ult, det, ver, sno,
     * dids and speed values. It adds the third-party id and the stored name, picture, gender and
     * email, and uses the event TPSP instead of GSP.
     */
    public void sendThirdPartyLogin() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("ult", PreferenceManager.getLoginType());
            data.put("det", "android");
            data.put("tId", PreferenceManager.getThirdPartyId());
            data.put("un", PreferenceManager.getUserName());
            data.put("ver", "1");
            data.put("pp", PreferenceManager.getProfilePic());
            data.put("gender", PreferenceManager.getGender());
            data.put("email", PreferenceManager.getEmail());
            data.put("sno",PreferenceManager.getSno());
            data.put("dids",PreferenceManager.getSavedDeviceId());
            data.put("speed",1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("en", "TPSP");
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The ids array goes under "tIds", and isOnline is sent unchanged as an int under "flt". This
     * method does not limit its value to 0 or 1.
     */
    public void sendFilterList(JSONArray ids, int isOnline) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("tIds", ids);
            data.put("flt", isOnline);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "FL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * ABGFC sends only the user id. sendHighLowStatus does the same with HLGFC.
     */
    public void sendAndarBaharStatus() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "ABGFC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * CSL sends only the user id. sendCoinOfferList does the same with COSL.
     */
    public void sendChipsStoreList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "CSL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendCoinOfferList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "COSL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * DB sends only the user id. Collecting the bonus is the separate DBC request below.
     */
    public void sendDailyBonus() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "DB");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendDailyBonusCollect(boolean isShare) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            // true sends 1 and false sends 0 under "is_share".
            data.put("is_share", isShare ? 1 : 0);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "DBC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * GL sends only the user id. Sending a gift uses sendGiftSend and the GS event.
     */
    public void sendGiftList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "GL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendHighLowStatus() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "HLGFC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The card string and round are sent unchanged. The choice is sent as "ih": 1 when isHigh is
     * true and 0 otherwise.
     */
    public void sendHighLowNextCard(String card, int round, boolean isHigh) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("round", round);
            data.put("card", card);
            data.put("ih", isHigh ? 1 : 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "HLNC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * INV sends only the user id. sendInviteFriends is the request that carries friend ids.
     */
    public void sendInvite() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "INV");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both ints are sent unchanged, time as "ltime" and type as "ltype". This method does not map
     * or range-check them.
     */
    public void sendLeaderboard(int time, int type) {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            data.put("ltime", time);
            data.put("ltype", type);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "LB");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * NC sends only the user id. sendNotificationList below also sends the friends id.
     */
    public void sendNotificationCount() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "NC");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void sendNotificationList() {
        JSONObject data = new JSONObject();
        try
        {
            data.put("user_id", PreferenceManager.getUserid());
            // The friends id goes under "uid" here. The friend requests in this class send the
            // same value under "user_uid".
            data.put("uid", PreferenceManager.getUserIdForFriends());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", "NL");
            jsonObject.put("data", data);
            this.connection.send(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
