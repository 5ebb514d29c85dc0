/*
 * Acts as the widget's configuration screen. On creation it records the widget id and a
 * display-derived memory budget in the shared "savedSelectedFiles" preferences, then either asks
 * for storage permission or shows the two source buttons. A button click stores per-widget
 * defaults, schedules the repeating refresh alarm and enables the boot receiver, then launches the
 * document picker or the camera screen. The child's result is passed back to the widget host
 * together with the widget id. Separately, every pause reconnects to Play Billing, records whether
 * the in-app unlock product is owned and caches its formatted price.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Configure extends Activity implements OnClickListener {
	
	/********************************** Api Billing **************************************/
	static String encodedKey ="8gASBRNiEhSl5BMiIDwiteEbkvAnMwoLBgMrPyZY";
	/**
	 * Created anew in every onPause and closed in onDestroy.
	 */
	BillingClient billingClient;
	/**
	 * Assigned in onPause before startConnection, because purchasesListener reads this field and
	 * productDetailsListener when the purchase query returns.
	 */
	QueryProductDetailsParams productQueryParams;
	ProductDetailsResponseListener productDetailsListener;
	PurchasesResponseListener purchasesListener; 

	/**
	 * Widget being configured; stays 0 when the launching intent has no extras.
	 */
	private int widgetId;
	/**
	 * Both self and hostActivity refer to this activity, so anonymous listeners can use it as a
	 * Context or finish it.
	 */
	final Configure self = this;
	/**
	 * requestStorage and requestDefault share the value 0. The first tags the permission request
	 * and the second an activity result, and they never meet in the same switch.
	 */
	final int requestStorage=0;
	final int requestDefault=0;
	final int requestPdfEpub=1;
	final int requestCamera=2;
	AppWidgetManager widgetManager;
	Activity hostActivity=this;
	SharedPreferences prefs;
	Editor editor;
	
	/**
	 * Size bounds copied into preferences per widget by initPreferencesAndAlarm, under keys
	 * prefixed with the widget id.
	 */
	final int widthMin=62;
	final int widthMax=88;
	final int heightMin=58;
	final int heightMax=89;
	
	/**
	 * Runs on each source-button click, before the picker or camera launches. Per-widget keys are
	 * widgetId plus a suffix: widget 17 gets "17widgetWidthMin" = 62 and "17Language" = the device
	 * locale's display language. The ad timestamps and the temporary go-ahead flag are reset on
	 * every call.
	 */
	protected void initPreferencesAndAlarm() {
		// Saving widget size bounds
		editor.putInt(widgetId+"widgetWidthMin", widthMin);
		editor.putInt(widgetId+"widgetHeightMax", heightMax);
		editor.putInt(widgetId+"widgetWidthMax", widthMax);
		editor.putInt(widgetId+"widgetHeightMin", heightMin);
		
		editor.putLong("last_time_showing_add", System.currentTimeMillis());
		
		editor.putLong("last_time_showing_add_epub", System.currentTimeMillis());
	
		editor.putLong("last_time_showing_add_image", System.currentTimeMillis());
		
		editor.putBoolean("go_ahead_temporary", false);
		
		editor.putLong("last_time_checking_go_ahead", ((Long)System.currentTimeMillis()).longValue());
		
		Locale  locale = getResources().getConfiguration().locale;
		
		String idiom = locale.getDisplayLanguage();
		
		editor.putString(widgetId+"Language", idiom );
		
		// "time" is only initialised once
        if(prefs.getLong("time", 0)==0)editor.putLong("time", System.currentTimeMillis());
        
        // commit writes synchronously, so these values are stored before the alarm below can fire.
        editor.commit();	
        
		 AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent(self, AlarmRefresher.class);
		 // Request code 0 with an intent for AlarmRefresher gives an equal PendingIntent on every
		 // call, and DialogActivity builds the same one. Registering again therefore replaces the
		 // existing alarm rather than adding another.
		 PendingIntent alarmIntent = PendingIntent.getBroadcast(self, 0, intent, PendingIntent.FLAG_IMMUTABLE); 
		 // ELAPSED_REALTIME times count from boot, so a first trigger of 3000 ms is already past
		 // and the alarm fires promptly. It then repeats roughly every
		 // WidgetUtils.refreshIntervalMs without waking the device.
		 alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000, WidgetUtils.refreshIntervalMs, alarmIntent);
		 
    	 ComponentName receiver = new ComponentName(self, StartMyServiceAtBootReceiver.class);
	     PackageManager pm = self.getPackageManager();

	     // Enables the receiver that restarts the widget service at boot
	     pm.setComponentEnabledSetting(receiver,
	                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	                    PackageManager.DONT_KILL_APP);
	}
	
	/************************************** Api Billing ***************************************/
	protected void setGoAhead(boolean boole){
		Editor edit;
		SharedPreferences preferences = (SharedPreferences)this.getSharedPreferences("savedSelectedFiles", 0);
		edit=preferences.edit();
		if(boole)edit.putBoolean("goahead",true);
		else edit.putBoolean("goahead",false);
		edit.commit();
}
	 /**
	  * Purchase updates are ignored; ownership is read only through the query started in onPause.
	  */
	 private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		    @Override
		    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		    }
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		switch (requestCode) {
		case requestDefault:
			if (resultCode == RESULT_OK) {
				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_OK, intent);
			} else {

				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_CANCELED, intent);
			}
			break;
		case requestPdfEpub:
			if (resultCode == RESULT_OK) {
				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_OK, intent);
			} else {

				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_CANCELED, intent);
			}
			break;
		case requestCamera:
			if (resultCode == RESULT_OK) {
				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_OK, intent);
			} else {
				
				intent = new Intent();
				intent.putExtra("appWidgetId", widgetId);
				setResult(RESULT_CANCELED, intent);
			}
			break;
		default:
			return;
		}
		finish();
	}

	/**
	 * Sets up prefs, editor and widgetId first because every later path uses them. The source
	 * buttons appear here only if storage permission is already held; otherwise
	 * onRequestPermissionsResult shows them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("savedSelectedFiles",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		widgetManager = AppWidgetManager.getInstance(this);
		
   		 WidgetUtils.loadBitmaps(self);
   		 	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

		}
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		 display.getRealSize(size);
		
		// Budget of 4 bytes per pixel plus half again. For example, a 1080 x 2400 screen gives
		// 1080*2400*4 = 10,368,000, and times 1.5 = 15,552,000. The product before the 1.5 is
		// computed in int.
		int bites= (int) ((size.x * size.y * 4)*1.5);        	
      	editor.putInt("maximumDisplayBites", bites);

    	// Records which widget started the file choice, committed before any permission dialog can
    	// appear.
    	editor.putInt("idOfWidgetThatCalledNewFile",widgetId);
    	//set boot took place
    	editor.putBoolean("bootTookPlace", true);
        editor.commit();
        
        if (ContextCompat.checkSelfPermission(this,WidgetRenderer.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
				// Camera and write access are requested along with storage, but
				// onRequestPermissionsResult checks only the storage result at index 0.
				String[]permissions=new String[]{WidgetRenderer.getStoragePermission(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
				ActivityCompat.requestPermissions(this, permissions, requestStorage);
		} 
        else {
			setContentView(R.layout.type_of_file);
			RelativeLayout PDFEPUB = findViewById(R.id.pdf_epub_image_button);
			RelativeLayout camera = findViewById(R.id.camera_immage_button);
			PDFEPUB.setOnClickListener(this);
			camera.setOnClickListener(this);
		} 
	}
	protected void onDestroy(){
		super.onDestroy();
		billingClient.endConnection();
	}
	
	/**
	 * Each pause builds a fresh billing client and runs a chain: connect, then query purchases,
	 * then query product details. All listeners and params are assigned before startConnection
	 * because the callbacks read the fields when they fire.
	 */
	protected void onPause(){
		super.onPause();
		/******************************************************Main Api Billing Code ***********************************************************************************************************************************************/
		billingClient=BillingClient.newBuilder(self).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
		QueryPurchasesParams.Builder builder=QueryPurchasesParams.newBuilder();
		builder.setProductType(BillingClient.ProductType.INAPP);
		QueryPurchasesParams purchasesParams=builder.build();
		
		purchasesListener=new PurchasesResponseListener() {
			
				@Override
				public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
					List<String> skus;
					Purchase purchase;
					// Only the first purchase's first product id is compared, case-insensitively,
					// with the unlock product. An empty list, an empty product list or any other
					// product sets the flag to false.
					if(list.size()>0) {
					purchase=list.get(0);
					skus=purchase.getProducts();
					if(skus.size()>0) {
					if(skus.get(0).equalsIgnoreCase("all_page_unlocker_add_remover_03.02.2018")) {
						setGoAhead(true);
					}
					else setGoAhead(false);
					}
					else setGoAhead(false);
				}
				else setGoAhead(false);
					// The price query is chained here, so it runs only after a successful
					// connection and purchase query.
					billingClient.queryProductDetailsAsync(productQueryParams, productDetailsListener);
				}
		};
		   List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		   productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("all_page_unlocker_add_remover_03.02.2018").setProductType(BillingClient.ProductType.INAPP).build());
		   productQueryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
		   
		   productDetailsListener=new ProductDetailsResponseListener() {
				
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
						String formattedPrice;
						// An empty result leaves any previously stored "formattedPrice" unchanged.
						if(list.size()>0) {
							ProductDetails prodDetails=list.get(0);
							formattedPrice=prodDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
							editor.putString("formattedPrice", formattedPrice);
							editor.commit();
						}
					}
			};
		   
		   
		  billingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Any non-OK setup result stops the chain, so neither the flag nor the price is
				// updated on this pause.
				if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
					billingClient.queryPurchasesAsync(purchasesParams, purchasesListener);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

				
			}
		});
		}

	/**
	 * Handles only requestStorage. If granted, it shows the source buttons as onCreate does. If
	 * denied and the system still allows an explanation, the dialog's OK asks again for storage
	 * and write access. After a permanent denial, the dialog offers app settings or cancel, and
	 * both close the activity without setting a result.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case requestStorage:
			
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setContentView(R.layout.type_of_file);
				RelativeLayout PDFEPUB = findViewById(R.id.pdf_epub_image_button);
				RelativeLayout camera = findViewById(R.id.camera_immage_button);
				PDFEPUB.setOnClickListener(this);
				camera.setOnClickListener(this);

			}

			else {
				AlertDialog alertDialog;
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, WidgetRenderer.getStoragePermission())){
				alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar).create(); 
						
				
				alertDialog.setTitle(R.string.ttl_alrt_dlg);		
				alertDialog.setMessage(getResources().getString(R.string.message_supliment_explanation));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityCompat.requestPermissions(hostActivity, new String[] { WidgetRenderer.getStoragePermission(),
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestStorage);
						
					}	
					});
				}
				else {
					alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar).create(); 
					alertDialog.setTitle(R.string.ttl_alrt_dlg);						
					alertDialog.setMessage(getResources().getString(R.string.message_dont_ask_again_configuration));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
									getResources().getString(R.string.go_to_settings),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											hostActivity.finish();
											// Opens this app's details page in system settings so
											// the permission can be granted by hand, started in a
											// new task.
											Intent gotoSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.fromParts("package",
													getPackageName(), null));
											gotoSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(gotoSettingsIntent);
										}
										});
			
					
					
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									hostActivity.finish();
								}
							});
					
				}
				
				// showing Alert Message
				alertDialog.show();
			}

			break;
		}
	}

	/**
	 * Both buttons first store defaults and schedule the alarm, even when the camera branch ends
	 * at the permission explanation.
	 */
	@Override
	public void onClick(View v) {

		initPreferencesAndAlarm();

		Intent intent;
		switch (v.getId()) {
		case (R.id.pdf_epub_image_button):
			
			intent = new Intent(Configure.this,
						PickFile_Api30.class);
			intent.putExtra("source_of_intent", "Configure");
			intent.putExtra("widgetID", widgetId);
			// The child's result comes back to onActivityResult under requestPdfEpub, which then
			// finishes this screen.
			startActivityForResult(intent, requestPdfEpub);
			break;
		
		case (R.id.camera_immage_button):
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// Without camera permission, DialogActivity explains how to grant it. No
				// "registerAlarm" extra is passed, so it uses its default of 1 and sets no alarm,
				// and this screen stays open with no result.
				Intent intentDialog = new Intent(this, DialogActivity.class);
				intentDialog.putExtra("permission", "camera");
				intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentDialog);

			}

			else {
				intent = new Intent(Configure.this, TakePhoto.class);
				
				intent.putExtra("widgetID", widgetId);
				intent.putExtra("source_of_intent", "Configure");
				intent.putExtra("type_of_full_screen", "Configure");
				startActivityForResult(intent, requestCamera);
			}

			break;
		}
	}

}
