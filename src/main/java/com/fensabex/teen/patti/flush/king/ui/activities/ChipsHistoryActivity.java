/*
 * Lists the player's chip history fetched from the server. onCreate registers the screen and its
 * handler with the session manager, shows the loader and sends the history request, then builds
 * the views. The reply, message code 1071, refills historyItems, creates or refreshes the adapter
 * and shows or hides the no-data text. onResume registers the handler again so that later replies
 * come back here.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;

import app.adapter.ChipsHistoryAdapter;
import app.core.AppServices;
import app.model.RecordItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChipsHistoryActivity extends AppCompatActivity {

    private RecyclerView historyRecycler;
    private ChipsHistoryAdapter historyAdapter;
    /**
     * Shared with the adapter once it exists and refilled in place on each reply.
     */
    private ArrayList<RecordItem> historyItems;
    private ImageView closeImage;
    private AppServices appServices;
    private LoaderDialog loadingDialog;
    private Handler handler;

    private void initViews(){
        closeImage = (ImageView) findViewById(R.id.imgClose);
        historyRecycler = (RecyclerView) findViewById(R.id.chipsHistoryRecycler);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(linearLayoutManager);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        appServices.appHelper.applyFontToViews(this, mainLayout);

        noDataText = (TextView) findViewById(R.id.txtNoData);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHandler(){
        // Inside this lambda, this is the activity, which is what the adapter constructor
        // receives.
        handler = new Handler(msg -> {
            if (msg.what == 1071) {
                try {
                    loadingDialog.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The list is emptied as soon as a 1071 reply arrives, before its sc is read.
                    if (historyItems==null){
                        historyItems=new ArrayList<RecordItem>();
                    }else {
                        historyItems.clear();
                    }
                    JSONObject dataObj = new JSONObject(msg.obj.toString());
                    int sc = dataObj.getInt("sc");
                    if (sc ==1) {
                        JSONArray data=dataObj.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            RecordItem recordItem=new RecordItem();
                            // Each record keeps msg as its title, createdOn as its description,
                            // chips in the timestamp field and type in the image-url field; this
                            // is the form ChipsHistoryAdapter receives.
                            recordItem.setTitle(data.getJSONObject(i).getString("msg"));
                            recordItem.setDescription(data.getJSONObject(i).getString("createdOn"));
                            recordItem.setTimestamp(data.getJSONObject(i).getLong("chips"));
                            recordItem.setImageUrl(data.getJSONObject(i).getString("type"));
                            historyItems.add(recordItem);
                        }
                        if(historyAdapter==null) {
                            historyAdapter = new ChipsHistoryAdapter(this, historyItems);
                            historyRecycler.setAdapter(historyAdapter);
                        }
                        else
                            historyAdapter.notifyDataSetChanged();
                        // An empty data array shows the no-data text; for example, 0 rows gives
                        // VISIBLE and 3 rows gives GONE.
                        if (historyItems.size() > 0)
                            noDataText.setVisibility(View.GONE);
                        else
                            noDataText.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler fall back to its own empty handleMessage.
            return false;
        });
    }

    /**
     * Assigned in initViews, which runs before any reply is handled, since replies are handled
     * on the main thread after onCreate returns.
     */
    TextView  noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chips_history);
        loadingDialog=new LoaderDialog(this);
        appServices = AppServices.getInstance();
        appServices.sessionManager.setActivity(this, loadingDialog);
        // The handler is registered before the request goes out, so the reply cannot reach the
        // previous screen's handler.
        initHandler();
        appServices.sessionManager.setHandler(handler);

        try {
            loadingDialog.show(getString(R.string.getting_chips_history));
            appServices.requestSender.sendChipHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews runs after the request is sent; the reply is handled only after onCreate
        // returns, so historyRecycler is ready when the adapter is attached.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the handler each time the screen comes to the front, so history replies
        // reach it again after another screen registered its own.
        appServices.sessionManager.setHandler(handler);
    }
}
