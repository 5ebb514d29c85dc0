/*
 * Shows the pages of an EPUB tied to one home-screen widget in a full-screen, swipeable pager, and
 * sends the page being read back to that widget when the screen leaves view. Each page's HTML is
 * read from one preferences file, keyed by widget id and page index, and createPageView draws it
 * in a WebView when onFragmentReady is asked for a position. Overlay controls fade in on touch and
 * fade out after four seconds. An options panel sets night mode and font size, and a keypad or the
 * search box jumps to a page. Without a stored purchase flag only the first ten pages open, ads
 * load and the billing client is asked about the unlock. onStop either crops a cached page image
 * for the widget or queues a worker to render one.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;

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
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.github.mertakdut.BookSection;
import com.github.mertakdut.CssStatus;
import com.github.mertakdut.Reader;
import com.github.mertakdut.exception.OutOfPagesException;
import com.github.mertakdut.exception.ReadingException;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

/**
 * Serves as the PageViewProvider that turns a page position into a view, and as the purchases
 * listener that the billing client builder in onCreate requires.
 */
public class FullScreenEpub extends AppCompatActivity implements EpubPageFragment.PageViewProvider, PurchasesUpdatedListener {
    private ViewPager viewPager;
    private EpubPagerAdapter pagerAdapter;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * Read from the widget's night_day_mode_epub preference in onCreate and flipped by the
     * night/day option. When true, createPageView wraps each page in white-on-black HTML, and
     * onStop passes the flag to the render worker.
     */
    boolean nightMode;
    int widgetId;
    /**
     * Built only when storage permission is held, so it stays null otherwise. Each updateAppWidget
     * call sends the my_widget layout together with just the changes recorded on this object so
     * far: colours, page number and page image.
     */
    RemoteViews widgetViews;
    /**
     * Zero-based index of the page in view when onStop ran. It names the cached image file and the
     * parsed-page key used there.
     */
    int lastPageIndex;
    String pageHtml;
    ImageButton startButton;
    ImageButton exitButton;
    TextView pageNumberView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RelativeLayout buyLayout;
    TemplateView adTemplateView;
    /**
     * Zero-based page to open first, taken from saved state or from the page_to_open extra. It is
     * also handed to NewFileActivity and sent again after a permission grant.
     */
    int initialPage;
    String filePath;
    /**
     * Number of pages, from the widget's _epub_page_count preference; a missing key gives 0 and an
     * empty pager. The keypad limit, the maximum-page message and the page label all use it.
     */
    int pageCount;
    /**
     * Font size the pages in the pager were built with. The options close button compares it with
     * the stored font_size to decide whether to rebuild, and onStop hands it to the render worker.
     */
    int fontSize;
    FirebaseAnalytics analytics;
    AppUpdateManager appUpdateManager;
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    long firstUseTime;
    QueryProductDetailsParams productDetailsParams;
    ProductDetailsResponseListener productDetailsListener;
    private NativeAd nativeAd;

    /**
     * EPUB reader used only by onStop, when a page has no parsed HTML stored, to read that section
     * straight from the book file.
     */
    private Reader textExtractor = new Reader();

    /**
     * The opening pattern lazily matches any tag whose name starts with a or A, attributes
     * included, up to the first >. For example, <a href="n.html">Next</a> becomes <u>Next</u>.
     */
    public static String replaceAnchorTags(String html) {
        final String openingAnchorRegex = "<[aA].*?>";
        final String closingAnchorRegex = "</[aA]>";
        // links are shown as underlined text
        return html
                .replaceAll(openingAnchorRegex, "<u>")
                .replaceAll(closingAnchorRegex, "</u>");
    }

