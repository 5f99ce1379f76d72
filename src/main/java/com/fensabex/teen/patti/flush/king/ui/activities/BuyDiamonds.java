/*
 * Shows purchasable diamond packs and runs the in-app purchase for the pack the user taps.
 * onCreate parses the "data" extra into diamondsList, sets purchaseListener and connects a single
 * billing client. After a 0 connection result, the pack codes are queried in an AsyncTask, and
 * matching SkuDetails fill skuMap and replace the price labels. A matched purchase is sent to
 * GameRequestSender with flag false and then acknowledged. The Handler callback is registered with
 * NetworkManager in onResume; it handles the 1050 reply, stores the diamond total and leaves the
 * screen open.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.DiamondsAdapter;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.model.BetInfo;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyDiamonds extends AppCompatActivity implements DiamondsAdapter.DiamondSelectListener {
    private ImageView closeButton;
    private RecyclerView diamondsRecycler;
    private DiamondsAdapter diamondsAdapter;
    /**
     * Null until parseDiamonds runs. Fields are used as follows: bet holds "coin", stake holds
     * "free_coin", multiplier holds price, tableId holds the lowercased sku_id used as the product
     * code, and roundId holds the displayed price label.
     */
    private ArrayList<BetInfo> diamondsList;
    /**
     * Keyed by each SkuDetails h() value and replaced wholesale on each details response. While it
     * is empty, purchaseDiamonds ignores taps.
     */
    private HashMap<String, SkuDetails> skuMap = new HashMap();
    private a billingClient;
    /**
     * Set by initBillingListener, which onCreate calls before connectBilling passes it to the
     * builder.
     */
    k purchaseListener;
    private Handler messageHandler;
    private NetworkManager networkManager;
    private LoaderDialog progressHelper;
    private MessageDialog dialogHelper;
    private AppHelper priceFormatter;
    private GameRequestSender purchaseManager;

    private void initViews() {
        this.closeButton = (ImageView) this.findViewById(R.id.imgClose);
        this.diamondsRecycler = (RecyclerView) findViewById(R.id.diamondsRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.diamondsRecycler.setLayoutManager(layoutManager);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyDiamonds.this.finish();
            }
        });
    }

    /**
     * Gathers every tableId in list order and requests details for them. It runs inside the
     * connection callback's AsyncTask.
     */
    private void queryProducts() {
        HashMap<String, SkuDetails> skuDetails = new HashMap();
        ArrayList<String> productsList = new ArrayList();

        for (int i = 0; i < this.diamondsList.size(); ++i) {
            productsList.add(((BetInfo) this.diamondsList.get(i)).getTableId());
        }

        this.queryInAppSkus(productsList);
    }

    /**
     * Does nothing while billingClient is null, and forwards the callback's list to
     * onSkuDetailsResponse.
     */
    private void queryInAppSkus(List<String> skuList) {
        if (this.billingClient != null) {
            l.a paramsBuilder = l.c();
            paramsBuilder.b(skuList);
            paramsBuilder.c("inapp");
            this.billingClient.i(paramsBuilder.a(), (billingResult, skuDetails) -> {
                this.onSkuDetailsResponse(billingResult, skuDetails);
            });

        }

    }


    /**
     * Only stores the listener, so connectBilling builds the one client this screen uses.
     */
    private void initBillingListener() {
        this.purchaseListener = (result, purchases) -> {
            this.onPurchasesUpdated(result, purchases);
        };
    }

    /**
     * Hides the loader first, then handles replies such as
     * {"sc":1,"ptype":"coin","coins":300,"pcoin":50}, which stores 300 through setDiamonds and
     * reports formatAmount(50). The ptype match ignores case. Any other ptype shows the server's
     * "Message", and an sc other than 1 shows nothing.
     */
    private void createHandler() {
        this.messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // server response to a purchase verification request
                if (message.what == 1050) {
                    try {
                        BuyDiamonds.this.progressHelper.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        int code = jsonObject.getInt("sc");
                        if (code == 1) {
                            if (jsonObject.getString("ptype").equalsIgnoreCase("coin")) {
                                long totalCoins = jsonObject.getLong("coins");
                                long purchasedCoins = jsonObject.getLong("pcoin");
                                PreferenceManager.setDiamonds(totalCoins);

                                BuyDiamonds.this.dialogHelper.showMessage(BuyDiamonds.this.getString(R.string.purchas_success), BuyDiamonds.this.getString(R.string.title_congratulation) + " " + BuyDiamonds.this.priceFormatter.formatAmount(purchasedCoins) + " " + BuyDiamonds.this.getString(R.string.diamond_added_to_your_account_successfully), BuyDiamonds.this.getString(R.string.title_ok), "");
                                BuyDiamonds.this.dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                    // The positive button only dismisses the dialog, and the
                                    // activity stays open.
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
                            } else {
                                BuyDiamonds.this.dialogHelper.showMessage(BuyDiamonds.this.getString(R.string.purchas_failed), jsonObject.getString("Message"), BuyDiamonds.this.getString(R.string.title_ok), "");
                                BuyDiamonds.this.dialogHelper.setListener(new MessageDialog.DialogActionListener() {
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Returning false marks the message as not consumed by this callback.
                return false;
            }
        });
    }


    /**
     * Builds the client with purchaseListener, which must already be set, and starts the
     * connection. On a 0 result queryProducts runs in an AsyncTask unless the activity is
     * finishing, and the task checks isFinishing again in the background.
     */
    private void connectBilling() {
        a.a_2 builder = a.e(this);
        builder.c(this.purchaseListener);
        builder.b();
        this.billingClient = builder.a();
        this.billingClient.j(new com.android.billingclient.api.c() {
            @Override
            public void a(f_2 fPurchases) {
                if (fPurchases.a() == 0 && !com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds.this.isFinishing()) {
                    (new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                if (!com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds.this.isFinishing()) {
                                    com.fensabex.teen.patti.flush.king.ui.activities.BuyDiamonds.this.queryProducts();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }).execute(new Void[0]);
                }

            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * A null or empty list leaves skuMap empty and every label unchanged. Otherwise each entry is
     * keyed by h() and applySkuPrices relabels the matching packs.
     */
    private void onSkuDetailsResponse(f_2 billingResult, List<SkuDetails> skuDetailsList) {
        this.skuMap = new HashMap();
        if (skuDetailsList != null && skuDetailsList.size() != 0) {
            for (int i = 0; i < skuDetailsList.size(); ++i) {
                this.skuMap.put(((SkuDetails) skuDetailsList.get(i)).h(), skuDetailsList.get(i));
            }

            this.applySkuPrices(this.skuMap);
        }

    }

    /**
     * Only the first purchase and the first entry of its e() list are examined, and that entry is
     * matched against tableId. On a match the loader shows, c(), a() and the code go to
     * sendInAppPurchase with false, and acknowledgePurchase runs after it. With no match, nothing
     * is sent or acknowledged.
     */
    private void handlePurchases(List<Purchase> purchases) {

        for (int i = 0; i < this.diamondsList.size(); ++i) {
            if (((String) ((Purchase) purchases.get(0)).e().get(0)).equals(this.diamondsList.get(i).getTableId())) {

                Log.d("ChipsStore", "Purchase Done::::." + (String) ((Purchase) purchases.get(0)).e().get(0));

                try {
                    this.progressHelper.show(this.getString(R.string.adding_diamonds));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike the loader call, this call is outside a try, so an exception here
                // propagates and the acknowledgement on the next line is not reached.
                this.purchaseManager.sendInAppPurchase(((Purchase) purchases.get(0)).c(), ((Purchase) purchases.get(0)).a(), (String) ((Purchase) purchases.get(0)).e().get(0), false);
                this.acknowledgePurchase((Purchase) purchases.get(0));
                break;
            }
        }

    }

    /**
     * A result of 0 with a non-null list defers handlePurchases to the UI thread. A result of 6
     * shows a long toast. A result of 7 and any other value are ignored.
     */
    private void onPurchasesUpdated(f_2 fbillingResult, List<Purchase> purchases) {
        if (fbillingResult.a() == 0 && purchases != null) {
            this.runOnUiThread(() -> {
                this.handlePurchases(purchases);
            });
        } else if (fbillingResult.a() == 6) {
            try {
                System.out.println(">>>> purchaseTP failed::::");
                Toast.makeText(this, this.getString(R.string.purchas_failed), 1).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fbillingResult.a() == 7) {
            ;
        }

    }


    private void refreshAdapter() {
        this.diamondsAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores codes missing from skuMap and calls made before billingClient exists. The value in
     * result is not used, and outcomes arrive through purchaseListener.
     */
    private void purchaseDiamonds(String skuId) {
        if (this.billingClient != null && this.skuMap.containsKey(skuId)) {
            SkuDetails skuDetails = this.skuMap.get(skuId);
            com.android.billingclient.api.d_2.a flowParamsBuilder = com.android.billingclient.api.d_2.b();
            flowParamsBuilder.b(skuDetails);
            com.android.billingclient.api.d_2 flowParams = flowParamsBuilder.a();
            f_2 responseCode = this.billingClient.d(this, flowParams);
            int result = responseCode.a();
        }

    }

    /**
     * Overwrites roundId with the e() string for each pack that has details; the other packs keep
     * their "INR" label. The adapter is then notified on the UI thread.
     */
    private void applySkuPrices(HashMap<String, SkuDetails> skuMap) {
        for (int i = 0; i < this.diamondsList.size(); ++i) {
            if (skuMap.containsKey(this.diamondsList.get(i).getTableId())) {
                this.diamondsList.get(i).setRoundId(skuMap.get(this.diamondsList.get(i).getTableId()).e());
            }
        }

        this.runOnUiThread(this::refreshAdapter);
    }


    /**
     * Clears and refills diamondsList in place, so an existing adapter only needs
     * notifyDataSetChanged. Offers with is_offer equal to 1 are skipped. A missing key throws
     * JSONException, which onCreate catches before billing starts.
     */
    private void parseDiamonds(String data) throws JSONException {
        JSONObject diamondsObj = new JSONObject(data);
        JSONArray array = diamondsObj.getJSONArray("data");
        if (this.diamondsList == null) {
            this.diamondsList = new ArrayList();
        } else {
            this.diamondsList.clear();
        }

        for (int i = 0; i < array.length(); ++i) {
            if (array.getJSONObject(i).getInt("is_offer") != 1) {
                long diamonds = array.getJSONObject(i).getLong("coin");
                long freeDiamonds = array.getJSONObject(i).getLong("free_coin");
                // Price is read as an int. For 49 the multiplier is 49.0 and roundId becomes "INR
                // " + formatAmount(49).
                float price = (float) array.getJSONObject(i).getInt("price");
                String productId = array.getJSONObject(i).getString("sku_id");
                BetInfo betInfo = new BetInfo();
                betInfo.setBet(diamonds);
                betInfo.setStake(freeDiamonds);
                betInfo.setMultiplier(price);
                betInfo.setRoundId("INR " + this.priceFormatter.formatAmount((long) price));
                // Locale.ROOT lowercasing turns "Gem_Pack" into "gem_pack" on any device. Purchase
                // entries and skuMap keys must equal this form exactly to match.
                betInfo.setTableId(productId.toLowerCase(Locale.ROOT));
                this.diamondsList.add(betInfo);
            }
        }

        if (this.diamondsAdapter == null) {
            this.diamondsAdapter = new DiamondsAdapter(this, this.diamondsList);
            this.diamondsRecycler.setAdapter(this.diamondsAdapter);
            this.diamondsAdapter.setSelectListener(this);
        } else {
            this.diamondsAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Starts the purchase before the click sound plays, and a failure in the sound call is only
     * logged.
     */
    @Override
    public void onDiamondSelected(String productCode) {
        this.purchaseDiamonds(productCode);

        try {
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the purchase's c() value, also sent first to sendInAppPurchase, in the g_2 params.
     * The listener reads the result's a() value and ignores it.
     */
    void acknowledgePurchase(Purchase purchase) {
        g_2.a params = g_2.b();
        params.b(purchase.c());
        g_2 vparams = params.a();
        h_2 listener = (result, purchaseToken) -> {
            result.a();
        };
        this.billingClient.a(vparams, listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_buy_diamonds);
        this.networkManager = NetworkManager.getInstance();
        this.priceFormatter = AppHelper.getInstance();
        this.purchaseManager = GameRequestSender.getInstance();
        this.progressHelper = new LoaderDialog(this);
        this.dialogHelper = new MessageDialog(this);
        this.initViews();
        this.createHandler();

        try {
            // Without a "data" extra the activity finishes immediately and billing is never
            // started.
            if (this.getIntent().getExtras() == null || !this.getIntent().getExtras().containsKey("data")) {
                this.finish();
                return;
            }

            String data = this.getIntent().getExtras().getString("data");
            Log.d("ChipsStore", "buy diamonds: " + data);
            // parseDiamonds needs diamondsRecycler from initViews, and initBillingListener must
            // run before connectBilling reads purchaseListener.
            this.parseDiamonds(data);
            this.initBillingListener();
            this.connectBilling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, pointing NetworkManager at this activity, its loader and the
        // messageHandler built in onCreate.
        this.networkManager.setActivity(this, this.progressHelper);
        this.networkManager.setHandler(this.messageHandler);
    }
}
