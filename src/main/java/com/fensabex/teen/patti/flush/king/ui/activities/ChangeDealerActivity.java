/*
 * Shows a grid of dealers fetched from the server and sends the player's pick for the current
 * room. onCreate registers the screen and its handler with the shared session manager, asks for
 * the dealer list, then builds the views. The reply arrives on the handler as message code 1068,
 * which fills dealers and creates or refreshes the adapter. Tapping a dealer calls
 * onDealerSelected, which sends the choice with the room id from the launching intent and closes
 * the screen.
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

import app.adapter.DealerAdapter;
import app.core.AppServices;
import app.model.PlayerStats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDealerActivity extends AppCompatActivity implements DealerAdapter.OnDealerSelectedListener {

    private RecyclerView dealersRecycler;
    private DealerAdapter dealerAdapter;
    private ArrayList<PlayerStats> dealers;
    private ImageView closeImage;
    private AppServices appServices;
    private LoaderDialog loadingDialog;
    private Handler handler;
    /**
     * Read from the "roomId" extra in onCreate and sent along with the chosen dealer.
     */
    private String roomId="";
    /**
     * Time of the last accepted dealer tap, used to drop rapid repeats; the starting 0 lets the
     * first tap through.
     */
    private long lastClickTime=0;

    private void initViews(){
        dealersRecycler = (RecyclerView) findViewById(R.id.dealersRecycler);
        closeImage = (ImageView) findViewById(R.id.imgClose);
        // Five columns per row; with the span lookup below, one row can hold, for example, one
        // type-1 item of two columns and three items of one column each.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,5);
        dealersRecycler.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take two columns
                switch(dealerAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        RelativeLayout mainGiftLayout = (RelativeLayout) findViewById(R.id.mainGiftLayout);
        appServices.appHelper.applyFontToViews(this, mainGiftLayout);


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHandler(){
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Only message code 1068 is handled; any other code goes straight to return false.
                if(msg.what== 1068) {
                    try {
                        // Hiding the loader has its own try so that a failure there still lets the
                        // reply be parsed.
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject response=new JSONObject(msg.obj.toString());
                        int sc=response.getInt("sc");
                        // Any sc other than 1 leaves the current list and adapter unchanged.
                        if(sc== 1){
                            // The list object is reused, so an existing adapter holding the same
                            // reference sees the new rows after notifyDataSetChanged.
                            if(dealers==null){
                                dealers=new ArrayList<PlayerStats>();
                            }else {
                                dealers.clear();
                            }
                            JSONArray data=response.getJSONArray("data");
                            for (int i=0;i<data.length();i++){
                                PlayerStats item=new PlayerStats();
                                // Each entry keeps its url in note, its _id in avatar and its
                                // chips in level; onDealerSelected later sends the avatar value as
                                // the dealer id. A missing key throws JSONException, which skips
                                // the rest of the loop and the adapter update.
                                item.setName("");
                                item.setNote(data.getJSONObject(i).getString("url"));
                                item.setAvatar(data.getJSONObject(i).getString("_id"));
                                item.setLevel(data.getJSONObject(i).getInt("chips"));
                                dealers.add(item);
                            }
                            // The adapter is created on the first successful reply, so the grid
                            // stays empty until then.
                            if(dealerAdapter==null){
                                dealerAdapter=new DealerAdapter(ChangeDealerActivity.this,dealers,ChangeDealerActivity.this);
                                dealersRecycler.setAdapter(dealerAdapter);
                            }else {
                                dealerAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Returning false lets the Handler fall back to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    @Override
    public void onDealerSelected(PlayerStats item) {
        // A tap that secondsSince measures at under 0.4 since the last accepted tap is ignored;
        // only accepted taps move lastClickTime forward.
        double ts = appServices.appHelper.secondsSince(lastClickTime);
        if(ts < 0.4){
            System.out.println(">>>> return from onClick...." + ts);
            return;
        }else {
            lastClickTime = System.currentTimeMillis();
        }

        // The room id and the dealer's _id go out together, and the screen closes at once without
        // waiting for a reply.
        appServices.requestSender.sendChangeDealer(roomId, item.getAvatar());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dealer);
        loadingDialog=new LoaderDialog(this);
        appServices = AppServices.getInstance();
        // Hands this activity and its loader to the session manager before any request is sent.
        appServices.sessionManager.setActivity(this, loadingDialog);
        // The handler is registered before the request goes out, so the reply cannot reach the
        // previous screen's handler.
        initHandler();
        appServices.sessionManager.setHandler(handler);

        try {
            loadingDialog.show(getString(R.string.getting_dealers));
            // The reply is handled on the main thread after onCreate returns, and by then
            // initViews has set up the recycler.
            appServices.requestSender.sendDealerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires the launching intent to carry extras with a roomId; when there are no extras,
        // getExtras() returns null and this line throws.
        roomId=getIntent().getExtras().getString("roomId");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the handler whenever the screen comes back to the front, so dealer-list
        // replies reach it again after another screen registered its own.
        appServices.sessionManager.setHandler(handler);
    }
}