    /**
     * Builds the WebView for one page, sized to fill its parent. The night wrapper is added before
     * the anchors are replaced, so the wrapper's markup also passes through replaceAnchorTags. The
     * font size is read from the widget's font_size preference on every call, default 15, so pages
     * built after the slider moved use the new size.
     */
    private View createPageView(String html, String mimeType, String encoding) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The four-argument constructor applies the scrollbar_shape_style resource to the view.
        WebView webView = new WebView(this, null, 0, R.style.scrollbar_shape_style);
        String text = html;
        if (nightMode) {
            text = "<!DOCTYPE html>\n" +
                    "<html style= background-color:#000000;>\n" +
                    "<style>\n" +
                    "div.content {background-color: #000000; color:#ffffff}\n" +
                    "</style>\n" +
                    "<body>\n" +
                    "  <div class=\"content\">\n" +
                    text +
                    "  </div>\n" +
                    "</body>\n" +
                    "</html>";
        }
        text = replaceAnchorTags(text);
        webView.getSettings().setDefaultFontSize(prefs.getInt(widgetId + "font_size", 15));
        // With a null base URL the page has no location to resolve relative links or images
        // against; the HTML is loaded as-is with the given MIME type and encoding.
        webView.loadDataWithBaseURL(null, text, mimeType, encoding, null);
        webView.setLayoutParams(params);
        return webView;
    }

    /**
     * Makes one EpubPageFragment per page. Swapping in a new adapter drops the fragments the old
     * one made, which is how the night and font options force every page back through
     * createPageView.
     */
    public class EpubPagerAdapter extends FragmentStatePagerAdapter {

        EpubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Read live from pageCount; with 0 the pager shows nothing.
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position is passed; onFragmentReady maps that position to the page's stored
            // HTML and its view.
            return EpubPageFragment.newInstance(position);
        }
    }

    /**
     * Keeps the review info for requestReview. If this request fails, the field stays null for the
     * life of the activity and requestReview does nothing.
     */
    private void onReviewInfoRequested(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        } else {
            Toast.makeText(this, "Review failed to start", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once the review flow ends, whatever its outcome; the task result is not checked.
     */
    private void onReviewFlowComplete(Task<Void> task) {
        Toast.makeText(this, "Rating is completed", Toast.LENGTH_SHORT).show();
    }

    final String TAG = "FullScreenEpub";

    /**
     * Requested at creation so the info can load while the user reads; requestReview later uses it
     * only if it arrived.
     */
    void requestReviewInfo() {
        reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(r -> onReviewInfoRequested(r));
    }

    /**
     * False while the options panel or the keypad covers the screen. In that state showControls
     * does nothing and the end of the countdown does not fade anything out.
     */
    boolean controlsVisible = true;
    /**
     * True while the controls are shown and the hide countdown runs. showControls fades in only
     * when this is false, so repeated touches extend the countdown without replaying the fade-in.
     * Code that closes a panel sets it false so the next showControls fades the controls back in.
     */
    boolean timerRunning = false;
    /**
     * A four-second countdown whose ticks do nothing. Example: a touch at 0 s fades the controls
     * in, a touch at 2 s restarts the countdown, and the fade-out starts at 6 s.
     */
    CountDownTimer hideControlsTimer = new CountDownTimer(4000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (controlsVisible) {
                pageNumberView.startAnimation(fadeOutAnimation);
                startButton.startAnimation(fadeOutAnimation);
                exitButton.startAnimation(fadeOutAnimation);
            }
            timerRunning = false;
        }
    };

    /**
     * Cancels any countdown before starting again, so at most one fade-out is ever pending.
     */
    void restartHideTimer() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            timerRunning = true;
            hideControlsTimer.start();
        }
    }

    /**
     * Brings the controls back; it is called on every pager touch and whenever a panel closes.
     */
    void showControls() {
        if (controlsVisible) {
            if (!timerRunning) {
                pageNumberView.startAnimation(fadeInAnimation);
                startButton.startAnimation(fadeInAnimation);
                exitButton.startAnimation(fadeInAnimation);
            }
            restartHideTimer();
        }
    }

    // fadein animation
    final Animation fadeInAnimation = new AlphaAnimation(0, 1);
    // fadeout animation
    final Animation fadeOutAnimation = new AlphaAnimation(1, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores state, settles the purchase gate, wires every control, and sets up the pager
        // only when storage permission is held. Saved state wins over intent extras, so after a
        // rotation the page that was in view reopens instead of page_to_open.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_epub);

        requestReviewInfo();

        // All per-widget settings live in this one file under keys prefixed with the widget id;
        // for example, widget 7's font size is stored under 7font_size.
        prefs = this.getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        analytics = FirebaseAnalytics.getInstance(this);

        if (savedInstanceState != null) {
            // These defaults apply only when a key is missing, and onSaveInstanceState always
            // writes all four.
            widgetId = savedInstanceState.getInt("widgetID", 999999999);
            initialPage = savedInstanceState.getInt("currentPage", 999999999);
            filePath = savedInstanceState.getString("path");
            fontSize = savedInstanceState.getInt("fontSizeInitial", 15);
        } else {
            // With no saved state and no extras, widgetId, filePath, initialPage and fontSize keep
            // 0, null, 0 and 0. A missing extra also reads as 0.
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                widgetId = extras.getInt("widgetID");
                filePath = extras.getString("filePath");
                initialPage = extras.getInt("page_to_open");

                fontSize = extras.getInt("fontSize");
            }
        }

        // goahead is set once the purchase is found
        Log.w(TAG, "goahead is " + prefs.getBoolean("goahead", false));
        Log.w(TAG, "go_ahead_temporary is " + prefs.getBoolean("go_ahead_temporary", false));
        // The gate is read once here. A purchase found by the query below is saved for later
        // checks, but it does not hide this screen's banner, which is already loading.
        if (!(prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false))) {
            Log.w(TAG, "necumparat");

            // A new client is built on every such launch with this activity as its listener; the
            // builder refuses to build unless pending purchases are enabled.
            BillingClient billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            QueryPurchasesParams queryParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build();

            // Second step of the chain: the purchases query result decides the goahead value, and
            // then the same client asks for the product's details.
            PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list.size() > 0) {
                        // the first purchase decides whether everything is unlocked
                        Purchase purchase = list.get(0);
                        List<String> ids = purchase.getProducts();
                        // Unlocked only when the first product of the first purchase is the unlock
                        // product and its state is PURCHASED. A pending purchase, another product
                        // or an empty product list all save false.
                        if (ids.size() > 0 && ids.get(0).equalsIgnoreCase("all_page_unlocker_add_remover_03.02.2018")
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                            WidgetRenderer.saveGoAhead(true, prefsEditor);
                        else
                            WidgetRenderer.saveGoAhead(false, prefsEditor);
                    } else {   //if user had not purchased
                        WidgetRenderer.saveGoAhead(false, prefsEditor);
                    }
                    // productDetailsParams and productDetailsListener are assigned below but
                    // before startConnection, so both are set by the time this callback runs.
                    billingClient.queryProductDetailsAsync(productDetailsParams, productDetailsListener);
                }
            };


            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("all_page_unlocker_add_remover_03.02.2018")
                            .setProductType("inapp")
                            .build());
            productDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();


            // Last step of the chain: stores the formatted one-time price for the offer text in
            // onFragmentReady, then ends the connection that startConnection opened.
            productDetailsListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    if (list.size() > 0) {
                        ProductDetails product = list.get(0);
                        // The formatted price already carries the currency sign, so it is stored
                        // unchanged.
                        String currency = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        String price = currency;
                        prefsEditor.putString("formattedPrice", price);
                        prefsEditor.commit();
                    }
                    billingClient.endConnection();
                }
            };
            // Start of the chain. Only an OK setup leads to the purchases query; any other result
            // or a disconnect stops here, and goahead keeps its stored value.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // the client is ready, query the purchases
                        billingClient.queryPurchasesAsync(queryParams, purchasesResponseListener);
                    }
                }


                @Override
                public void onBillingServiceDisconnected() {
                }
            });

            // Sets up the ad SDK for the bottom banner loaded just below; the completion callback
            // only logs.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.w(TAG, "onInitializationComplete in interior");

                }
            });

            AdView mAdView = findViewById(R.id.bottom_banner_full_screen_fullScreen_activity);
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            // With a purchase or a temporary unlock, the ad area is hidden and no billing query is
            // made.
            findViewById(R.id.adContainer).setVisibility(View.GONE);
        }
        // Both keys are per widget; a missing count gives 0 pages and a missing mode gives day
        // mode.
        pageCount = prefs.getInt(widgetId + "_epub_page_count", 0);
        nightMode = prefs.getBoolean(widgetId + "night_day_mode_epub", false);

        buyLayout = findViewById(R.id.buy_full_full_screen);
        startButton = findViewById(R.id.start_full_screen);
        exitButton = findViewById(R.id.exit_full_screen);
        pageNumberView = findViewById(R.id.page_number);

        Button fullApp = findViewById(R.id.purchs_full_screen);
        // Digits typed on the keypad. The jump button clears it and the key listener edits it;
        // between key presses it never holds more than eight digits.
        StringBuilder digits = new StringBuilder("");

        // Opens the options panel and hides the overlay controls; controlsVisible false keeps
        // touches and the countdown from fading them back over the panel. The purchase button
        // checks only goahead, so a temporary unlock still shows it. The icon and label show the
        // mode a tap would switch to.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RelativeLayout options = findViewById(R.id.options_layout_full_screen);
                if (prefs.getBoolean("goahead", false)) {
                    findViewById(R.id.purchs_full_screen).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.purchs_full_screen).setVisibility(View.VISIBLE);
                }
                options.setVisibility(View.VISIBLE);
                findViewById(R.id.start_full_screen).setVisibility(View.GONE);
                findViewById(R.id.page_number).setVisibility(View.GONE);
                findViewById(R.id.exit_full_screen).setVisibility(View.GONE);
                controlsVisible = false;
                ImageView night = findViewById(R.id.sun_stars);
                TextView nightText = findViewById(R.id.night_day_mode_text);
                Resources res = getResources();
                if (nightMode) {
                    night.setImageDrawable(res.getDrawable(R.drawable.day_mode_icon));
                    nightText.setText(R.string.day_mode);
                } else {
                    night.setImageDrawable(res.getDrawable(R.drawable.night_mode_icon));
                    nightText.setText(R.string.night_mode);
                }
            }
        });
        RelativeLayout nightDayMode = findViewById(R.id.night_day_mode);
        // Flips night mode, saves it for the widget, and recolours the widget's page area and page
        // number to match.
        nightDayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView night = findViewById(R.id.sun_stars);
                TextView nightText = findViewById(R.id.night_day_mode_text);
                Resources res = getResources();
                if (nightMode) {
                    night.setImageDrawable(res.getDrawable(R.drawable.night_mode_icon));
                    nightText.setText(R.string.night_mode);
                    prefsEditor.putBoolean(widgetId + "night_day_mode_epub", false);
                    prefsEditor.commit();
                    nightMode = false;
                    widgetViews.setInt(R.id.epub, "setBackgroundColor", Color.WHITE);
                    widgetViews.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.WHITE);
                    widgetViews.setTextColor(R.id.pgNr_epub, Color.BLACK);
                } else {
                    night.setImageDrawable(res.getDrawable(R.drawable.day_mode_icon));
                    nightText.setText(R.string.day_mode);
                    prefsEditor.putBoolean(widgetId + "night_day_mode_epub", true);
                    prefsEditor.commit();
                    nightMode = true;
                    widgetViews.setInt(R.id.epub, "setBackgroundColor", Color.BLACK);
                    widgetViews.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.BLACK);
                    widgetViews.setTextColor(R.id.pgNr_epub, Color.WHITE);

                }

                AppWidgetManager manager = AppWidgetManager.getInstance(FullScreenEpub.this);
                // Sends the recoloured widget right away instead of waiting for onStop.
                manager.updateAppWidget(widgetId, widgetViews);

                // cached page images no longer match the mode
                File widgetFolder = WidgetUtils.getWidgetFolder(FullScreenEpub.this, widgetId);
                widgetFolder.mkdirs();
                try {
                    FileUtils.cleanDirectory(widgetFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new adapter drops the pages already built, so each one is rebuilt with the new
                // colours. setAdapter returns the pager to the first page, so the current index is
                // saved and restored around it.
                pagerAdapter = new EpubPagerAdapter(getSupportFragmentManager());
                int item = viewPager.getCurrentItem();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(item);


                // Closing the panel: controlsVisible true and timerRunning false make showControls
                // fade the controls in and start the countdown.
                RelativeLayout options = findViewById(R.id.options_layout_full_screen);
                options.setVisibility(View.GONE);
                controlsVisible = true;
                timerRunning = false;
                showControls();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishing leads to onStop, which sends the page in view to the widget.
                finish();
            }
        });


        Button prchs = findViewById(R.id.cancel_prchs_full_screen);
        prchs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes the purchase offer without buying; the pager stays where the free limit
                // put it.
                buyLayout.setVisibility(View.GONE);
            }
        });

        Button prchs_activity = findViewById(R.id.prchs_full_screen_activity);
        // Opens BuyFullVersion_2 for this widget in a fresh task, clearing the current one, and
        // finishes this screen.
        prchs_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buyLayout.setVisibility(View.GONE);
                Intent intent = new Intent(FullScreenEpub.this, BuyFullVersion_2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("widgetID", widgetId);
                startActivity(intent);
                finish();

            }
        });

        // Purchase entry from the options panel. It opens BuyFullVersion without the widget id,
        // unlike the offer button above, and finishes this screen.
        fullApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FullScreenEpub.this, BuyFullVersion.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        //The seek bar
        TextView textSize = findViewById(R.id.text_size_container);
        // The range is 10 to 25, starting at the size the pages were built with. Each move
        // previews the size on the sample text and stores it at once, but the pages change only
        // when the options panel closes. The progress is set before the listener is attached, so
        // opening the panel writes nothing.
        SeekBar seekbar = findViewById(R.id.seekBar);
        seekbar.setMin(10);
        seekbar.setMax(25);
        seekbar.setProgress(fontSize);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize.setTextSize(progress);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(widgetId + "font_size", progress);
                editor.commit();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //jump to page

        RelativeLayout jumpToPage = findViewById(R.id.jump_to_pag_full_screen);
        TextView text = findViewById(R.id.text_field_full_screen);
        // Opens the keypad with an empty entry and hides the options and controls; controlsVisible
        // false stops touches from fading the controls in over it.
        jumpToPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (digits.toString().length() > 0) {
                    digits.delete(0, digits.toString().length());
                    text.setText("");
                }

                findViewById(R.id.keypad_full_screen).setVisibility(View.VISIBLE);
                findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                findViewById(R.id.start_full_screen).setVisibility(View.GONE);
                findViewById(R.id.exit_full_screen).setVisibility(View.GONE);
                findViewById(R.id.page_number).setVisibility(View.GONE);
                controlsVisible = false;

            }
        });
        //Keypad buttons

        Button one = findViewById(R.id.keypad_1_full_screen);
        Button two = findViewById(R.id.keypad_2_full_screen);
        Button three = findViewById(R.id.keypad_3_full_screen);
        Button four = findViewById(R.id.keypad_4_full_screen);
        Button five = findViewById(R.id.keypad_5_full_screen);
        Button six = findViewById(R.id.keypad_6_full_screen);
        Button seven = findViewById(R.id.keypad_7_full_screen);
        Button eight = findViewById(R.id.keypad_8_full_screen);
        Button nine = findViewById(R.id.keypad_9_full_screen);
        Button zero = findViewById(R.id.keypad_0_full_screen);
        Button OK = findViewById(R.id.keypad_OK_full_screen);
        Button back = findViewById(R.id.keypad_back_full_screen);
        ImageView close = findViewById(R.id.closeKeypad_full_screen);

        // the tag of each key is its digit, or 10 = OK, 11 = back, 12 = close
        zero.setTag(new Integer(0));
        one.setTag(new Integer(1));
        two.setTag(new Integer(2));
        three.setTag(new Integer(3));
        four.setTag(new Integer(4));
        five.setTag(new Integer(5));
        six.setTag(new Integer(6));
        seven.setTag(new Integer(7));
        eight.setTag(new Integer(8));
        nine.setTag(new Integer(9));
        OK.setTag(new Integer(10));
        back.setTag(new Integer(11));
        close.setTag(Integer.valueOf(12));

        // One listener serves every key, told apart by its tag. showingLimit is true while the
        // maximum-page message replaces the entry; the next OK or back only clears that message,
        // and a digit starts a new entry.
        View.OnClickListener btnclick = new View.OnClickListener() {
            boolean showingLimit = false;

            @Override
            public void onClick(View v) {
                // Any digit key restores the entry's colour and its 40 dip size, which the limit
                // message changes to 22 dip.
                if (((Integer) v.getTag()).intValue() == 1 | ((Integer) v.getTag()).intValue() == 0 | ((Integer) v.getTag()).intValue() == 2 | (((Integer) v.getTag()).intValue() == 3 | ((Integer) v.getTag()).intValue() == 4 | ((Integer) v.getTag()).intValue() == 5 | ((Integer) v.getTag()).intValue() == 6 | ((Integer) v.getTag()).intValue() == 7 | ((Integer) v.getTag()).intValue() == 8 | ((Integer) v.getTag()).intValue() == 9)) {
                    text.setTextColor(getResources().getColor(R.color.jumpToPageTextColor));
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                switch (((Integer) v.getTag()).intValue()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        showingLimit = false;
                        // A lone 0 is replaced rather than extended, so pressing 0 then 7 gives 7,
                        // not 07.
                        if (digits.toString().equalsIgnoreCase("0")) {
                            digits.delete(0, digits.toString().length());
                            digits.append(((Integer) v.getTag()).intValue());
                            text.setText(digits.toString());
                        } else {
                            digits.append(((Integer) v.getTag()).intValue());
                            // Eight digits at most: the ninth shows the maximum-page message and
                            // clears the entry. Eight digits, at most 99,999,999, always fit an
                            // int for parseInt below.
                            if (digits.toString().length() <= 8) {
                                text.setText(digits.toString());
                            } else {
                                text.setTextColor(getResources().getColor(R.color.maximumPageNumeberIsColor));
                                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                                text.setText((getResources().getString(R.string.maximum_page_number)) + " " + pageCount);
                                showingLimit = true;
                                digits.delete(0, digits.toString().length());
                            }
                        }
                        break;
                    case 10:
                        if (!showingLimit) {
                            if (!digits.toString().equalsIgnoreCase("0") & !digits.toString().equalsIgnoreCase("")) {
                                // The typed number counts from 1 and the pager index is one less.
                                // Example: with 40 pages and a purchase, 12 opens index 11 and
                                // sets the widget label to 12.
                                int pageToJump = Integer.parseInt(digits.toString());
                                if (pageToJump <= pageCount) {
                                    // without a purchase only the first 10 pages can be opened
                                    if (!((prefs.getBoolean("goahead", false)) | prefs.getBoolean("go_ahead_temporary", false))) {
                                        // Example: entering 25 without a purchase goes to index 9,
                                        // sets the widget label to 10 and opens the purchase
                                        // offer, with a native ad in portrait only.
                                        if (pageToJump > 10) {
                                            findViewById(R.id.keypad_full_screen).setVisibility(View.GONE);
                                            controlsVisible = true;
                                            timerRunning = false;
                                            digits.delete(0, digits.toString().length());
                                            showingLimit = false;
                                            text.setText("");
                                            viewPager.setCurrentItem(9);
                                            // The label is only recorded on widgetViews; it
                                            // reaches the widget with the next updateAppWidget,
                                            // either from the night toggle or from onStop.
                                            widgetViews.setTextViewText(R.id.pgNr_epub, Integer.toString(10));
                                            showControls();

                                            int orientation = getResources().getConfiguration().orientation;
                                            adTemplateView = findViewById(R.id.my_template);
                                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                adTemplateView.setVisibility(View.VISIBLE);

                                                MobileAds.initialize(FullScreenEpub.this.getApplicationContext());

                                                new AdLoader.Builder(FullScreenEpub.this.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000")
                                                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                                            @Override
                                                            public void onNativeAdLoaded(NativeAd loadedAd) {
                                                                NativeTemplateStyle styles = new
                                                                        NativeTemplateStyle.Builder().build();
                                                                TemplateView template = findViewById(R.id.my_template);
                                                                template.setStyles(styles);
                                                                template.setNativeAd(loadedAd);

                                                                // release the previously shown ad
                                                                if (FullScreenEpub.this.nativeAd != null) {
                                                                    FullScreenEpub.this.nativeAd.destroy();
                                                                }

                                                                // Kept so that a later ad on this path, or
                                                                // onDestroy, can release it.
                                                                FullScreenEpub.this.nativeAd = loadedAd;
                                                            }
                                                        }).build().loadAd(new AdRequest.Builder().build());
                                            } else {
                                                adTemplateView.setVisibility(View.GONE);
                                            }
                                            buyLayout.setVisibility(View.VISIBLE);

                                            break;

                                        } else {
                                            findViewById(R.id.keypad_full_screen).setVisibility(View.GONE);
                                            controlsVisible = true;
                                            timerRunning = false;
                                            digits.delete(0, digits.toString().length());
                                            showingLimit = false;
                                            text.setText("");
                                            viewPager.setCurrentItem(pageToJump - 1);
                                            widgetViews.setTextViewText(R.id.pgNr_epub, Integer.toString(pageToJump));
                                            showControls();
                                            break;

                                        }
                                    } else {
                                        findViewById(R.id.keypad_full_screen).setVisibility(View.GONE);
                                        controlsVisible = true;
                                        timerRunning = false;
                                        digits.delete(0, digits.toString().length());
                                        showingLimit = false;
                                        text.setText("");
                                        viewPager.setCurrentItem(pageToJump - 1);
                                        widgetViews.setTextViewText(R.id.pgNr_epub, Integer.toString(pageToJump));
                                        showControls();
                                        break;

                                    }

                                } else {
                                    // A number above pageCount shows the maximum-page message, and
                                    // showingLimit makes the next OK or back clear it.
                                    text.setTextColor(getResources().getColor(R.color.maximumPageNumeberIsColor));
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                                    text.setText((getResources().getString(R.string.maximum_page_number)) + " " + pageCount);
                                    showingLimit = true;
                                    digits.delete(0, digits.toString().length());
                                    break;
                                }
                            } else if (digits.toString().equalsIgnoreCase("0")) {
                                // An entry of 0 opens the first page instead of being rejected.
                                findViewById(R.id.keypad_full_screen).setVisibility(View.GONE);
                                controlsVisible = true;
                                timerRunning = false;
                                digits.delete(0, digits.toString().length());
                                showingLimit = false;
                                text.setText("");
                                viewPager.setCurrentItem(0);
                                widgetViews.setTextViewText(R.id.pgNr_epub, Integer.toString(1));

                                showControls();
                                break;


                            } else {
                                // OK with nothing typed does nothing and leaves the keypad open.
                                break;
                            }
                        } else {
                            // While the limit message shows, OK only clears it and keeps the
                            // keypad open.
                            showingLimit = false;
                            text.setText("");
                            break;
                        }
                    case 11:
                        if (!showingLimit) {
                            // Back removes the last digit, so 123 becomes 12; with nothing typed
                            // it does nothing.
                            if (digits.toString().length() >= 1) {
                                digits.delete(digits.toString().length() - 1, digits.toString().length());
                                text.setText(digits.toString());
                                break;
                            } else {
                                break;
                            }
                        } else {
                            // While the limit message shows, back clears it and keeps the keypad
                            // open.
                            digits.delete(0, digits.toString().length());
                            text.setText("");
                            showingLimit = false;
                            break;
                        }
                    case 12:
                        // Discards the entry, closes the keypad and returns to reading with the
                        // controls faded in.
                        if (digits.toString().length() > 0) {
                            digits.delete(0, digits.toString().length());
                        }
                        showingLimit = false;
                        text.setText("");
                        findViewById(R.id.keypad_full_screen).setVisibility(View.GONE);
                        controlsVisible = true;
                        timerRunning = false;
                        showControls();
                        break;
                    default:
                        break;
                }
            }
        };

        one.setOnClickListener(btnclick);
        two.setOnClickListener(btnclick);
        three.setOnClickListener(btnclick);
        four.setOnClickListener(btnclick);
        five.setOnClickListener(btnclick);
        six.setOnClickListener(btnclick);
        seven.setOnClickListener(btnclick);
        eight.setOnClickListener(btnclick);
        nine.setOnClickListener(btnclick);
        zero.setOnClickListener(btnclick);
        OK.setOnClickListener(btnclick);
        back.setOnClickListener(btnclick);
        close.setOnClickListener(btnclick);

        //Load new file
        RelativeLayout loadNewFile = findViewById(R.id.load_new_full_screen);
        // Opens NewFileActivity with the page this screen opened on, not the page in view, plus
        // the widget id and the epub type. This screen stays open underneath.
        loadNewFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullScreenEpub.this, NewFileActivity.class);
                intent.putExtra("source_of_intent", "FullScreenActivity");
                intent.putExtra("curent_page_from_fullscreen", initialPage);
                intent.putExtra("widgetID", widgetId);
                intent.putExtra("type_of_full_screen", "epub");
                startActivity(intent);
            }
        });

        //Take photo
        RelativeLayout takePhoto = findViewById(R.id.take_photo_full_screen);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TakePhoto only with camera permission, passing the file path and the index
                // in view, then clears the task and finishes. Without the permission,
                // DialogActivity is started for the camera.
                boolean cameraPermission = ContextCompat.checkSelfPermission(FullScreenEpub.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission) {
                    Intent intent = new Intent(FullScreenEpub.this, TakePhoto.class);
                    intent.putExtra("widgetID", widgetId);
                    intent.putExtra("source_of_intent", "FullScreenActivity");
                    intent.putExtra("type_of_full_screen", "epub");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("path", filePath);
                    intent.putExtra("current_page", viewPager.getCurrentItem());
                    startActivity(intent);
                    findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                    controlsVisible = false;
                    finish();
                } else {
                    Intent intent = new Intent(FullScreenEpub.this, DialogActivity.class);
                    intent.putExtra("permission", "camera");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }
        });

        //share
        RelativeLayout shareFile = findViewById(R.id.share_file_full_screen);
        // Hands the file path to ShareFile and finishes this screen.
        shareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullScreenEpub.this, ShareFile.class);
                intent.putExtra("source_of_intent", "full_screen");
                intent.putExtra("path_of_file", filePath);
                startActivity(intent);
                findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                showControls();
                finish();
            }
        });

        //tell other
        RelativeLayout tellOther = findViewById(R.id.tell_other_full);
        // Starts ShareFile with the tell_other source and no file, then finishes.
        tellOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullScreenEpub.this, ShareFile.class);
                intent.putExtra("source_of_intent", "tell_other");
                startActivity(intent);
                findViewById(R.id.options_layout_full_screen).setVisibility(View.GONE);
                showControls();
                finish();
            }
        });

        //close options

        ImageView closeOptions = findViewById(R.id.closeOptions_full_screen);
        // Rebuilds the pages only when the stored size differs from the one they were built with,
        // and clears the widget's cached images first. Example: pages built at 15 with the slider
        // left at 18 rebuild, and fontSize becomes 18. Moving the slider back to 15 before closing
        // rebuilds nothing.
        closeOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fontSizeNow = prefs.getInt(widgetId + "font_size", 15);
                if (fontSize != fontSizeNow) {
                    File widgetFolder = WidgetUtils.getWidgetFolder(FullScreenEpub.this, widgetId);
                    widgetFolder.mkdirs();
                    try {
                        FileUtils.cleanDirectory(widgetFolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fontSize = fontSizeNow;
                    // The same rebuild as the night toggle, so the index in view survives
                    // setAdapter.
                    pagerAdapter = new EpubPagerAdapter(getSupportFragmentManager());
                    int item = viewPager.getCurrentItem();
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(item);
                }


                RelativeLayout options = findViewById(R.id.options_layout_full_screen);
                options.setVisibility(View.GONE);
                controlsVisible = true;
                timerRunning = false;
                showControls();
            }
        });

        // Without read permission this asks for it together with write access, and skips all
        // pager, widget-view and fade setup below.
        if (ContextCompat.checkSelfPermission(this, WidgetRenderer.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WidgetRenderer.getStoragePermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            // Targets this app's package and the my_widget layout; changes recorded on it reach
            // the widget only when updateAppWidget is called.
            widgetViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);

            // The label is one-based: index 0 of 40 pages shows 1/40.
            pageNumberView.setText((initialPage + 1) + "/" + pageCount);
            pagerAdapter = new EpubPagerAdapter(getSupportFragmentManager());


            viewPager = findViewById(R.id.container);
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(pagerAdapter);
            // Returning false lets the touch go on to the pager for swiping; the listener only
            // brings the controls back.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showControls();
                    return false;
                }
            });
            // Keeps the display awake while the pager is on screen.
            viewPager.setKeepScreenOn(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Uses the same one-based label as at start-up.
                    pageNumberView.setText((viewPager.getCurrentItem() + 1) + "/" + pageCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Set after the adapter, so the pager has pages to move to.
            viewPager.setCurrentItem(initialPage);


            // Durations and listeners are set only here, so they exist only when permission was
            // granted.
            fadeInAnimation.setDuration(1000);
            fadeOutAnimation.setDuration(1000);

            //Draw controls
            showControls();
            // Visibility is set when the animations end. An alpha animation alone leaves a view as
            // it was afterwards, so these calls keep the controls shown after a fade-in and hidden
            // after a fade-out.
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    pageNumberView.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    exitButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Every fade-out also logs whether the app is bought and runs the review and event
            // schedules below; all stored times are wall-clock milliseconds.
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    pageNumberView.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    exitButton.setVisibility(View.INVISIBLE);

                    if (prefs.getBoolean("goahead", false)) {
                        analytics.logEvent("bought_on_animation_end_epub", null);

                    } else {
                        analytics.logEvent("unbought_on_animation_end_epub", null);
                    }
                    // Review schedule: the first fade-out ever stores the first-use time. The
                    // first ask comes once WidgetUtils.trialMillis has passed since then, and each
                    // later ask once that much has passed since the previous ask. The ask time is
                    // stored even when requestReview has no review info to use.
                    long lastTimeAskingReview = prefs.getLong("lastTimeAskingReview", 0);

                    if (lastTimeAskingReview != 0) {


                        if (System.currentTimeMillis() - lastTimeAskingReview > WidgetUtils.trialMillis) {
                            prefsEditor.putLong("lastTimeAskingReview", System.currentTimeMillis());
                            prefsEditor.commit();
                            analytics.logEvent("subsequent_review_asking_epub", null);
                            requestReview();
                        }
                    } else {
                        firstUseTime = prefs.getLong("time", 0);
                        if (firstUseTime == 0) {
                            // no start time stored yet
                            prefsEditor.putLong("time", System.currentTimeMillis());
                            prefsEditor.commit();
                        } else {
                            // Example: with a three-day interval, first use on day 0 and a
                            // fade-out on day 4 asks and stores day 4; the next ask needs a
                            // fade-out after day 7.
                            if (System.currentTimeMillis() - firstUseTime > WidgetUtils.trialMillis) {
                                prefsEditor.putLong("lastTimeAskingReview", System.currentTimeMillis());
                                prefsEditor.commit();
                                analytics.logEvent("first_review_asking_epub", null);

                                requestReview();
                            }
                        }
                    }


                    // All four event schedules have one shape. The first event fires once its
                    // interval has passed since first use, and then again each time the interval
                    // passes since it last fired. They wait until the review branch has stored the
                    // first-use time.
                    long lastTimeLoggingEvent_1 = prefs.getLong("lastTimeLoggingEvent_1_epub", 0);
                    if (lastTimeLoggingEvent_1 != 0) {
                        if (System.currentTimeMillis() - lastTimeLoggingEvent_1 > WidgetUtils.oneWeekMillis) {
                            analytics.logEvent("subsequent_event_for_add_triger_1_epub", null);
                            prefsEditor.putLong("lastTimeLoggingEvent_1_epub", System.currentTimeMillis());
                            prefsEditor.commit();
                        }
                    } else {
                        firstUseTime = prefs.getLong("time", 0);
                        if (firstUseTime != 0) {
                            // Example: with a seven-day interval and first use on day 0, the first
                            // event fires on the first fade-out after day 7. It is stored, and the
                            // next one comes no earlier than day 14.
                            if (System.currentTimeMillis() - firstUseTime > WidgetUtils.oneWeekMillis) {

                                analytics.logEvent("first_event_for_add_triger_1_epub", null);
                                prefsEditor.putLong("lastTimeLoggingEvent_1_epub", System.currentTimeMillis());
                                prefsEditor.commit();
                            }
                        }

                    }
                    // The same schedule, using WidgetUtils.tenDaysMillis.
                    long lastTimeLoggingEvent_2 = prefs.getLong("lastTimeLoggingEvent_2_epub", 0);
                    if (lastTimeLoggingEvent_2 != 0) {
                        if (System.currentTimeMillis() - lastTimeLoggingEvent_2 > WidgetUtils.tenDaysMillis) {
                            analytics.logEvent("subsequent_event_for_add_triger_2_epub", null);
                            prefsEditor.putLong("lastTimeLoggingEvent_2_epub", System.currentTimeMillis());
                            prefsEditor.commit();
                        }
                    } else {
                        firstUseTime = prefs.getLong("time", 0);
                        if (firstUseTime != 0) {
                            if (System.currentTimeMillis() - firstUseTime > WidgetUtils.tenDaysMillis) {

                                analytics.logEvent("first_event_for_add_triger_2_epub", null);
                                prefsEditor.putLong("lastTimeLoggingEvent_2_epub", System.currentTimeMillis());
                                prefsEditor.commit();
                            }
                        }

                    }
                    // The same schedule, using WidgetUtils.graceMillis.
                    long lastTimeLoggingEvent_3 = prefs.getLong("lastTimeLoggingEvent_3_epub", 0);
                    if (lastTimeLoggingEvent_3 != 0) {
                        if (System.currentTimeMillis() - lastTimeLoggingEvent_3 > WidgetUtils.graceMillis) {
                            analytics.logEvent("subsequent_event_for_add_triger_3_epub", null);
                            prefsEditor.putLong("lastTimeLoggingEvent_3_epub", System.currentTimeMillis());
                            prefsEditor.commit();
                        }
                    } else {
                        firstUseTime = prefs.getLong("time", 0);
                        if (firstUseTime != 0) {
                            if (System.currentTimeMillis() - firstUseTime > WidgetUtils.graceMillis) {

                                analytics.logEvent("first_event_for_add_triger_3_epub", null);
                                prefsEditor.putLong("lastTimeLoggingEvent_3_epub", System.currentTimeMillis());
                                prefsEditor.commit();
                            }
                        }

                    }

                    // The same schedule, using WidgetUtils.twentyDaysMillis.
                    long lastTimeLoggingEvent_4 = prefs.getLong("lastTimeLoggingEvent_4_epub", 0);
                    if (lastTimeLoggingEvent_4 != 0) {
                        if (System.currentTimeMillis() - lastTimeLoggingEvent_4 > WidgetUtils.twentyDaysMillis) {
                            analytics.logEvent("subsequent_event_for_add_triger_4_epub", null);
                            prefsEditor.putLong("lastTimeLoggingEvent_4_epub", System.currentTimeMillis());
                            prefsEditor.commit();
                        }
                    } else {
                        firstUseTime = prefs.getLong("time", 0);
                        if (firstUseTime != 0) {
                            if (System.currentTimeMillis() - firstUseTime > WidgetUtils.twentyDaysMillis) {

                                analytics.logEvent("first_event_for_add_triger_4_epub", null);
                                prefsEditor.putLong("lastTimeLoggingEvent_4_epub", System.currentTimeMillis());
                                prefsEditor.commit();
                            }
                        }

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }

        // Checks for an immediate update each time the screen is created; the answer arrives
        // asynchronously.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener((info) -> startUpdateIfAvailable(info));
    }

    final int updateMode = 0;
    /**
     * An update is pushed only once the installed version has been stale for at least this many
     * days.
     */
    int minStalenessDays = 4;
    /**
     * Request code passed to both immediate-update calls.
     */
    int updateRequestCode = 4321;

    /**
     * Required by the billing client's builder; the purchases query in onCreate reports through
     * its own listener instead.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate sets up the pager and the widget's views only with the storage permission:
        // once granted, the screen opens anew at the same page; refused, there is nothing to show.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // setFlags(0) clears the flags copied from the original intent, so the restart opens
            // as a normal launch.
            startActivity(new Intent(getIntent()).setFlags(0)
                    .putExtra("page_to_open", initialPage).putExtra("fontSize", fontSize));
        }
        finish();
    }

    /**
     * Returns the view for the page at a position. Readers with a purchase or a temporary unlock
     * get any page, and others get pages 0 to 9. Asking for a later page fills and shows the
     * purchase offer, substitutes page 9's HTML and moves the pager back to index 9. A page with
     * no stored HTML shows the word unknown.
     */
    @Override
    public View onFragmentReady(int position) {
        Log.d(TAG, "in onFragmentReady");
        if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
            pageHtml = prefs.getString(widgetId + "_parsed_page_" + position, "unknown");
        } else if (position > 9) {
            // past the free pages: offer the purchase and stay on page 10
            Spanned message = Html.fromHtml(getString(R.string.Choose) + " <b>" + getString(R.string.premium) + "</b>  "
                    + getString(R.string.to_view) + getString(R.string.unlock_all_features_and_remove_ads),
                    Html.FROM_HTML_MODE_LEGACY);
            ((TextView) findViewById(R.id.text_full_screen_bellow)).setText(message);
            // "nothing" marks a price the billing query has not stored; in that case the layout's
            // own fee text stays.
            String price = prefs.getString("formattedPrice", "nothing");
            if (!price.equalsIgnoreCase("nothing")) {
                Spanned priceText = Html.fromHtml(getString(R.string.for_only) + " <b>" + price + "</b>",
                        Html.FROM_HTML_MODE_LEGACY);
                ((TextView) findViewById(R.id.one_time_fee)).setText(priceText);
            }
            int orientation = getResources().getConfiguration().orientation;
            adTemplateView = findViewById(R.id.my_template);
            // The native ad loads only in portrait; in landscape the template is hidden.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                adTemplateView.setVisibility(View.VISIBLE);
                MobileAds.initialize(this);
                new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd loadedAd) {
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(loadedAd);
                            }
                        }).build().loadAd(new AdRequest.Builder().build());
            } else {
                adTemplateView.setVisibility(View.GONE);
            }
            buyLayout.setVisibility(View.VISIBLE);
            pageHtml = prefs.getString(widgetId + "_parsed_page_9", "unknown");
            // Posted so the pager moves back once the current page creation has finished, instead
            // of changing its item from inside that step.
            viewPager.post(() -> viewPager.setCurrentItem(9));
        } else {
            pageHtml = prefs.getString(widgetId + "_parsed_page_" + position, "unknown");
        }
        return createPageView(pageHtml, "text/html", "UTF-8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu from R.xml.menu_main and turns its search action into a box for page
        // numbers.
        getMenuInflater().inflate(R.xml.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty submissions are left unhandled.
                if ((query == null) || (query.equals("")))
                    return false;

                if (TextUtils.isDigitsOnly(query)){
                    // The search view is collapsed first, so the pager is in view again when it
                    // moves.
                    collapseSearch();
                    // a number past the int range asks for a page past the book, like any page
                    // past its end; the pager stops at the last page
                    int intQuery = new BigInteger(query).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
                    if (intQuery >= 0){
                        // the typed page number counts from 1, as the page numbers shown do
                        viewPager.setCurrentItem(intQuery - 1);
                    } else {
                        Toast.makeText(FullScreenEpub.this, "Page number can't be less than 0", Toast.LENGTH_LONG).show();
                    }
                } else {
                    collapseSearch();
                    Toast.makeText(FullScreenEpub.this, "Only numbers are allowed", Toast.LENGTH_LONG).show();
                }
                // Returning true marks the query as handled, so the search view does not go on to
                // launch a search.
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        return true;
    }

    /**
     * Clears and unfocuses the query, iconifies the view and collapses the menu item, so the next
     * search starts empty.
     */
    private void collapseSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
        MenuItemCompat.collapseActionView(searchMenuItem);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad kept from the keypad path, then schedules the widget refresh
        // alarm. The PendingIntent always uses request code 0 and the same intent, so each new
        // alarm replaces the earlier one rather than adding another. ELAPSED_REALTIME measures the
        // 3000 ms trigger from boot, so the first broadcast is due at once; it then repeats about
        // every WidgetUtils.refreshIntervalMs.
        if (nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmRefresher.class), PendingIntent.FLAG_IMMUTABLE);
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000L, WidgetUtils.refreshIntervalMs, pendingIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed here, so its action view opens by itself.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Each resume checks for an immediate update that is already running and brings its screen
        // back.
        super.onResume();
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> this.resumeUpdateInProgress(appUpdateInfo));
    }

    private void resumeUpdateInProgress(AppUpdateInfo appUpdateInfo) {
        // Only a developer-triggered update in progress is resumed; every other state is ignored.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
    }

    /**
     * Launches the review flow only when the review info loaded; otherwise the call does nothing.
     */
    void requestReview() {
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(r -> onReviewFlowComplete(r));
        }
    }

    /**
     * Starts an immediate update only when one is available, its staleness is known and at least
     * minStalenessDays, and immediate updates are allowed. Example: 3 days stale does nothing, and
     * 4 days starts the flow.
     */
    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays().intValue() >= minStalenessDays
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is null without storage permission, so the opening page is saved instead.
        outState.putInt("currentPage", viewPager != null ? viewPager.getCurrentItem() : initialPage);
        outState.putString("path", filePath);
        outState.putInt("widgetID", widgetId);
        outState.putInt("fontSizeInitial", fontSize);
    }

    @Override
    protected void onStop() {

        // Sends the page in view to the widget every time this screen leaves view, so the widget
        // shows where reading stopped.
        super.onStop();
        // Without the storage permission the pager was never set up: there is no page to keep.
        if (viewPager == null) return;
        lastPageIndex = viewPager.getCurrentItem();
        File widgetFolder = WidgetUtils.getWidgetFolder(this, widgetId);
        widgetFolder.mkdirs();

        // Cached image for this widget and page; for example, widget 7 at index 3 uses
        // pageAsBitmap7_pageNumber_3.jpg. The night toggle and a font change empty this folder, so
        // no image of the old look is found.
        File file = new File(widgetFolder.getPath() + File.separator + "pageAsBitmap" + widgetId + "_pageNumber_" + lastPageIndex + ".jpg");
        // A second editor on the same preferences file the fields use.
        SharedPreferences prefs = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();


        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmapNow = BitmapFactory.decodeFile((file.getAbsolutePath()), options);


            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            // For a widget that is too small, the image is cut to the widget's height if it is
            // taller, and the scroll flags and offset are left as they are.
            if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) {
                int heightNow = WidgetUtils.getWidgetHeight(prefs, widgetId);
                if (heightNow < bitmapNow.getHeight()) {
                    bitmapNow = Bitmap.createBitmap(bitmapNow, 0, 0, bitmapNow.getWidth(), heightNow);
                }
            } else {
                // Otherwise the scroll state is reset. Example: with a widget 400 px high, a 300
                // px image is used whole with neither move allowed. A 1200 px image is cut to its
                // top 400 px, with moving down allowed and moving up not.
                int height = WidgetUtils.getWidgetHeight(prefs, widgetId);
                if (height > bitmapNow.getHeight()) {
                    prefsEditor.putBoolean(widgetId + "permissionToMoveUpEpub", false);
                    prefsEditor.putBoolean(widgetId + "permissionToMoveDownEpub", false);
                } else {
                    bitmapNow = Bitmap.createBitmap(bitmapNow, 0, 0, bitmapNow.getWidth(), height);
                    prefsEditor.putBoolean(widgetId + "permissionToMoveDownEpub", true);
                    prefsEditor.putBoolean(widgetId + "permissionToMoveUpEpub", false);
                }
                prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                prefsEditor.commit();
            }


            // The image and the one-based page label are sent together with everything else
            // recorded on widgetViews.
            widgetViews.setImageViewBitmap(R.id.epub, bitmapNow);
            widgetViews.setTextViewText(R.id.pgNr_epub, Integer.toString(lastPageIndex + 1));
            appWidgetManager.updateAppWidget(widgetId, widgetViews);
            prefsEditor.putInt(widgetId + "epub_current_page", lastPageIndex);
            prefsEditor.commit();

        } else {
            // With no cached image, BitmapGeneratingWorker renders the page in the background at
            // the widget's width, with the current mode and font size.
            int widgetWidth = WidgetUtils.getWidgetWidth(prefs, widgetId);
            String parsedPage = prefs.getString(widgetId + "_parsed_page_" + lastPageIndex, "unknown");
            // No parsed HTML is stored for this page, so the section is read from the book itself.
            if (parsedPage.equalsIgnoreCase("unknown")) {

                // the page was not parsed yet, read it from the book
                try {
                    // Reader settings: content per section capped at 1300, CSS included, no
                    // separate text-only content, and title tags kept.
                    textExtractor.setMaxContentPerSection(1300);
                    textExtractor.setCssStatus(CssStatus.INCLUDE);
                    textExtractor.setIsIncludingTextContent(false);
                    textExtractor.setIsOmittingTitleTag(false);
                    String pageContent;
                    try {
                        textExtractor.setFullContent(filePath);
                    } catch (ReadingException e) {
                        e.printStackTrace();
                    }
                    BookSection page = textExtractor.readSection(lastPageIndex);
                    textExtractor.saveProgress();
                    pageContent = page.getSectionContent();
                    // The page text travels in a file whose path is handed to the worker, since
                    // WorkManager input Data has a size limit that a whole page can pass.
                    File sectionTextFile = WidgetRenderer.createSectionTextFile(getApplicationContext());
                    try (FileOutputStream out = new FileOutputStream(sectionTextFile)) {
                        out.write(pageContent.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Data.Builder data = new Data.Builder();
                    data.putInt("widgetID", widgetId);
                    // The sursa entry carries this screen's name to the worker.
                    data.putString("sursa", "FullScreenEpub");
                    data.putInt("width", widgetWidth);
                    data.putInt("page_to_widget", lastPageIndex);
                    data.putString("filePath", sectionTextFile.getAbsolutePath());
                    data.putBoolean("nightMode", nightMode);
                    data.putInt("fontSize", fontSize);

                    Data inputData = data.build();
                    OneTimeWorkRequest renderRequest = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class).setInputData(inputData).build();
                    WorkManager.getInstance(getApplicationContext()).enqueue(renderRequest);
                    prefsEditor.putInt(widgetId + "epub_current_page", lastPageIndex);
                    prefsEditor.commit();
                } catch (OutOfPagesException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Max page number is: " + e.getPageCount(), Toast.LENGTH_LONG).show();
                } catch (ReadingException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {

                // Parsed HTML is already stored, so it is written to the file for the worker
                // without opening the book.
                File sectionTextFile = WidgetRenderer.createSectionTextFile(getApplicationContext());
                try (FileOutputStream out = new FileOutputStream(sectionTextFile)) {
                    out.write(parsedPage.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Data.Builder data = new Data.Builder();
                data.putInt("widgetID", widgetId);
                data.putString("sursa", "FullScreenEpub");
                data.putInt("width", widgetWidth);
                data.putInt("page_to_widget", lastPageIndex);
                data.putString("filePath", sectionTextFile.getAbsolutePath());
                data.putBoolean("nightMode", nightMode);
                data.putInt("fontSize", fontSize);

                Data inputData = data.build();
                OneTimeWorkRequest renderRequest = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class).setInputData(inputData).build();
                WorkManager.getInstance(getApplicationContext()).enqueue(renderRequest);

                prefsEditor.putInt(widgetId + "epub_current_page", lastPageIndex);
                prefsEditor.commit();
            }
        }
        // When WidgetUtils.extraPagesIdle is set, GenerateExtraPagesWorker is also queued for this
        // widget with the command next.
        if (WidgetUtils.extraPagesIdle) {
            Data inputData = new Data.Builder().putInt("widgetID", widgetId).putString("command", "next").build();
            OneTimeWorkRequest getExtraPages = new OneTimeWorkRequest.Builder(GenerateExtraPagesWorker.class).setInputData(inputData).build();
            WorkManager.getInstance(getApplicationContext()).enqueue(getExtraPages);
        }
    }

}
