/*
 * Keeps one Socket.IO connection to the game server for the whole process. Outgoing JSON requests
 * are encrypted and emitted as "req" events, and incoming "res" events are decrypted and routed by
 * their "en" field to Android Handlers owned by whichever screens are registered. Screens call
 * setHandler and setActivity first, because the stored activity is used for every dialog, toast,
 * connectivity check and UI-thread hop. Connect and disconnect reach the handler as messages 101
 * and 102. A heartbeat timer, restarted on each connect, drops the socket after hbCountLimit
 * one-second ticks without a "res" message. A few events also update stored preferences, log the
 * user out or show a maintenance countdown.
 */
package app.socket.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.ui.activities.Dashboard;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.ui.activities.SplashScreen;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.Logger;
import com.fensabex.teen.patti.flush.king.utils.CryptoHelper;

import app.dialog.message.ChallengePopup;
import app.dialog.message.MessageDialog;
import app.dialog.message.InternetDialog;
import app.core.AppHelper;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance, so its fields hold process-wide state that belongs to the screen
 * that registered last.
 */
public class NetworkManager {


    /**
     * Null until the first connect. Each connect that finds no live socket replaces it.
     */
    private  Socket socket;
    private static NetworkManager instance;
    private AppHelper appHelper;
    /**
     * Receives messages 101 and 102 and most routed events. While it is null, sendToHandler logs
     * and drops them.
     */
    private  Handler handler;
    /**
     * The connect and disconnect listeners call runOnUiThread on it without a null check, so it
     * must be set before connect.
     */
    private  Activity act;
    private  LoaderDialog loadingDialog;
    /**
     * maintenanceCount holds the seconds left on the maintenance countdown. hbCountLimit is
     * counted in heartbeat ticks of 1000 ms each, so the default of 300 is about five minutes of
     * silence.
     */
    private int maintenanceCount,hbCountLimit = 300;
    /**
     * Each timer is cancelled before it is replaced, so at most one countdown and one heartbeat
     * run at a time.
     */
    private Timer timer,hbTimer;
    private Dialog maintenanceDialog;
    /**
     * Set by disconnect(), consumed by the next EVENT_DISCONNECT so that it skips the reconnect
     * loader, and cleared again by connect().
     */
    private boolean manualDisconnect = false;
    /**
     * Created once in getInstance. If the constructor throws, it stays null, and the encrypt and
     * decrypt calls throw inside the catch blocks of send and the "res" listener.
     */
    private static CryptoHelper crypto;

