/*
 * Sells one of three subscription plans through the Play Billing library and records the outcome
 * in AppPrefs. onCreate turns the "plan" extra into a SKU, builds a BillingClient that reports
 * flow results back to this activity, and connects. When setup succeeds, querySkuDetails fills
 * skuDetailsLiveData and restorePurchases replays owned subscriptions through handlePurchase,
 * which writes the token, SKU, time, status and auto-renew flag into planStore. The continue
 * button reads those stored values to decide whether to launch a purchase, finish at once, or open
 * the subscription settings page. finishWithSuccess marks the plan active and returns RESULT_OK
 * with a "done" message.
 */
package bridefen.HVDactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

/**
 * Because the client is built with setListener(this), onPurchasesUpdated receives the result of
 * every flow that launchBillingFlow starts.
 */
public class PayActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Stays null when the plan extra matches no plan, because onCreate builds the client only for
     * a known SKU; onDestroy and the click handler check for null before using it.
     */
    private BillingClient billingClient;
    RelativeLayout continueLayout ;
    Bundle extras;
    AppPrefs planStore;
    /**
     * These three SKUs form the query list in querySkuDetails and become the keys of
     * skuDetailsLiveData. Each is six characters long, which the substring(3,6) in onCreate relies
     * on.
     */
    public String bronzeSku = "pgr149";
    public String silverSku = "pgr399";
    public String goldSku = "pgr699";
    /**
     * Stays empty for an unknown plan. In that case no billing client is built, so a click only
     * shows "Try Again!".
     */
    private String selectedSku ="";
    private Button planNameButton, amountButton;
    String planType="";


    /**
     * Maps a SKU id to its SkuDetails. onCreate seeds it with an empty map so getValue() is never
     * null before the query answers; until then startPurchase finds no entry and returns without
     * launching anything.
     */
    public androidx.lifecycle.MutableLiveData< Map<String, SkuDetails> > skuDetailsLiveData =
            new androidx.lifecycle.MutableLiveData<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_pay );
        extras = getIntent().getExtras();

        planStore = new AppPrefs(this);

        // The caller must supply a "plan" string extra, because planType is dereferenced straight
        // away in the comparisons below.
        planType = extras.getString( "plan" );

        continueLayout = findViewById( R.id.relcontinue );
        planNameButton=findViewById( R.id.planname );
        amountButton=findViewById( R.id.amount );


        skuDetailsLiveData.setValue( Collections.<String, SkuDetails>emptyMap());


        // "brozen" is matched literally. The comparisons ignore case, so "GOLD" and "gold" both
        // select goldSku.
        if (planType.equalsIgnoreCase( "brozen" )){
            selectedSku = bronzeSku;

            planNameButton.setText( "Bronze" );

        }
     else if (planType.equalsIgnoreCase( "silver" )){
            selectedSku = silverSku;

            planNameButton.setText( "Silver" );

        }

        else if (planType.equalsIgnoreCase( "gold" )){
            selectedSku = goldSku;

            planNameButton.setText( "Gold" );

        }else {
            selectedSku = "";
        }




        if (!selectedSku.equalsIgnoreCase( "" ))
        {
            // the price is encoded in the sku id, e.g. "pgr149" -> "149"
            String amounts = selectedSku.substring( 3,6 );
            amountButton.setText( "\u20B9 " + amounts );

            BillingClient.Builder billingClientBuilder = BillingClient.newBuilder( this );
            billingClientBuilder.enablePendingPurchases();
            billingClientBuilder.setListener(this);
            billingClient = billingClientBuilder.build();
            // A freshly built client is not yet ready, so this always connects. The details query
            // and the purchase restore run only inside the setup callback.
            if (!billingClient.isReady()){
                startBillingConnection();
            }
        }
        else {
            Toast.makeText( this, "Something Went Wrong! Please Try Again.", Toast.LENGTH_LONG ).show();
        }

        continueLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the layout for 1000 ms keeps a double tap from launching two billing
                // flows. The Handler is created on the UI thread inside onClick, so the re-enable
                // runs there too.
                continueLayout.setEnabled(false);
                try {
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {

                            continueLayout.setEnabled( true );
                        }
                    }, 1000 );
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (billingClient != null && billingClient.isReady()) {
                    // The stored state is consulted only when the stored SKU equals the plan on
                    // screen. For example, if silver is stored as active and the user picks gold,
                    // control goes straight to startPurchase, which turns the request into a
                    // replacement of the old SKU.
                    if (planStore.getSkuPurchase().equalsIgnoreCase( selectedSku )){
                        String oldToken = planStore.getToken();
                        boolean auto_reNew = planStore.isAutoRenew();
                        String purchaseTime = ""+planStore.getTimePurchase();
                        try {
                            if (planStore.getTimePurchase() !=0){
                                 purchaseTime = "-"+formatTime( planStore.getTimePurchase(),"dd/MM/yyyy hh:mm:ss.SSS" );
                                 String ct = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS", Locale.getDefault()).format( new Date() );
                                 String ctc = "-"+ ct;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        String planStauas ="-"+planStore.getPlanStatus();

                        // Traced cases: no token, not auto-renewing and "NoPlan" starts a new
                        // purchase. A token with status "active" finishes with success whatever
                        // the auto-renew flag. A token, not auto-renewing and "NoPlan" opens the
                        // general subscriptions page. Anything else, such as status "pendig",
                        // starts a purchase.
                        if (oldToken.equalsIgnoreCase( "" ) && auto_reNew == false && planStore.getPlanStatus().equalsIgnoreCase( "NoPlan" )){
                             startPurchase();
                        }else if (!oldToken.equalsIgnoreCase( "" ) && auto_reNew ==true&& planStore.getPlanStatus().equalsIgnoreCase( "active" )){
                            finishWithSuccess();
                        }else if (!oldToken.equalsIgnoreCase( "" ) && auto_reNew ==false&& planStore.getPlanStatus().equalsIgnoreCase( "active" )){
                            finishWithSuccess();
                        }
                             else if (!oldToken.equalsIgnoreCase( "" ) && auto_reNew ==false&& planStore.getPlanStatus().equalsIgnoreCase( "active" )){
                            String active_sku = null;
                            if (!planStore.getSkuPurchase().equalsIgnoreCase( "" ) && skuDetailsLiveData.getValue().containsKey(planStore.getSkuPurchase())) {
                                active_sku =planStore.getSkuPurchase();
                            }
                            openSubscriptionSettings(active_sku);
                        }
                        else if (!oldToken.equalsIgnoreCase( "" ) && auto_reNew ==false&& planStore.getPlanStatus().equalsIgnoreCase( "NoPlan" )){
                            String active_sku_exit = null;
                            openSubscriptionSettings(active_sku_exit);
                        }
                        else{
                            startPurchase();
                        }




                    }else {
                        startPurchase();
                    }


                } else {
                    Toast.makeText( PayActivity.this, "Try Again!", Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }

    /**
     * The connection is ended only when the client is ready; a null client, or one that never
     * connected, is left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null && billingClient.isReady())
            billingClient.endConnection();
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone, because
     * both Calendar and SimpleDateFormat take the default zone.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long timeInMillis, String formatterStyle) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatterStyle);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return dateFormat.format(calendar.getTime());
    }



    /**
     * The library calls this when a flow started by startPurchase ends. If the code is OK with a
     * non-null list, an empty list records "NoPlan" and each purchase goes through handlePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (purchases.size() == 0){
                planStore.setPlanStatus("NoPlan");
            }

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);


            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED
                || responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // This branch runs for every code other than ITEM_ALREADY_OWNED, including OK with a
            // null list, so the last branch only ever sees ITEM_ALREADY_OWNED.
            planStore.setPlanActive( false );

        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            finishWithSuccess();


        }
    }

    /**
     * This method is shared by the purchase listener and restorePurchases. For example, if the
     * user opens the screen with plan "gold" while already owning goldSku, the restore after setup
     * reaches finishWithSuccess and the activity closes without a click.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) // Acknowledge purchase and grant the item to the user
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The acknowledgment runs asynchronously. The stores below do not wait for it, and
                // the response listener does not act on the returned code.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        String message = billingResult.getResponseCode()+"";
                    }
                });

            }
            // These fields are written before the SKU check, so planStore reflects the latest
            // purchased subscription even when it is not the plan on screen.
            planStore.setToken( purchase.getPurchaseToken() );
            planStore.setSkuPurchase( purchase.getSku() );
            planStore.setTimePurchase( purchase.getPurchaseTime() );
            planStore.setPlanStatus("active");
            planStore.setAutoRenew(purchase.isAutoRenewing());



            // The activity finishes only for the SKU being offered; a purchase of another plan
            // only updates planStore.
            if (purchase.getSku().equalsIgnoreCase( selectedSku )){
                finishWithSuccess();
            }


        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            // A pending purchase stores status "pendig", the same fields, and the acknowledged
            // flag as a string, but never finishes the activity. A later click with this state
            // falls through to startPurchase.
            try {
                if (planStore != null){
                    planStore.setPlanStatus("pendig");
                    if (purchase !=null){
                        planStore.setAcknowledge( purchase.isAcknowledged()+"" );
                        planStore.setToken( purchase.getPurchaseToken()+"" );
                        planStore.setSkuPurchase( purchase.getSku()+"" );
                        planStore.setTimePurchase( purchase.getPurchaseTime() );
                        planStore.setAutoRenew(purchase.isAutoRenewing());

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the synchronous subscription query. querySkuDetails has only started an async request
     * at this point, so purchases can be handled before skuDetailsLiveData is filled.
     */
    private void restorePurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases( BillingClient.SkuType.SUBS);
        if (purchasesResult == null)
            return;

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases == null)
            return;

        // An empty list records "NoPlan", which the click handler treats as having no current
        // subscription.
        if (purchases.size() == 0){
            planStore.setPlanStatus("NoPlan");
        }

        if (!purchases.isEmpty()) {
            String message = purchases.size() + "";

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {

            planStore.setPlanStatus("NoPlan");
        }
    }

    /**
     * Requests details for all three SKUs, not only the selected one, so the map can serve any
     * plan.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(bronzeSku);
        skuList.add(silverSku);
        skuList.add(goldSku);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList( skuList);
        skuDetailsParamsBuilder.setType( BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {


            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    Log.wtf("InAppBilling", "onSkuDetailsResponse: null BillingResult");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        // onSkuDetailsResponse: 0 OK

                        if (skuDetailsList == null) {
                            skuDetailsLiveData.setValue(
                                    Collections.<String, SkuDetails>emptyMap());

                        } else {
                            // Keys are the SKU ids the store reports back. A SKU missing from the
                            // response is absent from the map, and startPurchase then returns
                            // without launching for it.
                            Map<String, SkuDetails> newSkuDetailsMap = new HashMap<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                newSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                            skuDetailsLiveData.setValue(newSkuDetailsMap);

                        }
                        break;
                    // Every non-OK code leaves the previous map in place, which is the empty map
                    // seeded in onCreate unless an earlier query succeeded.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        // onSkuDetailsResponse: -1 SERVICE_DISCONNECTED
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        // onSkuDetailsResponse: 2 SERVICE_UNAVAILABLE
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        // onSkuDetailsResponse: 3 BILLING_UNAVAILABLE
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        // onSkuDetailsResponse: 4 ITEM_UNAVAILABLE
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        // onSkuDetailsResponse: 5 DEVELOPER_ERROR
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        // onSkuDetailsResponse: 6 ERROR
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        // onSkuDetailsResponse: 1 USER_CANCELED
                        break;
                    default:
                        Log.wtf("InAppBilling", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }
            }
        });

    }

    /**
     * Returns silently while details for the selected SKU are not loaded. For example, if pgr149
     * is stored as active and pgr699 is selected, the builder gets setOldSku("pgr149", stored
     * token), so the flow replaces the existing subscription instead of adding a second one.
     */
    public void startPurchase() {

        SkuDetails skuDetails = skuDetailsLiveData== null ? null : skuDetailsLiveData.getValue().get( selectedSku );
        if (skuDetails == null)
            return ;

        String mess = "-" + skuDetails.getSku();


            BillingFlowParams.Builder billingFlowParamsBuilder= BillingFlowParams.newBuilder();
            if (!selectedSku.equalsIgnoreCase(planStore.getSkuPurchase()) && planStore.getPlanStatus().equalsIgnoreCase( "active" )) {
                // switching from another active plan
                billingFlowParamsBuilder.setOldSku( planStore.getSkuPurchase(), planStore.getToken() );

            }else {
                billingFlowParamsBuilder = BillingFlowParams.newBuilder();

            }
            billingFlowParamsBuilder.setSkuDetails(skuDetails);

            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            this.launchBillingFlow(PayActivity.this, billingFlowParams);
    }

    /**
     * Returns only the launch response code, which startPurchase ignores. The purchase outcome
     * arrives later in onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        String oldSku = params.getOldSku();

        String message = "launchBillingFlow: sku: " + sku + ", oldSku: " + oldSku;

        billingClient.isReady();

        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = "launchBillingFlow: BillingResponse " + responseCode + " " +
                billingResult.getDebugMessage();
        return responseCode;
    }

    /**
     * With a SKU, the Play Store subscriptions link carries that SKU and this app's package name
     * so it opens that subscription; a null SKU opens the general list.
     */
    public void openSubscriptionSettings(String mSubSKU) {
        String url = "https://play.google.com/store/account/subscriptions";
        if (mSubSKU != null) {
            url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                    mSubSKU, getApplicationContext().getPackageName());
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // Checking resolveActivity first avoids an ActivityNotFoundException when no app can
        // handle the link; in that case nothing happens.
        if (browserIntent.resolveActivity(getPackageManager()) != null)
            startActivity(browserIntent);
    }

    /**
     * Stores today's date in "dd-MMM-yyyy" form using the default locale, or an empty string if
     * formatting throws, then sets the active flag and closes with RESULT_OK.
     */
    public void finishWithSuccess() {
       String currentDateTimeString = "";
        try {
          Date currentDateTime = Calendar.getInstance().getTime();
          currentDateTimeString = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDateTime);
        }catch (Exception e){
            e.printStackTrace();
        }

        planStore.setPlanDate( currentDateTimeString );
        planStore.setPlanActive( true );

        Intent returnIntent = new Intent();
        returnIntent.putExtra( "MESSAGE","done" );
        setResult( RESULT_OK, returnIntent );
        finish();
    }




    /**
     * On OK, the details query starts before the restore. On a setup failure the library's debug
     * message is shown. A disconnect only shows a toast and does not reconnect, so later clicks
     * see a client that is not ready and show "Try Again!".
     */
    public void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                    restorePurchases();
                } else {
                    Toast.makeText( PayActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText( PayActivity.this, getResources().getString( R.string.billing_connection_failure ), Toast.LENGTH_SHORT ).show();
            }
        });
    }

}
