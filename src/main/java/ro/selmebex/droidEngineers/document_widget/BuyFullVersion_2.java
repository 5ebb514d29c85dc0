/*
 * Starts the premium purchase directly, with no screen of its own, since it never sets a content
 * view. onCreate checks the network first; with none it shows a toast and finishes. Otherwise it
 * connects a BillingHelper for the R.string.product id. When the product list arrives, it launches
 * the purchase, redraws the widget through updateWidget and finishes. A successful acknowledgement
 * or purchase sets the "goahead" flag in "savedSelectedFiles", the same preferences that hold the
 * per-widget state.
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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import billing.BillingHelper;
import billing.BillingListener;
import billingenums.ProductKind;
import billingmodels.BillingErrorReport;
import billingmodels.ProductEntry;
import billingmodels.PurchaseRecord;

public class BuyFullVersion_2 extends Activity {
    /**
     * Assigned only when onCreate finds a network. The listener's onProductsFetched uses it to
     * start the purchase.
     */
    BillingHelper billingClient;
    private FirebaseAnalytics analytics;
    static String billingKey =
            "H8NNQQh/NcTLxk7CAIkIAQ9EK3PBA4dIiqr";

    String tag = "BuyFullVersion_2";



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

        Intent intent = getIntent();
        analytics = FirebaseAnalytics.getInstance(this);
        if(intent != null) {

            // The network is checked before billing is set up, so an offline start never creates a
            // BillingHelper.
            if(isNetworkAvailable()) {
                Log.w(tag, "in BuyFullVersion_2");

                // Without a "widgetID" extra the id becomes 999999999, which is then used as the
                // key prefix for every per-widget preference lookup.
                int widgetId = intent.getIntExtra("widgetID", 999999999);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BuyFullVersion_2.this);


                List<String> skuList = new ArrayList<>();
                skuList.add(BuyFullVersion_2.this.getString(R.string.product));

                // The product is registered as non-consumable, with automatic acknowledgement and
                // consumption. connect() is called before the listener is attached.
                billingClient = new BillingHelper(this, FastPDF.buildDecodedKey()).setNonConsumableIds(skuList).autoAcknowledge().autoConsume().connect();

                BillingListener billinLister = new BillingListener() {
                    @Override
                    public void onPurchaseAcknowledged(PurchaseRecord purchase) {
                        SharedPreferences sharedPreferences = BuyFullVersion_2.this.getSharedPreferences("savedSelectedFiles", 0);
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
                        // Only user cancellation is logged, under an event name distinct from the
                        // upgrade screen's.
                        switch (_ar.getErrorType()) {
                            case USER_CANCELED:
                                analytics.logEvent("flow_buyFullVersion_2_canceled_by_user", null);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProductsPurchased(List<PurchaseRecord> purchases) {

                        SharedPreferences sharedPreferences = BuyFullVersion_2.this.getSharedPreferences("savedSelectedFiles", 0);
                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                        prefsEditor.putBoolean("goahead", true);
                        prefsEditor.commit();

                    }

                    @Override
                    public void onProductsFetched(List<ProductEntry> products) {



                        // The fetched list only signals that billing is ready. Its entries are
                        // ignored, and the purchase is launched on every call, even for an empty
                        // list.
                        billingClient.purchase(BuyFullVersion_2.this, BuyFullVersion_2.this.getString(R.string.product));
                        // The widget is redrawn right after purchase() returns, without waiting
                        // for onProductsPurchased.
                        updateWidget(widgetId, appWidgetManager);
                        analytics.logEvent("PREMIUM_from_add_window_pressed", null);
                        finish();


                    }
                };

                billingClient.setBillingListener(billinLister);

            }
            else{
                // Offline: a toast asks the user to enable internet, and the activity closes at
                // once.
                Toast.makeText(BuyFullVersion_2.this,getString(R.string.activate_internet),Toast.LENGTH_LONG).show();

                finish();
            }



        }

    }

    /**
     * Redraws an image widget unlocked; for any other doc type it only sets "go_ahead_temporary".
     * Small widgets get a centred, unzoomed miniature with movement disabled. Larger widgets keep
     * their saved zoom, centre and rotation and show the full page. Missing storage permission
     * starts DialogActivity instead of drawing.
     */
    protected  void updateWidget(int widgetID, AppWidgetManager appWidgetManager) {
        String doc_type;

        SharedPreferences sharedPreferences = getSharedPreferences("savedSelectedFiles",  0);
        SharedPreferences.Editor prefsEditor_suboptimal = sharedPreferences.edit();
        // Committed before the doc type is read, so it is recorded for every widget type.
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
            RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
            WidgetClickBinder.bindClickIntents(widgetID, BuyFullVersion_2.this, views);

            Intent i = new Intent(BuyFullVersion_2.this,DialogActivity.class);

            // Chooses between the miniature and the full page, based on the size check in
            // WidgetRenderer.
            if(WidgetRenderer.isWidgetSizeTooSmall(BuyFullVersion_2.this,widgetID)){
                image_file_path =sharedPreferences.getString(String.valueOf(widgetID)+"image_path", "nimic");
                float rotation_angel = (float) sharedPreferences.getFloat(String.valueOf(widgetID) + "Rotation_Image", 0);

                File file = new File(image_file_path);
                if (ContextCompat.checkSelfPermission(BuyFullVersion_2.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    if (file.exists()) {


                        BitmapFactory.Options options = new BitmapFactory.Options();


                        Bitmap myBitmap = BitmapFactory.decodeFile(image_file_path, options);
                        // A file that does not decode ends the redraw with the widget and its
                        // flags unchanged; only "go_ahead_temporary" is already written.
                        if (myBitmap == null) {
                            return;
                        }

                        WidgetRenderer.fitImageToWidget(BuyFullVersion_2.this, views, widgetID, 1, 0, 0, rotation_angel, myBitmap);


                        // The miniature is reset to zoom 1 with the centre at 0,0. Zoom stays
                        // enabled, and movement in all four directions is disabled.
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
                        // Left in the editor and written by the commit after the if/else, along
                        // with "optionsVisibility_image".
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
                    // Nothing is drawn without storage permission; DialogActivity receives
                    // "permission" = "storage" so it can ask for it.
                    i.putExtra("permission", "storage");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
            else
            {
                if (ContextCompat.checkSelfPermission(BuyFullVersion_2.this, permission) == PackageManager.PERMISSION_GRANTED) {
                    File file = new File(image_file_path);
                    if (file.exists()) {


                        BitmapFactory.Options options = new BitmapFactory.Options();


                        Bitmap myBitmap = BitmapFactory.decodeFile(image_file_path, options);

                        if (myBitmap == null) {
                            return;
                        }

                        // The saved zoom, centre and rotation are reused, so the page keeps its
                        // last position. The miniature, watermark, banner and add layout are then
                        // hidden.
                        WidgetRenderer.fitImageToWidget(BuyFullVersion_2.this, views, widgetID, scaleFactor, centerX, centerY, angel, myBitmap);
                        views.setViewVisibility(R.id.full_screen_miniature_image, View.GONE);
                        views.setViewVisibility(R.id.watermark, View.GONE);
                        views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                        views.setViewVisibility(R.id.add_layout_image, View.GONE);

                        WidgetRenderer.showImagePage(views, appWidgetManager, widgetID);
                        prefsEditor_suboptimal.putBoolean(String.valueOf(widgetID)+"addVisibility_image",false);
                        // "startVisibility_image" is set true only here, after the full page was
                        // drawn.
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
        super.onDestroy();

    }

}