    /**
     * Creates the cipher helper together with the instance on the first call only. Later calls
     * return the same object.
     */
    public static NetworkManager getInstance() {
        if (instance == null){
            try {
                crypto = new CryptoHelper();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            instance = new NetworkManager();
        }
        return instance;
    }


    public NetworkManager() {
        appHelper = AppHelper.getInstance();
    }



    public void setHandler(Handler handler_) {
        Logger.print(">>>> set handler .....");
        handler = handler_;
    }


    /**
     * When the activity changes, the incoming loader is hidden before it is stored. A null loader
     * keeps the previously stored one, which may belong to the old activity.
     */
    public void setActivity(Activity activity, LoaderDialog loader) {
        if(act != activity) {
          if(loader != null)
              loader.hide();
        }
        act = activity;

        if(loader != null)
          loadingDialog = loader;
    }


    public boolean isConnected(){
      try{
        // A null socket throws here, and the catch turns that into false, so callers need no
        // separate null check.
        return socket.connected();
      }catch (Exception e){
          e.printStackTrace();
      }
      return false;
    }


    /**
     * Has three outcomes. A live socket is reused and only 101 is re-sent. A stale socket is
     * silenced and closed. Otherwise a new socket is built, given its listeners and started.
     */
    public  void connect(String url) throws URISyntaxException {

        if(socket != null && isConnected()){
            Logger.print(">>>> returning....");
            Log.d("EVENT12","socketConnect: return");
            // A screen that connects while the socket is still up (the app reopened in the same
            // process) gets 101 as after a new connection, or it would wait for it forever.
            if(handler != null)
                handler.sendEmptyMessage(101);
            return;
        }
        // A socket that is still retrying on its own is stopped first, so that only one socket
        // delivers "res" messages.
        if(socket != null){
            socket.off();
            socket.disconnect();
        }
        // A manual disconnect of a socket that was already down, or whose listeners are gone,
        // fires no disconnect event to clear the flag; the new socket starts without it.
        manualDisconnect = false;
        socket = IO.socket(url);
        Logger.print(">>>> Socket is connecting...."+url);
        // Listeners are attached before socket.connect() so the first EVENT_CONNECT cannot fire
        // with no listener in place.
        setSocketListeners();
        socket.connect();
    }

    public  void disconnect() {
        System.out.println(">>> disconnect manually...........");
        try{
            // The flag is set before the disconnect call so that the disconnect listener, which
            // runs on the socket's thread, already sees it.
            manualDisconnect = true;
            socket.disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes one of three paths. When connected, it encrypts and emits. When offline from the
     * server but the device has network, it starts a reconnect and shows the loader. With no
     * network at all, it shows the disconnect dialog. In the last two cases the request itself is
     * neither emitted nor kept, so a screen has to send it again after message 101.
     */
    public void send(JSONObject data){
        try{
            Logger.print(">>>>>>>> Sending....data are enc:::::"+data);
            if(isConnected()){
                // Encrypted with the same two AppHelper values used to decrypt "res" messages; both
                // must change together.
                String encData = crypto.encrypt(data.toString(),appHelper.encryptionKey,appHelper.initVector);
                socket.emit("req", encData);
            }else if(appHelper.isNetworkConnected(act)){
                connect(appHelper.serverUrl);
                if(loadingDialog != null)
                    loadingDialog.show("Reconnecting...");
            }
            else
                showDisconnectDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Hides the loader first so it does not cover the dialog. A retry while the device still has
     * no network does nothing and leaves the dialog open.
     */
    public  void showDisconnectDialog(){
        try{
            if(loadingDialog != null)
             loadingDialog.hide();
        }catch (Exception e){
            e.printStackTrace();
        }
        new InternetDialog(act).showInternetError(act.getString(R.string.internet_disconnected), act.getString(R.string.description_of_connection), new InternetDialog.RetryListener() {
            @Override
            public void onRetry(Dialog d) {
                if(appHelper.isNetworkConnected(act)){
                      try{
                        if(loadingDialog != null)
                            loadingDialog.show(act.getString(R.string.reconnecting));
                          connect(appHelper.serverUrl);
                      }catch (URISyntaxException e){
                          e.printStackTrace();
                          // Returning here skips the dismiss, so the dialog stays open for another
                          // retry.
                          return;
                      }
                      try{
                          d.dismiss();
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                }
            }
        });
    }



    /**
     * Registers four listeners on the current socket. connect() calls it once per new socket.
     */
    private void setSocketListeners() {

     Logger.print(">>> socket setListeners");

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.d("EVENT12","Socket Connected....");
                Logger.print(">>> socket connected");
                // Socket.IO calls listeners on its own event thread, so view work such as hiding
                // the loader is posted to the UI thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(loadingDialog != null)
                            loadingDialog.hide();
                    }
                });

                if(handler != null)
                    handler.sendEmptyMessage(101);

                // Every connect, including an automatic reconnect, restarts the silence counter
                // from zero.
                startHeartbeat();
            }
        });



        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.d("EVENT12","Socket Disconnected....");

                Logger.print(">>> socket Disconnected");

                // 102 is sent for every disconnect, manual or not. Only the loader depends on the
                // flag.
                if(handler != null)
                    handler.sendEmptyMessage(102);


                // One disconnect event consumes the flag. Without the reset, a later unexpected
                // drop would also skip the loader.
                if(!manualDisconnect)
                    act.runOnUiThread(() -> showReconnecting());
                else
                    manualDisconnect = false;
            }

