/*
 * Lets the user choose how to add a document to a home-screen widget: by taking a photo or by
 * picking a file. onCreate reads the widget id and caller tag from the launching intent, then
 * shows the two-choice layout, but only once storage permission is granted. A refused permission
 * leads instead to a dialog that either asks again or sends the user to the app's settings. A
 * click forwards the widget id, caller tag and full-screen type to TakePhoto or PickFile_Api30.
 * The picker's answer comes back through onActivityResult, which passes it to this activity's own
 * caller with the widget id and then closes.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Serves as the click listener for both choice buttons, wired either in onCreate or after the
 * permission is granted.
 */
public class NewFileActivity extends Activity implements View.OnClickListener
{

    static String storedValue =
    "KAspIbLSGgoQCTQtCvHvPx4lIRGVwjE";

    /**
     * Caller tag from the launching intent. When it equals "FullScreenActivity", ignoring case,
     * the full-screen type is read as well, and both are forwarded to the next screen.
     */
    String sourceOfIntent;
    /**
     * Opened on the "savedSelectedFiles" file, the same file ParseAllBockWorker reads and writes.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Id of the widget being set up, or 999999999 when the launching intent has no "widgetID"
     * extra. It is passed to both choices and returned to the caller.
     */
    int widgetId;
    String fullScreenType;//if this Activity is called from full screen this will be
    // "pdf" for pdf document type
    // "img" for photo document type
    // "epub" for epub document type

    final int defaultRequest = 0;//request code for the storage permission

    /**
     * Read from the intent only when the caller is full screen and the type is "pdf"; 0 when the
     * extra is absent.
     */
    int currentPage;

    /**
     * Lets the anonymous dialog listeners reach this activity, since this inside them means the
     * listener.
     */
    Activity activity = this;

