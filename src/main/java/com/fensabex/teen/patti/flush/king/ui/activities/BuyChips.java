/*
 * Shows purchasable chip packs and runs the in-app purchase for the pack the user taps. onCreate
 * parses the pack list from the "data" intent extra into chipsList and the adapter, then builds
 * the billing client. When a connection callback reports 0, the pack codes are queried in an
 * AsyncTask, and the returned SkuDetails fill skuMap and replace the labels of matching packs. A
 * tap looks up skuMap and starts the flow. purchaseListener hands results to handlePurchases,
 * which acknowledges the purchase and sends it to GameRequestSender. handlePaymentResponse is
 * registered with NetworkManager in onResume; it handles message 1050, stores the new chip total
 * and finishes the screen.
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

import app.adapter.ChipsAdapter;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.model.TransactionInfo;
import app.socket.handler.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyChips extends AppCompatActivity implements ChipsAdapter.ChipSelectListener {
    private ImageView closeButton;
    private RecyclerView chipsRecycler;
    private ChipsAdapter chipsAdapter;
    /**
     * Null until parseChips runs, and queryProducts, applySkuPrices and handlePurchases all index
     * it, so they rely on onCreate having parsed the extra first. Each entry's code is the
     * lowercased sku_id and its label the displayed price.
     */
    private ArrayList<TransactionInfo> chipsList;
    /**
     * Keyed by each SkuDetails h() value and replaced wholesale on every details response. Until
     * one arrives it is empty, so purchaseChip ignores taps.
     */
    private HashMap<String, SkuDetails> skuMap = new HashMap();
    private a billingClient;
    /**
     * Must be assigned before a builder receives it. onCreate calls initBillingWithListener, which
     * sets it, before connectBilling, which reads it.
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
        this.chipsRecycler = (RecyclerView) findViewById(R.id.chipsRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.chipsRecycler.setLayoutManager(layoutManager);
        this.closeButton.setOnClickListener(v -> this.closeActivity(v));
    }

    /**
     * Collects every pack's code in list order and requests details for them. It runs inside the
     * connection callback's AsyncTask, off the UI thread.
     */
    private void queryProducts() {
        ArrayList<String> productsList = new ArrayList();

        for (int i = 0; i < this.chipsList.size(); ++i) {
            productsList.add(((TransactionInfo) this.chipsList.get(i)).getCode());
        }

        this.queryInAppSkus(productsList);
    }

    /**
     * Does nothing while billingClient is null. The codes and the "inapp" string go into the l
     * params, and the lambda forwards whatever comes back to onSkuDetailsResponse.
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
     * Builds a client with purchaseListener and starts its connection. On a 0 result queryProducts
     * runs in an AsyncTask, unless the activity is finishing. The background task checks
     * isFinishing again because the activity can start finishing between the callback and the task
     * running.
     */
    private void initBillingWithListener() {
        this.purchaseListener = (result, purchases) -> {
            this.onPurchasesUpdated(result, purchases);
        };
        a.a_2 builder = a.e(this);
        builder.c(this.purchaseListener);
        builder.b();
        this.billingClient = builder.a();
        this.billingClient.j(new com.android.billingclient.api.c() {
            @Override
            public void a(f_2 fPurchases) {
                if (fPurchases.a() == 0 && !BuyChips.this.isFinishing()) {
                    (new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                if (!BuyChips.this.isFinishing()) {
                                    BuyChips.this.queryProducts();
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

    private void createHandler() {
        this.messageHandler = new Handler(message -> {
            return this.handlePaymentResponse(message);
        });
    }


    /**
     * Repeats the client setup with the purchaseListener that is already assigned. It stores the
     * new client in billingClient, so later purchase and acknowledge calls use this one, and its
     * connection callback also triggers queryProducts.
     */
    private void connectBilling() {
        a.a_2 builder = a.e(this);
        builder.c(this.purchaseListener);
        builder.b();
        this.billingClient = builder.a();
        this.billingClient.j(new com.android.billingclient.api.c() {
            @Override
            public void a(f_2 fPurchases) {
                if (fPurchases.a() == 0 && !BuyChips.this.isFinishing()) {
                    (new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                if (!BuyChips.this.isFinishing()) {
                                    BuyChips.this.queryProducts();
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

    private void closeActivity(View v) {
        this.finish();
    }

    /**
     * A null or empty list leaves skuMap empty and the labels unchanged. If details come back for
     * codes "c1" and "c2", skuMap gets both keys and applySkuPrices relabels only those two packs.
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
     * Only the first purchase and the first entry of its e() list are examined, so the list must
     * hold at least one purchase. When that entry equals a pack code, the purchase is acknowledged
     * and then sent with flag true. When no pack matches, nothing is sent or acknowledged.
     */
    private void handlePurchases(List<Purchase> purchases) {

        for (int i = 0; i < this.chipsList.size(); ++i) {
            if (((String) ((Purchase) purchases.get(0)).e().get(0)).equals(this.chipsList.get(i).getCode())) {

                Log.d("ChipsStore", "Purchase Done::::." + (String) ((Purchase) purchases.get(0)).e().get(0));
                System.out.println(">>>> purchaseTP success::::" + (String) ((Purchase) purchases.get(0)).e().get(0));
                // Here the purchase is acknowledged before the server request. The last argument
                // to sendInAppPurchase is true here and false in BuyDiamonds.
                this.acknowledgePurchase((Purchase) purchases.get(0));

                try {
                    // The loader stays up until handlePaymentResponse hides it on message 1050. An
                    // exception from show or sendInAppPurchase is only logged.
                    this.progressHelper.show(this.getString(R.string.adding_chips));
                    this.purchaseManager.sendInAppPurchase(((Purchase) purchases.get(0)).c(), ((Purchase) purchases.get(0)).a(), (String) ((Purchase) purchases.get(0)).e().get(0), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * A result of 0 with a non-null list defers handlePurchases to the UI thread, where the loader
     * and the server request start. A result of 6 shows a long toast. A result of 7 and every
     * other value are ignored.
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

    /**
     * Acts only on what 1050, and hides the loader first so it disappears even if parsing fails.
     * For example, {"sc":1,"ptype":"CHIPS","chips":5000,"pchips":1000} stores 5000 as the total
     * and reports formatAmount(1000). Any other ptype shows the server's "Message", and an sc
     * other than 1 shows nothing. The positive button of either dialog finishes the activity.
     */
    private boolean handlePaymentResponse(Message message) {
        // server response to a purchase verification request
        if (message.what == 1050) {
            try {
                this.progressHelper.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(message.obj.toString());
                int code = jsonObject.getInt("sc");
                if (code == 1) {
                    if (jsonObject.getString("ptype").equalsIgnoreCase("chips")) {
                        long totalChips = jsonObject.getLong("chips");
                        long purchasedChips = jsonObject.getLong("pchips");
                        PreferenceManager.setUserChips(totalChips);

                        this.dialogHelper.showMessage(this.getString(R.string.purchas_success),  this.getString(R.string.title_congratulation) + " " + this.priceFormatter.formatAmount(purchasedChips) + " " + this.getString(R.string.chips_added_to_your_account), this.getString(R.string.title_ok), "");
                        this.dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                try {
                                    dialog.dismiss();
                                    BuyChips.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onNegative(Dialog dialog) {
                            }
                        });
                    } else {
                        this.dialogHelper.showMessage(this.getString(R.string.purchas_failed), jsonObject.getString("Message"), this.getString(R.string.title_ok), "");
                        this.dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                try {
                                    dialog.dismiss();
                                    BuyChips.this.finish();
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

    private void refreshAdapter() {
        this.chipsAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores codes missing from skuMap and calls made before billingClient exists, so taps made
     * before details arrive do nothing. The value of responseCode.a() is not acted on. Purchase
     * results reach onPurchasesUpdated through purchaseListener.
     */
    private void purchaseChip(String skuId) {
        if (this.billingClient != null && this.skuMap.containsKey(skuId)) {
            SkuDetails skuDetails = this.skuMap.get(skuId);
            com.android.billingclient.api.d_2.a flowParamsBuilder = com.android.billingclient.api.d_2.b();
            flowParamsBuilder.b(skuDetails);
            com.android.billingclient.api.d_2 flowParams = flowParamsBuilder.a();

            f_2 responseCode = this.billingClient.d(this, flowParams);
            responseCode.a();
        }

    }

    /**
     * Packs without details keep the "INR" label from parseChips. The adapter is notified through
     * runOnUiThread because RecyclerView adapters must be changed on the UI thread.
     */
    private void applySkuPrices(HashMap<String, SkuDetails> skuMap) {
        for (int i = 0; i < this.chipsList.size(); ++i) {
            if (skuMap.containsKey(this.chipsList.get(i).getCode())) {
                this.chipsList.get(i).setLabel(skuMap.get(this.chipsList.get(i).getCode()).e());
            }
        }

        this.runOnUiThread(this::refreshAdapter);
    }

    /**
     * Rebuilds chipsList in place, so an existing adapter keeps its reference and only needs
     * notifyDataSetChanged. Items with is_offer equal to 1 are skipped. A missing key throws
     * JSONException, which onCreate catches before billing starts.
     */
    private void parseChips(String data) throws JSONException {
        JSONObject chipsObj = new JSONObject(data);
        JSONArray array = chipsObj.getJSONArray("data");
        if (this.chipsList == null) {
            this.chipsList = new ArrayList();
        } else {
            this.chipsList.clear();
        }

        for (int i = 0; i < array.length(); ++i) {
            if (array.getJSONObject(i).getInt("is_offer") != 1) {
                long chips = array.getJSONObject(i).getLong("chips");
                long freechips = array.getJSONObject(i).getLong("free_chips");
                // Price is read as an int and widened. For 199 the rate is 199.0 and the label is
                // "INR " + formatAmount(199), shown until details replace it.
                float price = (float) array.getJSONObject(i).getInt("price");
                String productId = array.getJSONObject(i).getString("sku_id");
                TransactionInfo chipInfo = new TransactionInfo();
                chipInfo.setAmount(chips);
                chipInfo.setFee(freechips);
                chipInfo.setRate(price);
                // Locale.ROOT makes "Pack_A" become "pack_a" whatever the device locale. Purchase
                // entries and skuMap keys are compared by exact equality against this form.
                chipInfo.setCode(productId.toLowerCase(Locale.ROOT));
                chipInfo.setLabel("INR " + this.priceFormatter.formatAmount((long) price));
                this.chipsList.add(chipInfo);
            }
        }

        if (this.chipsAdapter == null) {
            this.chipsAdapter = new ChipsAdapter(this, this.chipsList);
            this.chipsRecycler.setAdapter(this.chipsAdapter);
            this.chipsAdapter.setSelectListener(this);
        } else {
            this.chipsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts the purchase before the click sound plays, and a failure in the sound call is only
     * logged.
     */
    @Override
    public void onChipSelected(String productCode) {
        this.purchaseChip(productCode);

        try {
            PreferenceManager.soundManager.playButtonClick();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the purchase's c() value, the same one passed first to sendInAppPurchase, into g_2
     * params. The listener reads the result's a() value and does nothing further with it.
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
        this.setContentView(R.layout.activity_buy_chips);
        this.networkManager = NetworkManager.getInstance();
        this.priceFormatter = AppHelper.getInstance();
        this.purchaseManager = GameRequestSender.getInstance();
        this.progressHelper = new LoaderDialog(this);
        this.dialogHelper = new MessageDialog(this);
        this.initViews();
        this.createHandler();

        try {
            // Without a "data" extra the activity finishes at once. Views and handler already
            // exist, but billing is never started.
            if (this.getIntent().getExtras() == null || !this.getIntent().getExtras().containsKey("data")) {
                this.finish();
                return;
            }

            String data = this.getIntent().getExtras().getString("data");
            Log.d("ChipsStore", "buy chips: " + data);
            // parseChips needs chipsRecycler from initViews, and chipsList must exist before the
            // connection callbacks call queryProducts.
            this.parseChips(data);
            this.initBillingWithListener();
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
        // messageHandler that createHandler built in onCreate.
        this.networkManager.setActivity(this, this.progressHelper);
        this.networkManager.setHandler(this.messageHandler);
    }
}