            private void showReconnecting() {
                if(loadingDialog != null)
                    loadingDialog.show("Reconnecting...");
            }
        });


        // Connect errors are only logged. No dialog is shown and no handler message is sent from
        // here.
        socket.on(Socket.EVENT_CONNECT_ERROR , new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.d("EVENT12","Socket Error....");
                Logger.print(">>> socket Error");
            }
        });


        socket.on("res", new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                try{
                 //decrypt
                 String dData = crypto.decrypt(args[0].toString(),appHelper.encryptionKey,appHelper.initVector);
                 Logger.print(">>>>>>>> Receiving...."+dData);
                 // Any message that decrypts resets the counter, even one with no "en" field or
                 // one that is not valid JSON. A message that fails to decrypt does not reset it.
                 heartbeatCount.set(0);
                 JSONObject serverRes = new JSONObject(dData);
                 // Messages without "en" are dropped after the heartbeat reset.
                 if(serverRes.has("en"))
                  dispatchEvent(serverRes.getString("en"), serverRes);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    // Reset on the socket thread and counted on the Timer thread, so each change is atomic.
    private final AtomicInteger heartbeatCount = new AtomicInteger();


    // Counts seconds since the last server message; once hbCountLimit is reached
    // the socket is dropped and the user is asked to reconnect.
    private void startHeartbeat() {

        // Cancelling the old timer keeps reconnects from stacking several tasks that all increment
        // the same counter.
        if(hbTimer != null){
            hbTimer.cancel();
            hbTimer = null;
        }
        hbTimer = new Timer();
        heartbeatCount.set(0);

        hbTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                 // Counted on the Timer thread, but compared later on the UI thread, so the value
                 // checked can be a tick or two ahead.
                 heartbeatCount.incrementAndGet();
                 // With no activity the count keeps rising, but nothing checks the limit until one
                 // is set.
                 if(act != null){
                     act.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // With the default limit, 300 ticks without a "res" message end the
                             // session here, about five minutes after the last reset.
                             if(heartbeatCount.get() >= hbCountLimit) {
                                 if (hbTimer != null) {
                                     hbTimer.cancel();
                                     hbTimer = null;
                                 }
                                 heartbeatCount.set(0);
                                 System.out.println(">>>> heartbeat expired .....");
                                 // disconnect() sets manualDisconnect, so the disconnect listener does
                                 // not show the "Reconnecting..." loader on top of the dialog
                                 // below.
                                 disconnect();

                                 // On retry the dialog is dismissed first. With network, it
                                 // reconnects behind the loader; without network, it falls back to
                                 // the disconnect dialog.
                                 new InternetDialog(act).showInternetError(act.getString(R.string.are_you_there), act.getString(R.string.description_of_reconnect), new InternetDialog.RetryListener() {
                                     @Override
                                     public void onRetry(Dialog d) {
                                         try{
                                             d.dismiss();
                                         }catch (Exception e){
                                             e.printStackTrace();
                                         }
                                         if(appHelper.isNetworkConnected(act)){
                                             try{
                                                 if(loadingDialog != null)
                                                     loadingDialog.show(act.getString(R.string.reconnecting));
                                                 connect(appHelper.serverUrl);
                                             }catch (URISyntaxException e){
                                                 e.printStackTrace();
                                             }
                                         }else{
                                            showDisconnectDialog();
                                         }
                                     }
                                 });

                             }
                         }
                     });
                 }
                 }
        }, 0,1000);
    }


   // Routes a server event to the handler of the screen that consumes it.
   private void dispatchEvent(String event, final JSONObject data) {
       // Only "GSP" and "TPSP" match case-sensitively; every other name is compared with
       // equalsIgnoreCase. Unmatched names are ignored. There are three kinds of target: the
       // current screen's handler, the playing screen (messages are queued while it has no
       // handler), and the Dashboard or challenge-popup handlers.
       if (event.equals("GSP")) { //GSP

           sendToHandler(1001, data);

       } else if (event.equals("TPSP")) {

           sendToHandler(1019, data);

       } else if (event.equalsIgnoreCase("UP")) {

           sendToHandler(1015, data);

       } else if (event.equalsIgnoreCase("HLGFC")) {

           sendToHandler(1025, data);

       } else if (event.equalsIgnoreCase("HLNC")) {

           sendToHandler(1026, data);

       } else if (event.equalsIgnoreCase("ABGFC")) {

           sendToHandler(1027, data);

       } else if (event.equalsIgnoreCase("ABUS")) {
           sendToHandler(1028, data);

       } else if (event.equalsIgnoreCase("ABCA")) {
           sendToHandler(1029, data);

       } else if (event.equalsIgnoreCase("GSC")) {
           sendToHandler(1030, data);

       } else if (event.equalsIgnoreCase("SCCA")) {
           sendToHandler(1031, data);

       } else if (event.equalsIgnoreCase("CMB")) {
           sendToPlayingScreen(1034, data);

       } else if (event.equalsIgnoreCase("UC")) {
           try {
               // Chips are stored before the message is forwarded, so a screen that reads
               // preferences sees the new value. If "chips" is missing, the exception is logged
               // and 1032 is still sent.
               updateChips(data);
           } catch (JSONException e) {
               e.printStackTrace();
           }
           sendToHandler(1032, data);

       } else if (event.equalsIgnoreCase("UCO")) {
           try {
               // Same order as the chips case. A missing "coins" field still lets 1033 through.
               updateCoins(data);
           } catch (JSONException e) {
               e.printStackTrace();
           }
           sendToHandler(1033, data);

       } else if (event.equalsIgnoreCase("GTL")) {

           sendToHandler(1016, data);

       } else if (event.equalsIgnoreCase("NC")) {

           try {

               // A missing "sc" throws, so nothing is stored or forwarded. Any status other than 1
               // is ignored.
               int status = data.getInt("sc");
               if (status == 1) {

                   if (data.has("urmsg")) {
                       PreferenceManager.setNotificationCount(data.getInt("urmsg"));
                   }

                   if (data.has("online")) {
                       PreferenceManager.setOnlineCount(data.getInt("online"));
                   }


                   if (data.has("frc")) {
                       PreferenceManager.setFriendRequestCount(data.getInt("frc"));
                   }


                   // "online" replaces the count and "ol" is then added to it, so a message with
                   // online 10 and ol 2 leaves 12 stored.
                   if(data.has("ol")){
                       PreferenceManager.setOnlineCount(PreferenceManager.getOnlineCount()+data.getInt("ol"));
                   }

                     // Goes to the playing screen only while it has a handler, and otherwise to
                     // the Dashboard. Unlike sendToPlayingScreen, nothing is queued, and it is
                     // dropped if the Dashboard handler is null.
                     if(PlayingScreen.uiHandler == null)
                      sendToDashboard(1042,data);
                     else
                      sendToPlayingScreen(1042,data);

                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }

       } else if (event.equalsIgnoreCase("JT")) {

           System.out.println(">>>> join table...00000");

           // A registered challenge popup takes 1003 in place of the current screen.
           // sendToJoinHandler also falls back to the general handler.
           if (ChallengePopup.handler != null){
               System.out.println(">>>> join table..11111");
               sendToJoinHandler(1003, data);
            }else {
               System.out.println(">>>> join table...2222");
               sendToHandler(1003, data);

           }

       } else if (event.equalsIgnoreCase("GST")) {

           sendToPlayingScreen(1005, data);

       }else if (event.equalsIgnoreCase("NU")) {

           sendToPlayingScreen(1004, data);

       }else if (event.equalsIgnoreCase("CBV")) {

           sendToPlayingScreen(1006, data);

       }else if (event.equalsIgnoreCase("RL")) {

           sendToPlayingScreen(1014, data);

       }else if (event.equalsIgnoreCase("DC")) {

           sendToPlayingScreen(1007, data);

       }else if (event.equalsIgnoreCase("NT")) {

           sendToPlayingScreen(1012, data);

       }else if (event.equalsIgnoreCase("SC")) {
           sendToPlayingScreen(1052, data);

       }else if (event.equalsIgnoreCase("PACK")) {
           sendToPlayingScreen(1053, data);
       }else if(event.equalsIgnoreCase("WIN")){
           sendToPlayingScreen(1054, data);
       }else if(event.equalsIgnoreCase("SS")){
           sendToPlayingScreen(1056, data);
       }else if(event.equalsIgnoreCase("SSA")){
           sendToPlayingScreen(1057, data);
       }else if(event.equalsIgnoreCase("SV")){
           sendToPlayingScreen(1058, data);
       }else if(event.equalsIgnoreCase("SVA")){
           sendToPlayingScreen(1059, data);
       }else if(event.equalsIgnoreCase("KING")){
           sendToPlayingScreen(1060, data);
       }

     else if (event.equalsIgnoreCase("FL")) {
       sendToHandler(1035, data);

     } else if (event.equalsIgnoreCase("LFR")) {

           sendToHandler(1036, data);

       } else if (event.equalsIgnoreCase("NL")) {

           sendToHandler(1043, data);

       } else if (event.equalsIgnoreCase("LB")) {

           sendToHandler(1017, data);

       } else if (event.equalsIgnoreCase("WWC")) {

           sendToHandler(1024, data);

       } else if (event.equalsIgnoreCase("DB")) {

           sendToHandler(1022, data);

       } else if (event.equalsIgnoreCase("DBC")) {

           sendToHandler(1023, data);

       } else if (event.equalsIgnoreCase("IF")) {

           try {
               // This event opens the popup only. No handler message is sent.
               showChallengePopup(data);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       } else if (event.equalsIgnoreCase("CSL")) {

           sendToHandler(1020, data);

       } else if (event.equalsIgnoreCase("COSL")) {

           sendToHandler(1021, data);

       } else if (event.equalsIgnoreCase("EUN")) {

           sendToHandler(1018, data);

       } else if (event.equalsIgnoreCase("CIAP2")) {

           sendToHandler(1050, data);

       }  else if (event.equalsIgnoreCase("GL")) {

           sendToHandler(1061, data);

       } else if (event.equalsIgnoreCase("GS")) {

           sendToPlayingScreen(1062, data);

       } else if (event.equalsIgnoreCase("GSM")) {

           sendToPlayingScreen(1063, data);

       } else if (event.equalsIgnoreCase("SU")) {

           sendToPlayingScreen(1064, data);

       } else if (event.equalsIgnoreCase("LC")) {

           sendToPlayingScreen(1065, data);

       } else if (event.equalsIgnoreCase("DT")) {

           sendToPlayingScreen(1067, data);

       } else if (event.equalsIgnoreCase("DL")) {

           sendToHandler(1068, data);

       } else if (event.equalsIgnoreCase("CD")) {

           sendToPlayingScreen(1069, data);
       }else if (event.equalsIgnoreCase("TT")) {

           sendToPlayingScreen(1072, data);

       } else if (event.equalsIgnoreCase("TWIN")) {

           sendToPlayingScreen(1048, data);

       } else if (event.equalsIgnoreCase("CH")) {

           sendToHandler(1071, data);
       } else if (event.equalsIgnoreCase("URC")) {
           // Chips are stored and the dialog is queued before 1066 is forwarded. The forward
           // happens even when "chips" is missing.
           handleReferralBonus(data);
           sendToHandler(1066, data);
       } else if (event.equalsIgnoreCase("TL")) {


           sendToHandler(1044, data);

       } else if (event.equalsIgnoreCase("LOGOUT")) {
           // Runs on the UI thread because it shows a toast and starts an activity. With no
           // activity set, the event is ignored.
           if (act != null) {
               act.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           handleLogout(data);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               });
           }
       } else if (event.equalsIgnoreCase("MM")) {
           // The dialog is built and shown on the UI thread, like the LOGOUT case above.
           if (act != null)
               act.runOnUiThread(() -> handleMaintenance(data));
       }
   }

    /**
     * Reads "chips" before anything else, so a missing field stores nothing and shows no dialog.
     */
    private void handleReferralBonus(JSONObject data) {
	   try {
           long chips = data.getLong("chips");
           PreferenceManager.setUserChips(chips);

           if(act != null){
              act.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                 MessageDialog dialog = new MessageDialog(act);
                 dialog.showMessage(act.getString(R.string.referral_bouns), act.getString(R.string.one_lakh_chips_added_to_your_account), act.getString(R.string.title_ok),"");
                 dialog.setListener(new MessageDialog.DialogActionListener() {
                     @Override
                     public void onPositive(Dialog d) {
                         try{
                             d.dismiss();
                         }catch (Exception e){
                           e.printStackTrace();
                         }
                     }

                     @Override
                     public void onNegative(Dialog d) {

                     }
                 });
                 }
              });
           }

	   } catch (JSONException e) {
                e.printStackTrace();
       }
    }

    /**
     * Shows the countdown only when "sc" is 1 and "m_mode" is true. "mtime" is in milliseconds,
     * since showMaintenanceDialog divides it by 1000.
     */
    private void handleMaintenance(JSONObject data) {

        try{
            int sc = data.getInt("sc");
            if(sc == 1){
               long mTime = data.getLong("mtime");
               boolean status = data.getBoolean("m_mode");
               if(status){
                  showMaintenanceDialog(mTime);
               }
            }

        }catch (JSONException e){
           e.printStackTrace();
        }

    }

    /**
     * "msg" is read first, so a message without it throws before any stored state is cleared. The
     * logout SDK is called only for the "fb" login type. After that, preferences are cleared and
     * the socket is closed with the manual flag set, so no reconnect loader appears. Finally,
     * SplashScreen is started with CLEAR_TOP and the current activity finishes.
     */
    private void handleLogout(JSONObject data) throws JSONException {
       String msg = data.getString("msg");
        if(PreferenceManager.getLoginType().equalsIgnoreCase("fb")) {
            try {
                LoginManager.getInstance().logOut();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        PreferenceManager.setUserid("");
        PreferenceManager.setUserName("");
        PreferenceManager.setLoginType("");
        PreferenceManager.setUserChips(0);
        PreferenceManager.setProfilePic("");
        PreferenceManager.setLoggedIn(false);
        PreferenceManager.setLoginType("");

        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
        disconnect();
        Intent i = new Intent(act,SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(i);
        act.finish();
    }

    /**
     * Stores the "coins" value through setDiamonds.
     */
    private void updateCoins(JSONObject data) throws JSONException {
       long coins = data.getLong("coins");
        PreferenceManager.setDiamonds(coins);
    }

    private void updateChips(JSONObject data) throws JSONException {
        long chips = data.getLong("chips");
        PreferenceManager.setUserChips(chips);
    }

    /**
     * The fields are read inside the runnable, so a missing field is logged on the UI thread and
     * showChallenge is not called. The declared exception is never thrown from this method itself.
     */
    private void showChallengePopup(JSONObject data) throws JSONException{
        if(act == null)
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChallengePopup p = new ChallengePopup(act);
                try {
                    p.showChallenge(data.getString("pp"),data.getString("un"),data.getString("roomId"),data.getLong("bootvalue"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void sendToHandler(int event,JSONObject data){

        if(handler != null){
            // Builds a new Message each time. When there is no handler, the event is lost, not
            // queued.
            Message m = new Message();
            m.obj = data;
            m.what = event;
            handler.sendMessage(m);
        }else{
          Logger.print(">>>>> handler is nullll....");
        }
    }

    /**
     * Falls back to the general handler when the popup has none, so the event still reaches the
     * current screen.
     */
    private void sendToJoinHandler(int event,JSONObject data){

        if(ChallengePopup.handler != null){
            Message m = new Message();
            m.obj = data;
            m.what = event;
            ChallengePopup.handler.sendMessage(m);
        }else{
            Logger.print(">>>>> handler is nullll....");

            sendToHandler(event,data);
        }
    }

    /**
     * The message is dropped while the Dashboard has no handler.
     */
    private void sendToDashboard(int event,JSONObject data){

        if(Dashboard.messageHandler != null){
            Message m = new Message();
            m.obj = data;
            m.what = event;
            Dashboard.messageHandler.sendMessage(m);
        }else{
            Logger.print(">>>>> handler is nullll....");
        }
    }



    // Messages are queued until the playing screen has a handler.
    private void sendToPlayingScreen(int event,JSONObject data){
        // The Message is built before the check so that the same object can be sent directly or
        // kept in appHelper.pendingMessages.
        Message m = new Message();
        m.obj = data;
        m.what = event;

        if(PlayingScreen.uiHandler != null){
            PlayingScreen.uiHandler.sendMessage(m);
        }else{
            Logger.print(">>>>>play handler is nullll....");
            appHelper.pendingMessages.add(m);
        }
    }


    /**
     * Takes the time in milliseconds and ticks once a second from zero delay. For example, 125000
     * gives 125. The first tick shows 02:05, the 125th shows 00:01 and leaves the count at 0, and
     * the 126th enables the button, so 00:00 is never displayed. Any value under 1000 enables the
     * button on the first tick.
     */
    public void showMaintenanceDialog(long time) {

        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The tick cancels this local Timer rather than the field, so it stops its own countdown
        // even after a later call has replaced timer.
        final Timer countdown = timer;

        maintenanceCount = (int) (time / 1000);

        maintenanceDialog = new Dialog(act);
        maintenanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        maintenanceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window does not take key input focus.
        maintenanceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Reuses the internet dialog layout, so it looks up the same title, description and
        // reconnect button ids.
        maintenanceDialog.setContentView(R.layout.internet_dialog_layout);
        maintenanceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        final TextView title = (TextView) maintenanceDialog.findViewById(R.id.txtTitle);
        final TextView description = (TextView) maintenanceDialog.findViewById(R.id.txtDescription);

        final Button  reconnectButton = (Button) maintenanceDialog.findViewById(R.id.btnReconnect);

        title.setText(Html.fromHtml("<b><u>"+act.getString(R.string.title_maintenance_mode_caps)+"</u></b>"));

        // The button stays disabled with the dimmed background until the countdown reaches zero.
        reconnectButton.setBackgroundResource(R.drawable.green_btn_dis);
        reconnectButton.setEnabled(false);
        reconnectButton.setText(act.getString(R.string.title_reconnect));


        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the countdown stops and the button is enabled; the button leads
                        // back to SplashScreen.
                        if(maintenanceCount <= 0){
                            countdown.cancel();
                            reconnectButton.setEnabled(true);
                            reconnectButton.setBackgroundResource(R.drawable.pop_up_ribbon);
                        }else {
                            int min = maintenanceCount / 60;
                            int sec = maintenanceCount % 60;

                            description.setText(act.getString(R.string.description_of_maintance_mode) + " " + String.format("%02d", min) + ":" + String.format("%02d", sec));
                            maintenanceCount--;
                        }
                    }
                });
            }
        }, 0, 1000);

        // When this runs on the UI thread, as it does from the MM case, the first tick is only
        // posted. It runs after this method returns, so this clear does not wipe the first
        // countdown text.
        description.setText("");
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(act,SplashScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(i);
                act.finish();
            }
        });

        // The dialog is skipped for a finishing activity, but the countdown timer scheduled above
        // keeps running.
        if(!act.isFinishing() && maintenanceDialog != null && !maintenanceDialog.isShowing()){
            try {
                maintenanceDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
