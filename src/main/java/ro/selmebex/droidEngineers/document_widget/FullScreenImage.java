/*
 * Shows one image file full screen in a zoomable PhotoView for a given home-screen widget, with
 * options to rotate, replace, photograph or share it. The rotation is stored in SharedPreferences
 * under keys prefixed with the widget id, and the widget is redrawn from those values when the
 * activity finishes. Paid or free mode is chosen from the "goahead" and "go_ahead_temporary"
 * flags. In free mode a banner ad loads and a billing query refreshes "goahead". The two floating
 * buttons fade out four seconds after the last interaction, and each fade-out also drives the
 * review prompt and timed analytics events. onCreate must set prefs, editor and both buttons
 * before setupAnimations runs, because the timer and animation listeners use them.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Registered as the billing client's purchase listener, but purchase status is read from the
 * purchase query started in onCreate, not from onPurchasesUpdated.
 */
public class FullScreenImage extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Comes from the "path" intent extra or from saved state, and is decoded by showFreeImage.
     * onDestroy overwrites it with the widget's stored "image_path".
     */
    String filePath;
    /**
     * Falls back to 999999999 when no "widgetID" arrives. That value makes setupAnimations skip
     * showing the image and wiring the buttons. The id prefixes every per-widget preference key,
     * e.g. widget 12 reads "12Rotation_Image".
     */
    int widgetId;
    /**
     * Degrees, kept in {0, 90, 180, 270} by the rotate handlers. Both show methods reload it from
     * prefs before drawing, so the stored value wins over the intent extra.
     */
    float rotation;
    /**
     * Assigned in onCreate before any other method reads it. All writes in this class go through
     * the single editor below and are flushed with synchronous commit().
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Read from the "time" key, which the review logic writes on the first fade-out where it is
     * missing. A value of noneValue (0) means it is not yet recorded.
     */
    long firstLaunchTime;
    private FirebaseAnalytics analytics;
    final String logTag="FullScreenImage";
    /**
     * Created in the constructor. Their listeners, which hide or show the buttons and run the
     * review and analytics checks, are attached only in setupAnimations.
     */
    final Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Four-second countdown, restarted by restartHideTimer on each interaction. Only onFinish
     * matters, because onTick is empty.
     */
    CountDownTimer hideControlsTimer;
    /**
     * True from the moment the timer is restarted until it finishes. While true, showControls
     * skips the fade-in so buttons that are already visible do not animate again.
     */
    boolean timerRunning=false;
    ImageButton startButton, exitButton;
    /**
     * When true, onDestroy does not redraw the widget from prefs.
     */
    boolean fileChangedFromFullScreen=false;
    /**
     * False while the options panel is open. This stops both showControls and the timer's onFinish
     * from animating the buttons underneath it.
     */
    boolean controlsVisible=true;
    /**
     * Default for unset timestamp keys. The review and event checks treat a stored 0 as "never
     * recorded".
     */
    final int noneValue=0;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * Lets anonymous listeners and dialog callbacks reach this activity without qualifying this.
     */
    Activity activity=this;
    int minStalenessDays=4;
    /**
     * Passed with every immediate-update flow started from this activity.
     */
    int updateRequestCode=4321;
    AppUpdateManager appUpdateManager;
    /**
     * 1209600000 ms, which is 14 days. It is the gap required before the first review request
     * (counted from "time") and between later ones.
     */
    long reviewIntervalMillis=1209600000L;
    /**
     * onUserLeaveHint finishes the activity while this is true. A review request sets it false so
     * that one leave is tolerated, and the next leave hint resets it to true.
     */
    boolean exitOnLeave=true;

    /**
     * Runs before onCreate, so the timer and animations exist before any views do. The timer is
     * only started through showControls, which runs after onCreate has assigned both buttons.
     */
    public FullScreenImage() {
        hideControlsTimer=new CountDownTimer(4000L, 1000L){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // While the options panel is open the buttons are already GONE, so no fade-out is
                // started. Only the running flag is cleared.
                if(controlsVisible){
                    startButton.startAnimation(fadeOutAnimation);
                    exitButton.startAnimation(fadeOutAnimation);
                }
                timerRunning=false;
            }
        };
        fadeInAnimation= new AlphaAnimation(0.0F, 1.0F);
        fadeOutAnimation= new AlphaAnimation(1.0F, 0.0F);
    }

    /**
     * Stores the ReviewInfo that requestReview needs. Until this succeeds, requestReview does
     * nothing.
     */
    private void onReviewInfoReceived(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        } else {
            Toast.makeText(this,"Review failed to start",Toast.LENGTH_SHORT).show();
        }
    }

    private void startUpdateIfAvailable(AppUpdateInfo updateInfo) {
        // With minStalenessDays 4, the blocking update starts once the installed version has been
        // stale for at least four days. A null staleness never triggers.
        if ((updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && (updateInfo.clientVersionStalenessDays()!=null) && (updateInfo.clientVersionStalenessDays() >= minStalenessDays)&&(updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))) {
            try {
                // The immediate flow runs with this activity as host, and the outcome is reported
                // back under updateRequestCode.
                appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void resumeUpdateInProgress(AppUpdateInfo updateInfo) {
        // An update flow may already be in progress, for example when the user left and came
        // back. It is restarted with the same immediate type and request code.
        if(updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
            try {
                appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The task is not inspected, so the same toast appears however the review flow ended.
     */
    private void onReviewFlowFinished(@NonNull Task<Void> task) {
        Toast.makeText(this,"Rating is completed",Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for ReviewInfo as early as onCreate, so it has time to arrive before a later fade-out
     * calls requestReview.
     */
    void initReviewManager(){
            reviewManager = ReviewManagerFactory.create(this);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReceived(task));
        }

    /**
     * Needs startButton, exitButton, prefs, editor and analytics already set. It is called from
     * the saved-state branch of onCreate or through readIntentExtras, both after those fields are
     * assigned.
     */
    void setupAnimations(){
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets the real visibility at the end of the fade-in, so the buttons become
                // clickable once it completes.
                startButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation without fillAfter restores the view when it ends. Setting
                // INVISIBLE here keeps the faded buttons hidden.
                startButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.INVISIBLE);

                // Logs purchase status on each fade-out, checking only "goahead" and not the
                // temporary flag.
                if(prefs.getBoolean("goahead",false)){
                    analytics.logEvent("bought_on_animation_end_image",null);
                }else{
                    analytics.logEvent("unbought_on_animation_end_image",null);
                }

                // The review schedule has two stages. With no "lastTimeAskingReview", the 14 days
                // count from "time"; after the first request, they count from the last request.
                // Example: "time" is stored on day 0, the first request comes on a fade-out after
                // day 14, and the next after day 28 or later.
                long lastTimeAskingReview=prefs.getLong("lastTimeAskingReview",0);

                if(lastTimeAskingReview!=0) {
                    boolean reviewTimeToPass =System.currentTimeMillis()-lastTimeAskingReview>reviewIntervalMillis;
                    if(reviewTimeToPass) {
                        // The request time is recorded before launching, so even if ReviewInfo is
                        // missing and requestReview does nothing, the next attempt waits another
                        // full interval.
                        editor.putLong("lastTimeAskingReview",System.currentTimeMillis());
                        editor.commit();
                        exitOnLeave=false;
                        analytics.logEvent("subsequent_review_asking_image",null);
                        requestReview();
                    }
                }else{
                    firstLaunchTime =prefs.getLong("time",noneValue);
                    // The first fade-out with no "time" stored only records it. The four event
                    // checks below rely on this value existing.
                    if(firstLaunchTime ==noneValue) {
                        editor.putLong("time", System.currentTimeMillis());
                        editor.commit();
                    }else{
                        boolean reviewTimePassed=System.currentTimeMillis()- firstLaunchTime >reviewIntervalMillis;
                        if(reviewTimePassed) {
                            editor.putLong("lastTimeAskingReview",System.currentTimeMillis());
                            editor.commit();
                            exitOnLeave = false;
                            analytics.logEvent("first_review_asking_image",null);
                            requestReview();
                        }
                    }
                }

                // Four periodic analytics events follow the same pattern, each with its own
                // interval from WidgetUtils. The first firing is measured from "time" and later
                // firings from the event's own stored timestamp, which is reset to now each time
                // it fires.
                long lastTimeLoggingTrigger1=prefs.getLong("lastTimeLoggingEvent_1_image",noneValue);

                if(lastTimeLoggingTrigger1!=noneValue){
                    boolean aMonthPassed=System.currentTimeMillis()-lastTimeLoggingTrigger1>WidgetUtils.oneMonthMillis;
                    if(aMonthPassed){
                        analytics.logEvent("subsequent_event_for_add_triger_1_image",null);
                        editor.putLong("lastTimeLoggingEvent_1_image",System.currentTimeMillis());
                        editor.commit();
                    }
                }else{
                    firstLaunchTime =prefs.getLong("time",noneValue);
                    if(firstLaunchTime!=noneValue){
                        boolean aMonthPassed=System.currentTimeMillis()-firstLaunchTime>WidgetUtils.oneMonthMillis;
                        if(aMonthPassed){
                            analytics.logEvent("first_event_for_add_triger_1_image",null);
                            editor.putLong("lastTimeLoggingEvent_1_image",System.currentTimeMillis());
                            editor.commit();
                        }
                    }
                }

                // Second event, same pattern, using WidgetUtils.tenDaysMillis and its own
                // timestamp key.
                long lastTimeLoggingTrigger2=prefs.getLong("lastTimeLoggingEvent_2_image",noneValue);

                if(lastTimeLoggingTrigger2!=noneValue){
                    boolean tenDaysPassed=System.currentTimeMillis()-lastTimeLoggingTrigger2>WidgetUtils.tenDaysMillis;
                    if(tenDaysPassed){
                        analytics.logEvent("subsequent_event_for_add_triger_2_image",null);
                        editor.putLong("lastTimeLoggingEvent_2_image",System.currentTimeMillis());
                        editor.commit();
                    }
                }else{
                    firstLaunchTime =prefs.getLong("time",noneValue);
                    if(firstLaunchTime!=noneValue){
                        boolean tenDaysPassed=System.currentTimeMillis()-firstLaunchTime>WidgetUtils.tenDaysMillis;
                        if(tenDaysPassed){
                            analytics.logEvent("first_event_for_add_triger_2_image",null);
                            editor.putLong("lastTimeLoggingEvent_2_image",System.currentTimeMillis());
                            editor.commit();
                        }
                    }
                }

                // Third event, same pattern, using WidgetUtils.graceMillis.
                long lastTimeLoggingTrigger3=prefs.getLong("lastTimeLoggingEvent_3_image",noneValue);

                if(lastTimeLoggingTrigger3!=noneValue){
                    boolean twoWeeksPassed=System.currentTimeMillis()-lastTimeLoggingTrigger3>WidgetUtils.graceMillis;
                    if(twoWeeksPassed){
                        analytics.logEvent("subsequent_event_for_add_triger_3_image",null);
                        editor.putLong("lastTimeLoggingEvent_3_image",System.currentTimeMillis());
                        editor.commit();
                    }
                }else{
                    firstLaunchTime =prefs.getLong("time",noneValue);
                    if(firstLaunchTime!=noneValue){
                        boolean twoWeeksPassed=System.currentTimeMillis()-firstLaunchTime>WidgetUtils.graceMillis;
                        if(twoWeeksPassed){
                            analytics.logEvent("first_event_for_add_triger_3_image",null);
                            editor.putLong("lastTimeLoggingEvent_3_image",System.currentTimeMillis());
                            editor.commit();
                        }
                    }
                }

                // Fourth event, same pattern, using WidgetUtils.twentyDaysMillis.
                long lastTimeLoggingTrigger4=prefs.getLong("lastTimeLoggingEvent_4_image",noneValue);

                if(lastTimeLoggingTrigger4!=noneValue){
                    boolean twentyDaysPassed=System.currentTimeMillis()-lastTimeLoggingTrigger4>WidgetUtils.twentyDaysMillis;
                    if(twentyDaysPassed){
                        analytics.logEvent("subsequent_event_for_add_triger_4_image",null);
                        editor.putLong("lastTimeLoggingEvent_4_image",System.currentTimeMillis());
                        editor.commit();
                    }
                }else{
                    firstLaunchTime =prefs.getLong("time",noneValue);
                    if(firstLaunchTime!=noneValue){
                        boolean twentyDaysPassed=System.currentTimeMillis()-firstLaunchTime>WidgetUtils.twentyDaysMillis;
                        if(twentyDaysPassed){
                            analytics.logEvent("first_event_for_add_triger_4_image",null);
                            editor.putLong("lastTimeLoggingEvent_4_image",System.currentTimeMillis());
                            editor.commit();
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // With the four-second timer, the buttons begin to fade four seconds after the last
        // interaction and are hidden about five seconds after it.
        fadeInAnimation.setDuration(1000L);
        fadeOutAnimation.setDuration(1000L);
        // Fades the buttons in and starts the hide timer on opening.
        showControls();
        // With the fallback id, the stored rotation and image cannot be tied to a widget, so
        // nothing is shown or wired.
        if(widgetId!=999999999) {
            // Either flag unlocks paid mode. The non-short-circuit | reads both, with no side
            // effect.
            if ((prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false))) {
                showPaidImage(filePath);
            } else {
                showFreeImage();
            }

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the options panel and removes both floating buttons. Clearing
                    // controlsVisible stops the timer and showControls from touching them while
                    // the panel is open.
                    findViewById(R.id.options_layout_full_screen).setVisibility(View.VISIBLE);
                    findViewById(R.id.start_full_screen_image).setVisibility(View.GONE);
                    findViewById(R.id.exit_full_screen_image).setVisibility(View.GONE);
                    controlsVisible = false;
                }
            });
            findViewById(R.id.purchs_full_screen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullScreenImage.this, BuyFullVersion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            });
            findViewById(R.id.upgrade_for_dolars).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullScreenImage.this, BuyFullVersion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Unlike the purchase button, this passes the widget id on to
                    // BuyFullVersion.
                    intent.putExtra("widgetID", widgetId);
                    startActivity(intent);
                    finish();
                }
            });
            // Clearing timerRunning before showControls forces the fade-in to play again and
            // restarts the hide timer.
            findViewById(R.id.closeOptions_full_screen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                    controlsVisible = true;
                    timerRunning = false;
                    showControls();
                }
            });
            // Worked steps: 0 becomes -90, which maps to 270; 90 becomes 0; 270 becomes 180.
            // Starting from a value in {0, 90, 180, 270}, the result stays in that set.
            findViewById(R.id.rotateLeft_image).setOnClickListener(view -> {
                rotation = rotation - 90;
                if ((rotation == -360) | (rotation == 360)) {
                    rotation = 0;
                }
                if (rotation == -90) {
                    rotation = 270;
                }
                if (rotation == -180) {
                    rotation = 180;
                }
                if (rotation == -270) {
                    rotation = 90;
                }
                // Written under the same key that both show methods and onDestroy read. The redraw
                // just below picks the angle up from prefs, not from the field.
                editor.putFloat(widgetId + "Rotation_Image", rotation);
                editor.commit();
                if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
                    showPaidImage(filePath);
                } else {
                    showFreeImage();
                }
            });
            // Worked steps: 270 becomes 360, which maps to 0; 180 becomes 270. The negative-value
            // branches do not apply when adding.
            findViewById(R.id.rotateRight_image).setOnClickListener(view -> {
                rotation = rotation + 90;
                if ((rotation == -360) | (rotation == 360)) {
                    rotation = 0;
                }
                if (rotation == -90) {
                    rotation = 270;
                }
                if (rotation == -180) {
                    rotation = 180;
                }
                if (rotation == -270) {
                    rotation = 90;
                }
                editor.putFloat(widgetId + "Rotation_Image", rotation);
                editor.commit();
                if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
                    showPaidImage(filePath);
                } else {
                    showFreeImage();
                }
            });
            // The extras tell NewFileActivity where the request came from, which widget it is for,
            // and that the full-screen type is an image. The activity clears the task and closes
            // this screen.
            findViewById(R.id.new_file).setOnClickListener(view -> {
                Intent intent = new Intent(FullScreenImage.this, NewFileActivity.class);
                intent.putExtra("source_of_intent", "FullScreenActivity");
                intent.putExtra("widgetID", widgetId);
                intent.putExtra("type_of_full_screen", "img");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            });
            findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With camera permission granted, it opens TakePhoto for this widget and
                    // closes. Otherwise it opens DialogActivity with "permission" set to "camera"
                    // and leaves this screen open.
                    if (ContextCompat.checkSelfPermission(FullScreenImage.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(FullScreenImage.this, TakePhoto.class);
                        intent.putExtra("widgetID", widgetId);
                        intent.putExtra("source_of_intent", "FullScreenActivity");
                        intent.putExtra("type_of_full_screen", "img");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                        controlsVisible = false;
                        finish();
                    } else {
                        Intent intent = new Intent(FullScreenImage.this, DialogActivity.class);
                        intent.putExtra("permission", "camera");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
            findViewById(R.id.share_file_full_screen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the current file and stays open. The panel is closed and the buttons
                    // fade back in as though the user came back from sharing.
                    Intent intent = new Intent(FullScreenImage.this, ShareFile.class);
                    intent.putExtra("source_of_intent", "full_screen");
                    intent.putExtra("path_of_file", filePath);
                    startActivity(intent);
                    findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                    controlsVisible = true;
                    timerRunning = false;
                    showControls();
                }
            });

            findViewById(R.id.tell_other_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same as sharing, but only the "tell_other" source is sent and no file path.
                    Intent intent = new Intent(FullScreenImage.this, ShareFile.class);
                    intent.putExtra("source_of_intent", "tell_other");
                    startActivity(intent);
                    findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                    controlsVisible = true;
                    timerRunning = false;
                    showControls();
                }
            });
        }
    }
    /**
     * Does nothing while the options panel is open. Otherwise it fades in only if the timer is not
     * already running, and it always restarts the timer. So repeated zoom gestures keep the
     * buttons up without replaying the animation.
     */
    void showControls(){
        if(controlsVisible) {
            if (!timerRunning) {
                startButton.startAnimation(fadeInAnimation);
                exitButton.startAnimation(fadeInAnimation);
            }
            restartHideTimer();
        }
    }
    /**
     * When there is no intent, the fields keep their defaults and setupAnimations is not called,
     * so no image is shown and no buttons are wired.
     */
    void readIntentExtras(){
        Intent intent=getIntent();
        if(intent!=null) {
            filePath = intent.getStringExtra("path");
            widgetId = intent.getIntExtra("widgetID", 999999999);
            rotation=intent.getFloatExtra("rotation",0);
            fileChangedFromFullScreen=intent.getBooleanExtra("file_changed_from_fullscreen",false);
            setupAnimations();
        }
    }

    /**
     * Paid mode hides the ad container, the purchase button and the upgrade button, and leaves the
     * watermark view as it is. The parameter shadows the field, but each caller passes the field.
     */
    void showPaidImage(String filePath){
        findViewById(R.id.adContainer).setVisibility(View.GONE);
        findViewById(R.id.purchs_full_screen).setVisibility(View.INVISIBLE);
        findViewById(R.id.upgrade_for_dolars).setVisibility(View.GONE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null when filePath names no decodable image (gone, moved or
        // damaged): there is nothing to show, and the screen closes.
        Bitmap source = BitmapFactory.decodeFile(filePath, options);
        if (source == null) {
            finish();
            return;
        }
        // Rotating about the origin and letting createBitmap place the result gives a bitmap with
        // swapped sides at 90 and 270 degrees. For example, a 400x300 source becomes 300x400. No
        // filtering is used because only quarter turns occur.
        Matrix matrix = new Matrix();
        rotation=prefs.getFloat(widgetId+"Rotation_Image",0);
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setImageBitmap(rotated);
        // Each zoom or pan in the PhotoView counts as an interaction. It brings the buttons back
        // and restarts the four-second timer.
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                showControls();
            }
        });
    }
    /**
     * Free mode shows the ad container, the purchase button, the watermark and the upgrade button,
     * then decodes and rotates the image exactly as paid mode does.
     */
    void showFreeImage(){
        findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.purchs_full_screen).setVisibility(View.VISIBLE);
        findViewById(R.id.watermark).setVisibility(View.VISIBLE);
        findViewById(R.id.upgrade_for_dolars).setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap source = BitmapFactory.decodeFile(filePath, options);
        if (source == null) {
            finish();
            return;
        }
        Matrix matrix = new Matrix();
        rotation = prefs.getFloat(widgetId + "Rotation_Image", 0);
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setImageBitmap(rotated);

        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                showControls();
            }
        });
    }
    /**
     * Cancelling before starting makes the four seconds count from the latest interaction, rather
     * than letting an earlier countdown finish first.
     */
    void restartHideTimer(){
        if(hideControlsTimer!=null) {
            hideControlsTimer.cancel();
            timerRunning = true;
            hideControlsTimer.start();
        }
    }

    /**
     * Does nothing when ReviewInfo has not arrived or its request failed. The caller has already
     * stored the asking time by then.
     */
    void requestReview() {
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> onReviewFlowFinished(task));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.full_screen_image);
        initReviewManager();
        // All state for this screen and the widget keys lives in this one preferences file. A
        // single editor is created here and shared by every write.
        prefs = getApplicationContext().getSharedPreferences("savedSelectedFiles",
                Context.MODE_PRIVATE);
        editor=prefs.edit();
        // Sets "goahead" to true only when the first returned purchase's first product matches the
        // unlock product id and is in PURCHASED state. An empty purchase list, an empty product
        // list or any other product stores false. Later purchases in the list are not inspected.
        PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                           @NonNull List<Purchase> purchases) {
                if(purchases.size()>0) {
                    List<String>subscribedSkus=purchases.get(0).getProducts();
                    if(subscribedSkus.size()>0) {
                        String sku=subscribedSkus.get(0);
                        boolean sendTheGoAheadRequest=sku.equalsIgnoreCase("all_page_unlocker_add_remover_03.02.2018")
                                && purchases.get(0).getPurchaseState()==Purchase.PurchaseState.PURCHASED;
                        if(sendTheGoAheadRequest){
                            WidgetRenderer.saveGoAhead(true,editor);
                        }else{

                            WidgetRenderer.saveGoAhead(false,editor);
                        }
                    }else{
                        WidgetRenderer.saveGoAhead(false,editor);
                    }
                }else{
                    WidgetRenderer.saveGoAhead(false,editor);
                }
            }
        };
        analytics = FirebaseAnalytics.getInstance(FullScreenImage.this);
        Log.w(logTag,"goahead is "+prefs.getBoolean("goahead",false));
        Log.w(logTag,"go_ahead_temporary is "+prefs.getBoolean("go_ahead_temporary",false));

            // Only unpaid users get the billing check, the ads initialisation and the banner
            // request. Once either flag is set, none of them run.
            if (!prefs.getBoolean("goahead", false)&&!prefs.getBoolean("go_ahead_temporary",false)) {
                Log.w(logTag,"necumparat");
                BillingClient billingClient = BillingClient.newBuilder(FullScreenImage.this)
                        .setListener(FullScreenImage.this)
                        .enablePendingPurchases()
                        .build();
                QueryPurchasesParams queryParams=QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                billingClient.startConnection(new BillingClientStateListener() {

                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {
                        // The purchase query runs only when setup returns OK. With any other
                        // response code the stored flags are left unchanged.
                        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready.
                            // You can query purchases here.
                            billingClient.queryPurchasesAsync(queryParams, purchasesListener);
                        }
                    }
                });
                MobileAds.initialize(FullScreenImage.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.w(logTag, "onInitializationComplete in interior");
                    }
                });
                AdView mAdView = findViewById(R.id.bottom_banner_full_screen_fullScreen_activity);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

        // Both buttons must be assigned before setupAnimations, because the animation listeners
        // and the hide timer use them.
        startButton= findViewById(R.id.start_full_screen_image);
        exitButton=findViewById(R.id.exit_full_screen_image);

        // Without the storage permission, setup waits: onRequestPermissionsResult under request
        // code 0 calls readIntentExtras after a grant.
        if (ContextCompat.checkSelfPermission(FullScreenImage.this, WidgetRenderer.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(FullScreenImage.this ,new String[]{WidgetRenderer.getStoragePermission(),Manifest.permission.WRITE_EXTERNAL_STORAGE} ,
                    0);
        } else {
            // Restores the four values that onSaveInstanceState writes, so a recreated activity
            // shows the same widget's image.
            if (savedInstanceState != null) {
                widgetId = savedInstanceState.getInt("widgetID", 999999999);
                filePath = savedInstanceState.getString("path");
                rotation = savedInstanceState.getFloat("rotation", 0);
                fileChangedFromFullScreen=savedInstanceState.getBoolean("file_changed_from_fullscreen",false);
                setupAnimations();
            }else{
                readIntentExtras();
            }
        }
        // Looks for an update on each creation. startUpdateIfAvailable decides whether to force
        // it.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> startUpdateIfAvailable(updateInfo));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only on a real finish, not on a configuration change. The widget is redrawn from
        // prefs unless the file was changed from this screen or its image is gone or cannot be
        // decoded.
        if(this.isFinishing()){
            if (ContextCompat.checkSelfPermission(FullScreenImage.this, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {

                // The stored path is decoded only as a check here, and the widget is not updated
                // when that fails.
                if(!fileChangedFromFullScreen && BitmapFactory.decodeFile(prefs.getString(widgetId + "image_path", "nici o valoare salvata")) != null) {

                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
                    RemoteViews rv = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                    // A widget that is too small gets the miniature layout with zoom 1 and centre
                    // offsets 0, ignoring the stored zoom and centre. Otherwise the stored
                    // "Image_Zoom", "CenterX_image" and "CenterY_image" values are applied.
                    if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) {
                        rotation = prefs.getFloat(widgetId + "Rotation_Image", 0);
                        filePath = prefs.getString(widgetId + "image_path", "nici o valoare salvata");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap imagine = BitmapFactory.decodeFile(filePath, options);
                        WidgetRenderer.fitImageToWidget(this.getApplicationContext(), rv, widgetId, 1.0F, 0, 0, rotation, imagine);
                        WidgetRenderer.showImageMiniature(rv, widgetManager, widgetId);
                    } else {
                        float zoom = prefs.getFloat(widgetId + "Image_Zoom", 1.0F);
                        float centerX = prefs.getFloat(widgetId + "CenterX_image", 0);
                        float centerY = prefs.getFloat(widgetId + "CenterY_image", 0);
                        rotation = prefs.getFloat(widgetId + "Rotation_Image", 0);
                        filePath = prefs.getString(widgetId + "image_path", "nici o valoare salvata");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap imagine = BitmapFactory.decodeFile(filePath, options);
                        WidgetRenderer.fitImageToWidget(this.getApplicationContext(), rv, widgetId, zoom, centerX, centerY, rotation, imagine);
                        WidgetRenderer.showImagePage(rv, widgetManager, widgetId);
                    }
                    // Pushes the RemoteViews built above to the home screen for this widget id.
                    widgetManager.updateAppWidget(widgetId, rv);
                }
                // Schedules a repeating broadcast to AlarmRefresher. ELAPSED_REALTIME counts from
                // boot, so a trigger of 3000 ms is already past and the first broadcast is due at
                // once. An equal PendingIntent (same intent, request code 0) replaces any earlier
                // alarm rather than adding another.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent refreshIntent = new Intent(this, AlarmRefresher.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000, WidgetUtils.refreshIntervalMs, pendingIntent);
                }
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 0 matches both permission requests in this class. Only the first result, the
     * storage permission, decides the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readIntentExtras();
                } else {
                    AlertDialog alertDialog;
                    // When a rationale should be shown, the dialog explains and then asks again
                    // with the same request code. Otherwise it offers the app settings screen or
                    // cancel, and both buttons close this activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WidgetRenderer.getStoragePermission())) {
                        alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
                        alertDialog.setTitle(getResources().getString(R.string.ttl_alrt_dlg));
                        alertDialog.setMessage(getResources().getString(R.string.message_supliment_explanation));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ActivityCompat.requestPermissions(activity,new String[]{WidgetRenderer.getStoragePermission(),Manifest.permission.WRITE_EXTERNAL_STORAGE } ,
                                                0);
                                    }
                                });
                    } else {
                        alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
                        alertDialog.setTitle(R.string.ttl_alrt_dlg);
                        alertDialog.setMessage(getResources().getString(R.string.message_dont_ask_again_configuration));
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.go_to_settings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The activity is finished first, and the settings screen
                                        // still opens from its context in a new task.
                                        activity.finish();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", FullScreenImage.this.getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                });
                    }
                    alertDialog.show();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An immediate update that is already in progress is resumed on each return to the
        // foreground.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> resumeUpdateInProgress(updateInfo));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same four values that onCreate restores from savedInstanceState.
        outState.putString("path", filePath);
        outState.putInt("widgetID", widgetId);
        outState.putFloat("rotation",rotation);
        outState.putBoolean("file_changed_from_fullscreen",fileChangedFromFullScreen);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Once the storage permission is granted, leaving the screen (for example with Home) finishes
     * it, which triggers the widget redraw in onDestroy. Right after a review request, one leave
     * is tolerated and the flag resets.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (ContextCompat.checkSelfPermission(FullScreenImage.this, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            if(exitOnLeave) {
                finish();
            }else{
                exitOnLeave=true;
            }
        }
    }
    /**
     * Purchase updates are not acted on here. "goahead" changes only through the purchase query
     * started in onCreate.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
