/*
 * Shows the upgrade screen for one home-screen widget and drives the one-time premium purchase.
 * onCreate connects a BillingHelper for the single product id from R.string.product. It registers
 * a listener that fills in the fetched price and sets the "goahead" flag in the
 * "savedSelectedFiles" preferences once a purchase succeeds. It also loads a native ad into the
 * template view and wires the buy and cancel buttons. The price string is cached in those same
 * preferences, so a later launch can show it straight away. Pressing buy starts the purchase,
 * calls updateWidget to redraw an image widget without watermark or upgrade banner, and then
 * finishes the activity.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import billing.BillingHelper;
import billing.BillingListener;
import billingenums.ProductKind;
import billingmodels.BillingErrorReport;
import billingmodels.ProductEntry;
import billingmodels.PurchaseRecord;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

public class BuyFullVersion extends Activity {
    /**
     * Created and connected in onCreate. The buy button's click handler reuses it, so it stays
     * null if onCreate received no intent.
     */
    BillingHelper billingClient;
    private FirebaseAnalytics analytics;
    /**
     * The native ad currently on screen. It is kept so the previous ad can be destroyed when a new
     * one arrives, and the last one in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Price text built in onProductsFetched, such as "4.99 EUR". It is also stored in preferences
     * under "formattedPrice".
     */
    String formattedPrice;
    static String billingKey =
            "ABg7BJrDNRUGGik2N5btGCc7FDuPz0CJ8kcfKgoHO";

    String tag = "BuyFullVersion";


    /**
     * Picks the upgrade wording from the widget's stored "doc_type". Image widgets hide R.id.text
     * and get the remove-watermark phrase. Every other type, including the "unknown" default when
     * nothing is stored, gets the to-view phrase. The text is HTML so the premium word renders
     * bold, and the views are looked up in the activity layout.
     */
    void setUpgradeMessage(int widgetId){
        String doc_type;
        SharedPreferences sharedPreferences_selected_files = getSharedPreferences("savedSelectedFiles", 0);
        doc_type = sharedPreferences_selected_files.getString(widgetId + "doc_type", "unknown");
        TextView linkText = (TextView) findViewById(R.id.text_prelucrat);

        if(doc_type.equalsIgnoreCase("image")){
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setVisibility(View.GONE);

            linkText.setText(Html.fromHtml(getString(R.string.Choose)+" <b>"+getString(R.string.premium)+"</b>  "+getString(R.string.to_remove_watermark)+" "+getString(R.string.unlock_all_features_and_remove_ads),Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            linkText.setText(Html.fromHtml(getString(R.string.Choose)+" <b>"+getString(R.string.premium)+"</b>  "+getString(R.string.to_view)+" "+getString(R.string.unlock_all_features_and_remove_ads),Html.FROM_HTML_MODE_LEGACY));

        }
    }

    /**
     * True only when the connectivity service exists and reports an active network that is
     * connected. A missing service or no active network both give false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }

        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(tag, "in BuyFullVersion");
        Intent intent = getIntent();
        analytics = FirebaseAnalytics.getInstance(this);
        if(intent != null) {

            // Without a "widgetID" extra the id becomes 999999999, and every per-widget preference
            // lookup below then uses that number as its key prefix.
            int widgetId = intent.getIntExtra("widgetID", 999999999);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BuyFullVersion.this);


            List<String> skuList = new ArrayList<>();
            skuList.add(BuyFullVersion.this.getString(R.string.product));

            // The product is registered as non-consumable, and the helper is told to acknowledge
            // and consume automatically. connect() runs before the listener is attached below.
            billingClient = new BillingHelper(this, FastPDF.buildDecodedKey()).setNonConsumableIds(skuList).autoAcknowledge().autoConsume().connect();

            BillingListener billinLister = new BillingListener() {
                @Override
                public void onPurchaseAcknowledged(PurchaseRecord purchase) {
                    SharedPreferences sharedPreferences = BuyFullVersion.this.getSharedPreferences("savedSelectedFiles", 0);
                    SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    prefsEditor.putBoolean("goahead", true);
                    prefsEditor.commit();
                    analytics.logEvent("product_was_aknowledged", null);

                }

                @Override
                public void onPurchaseConsumed(PurchaseRecord purchase) {

                }

                @Override
                public void onPurchasedProductsFetched(ProductKind productKind, List<PurchaseRecord> purchases) {

                }

                @Override
                public void onBillingError(BillingHelper _bc, BillingErrorReport _ar) {
                    // Only a user cancellation is logged; every other error type is ignored here.
                    switch(_ar.getErrorType()){
                        case USER_CANCELED:
                            analytics.logEvent("flow_buyFullVersion_canceled_by_user", null );
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProductsPurchased(List<PurchaseRecord> purchases) {
                    SharedPreferences sharedPreferences = BuyFullVersion.this.getSharedPreferences("savedSelectedFiles", 0);
                    SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    prefsEditor.putBoolean("goahead", true);
                    prefsEditor.commit();


                }

                @Override
                public void onProductsFetched(List<ProductEntry> products) {
                    for (ProductEntry skuDetails : products)
                    {
                        // Only products of type "inapp" are priced; entries of any other type are
                        // skipped.
                        if(skuDetails.getProductType().equals("inapp")){

                            ProductDetails.OneTimePurchaseOfferDetails goldProductDetails = skuDetails.getProductDetails().getOneTimePurchaseOfferDetails();

                            // 1000000 micro-units equal one unit of the currency

                            long micDolars = goldProductDetails.getPriceAmountMicros();

                            String priceCurrencyCode = goldProductDetails.getPriceCurrencyCode();

                            NumberFormat formatter = new DecimalFormat("#.##");


                            // Micros are divided by 1,000,000 and printed with at most two
                            // decimals. For example, 4990000 with code EUR gives "4.99 EUR", and
                            // 5000000 gives "5 EUR" because "#.##" drops trailing zeros.
                            formattedPrice=formatter.format(micDolars/1000000.0)+" "+priceCurrencyCode ;
                            // Cached so that the next onCreate can show the price from preferences
                            // before billing reports again.
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("savedSelectedFiles", 0);
                            final SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                            prefsEditor.putString("formattedPrice", formattedPrice);
                            prefsEditor.commit();
                            // Re-applies the upgrade text alongside the freshly fetched price.
                            setUpgradeMessage(widgetId);
                            Spanned spanned=null;
                            spanned = Html.fromHtml(getString(R.string.for_only) + " <b>" + formattedPrice + "</b>",Html.FROM_HTML_MODE_LEGACY);

                            TextView textViewOneTimeFee = (TextView) BuyFullVersion.this.findViewById(R.id.one_time_fee);
                            textViewOneTimeFee.setText(spanned);
                        }

                    }


                }


            };

            billingClient.setBillingListener(billinLister);

            // The layout must be set before any findViewById below and before setUpgradeMessage,
            // which both look up views in it.
            setContentView(R.layout.activity_buy_full);

            setTitle(R.string.upgrade_full);


            MobileAds.initialize(BuyFullVersion.this);


            // Each loaded ad is shown in R.id.my_template. The previously held ad is destroyed
            // first, so only one native ad is kept at a time.
            NativeAd.OnNativeAdLoadedListener listener= new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                    TemplateView template = findViewById(R.id.my_template);
                    template.setStyles(styles);
                    template.setNativeAd(ad);

                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;

                }
            };

            AdLoader.Builder loaderBuilder = new AdLoader.Builder(BuyFullVersion.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forNativeAd(listener);

            AdLoader adLoader = loaderBuilder.build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);


            // The "nothing" default means no price was ever cached; in that case the fee view
            // keeps its layout text until onProductsFetched fills it.
            SharedPreferences sharedPreferences_selected_files = getSharedPreferences("savedSelectedFiles", 0);
            String formattedPrice2 = sharedPreferences_selected_files.getString("formattedPrice", "nothing");

            setUpgradeMessage(widgetId);


            if(!formattedPrice2.equalsIgnoreCase("nothing")){
                Spanned spanned = Html.fromHtml(getString(R.string.for_only) + " <b>" +formattedPrice2 + "</b>",Html.FROM_HTML_MODE_LEGACY);


                TextView textViewOneTimeFee = (TextView) findViewById(R.id.one_time_fee);
                textViewOneTimeFee.setText(spanned);
            }


            Button buy_full=(Button) findViewById(R.id.prchs_full_activity);
            buy_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A purchase needs a network; without one, only a toast asking to enable
                    // internet is shown. updateWidget is called right after purchase() returns,
                    // without waiting for onProductsPurchased or any other billing callback.
                    if (isNetworkAvailable()) {
                        billingClient.purchase(BuyFullVersion.this, BuyFullVersion.this.getString(R.string.product));
                        updateWidget(widgetId, appWidgetManager);
                        analytics.logEvent("PREMIUM_from_buying_window_pressed", null);

                    }
                    else
                    {
                        Toast.makeText(BuyFullVersion.this, getString(R.string.activate_internet), Toast.LENGTH_LONG).show();
                    }

                    // Finishes in both branches, including straight after launching the purchase.
                    finish();


                }
            });

            Button cancelbuy=(Button) findViewById(R.id.cancel_prchs_full);
            cancelbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent("CANCEL_from_buying_window_pressed", null);

                    finish();


                }
            });

        }

    }

    /**
     * Redraws an image widget in its unlocked state; for other doc types it only sets
     * "go_ahead_temporary". Widgets that are too small get an unzoomed miniature with movement
     * disabled. Larger ones keep their saved zoom, centre and rotation and show the full page.
     * Without storage permission nothing is drawn, and DialogActivity is started to ask for it.
     */
    protected  void updateWidget(int widgetID, AppWidgetManager appWidgetManager) {
        String doc_type;

        SharedPreferences sharedPreferences = getSharedPreferences("savedSelectedFiles",  0);
        SharedPreferences.Editor prefsEditor_suboptimal = sharedPreferences.edit();
        // Committed before the doc type is checked, so every call records it whatever the widget
        // type.
        prefsEditor_suboptimal.putBoolean("go_ahead_temporary",true);
        prefsEditor_suboptimal.commit();
        doc_type = sharedPreferences.getString(String.valueOf(widgetID) + "doc_type" , "unknown");
        if(doc_type.equalsIgnoreCase("image")) {
            float scaleFactor = (float) sharedPreferences.getFloat(String.valueOf(widgetID) + "Image_Zoom", 1);
            float centerX = sharedPreferences.getFloat(String.valueOf(widgetID)+"CenterX_image",0);
            float centerY = sharedPreferences.getFloat(String.valueOf(widgetID)+"CenterY_image",0);
            float angel = sharedPreferences.getFloat(String.valueOf(widgetID)+"Rotation_Image",0);
            String image_file_path =sharedPreferences.getString(String.valueOf(widgetID)+"image_path", "nimic");

            final String permission = WidgetRenderer.getStoragePermission();
            // Click intents are bound to the fresh RemoteViews before any drawing happens.
            RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
            WidgetClickBinder.bindClickIntents(widgetID, BuyFullVersion.this, views);

            Intent i = new Intent(BuyFullVersion.this,DialogActivity.class);

            if(WidgetRenderer.isWidgetSizeTooSmall(BuyFullVersion.this,widgetID)){
                image_file_path =sharedPreferences.getString(String.valueOf(widgetID)+"image_path", "nimic");
                float rotation_angel = (float) sharedPreferences.getFloat(String.valueOf(widgetID) + "Rotation_Image", 0);

                File file = new File(image_file_path);
                if (ContextCompat.checkSelfPermission(BuyFullVersion.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    if (file.exists()) {


                        BitmapFactory.Options options = new BitmapFactory.Options();


                        Bitmap myBitmap = BitmapFactory.decodeFile(image_file_path, options);
                        // An undecodable file ends the redraw here, leaving the widget and its
                        // flags untouched; only "go_ahead_temporary" has been written.
                        if (myBitmap == null) {
                            return;
                        }

                        WidgetRenderer.fitImageToWidget(BuyFullVersion.this, views, widgetID, 1, 0, 0, rotation_angel, myBitmap);


                        // Small widgets are reset to zoom 1 with the centre at 0,0. Zooming in and
                        // out stays allowed, but moving in all four directions is switched off.
                        prefsEditor_suboptimal.putFloat(String.valueOf(widgetID) + "Image_Zoom", 1);
                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID) + "permissionToZoomOutImage", true);
                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID) + "permissionToZoomInImage", true);

                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"permissionToMoveLeftImage",false);

                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"permissionToMoveRightImage",false);

                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"permissionToMoveUpImage",false);

                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"permissionToMoveDownImage",false);
                        prefsEditor_suboptimal.putFloat(String.valueOf(widgetID)+"CenterX_image", 0);
                        prefsEditor_suboptimal.putFloat(String.valueOf(widgetID)+"CenterY_image", 0);
                        prefsEditor_suboptimal.commit();

                        views.setViewVisibility(R.id.watermark, View.GONE);
                        views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                        WidgetRenderer.showImageMiniature(views, appWidgetManager, widgetID);
                        // These puts wait in the editor and are written by the commit after the
                        // if/else, together with "optionsVisibility_image".
                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"addVisibility_image",false);
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"startVisibility_image",false);
                    }else{
                        WidgetRenderer.showImageNoDocumentFull(views, appWidgetManager, widgetID);
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"startVisibility_image",false);
                    }
                    prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"optionsVisibility_image",false);
                    prefsEditor_suboptimal.commit();


                }
                else
                {
                    // Without storage permission the widget is left as it was, and DialogActivity
                    // is started with "permission" = "storage".
                    i.putExtra("permission", "storage");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
            else
            {
                if (ContextCompat.checkSelfPermission(BuyFullVersion.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    File file = new File(image_file_path);
                    if (file.exists()) {


                        BitmapFactory.Options options = new BitmapFactory.Options();


                        Bitmap myBitmap = BitmapFactory.decodeFile(image_file_path, options);

                        if (myBitmap == null) {
                            return;
                        }

                        // Full-size widgets reuse the saved zoom, centre and rotation, so the page
                        // shows as the user last positioned it.
                        WidgetRenderer.fitImageToWidget(BuyFullVersion.this, views, widgetID, scaleFactor, centerX, centerY, angel, myBitmap);
                        // The miniature, watermark, upgrade banner and add layout are all hidden
                        // before the page is shown.
                        views.setViewVisibility(R.id.full_screen_miniature_image, View.GONE);
                        views.setViewVisibility(R.id.watermark, View.GONE);
                        views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                        views.setViewVisibility(R.id.add_layout_image, View.GONE);

                        WidgetRenderer.showImagePage(views, appWidgetManager, widgetID);
                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"addVisibility_image",false);
                        // "startVisibility_image" is true only on this path, where the full page
                        // was drawn.
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"startVisibility_image",true);
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"optionsVisibility_image",false);
                        prefsEditor_suboptimal.commit();
                    }else{
                        WidgetRenderer.showImageNoDocument(views,appWidgetManager,widgetID);
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"startVisibility_image",false);
                        prefsEditor_suboptimal.putBoolean( String.valueOf(widgetID)+"optionsVisibility_image",false);
                        prefsEditor_suboptimal.commit();
                    }


                }
                else
                {
                    i.putExtra("permission", "storage");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

            }

        }


    }


    @Override
    protected void onDestroy() {
        // Releases the last loaded native ad before the activity is torn down.
        NativeAd nativeAdToUse = this.nativeAd;  // Store the current nativeAd
        if (nativeAdToUse != null) {
            nativeAdToUse.destroy();
        }
        super.onDestroy();

    }

}