    /**
     * Only the file picker is started for a result, but the request code is not checked, so any
     * result is forwarded. RESULT_OK stays RESULT_OK, and every other code, such as a back press
     * in the picker, becomes RESULT_CANCELED. Both carry the widget id under EXTRA_APPWIDGET_ID,
     * the key widget hosts read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK)
        {
            Intent backToAppWidgetID;
            backToAppWidgetID = new Intent();
            backToAppWidgetID.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, backToAppWidgetID);
        }
        else
        {
            Intent backToAppWidgetID;
            backToAppWidgetID = new Intent();
            backToAppWidgetID.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, backToAppWidgetID);
        }

        finish();
    }

    /**
     * Dispatches on the clicked view's id; a view with neither id does nothing.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.camera_immage_button)
        {
            Intent takePhotoIntent = new Intent(this, TakePhoto.class);
            takePhotoIntent.putExtra("widgetID", widgetId);
            takePhotoIntent.putExtra("source_of_intent", sourceOfIntent);
            takePhotoIntent.putExtra("type_of_full_screen", fullScreenType);
            // The camera path clears and replaces the task instead of waiting for a result, so
            // onActivityResult is never reached for it.
            takePhotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(takePhotoIntent);
        }
        else if (id == R.id.pdf_epub_image_button)
        {
            Intent intent = new Intent(this, PickFile_Api30.class);
            intent.putExtra("source_of_intent", sourceOfIntent);
            intent.putExtra("widgetID", widgetId);
            intent.putExtra("type_of_full_screen", fullScreenType);
            // The picker's result returns to onActivityResult.
            startActivityForResult(intent, pickRequestCode);
        }
    }

    /**
     * Request code for the picker, kept apart from defaultRequest (0), which the permission
     * request uses.
     */
    final int pickRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("savedSelectedFiles",
                MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        Intent currentIntent = getIntent();
        if(currentIntent != null)
        {
            widgetId = currentIntent.getIntExtra("widgetID", 999999999);
            sourceOfIntent = currentIntent.getStringExtra("source_of_intent");

            // Only a full-screen caller supplies a type; for any other caller fullScreenType stays
            // null and is forwarded as null.
            if(sourceOfIntent.equalsIgnoreCase("FullScreenActivity"))
            {
                fullScreenType = currentIntent.getStringExtra("type_of_full_screen");
                switch (fullScreenType)
                {
                    case "pdf":
                        currentPage = currentIntent.getIntExtra("curent_page_from_fullscreen", 0);
                        break;
                    case "img":
                        break;
                    case "epub":
                        break;
                }
            }
        }

        // The choice layout and its click listeners are set up here only when the permission is
        // already granted. Otherwise only the request is made, and the grant sets them up.
        if (ContextCompat.checkSelfPermission(this, WidgetRenderer.getStoragePermission())
                != PackageManager.PERMISSION_GRANTED)
        {
            // The answer arrives in onRequestPermissionsResult with defaultRequest as its code.
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            WidgetRenderer.getStoragePermission()

                    }, defaultRequest);
        } else
        {
            setContentView(R.layout.type_of_file);

            RelativeLayout pdf_epub_button =
                    findViewById(R.id.pdf_epub_image_button);
            RelativeLayout camera_button =
                    findViewById(R.id.camera_immage_button);
            pdf_epub_button.setOnClickListener(this);
            // Both buttons share this activity as their listener; NewFileActivity.this and this
            // are the same object here.
            camera_button.setOnClickListener(NewFileActivity.this);
        }
    }

    /**
     * Handles only defaultRequest. An empty grantResults array, as when the request is
     * interrupted, counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        if (requestCode == defaultRequest )
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Repeats the granted branch of onCreate; if the layout or its buttons change,
                // both places must change together.
                setContentView(R.layout.type_of_file);
                findViewById(R.id.pdf_epub_image_button).setOnClickListener(this);
                findViewById(R.id.camera_immage_button).setOnClickListener(this);
            } else
            {
                AlertDialog permissionAlert;
                // True when the user refused but did not choose never to be asked again, so a new
                // request can still show the system prompt.
                if(ActivityCompat.shouldShowRequestPermissionRationale(NewFileActivity.this,
                        WidgetRenderer.getStoragePermission()))
                {
                    permissionAlert = new AlertDialog.Builder(NewFileActivity.this,
                            android.R.style.Theme_Material_Dialog_NoActionBar).create();

                    permissionAlert.setTitle(R.string.ttl_alrt_dlg);

                    permissionAlert.setMessage(getResources().getString(R.string.message_supliment_explanation));

                    permissionAlert.setButton(AlertDialog.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which)
                                {
                                    dialog.dismiss();
                                    // Asks again with the same code, so the answer comes back into
                                    // this method, and repeated refusals can cycle through this
                                    // dialog.
                                    ActivityCompat.requestPermissions
                                            (activity, new String[]
                                                    {
                                                            WidgetRenderer.getStoragePermission()

                                                    }, defaultRequest);
                                }
                            });
                }else
                {
                    // Reached when the system will no longer show the prompt, so the app's
                    // settings page is the only place the permission can be granted.
                    permissionAlert = new AlertDialog.Builder(NewFileActivity.this,
                            android.R.style.Theme_Material_Dialog_NoActionBar).create();

                    permissionAlert.setTitle(R.string.ttl_alrt_dlg);

                    permissionAlert.setMessage(getResources().getString(R.string.message_dont_ask_again_configuration));

                    permissionAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.go_to_settings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface pDialog, int pWhich) {
                                    pDialog.dismiss();
                                    // The activity finishes first, and the settings screen is
                                    // started with FLAG_ACTIVITY_NEW_TASK so it opens in a task of
                                    // its own.
                                    activity.finish();
                                    // Uri.fromParts("package", packageName, null) yields a
                                    // package: URI naming this app, the form
                                    // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));

                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(i);
                                }
                            });
                    permissionAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Finishes without calling setResult, so the caller receives
                                    // the default RESULT_CANCELED.
                                    activity.finish();
                                }
                            });
                }
                // Each refusal branch builds its own dialog, and both are shown here.
                permissionAlert.show();
            }
        }
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    boolean userLeftHint = false;

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint()
    {
        // Set when the user leaves by their own action, such as pressing Home; nothing in onResume
        // resets it.
        userLeftHint = true;
    }
}
