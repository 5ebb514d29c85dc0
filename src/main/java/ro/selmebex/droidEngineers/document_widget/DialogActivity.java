/*
 * Shows a permission explanation with a button to this app's system settings page and a cancel
 * button, and both buttons finish the activity. The message depends on the "permission" extra, and
 * a "registerAlarm" value of 2 also schedules the repeating refresh alarm.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		setTitle(R.string.ttl_alrt_dlg);
		TextView text=findViewById(R.id.text);
		Intent intent=getIntent();
		if(intent!=null){
		 String permission=intent.getStringExtra("permission");
		 // Defaults to 1, which skips the alarm; Configure's camera path sends no value.
		 int alarm=intent.getIntExtra("registerAlarm", 1);
		 // Only "storage", in any letter case, picks the storage message; every other value shows
		 // the camera text.
		 if(permission.equalsIgnoreCase("storage")){
		text.setText(getString(R.string.message_activity_dialog));
		 }
		 else text.setText(getString(R.string.message_activity_dialog_camera));
		 if(alarm==2){
		 AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 Intent intentAlarm = new Intent(getApplicationContext(), AlarmRefresher.class);
		 // Uses the same component and request code 0 as Configure.initPreferencesAndAlarm, so
		 // this replaces that alarm rather than adding a second one.
		 PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE); 
		 alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000,WidgetUtils.refreshIntervalMs, alarmIntent);
		 }
		}
		Button go_to_settings=findViewById(R.id.go_to_settings);
		go_to_settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gotoSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package",
						getPackageName(), null));
				gotoSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(gotoSettingsIntent);
				finish();
			}
			
		});
		Button cancel=findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
	}
	

}
