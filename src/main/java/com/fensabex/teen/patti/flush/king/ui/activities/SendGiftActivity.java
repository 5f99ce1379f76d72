/*
 * Lists the available gifts in a grid and sends the tapped one to a player in a room, then closes.
 * onCreate registers the reply handler and asks for the gift list at once. The 1061 reply fills
 * the gifts list and creates or refreshes the adapter. The room and recipient come from the roomId
 * and to extras, and a toggle button sets the boolean flag sent with each gift.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;

import app.adapter.GiftsAdapter;
import app.core.AppServices;
import app.model.ChatMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftActivity extends AppCompatActivity implements View.OnClickListener, app.adapter.GiftsAdapter.GiftClickListener {
    private ImageView closeButton,selectorButton;

    private AppServices serviceManager;
    private LoaderDialog progressDialog;
    private Handler messageHandler;


    private RecyclerView giftRecycler;

    private GiftsAdapter giftAdapter;

    /**
     * Gift entries reuse ChatMessage: sender holds the gift _id, text its url, and timestamp its
     * chips value.
     */
    private ArrayList<ChatMessage> gifts;
    private String roomId = "";
    private String recipientId = "";

    /**
     * Starts true to match the select image. onClick flips it together with the image, and
     * onGiftClick passes it as the last argument of sendGiftSend.
     */
    private boolean selectorOn =true;

    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.imgClose);
        selectorButton = (ImageView) findViewById(R.id.imgSelector);

        giftRecycler = (RecyclerView) findViewById(R.id.giftRecycler);

        // With six columns, a row holds six ordinary gifts or three items of type 1.
        GridLayoutManager layoutManager = new GridLayoutManager(SendGiftActivity.this,6);
        giftRecycler.setLayoutManager(layoutManager);

        // items of type 1 take two columns, all others one
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = giftAdapter.getItemViewType(position);
                if (viewType!=1){
                    return 1;
                }
                else {
                    return 2;
                }
            }
        });


        RelativeLayout mainGiftLayout = (RelativeLayout) findViewById(R.id.mainGiftLayout);

        serviceManager.appHelper.applyFontToViews(SendGiftActivity.this,mainGiftLayout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectorButton.setOnClickListener(this);
    }

    private void initHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // 1061 answers sendGiftList. The list is cleared and refilled in place rather than
                // replaced, so the instance given to the adapter on the first reply is the one
                // refilled by later replies.
                if (message.what == 1061) {
                    try {
                        if (gifts == null) {
                            gifts = new ArrayList<>();
                        } else {
                            gifts.clear();
                        }
                        JSONObject responseData = new JSONObject(message.obj.toString());
                        JSONArray giftData = responseData.getJSONArray("data");
                        for (int i = 0; i < giftData.length(); i++) {
                            final ChatMessage gift = new ChatMessage();
                            gift.setSender(giftData.getJSONObject(i).getString("_id"));
                            gift.setText(giftData.getJSONObject(i).getString("url"));
                            gift.setTimestamp(giftData.getJSONObject(i).getLong("chips"));
                            gifts.add(gift);
                        }

                        // The adapter is created on the first reply. Later replies only notify it.
                        if (giftAdapter==null){
                            giftAdapter = new GiftsAdapter(SendGiftActivity.this,gifts,SendGiftActivity.this);
                            giftRecycler.setAdapter(giftAdapter);
                        }
                        else {
                            giftAdapter.notifyDataSetChanged();
                        }
                        // The loader is hidden only after the whole array has parsed. A
                        // JSONException skips this step.
                        try {
                            progressDialog.hide();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onGiftClick(ChatMessage message) {
        if (selectorOn){
            serviceManager.requestSender.sendGiftSend(roomId,recipientId,message.getSender(),true);
            finish();
        }
        else {
            serviceManager.requestSender.sendGiftSend(roomId,recipientId,message.getSender(),false);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v==selectorButton){
            if (selectorOn){
                selectorButton.setImageResource(R.drawable.unselect);
                selectorOn = false;
            }
            else {
                selectorButton.setImageResource(R.drawable.select);
                selectorOn = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift);
        progressDialog = new LoaderDialog(SendGiftActivity.this);
        serviceManager = AppServices.getInstance();
        // The handler is registered before the request goes out, so the reply cannot reach the
        // previous screen's handler.
        serviceManager.sessionManager.setActivity(SendGiftActivity.this,progressDialog);
        initHandler();
        serviceManager.sessionManager.setHandler(messageHandler);
        try {
            progressDialog.show(getString(R.string.getting_gifts));
            // A failure while showing the loader or sending the request is only logged.
            serviceManager.requestSender.sendGiftList();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        initViews();

        // Room and recipient are read before onCreate returns, so they are set before any gift can
        // be tapped.
        roomId = getIntent().getExtras().getString("roomId");
        recipientId = getIntent().getExtras().getString("to");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the handler on each resume, while setActivity is done only in onCreate.
        serviceManager.sessionManager.setHandler(messageHandler);
    }
}
