/*
 * Lists the notifications passed as a JSON string in the "data" extra, in a three-column grid with
 * vertical dividers. onCreate builds and sizes the views first, then parses the extra into
 * ProfileInfo objects, hands them to ChipsRequestAdapter and clears the stored notification count.
 * Without the extra the screen finishes at once. The loader is registered with NetworkManager on
 * every resume.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.customviews.VerticalDividerDecoration;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.ChipsRequestAdapter;
import app.model.ProfileInfo;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {

    private ChipsRequestAdapter notificationsAdapter;
    private ArrayList<ProfileInfo> notifications;

    private ImageView closeButton;
    private TextView emptyText;
    private LoaderDialog loadingDialog;
    private RecyclerView notificationsRecycler;
    private LayoutScaler viewScaler;
    private NetworkManager socketClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        viewScaler = LayoutScaler.getInstance();
        socketClient = NetworkManager.getInstance();
        loadingDialog = new LoaderDialog(this);
        initViews();
        setupLayoutSizes();
        applyEmptyTextStyle();

        try {
            // The notification count is reset only after parsing succeeds; a JSONException skips
            // the reset and leaves the screen open with an empty grid.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("data")) {
                parseNotifications(getIntent().getExtras().getString("data"));
                PreferenceManager.setNotificationCount(0);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        socketClient.setActivity(this, loadingDialog);
    }

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.txtNoData);
        notificationsRecycler = (RecyclerView) findViewById(R.id.notificationsRecycler);
        closeButton = (ImageView) findViewById(R.id.imgCancel);

        // Three columns here and the 3 passed to VerticalDividerDecoration are separate values, so
        // changing the column count needs both updated.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 3);

        VerticalDividerDecoration verticalDividerDecoration =
                new VerticalDividerDecoration(this, 0, 3);

        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.table_line_vertical);

        verticalDividerDecoration.setDivider(dividerDrawable);

        notificationsRecycler.setLayoutManager(gridLayoutManager);

        notificationsRecycler.addItemDecoration(verticalDividerDecoration);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Each entry's fields are stored in ProfileInfo setters whose names differ from the keys: type
     * goes to phone, _id to avatarUrl, from to userId, at to bio, and user_data's un and pp to
     * name and countryCode. "chips" is read into createdAt only for type RSC, and "msg" into email
     * only for type msg, matched without regard to case.
     */
    private void parseNotifications(String objData) throws JSONException {
        JSONObject jObj = new JSONObject(objData);
        JSONArray jsonArray = jObj.getJSONArray("data");
        // The list is cleared rather than replaced, so an adapter built earlier keeps pointing at
        // the same list object.
        if (notifications == null) {
            notifications = new ArrayList<>();
        } else {
            notifications.clear();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            ProfileInfo notification = new ProfileInfo();
            notification.setPhone(jsonArray.getJSONObject(i).getString("type"));
            // A missing key in any entry throws JSONException and stops the loop, so entries after
            // it are not added.
            if (notification.getPhone().equalsIgnoreCase("RSC")) {
                notification.setCreatedAt(jsonArray.getJSONObject(i).getLong("chips"));
            } else if (notification.getPhone().equalsIgnoreCase("msg")) {
                notification.setEmail(jsonArray.getJSONObject(i).getString("msg"));
            }

            notification.setAvatarUrl(jsonArray.getJSONObject(i).getString("_id"));
            notification.setUserId(jsonArray.getJSONObject(i).getString("from"));
            notification.setBio(jsonArray.getJSONObject(i).getString("at"));
            notification.setName(jsonArray.getJSONObject(i).getJSONObject("user_data").getString("un"));
            notification.setCountryCode(jsonArray.getJSONObject(i).getJSONObject("user_data").getString("pp"));
            notifications.add(notification);
        }

        // The adapter is created only once, together with the list and emptyText; later parses
        // only refresh it.
        if (notificationsAdapter == null) {
            notificationsAdapter = new ChipsRequestAdapter(this, notifications, emptyText);
            notificationsRecycler.setAdapter(notificationsAdapter);
        } else {
            notificationsAdapter.notifyDataSetChanged();
        }

        // An empty "data" array shows the no-data text over the grid.
        if (notifications.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }


    private void setupLayoutSizes() {
        // The close button uses scaleHeight for both sides, which keeps it square, while its
        // margins and the grid's margins use scaleWidth.
        viewScaler.setSizeWithMargins(closeButton,
                PreferenceManager.scaleHeight(80),
                PreferenceManager.scaleHeight(80),
                0,
                PreferenceManager.scaleWidth(15),
                PreferenceManager.scaleWidth(15),
                0);
        viewScaler.setSizeWithMargins(notificationsRecycler, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                PreferenceManager.scaleWidth(25),
                PreferenceManager.scaleWidth(25),
                PreferenceManager.scaleWidth(25),
                PreferenceManager.scaleWidth(25));
    }

    private void applyEmptyTextStyle() {
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(30));
        emptyText.setTypeface(PreferenceManager.typeface);
    }
}
