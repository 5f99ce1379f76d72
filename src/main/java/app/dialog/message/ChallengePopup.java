/*
 * Shows a popup that invites the user to a friend's table and handles the server's replies once
 * the user accepts. The constructor builds the dialog and its helper dialogs, and registers a
 * Handler in the static handler slot. showChallenge fills the views, and Accept sends the join
 * request through GameRequestSender; the reply comes back as a Message on that Handler. A join
 * reply with sc 1 opens PlayingScreen. Other codes show a MessageDialog, where code 501 can lead
 * to a chips store request, and the same Handler also handles the purchase reply.
 */
package app.dialog.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengePopup {

    private Activity activity;
    private AppHelper appHelper;
    private Dialog dialog;
    private GameRequestSender requestSender;
    /**
     * Static and replaced by every new instance, so only the most recently constructed popup
     * receives messages; Accept takes it back for the popup it was tapped on. A popup sets it to
     * null once finished with, and only while it still holds its own.
     */
    public static Handler handler;
    /**
     * The Handler this instance created. It is kept so Accept can put it back into the static
     * handler, and so Decline can tell whether the static slot still points here.
     */
    private Handler ownHandler;
    /**
     * Shown while a join or chips store request is pending, and hidden when a 1003 or 1050 message
     * arrives.
     */
    private LoaderDialog loadingDialog;
    /**
     * One MessageDialog serves every result message. Each showMessage call is followed by
     * setListener, which replaces the listener of the previous message; the listener is read only
     * when a button is tapped, so the new one is in place before any tap.
     */
    private MessageDialog alertDialog;

    /**
     * Constructing a popup takes over the static handler at once through initHandler, even if
     * showChallenge is never called.
     */
    public ChallengePopup(Activity activity) {
        this.activity = activity;
        this.appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        alertDialog = new MessageDialog(activity);
        loadingDialog = new LoaderDialog(activity);
        initHandler();

        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With FLAG_NOT_FOCUSABLE the popup window never takes key input focus, so key events go
        // to the focusable window behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.challenge_popup_layout);
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the calling thread's Looper, so the popup must
        // be constructed on a thread that has one, normally the UI thread, and handleMessage then
        // runs on that thread.
        handler = ownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // response to joining the friend's table
                if (msg.what == 1003) {
                    // The loader is hidden and the popup dismissed before the reply is read, each
                    // in its own try, so a failure in one step does not skip the other.
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The shared handler is cleared after a join reply, whatever its status code
                    // turns out to be.
                    handler = null;
                    try {
                        // msg.obj is turned into text and parsed. A reply that is not JSON or has
                        // no "sc" throws JSONException, which is caught below; then only the stack
                        // trace is printed, with the popup already dismissed and the loader
                        // already hidden.
                        JSONObject objTableInfo = new JSONObject(msg.obj.toString());
                        int statusCode = objTableInfo.getInt("sc");

                        if (statusCode == 1) {
                            Intent intent = new Intent(activity, PlayingScreen.class);
                            // The raw reply string is passed on as the "data" extra, not the
                            // parsed object.
                            intent.putExtra("data", msg.obj.toString());
                            activity.startActivity(intent);
                        } else if (statusCode == 501) {
                            // offer to buy chips
                            alertDialog.showMessage(activity.getString(R.string.title_alert), objTableInfo.getString("Message"), activity.getString(R.string.title_buy_chips_small), activity.getString(R.string.title_cancel));
                            // Buy dismisses the alert, shows the loader and asks for the chips
                            // store list. The loader then stays visible until something hides it,
                            // for example a 1050 message here.
                            alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        loadingDialog.show(activity.getString(R.string.getting_chips_data));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    requestSender.sendChipsStoreList();
                                }

                                @Override
                                public void onNegative(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // An empty negative title makes MessageDialog hide that button, so
                            // only OK is shown.
                            alertDialog.showMessage(activity.getString(R.string.title_alert), objTableInfo.getString("Message"), activity.getString(R.string.title_ok), "");
                            alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNegative(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // response to a chips purchase
                if (msg.what == 1050) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject objTableInfo = new JSONObject(msg.obj.toString());
                        int statusCode = objTableInfo.getInt("sc");
                        // Only sc 1 leads to a message. For any other code the loader is hidden
                        // and nothing else happens.
                        if (statusCode == 1) {
                            // A ptype of "chips", in any case, updates the stored chip count and
                            // reports success. Any other ptype that comes with sc 1 shows the
                            // purchas_failed title together with the server's Message.
                            if (objTableInfo.getString("ptype").equalsIgnoreCase("chips")) {
                                long userChips = objTableInfo.getLong("chips");
                                long purchasedChip = objTableInfo.getLong("pchips");
                                PreferenceManager.setUserChips(userChips);
                                // The text is joined with single spaces. For example, pchips 5000
                                // gives the congratulation string, then formatAmount(5000), then
                                // the chips-added string.
                                alertDialog.showMessage(activity.getString(R.string.purchas_success), activity.getString(R.string.title_congratulation) + " " + appHelper.formatAmount(purchasedChip) + " " + activity.getString(R.string.chips_added_in_your_account), activity.getString(R.string.title_ok), "");
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // This does nothing because the negative title is empty, so
                                    // MessageDialog hides that button.
                                    @Override
                                    public void onNegative(Dialog dialog) {

                                    }
                                });
                            } else {
                                alertDialog.showMessage(activity.getString(R.string.purchas_failed), objTableInfo.getString("Message"), activity.getString(R.string.title_ok), "");
                                alertDialog.setListener(new MessageDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative(Dialog dialog) {

                                    }
                                });
                            }
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Returning false lets Handler also run its own handleMessage, which does nothing
                // on a plain Handler.
                return false;
            }
        });
    }

    /**
     * Fills and shows the popup. image is loaded as a full URL when it contains "http" anywhere,
     * otherwise it is appended to serverUrl; a null image throws. tableId is sent when the user
     * accepts.
     */
    public void showChallenge(String image, String name, final String tableId, long bootValue) {
        // The window size is computed from PreferenceManager scale values on every call, so the
        // popup follows the current scaling.
        dialog.getWindow().setLayout(PreferenceManager.scaleHeight(900), PreferenceManager.scaleWidth(500));

        final LinearLayout mainLayout = dialog.findViewById(R.id.popupMainLayout);
        LinearLayout betLayout = dialog.findViewById(R.id.betLayout);
        LinearLayout buttonsLayout = dialog.findViewById(R.id.buttonsLayout);

        ImageView imgUserProfile = dialog.findViewById(R.id.imgUserProfile);
        ImageView icnBetChips = dialog.findViewById(R.id.icnBetChips);

        ImageView leftSward = dialog.findViewById(R.id.leftSward);
        ImageView rightSward = dialog.findViewById(R.id.rightSward);

        TextView txtGotChallenged = dialog.findViewById(R.id.txtGotChallenged);
        TextView txtBootValue = dialog.findViewById(R.id.txtBootValue);
        TextView txtUserName = dialog.findViewById(R.id.txtUserName);
        TextView txtInvite = dialog.findViewById(R.id.txtInvite);

        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        Button btnDecline = dialog.findViewById(R.id.btnDecline);

        LayoutScaler layoutScaler = LayoutScaler.getInstance();

        // Views are sized and given margins in code from scaled units, so the layout XML values
        // are overridden here on each show.
        layoutScaler.setSizeWithMargins(mainLayout, PreferenceManager.scaleHeight(650), LinearLayout.LayoutParams.WRAP_CONTENT, PreferenceManager.scaleHeight(40), 0, PreferenceManager.scaleHeight(40), 0);
        mainLayout.setPadding(0, 0, 0, PreferenceManager.scaleHeight(10));

        layoutScaler.setSizeWithMargins(betLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleWidth(25), 0, 0);

        layoutScaler.setSizeWithMargins(imgUserProfile, PreferenceManager.scaleHeight(120), PreferenceManager.scaleHeight(120), 0, PreferenceManager.scaleWidth(15), 0, PreferenceManager.scaleWidth(10));

        layoutScaler.setSizeWithMargins(buttonsLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, PreferenceManager.scaleWidth(15), 0, 0);

        layoutScaler.setSizeWithMargins(btnAccept, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), 0, 0, 0, 0);
        layoutScaler.setSizeWithMargins(btnDecline, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), PreferenceManager.scaleHeight(30), 0, 0, 0);

        layoutScaler.setSizeWithMargins(icnBetChips, PreferenceManager.scaleHeight(40), PreferenceManager.scaleWidth(40), PreferenceManager.scaleHeight(10), 0, PreferenceManager.scaleHeight(5), 0);

        layoutScaler.setSize(leftSward, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(190));
        layoutScaler.setSize(rightSward, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(190));

        txtGotChallenged.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(38)));
        txtBootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(26)));
        txtInvite.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(26)));
        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(32)));
        btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(28)));
        btnDecline.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(28)));

        // The title string is wrapped in HTML bold and underline tags and passed through
        // Html.fromHtml to render as styled text.
        txtGotChallenged.setText(Html.fromHtml("<b><u>" + activity.getString(R.string.title_got_challenged) + "</u></b>"));
        if (image.contains("http")) {
            Glide.with(activity).load(image).into(imgUserProfile);
        } else {
            Glide.with(activity).load(appHelper.serverUrl + image).into(imgUserProfile);
        }
        txtUserName.setText(name);
        // Concatenating with "" turns formatAmount's result into a String for setText.
        txtBootValue.setText("" + appHelper.formatAmount(bootValue));

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This puts the shared handler back to this popup's own, so the join reply reaches
                // this instance even if a newer popup was constructed after it.
                handler = ownHandler;
                // The loader is shown before the request is sent. The popup itself stays open
                // until a 1003 message dismisses it.
                loadingDialog.show(activity.getString(R.string.joining_friens_table));
                requestSender.sendJoinFriendTable(tableId);
            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the shared handler so a reply arriving after decline is not handled here,
                // unless a newer popup holds it now.
                if (handler == ownHandler)
                    handler = null;
            }
        });
        // If show fails, for example when the activity window is already gone, the exception is
        // only printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
