/*
 * Shows a scaled, immersive popup for writing a message to either a table entry or a profile, and
 * passes the trimmed text to the shared request sender. The constructor builds one dialog from the
 * layout. Each show method stores its argument in userInfo and calls setUpView, which sizes the
 * views, fills the name, image and receiverId from that object, wires the buttons and turns on
 * immersive mode before the dialog is shown. receiverId is the state shared between that fill step
 * and the send click, so setUpView must run before Send can be pressed.
 */
package app.dialog.message;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.model.ProfileInfo;
import app.model.TableInfo;

public class SendMessageDialog
{
    private Activity activity;
    private Dialog dialog;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    /**
     * Starts empty and is replaced only when userInfo is a TableInfo or a ProfileInfo. With a null
     * argument neither branch runs, so the value from the previous show stays.
     */
    private String receiverId = "";
    /**
     * Typed Object because it holds either a TableInfo or a ProfileInfo; setUpView picks its
     * branch by the runtime type.
     */
    private Object userInfo;

    public SendMessageDialog(final Activity activity) {
        this.activity =activity;
        this.appHelper = AppHelper.getInstance();
        this.requestSender = GameRequestSender.getInstance();
        new MessageDialog(activity);
        new LoaderDialog(activity);
        // One Dialog is reused by every show call. The title feature must be requested before
        // setContentView, and the transparent background leaves the layout's own drawable to shape
        // the popup.
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.send_message_layout);
    }

    // Immersive full screen; re-applied whenever the system bars come back.
    private void setDialogFullScreen(Dialog dialog)
    {
        // Below KitKat nothing is changed and the dialog keeps the normal system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // Once the fixed flag value is written back, the fullscreen bit is set again,
                    // so the callback that follows skips this branch.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }
    private void setUpView()
    {
        // Width is scaled from 700 design units; -2 is WRAP_CONTENT, so the height follows the
        // content.
        this.dialog.getWindow().setLayout(PreferenceManager.scaleWidth(700), -2);
        LinearLayout mainPopupLayout = (LinearLayout)this.dialog.findViewById(R.id.mainPopupLayout);
        LinearLayout profileLayout = (LinearLayout)this.dialog.findViewById(R.id.profileLayout);
        LinearLayout buttonsLayout = (LinearLayout)this.dialog.findViewById(R.id.buttonsLayout);
        ImageView imgUserProfile = (ImageView)this.dialog.findViewById(R.id.imgUserProfile);
        final TextView txtUserName = (TextView)this.dialog.findViewById(R.id.txtUserName);
        final TextView txtMessage = (TextView)this.dialog.findViewById(R.id.txtMessage);
        TextInputLayout txtInput = (TextInputLayout)this.dialog.findViewById(R.id.txtInput);
        final EditText edtMessage = (EditText)this.dialog.findViewById(R.id.edtMessage);
        Button btnCancel = (Button)this.dialog.findViewById(R.id.btnCancel);
        Button btnSend = (Button)this.dialog.findViewById(R.id.btnSend);
        LayoutScaler layoutScaler = LayoutScaler.getInstance();
        layoutScaler.setSize(mainPopupLayout, PreferenceManager.scaleWidth(700), -2);
        layoutScaler.setSizeWithMargins(buttonsLayout, -2, PreferenceManager.scaleHeight(70), 0, PreferenceManager.scaleHeight(20), 0, 0);
        layoutScaler.setSize(btnCancel, PreferenceManager.scaleWidth(230), PreferenceManager.scaleHeight(70));
        layoutScaler.setSizeWithMargins(btnSend, PreferenceManager.scaleWidth(230), PreferenceManager.scaleHeight(70), PreferenceManager.scaleWidth(50), 0, 0, 0);
        mainPopupLayout.setPadding(PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10));
        profileLayout.setPadding(PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10));
        layoutScaler.setSizeWithMargins(imgUserProfile, PreferenceManager.scaleWidth(70), PreferenceManager.scaleWidth(70), 0, 0, PreferenceManager.scaleWidth(10), 0);
        // -1 is MATCH_PARENT, so the input fills the popup width at a fixed scaled height of 140.
        layoutScaler.setSizeWithMargins(edtMessage, -1, PreferenceManager.scaleHeight(140), PreferenceManager.scaleWidth(5), PreferenceManager.scaleWidth(5), PreferenceManager.scaleWidth(5), PreferenceManager.scaleWidth(5));
        layoutScaler.setSizeWithMargins(txtMessage, -2, -2,  PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15));
        layoutScaler.setSizeWithMargins(txtInput, -1, -2, PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15), PreferenceManager.scaleWidth(15));
        // COMPLEX_UNIT_PX makes each scaled number a raw pixel size, with no further density
        // scaling by the platform.
        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(36));
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        edtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        btnSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        txtUserName.setTypeface(PreferenceManager.typeface);
        txtMessage.setTypeface(PreferenceManager.typeface);
        edtMessage.setTypeface(PreferenceManager.typeface);
        btnCancel.setTypeface(PreferenceManager.typeface);
        btnSend.setTypeface(PreferenceManager.typeface);
        // Final copy so the anonymous watcher and click listener below can capture it.
        final Button send = btnSend;
        // Send starts disabled on every setup, and edtMessage is cleared below, so Send is enabled
        // only after the user types.
        send.setEnabled(false);
        // Image paths are either absolute URLs or relative to the server base URL.
        if (this.userInfo instanceof TableInfo)
        {
            TableInfo userInf = (TableInfo)this.userInfo;
            String imageUrl = userInf.getTableId();
            // Any value containing "http" is loaded as is; otherwise it is appended to
            // serverUrl, so "a/5.png" becomes serverUrl + "a/5.png". A null value throws
            // here.
            if (imageUrl.contains("http")) {
                Glide.with(this.activity).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(imgUserProfile);
            } else {
                Glide.with(this.activity).load(AppHelper.getInstance().serverUrl + imageUrl).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(imgUserProfile);
            }
            // The send click reads this field. Here it comes from getTableCode; in the profile
            // branch it comes from getUserId.
            this.receiverId = userInf.getTableCode();
            txtUserName.setText(userInf.getTableName());
            // Hidden for table entries. The profile branch sets it visible again, which is needed
            // because the same dialog views are reused.
            txtMessage.setVisibility(View.GONE);
        }
        else if (this.userInfo instanceof ProfileInfo)
        {
            ProfileInfo userInf = (ProfileInfo)this.userInfo;
            String imageUrl = userInf.getCountryCode();
            if (imageUrl.contains("http")) {
                Glide.with(this.activity).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(imgUserProfile);
            } else {
                Glide.with(this.activity).load(AppHelper.getInstance().serverUrl + imageUrl).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(imgUserProfile);
            }
            this.receiverId = userInf.getUserId();
            txtUserName.setText(userInf.getName());
            txtMessage.setText(userInf.getEmail());
            txtMessage.setVisibility(View.VISIBLE);
        }
        // The same EditText is reused across shows, so text left from an earlier message is
        // cleared.
        edtMessage.setText("");
        edtMessage.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable text) {}

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            public void onTextChanged(CharSequence text, int start, int count, int after)
            {
                // Tests the raw length without trimming, so "  " enables Send, while the click
                // handler trims it to "" before sending.
                if (text.length() > 0)
                {
                    send.setEnabled(true);
                    send.setBackgroundResource(R.drawable.pop_up_ribbon);
                }
                else
                {
                    send.setEnabled(false);
                    send.setBackgroundResource(R.drawable.green_btn_dis);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A failure in dismiss is only printed, so the click handler still goes on to send
                // the message.
                try
                {
                    SendMessageDialog.this.dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    SendMessageDialog.this.dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Read after dismiss; the EditText still holds its content, so "  hi " is sent as
                // "hi".
                String msg = edtMessage.getText().toString().trim();
                // Sends to whichever receiverId setUpView stored for the current userInfo.
                SendMessageDialog.this.requestSender.sendMessage(SendMessageDialog.this.receiverId, msg);
            }
        });
        // Applied last, after every view has been sized and filled.
        setDialogFullScreen(this.dialog);
    }

    public void showFriendDialog(TableInfo userInfo)
    {
        this.userInfo = userInfo;
        setUpView();
        // Showing is skipped when the activity is finishing or the dialog is already up. setUpView
        // has already run, so a visible dialog still shows the new contents.
        if ((!this.activity.isFinishing()) && (!this.dialog.isShowing())) {
            try
            {
                this.dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same flow as showFriendDialog, but for a ProfileInfo, which also fills and shows the email
     * line.
     */
    public void showRequestDialog(ProfileInfo userInfo)
    {
        this.userInfo = userInfo;
        setUpView();
        if ((!this.activity.isFinishing()) && (!this.dialog.isShowing())) {
            try
            {
                this.dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
