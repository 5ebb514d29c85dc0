/*
 * Runs as a WorkManager job that renders an HTML page into a bitmap for the document home-screen
 * widget. doWork reads the HTML from a file named in its input data and deletes that file. It can
 * wrap the HTML in a black night-mode page, turns links into underlined text, and renders it
 * offscreen through Html2Bitmap with a configurator that applies the requested font size. The
 * bitmap is shrunk to a byte limit read from the "savedSelectedFiles" preferences, which also hold
 * the page, scroll-offset and permission values this class reads and writes. The "sursa" input
 * then decides whether the bitmap is saved as a page file, cropped to the widget height, shown in
 * the widget, or followed by a queued GenerateExtraPagesWorker.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.Html2BitmapConfigurator;
import com.izettle.html2bitmap.content.WebViewContent;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BitmapGeneratingWorker extends Worker {

    public BitmapGeneratingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The lazy .*? ends each match at the first '>'. Only a tag named a or A, alone or followed by
     * whitespace and attributes, is turned into <u>; <abbr>, <article> and the like stay.
     */
    public static String replaceAnchorsWithUnderline(String html) {
        // Replace opening <a> tags with <u>
        html = html.replaceAll("<[aA](\\s.*?)?>", "<u>");

        // Replace closing </a> tags with </u>
        html = html.replaceAll("</[aA]>", "</u>");
        // For example <a href="x">link</a> becomes <u>link</u>. Because . does not match line
        // breaks here, an opening tag whose attributes run past a line break is left unchanged.
        return html;
    }


    /**
     * Writes into the widget's folder as pageAsBitmap<id>_pageNumber_<page>.jpg, so widget 7, page
     * 3 gives pageAsBitmap7_pageNumber_3.jpg. The bytes are PNG-encoded despite the .jpg name. An
     * IOException is swallowed, so the caller gets no sign of whether the file exists.
     */
    private void saveBitmapToFile(Bitmap bitmap, int widgetID, int pageNumber) {
        String idString = Integer.toString(widgetID);
        File path = WidgetUtils.getWidgetFolder(getApplicationContext(), widgetID);
        // The folder is created first because FileOutputStream does not create missing parent
        // directories.
        path.mkdirs();
        File file = new File(path.getPath() + File.separator + "pageAsBitmap" + idString+"_pageNumber_"+pageNumber+".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
        }
    }

    /**
     * Renders the HTML in an offscreen WebView at the given pixel width and returns the captured
     * bitmap. The retry loop in doWork treats a null result as a failed attempt. Text zoom is set
     * here and again in the configurator, which also sets the font size.
     */
    Bitmap renderPage(Context context, Html2BitmapConfigurator updateWebSettings, String html, int finalWidth) {
        return new Html2Bitmap.Builder()
                .setContext(context)
                .setContent(WebViewContent.html(html))
                .setBitmapWidth(finalWidth)
                        .setMeasureDelay(10)
                        .setScreenshotDelay(5)
                .setStrictMode(true)
                .setTimeout(20L)
                .setTextZoom(WidgetUtils.defaultSize)
                .setConfigurator(updateWebSettings)
                .build()
                .getBitmap();

    }



    /**
     * Returns failure when the input file cannot be read, when no render attempt yields a bitmap,
     * or when a GenerateExtraPages page cannot be written. All other paths end in success,
     * including a sursa value that matches no case.
     */
    @NonNull
    @Override
    public Result doWork() {

        Context context = this.getApplicationContext();

        // Absent keys fall back to 0, false or null. A fontSize of 0 is passed straight to
        // setDefaultFontSize, and a width of 0 is passed straight to the renderer.
        int fontSize = getInputData().getInt("fontSize", 0);
        boolean nightMode = getInputData().getBoolean("nightMode", false);
        String sursa = getInputData().getString("sursa");
        String filePath = getInputData().getString("filePath");
        int finalWidth = getInputData().getInt("width", 0);
        int widgetID = getInputData().getInt("widgetID", 0);
        SharedPreferences sharedPreferences =getApplicationContext().getApplicationContext().getSharedPreferences("savedSelectedFiles",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int page_to_widget=getInputData().getInt("page_to_widget",0);
        // A fresh RemoteViews holds only the changes made in this run. The package string tells
        // the widget host where to find R.layout.my_widget.
        RemoteViews remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
        // Each per-case input is read only by its own case: page_to_widget by FullScreenEpub,
        // pageToCreate by GenerateExtraPages, pageToGo and centerY by NavigateEpubWorker, and
        // called_from_update and generateExtra by BroadcastReceiver.
        int pageToCreate = getInputData().getInt("pageToCreate", 0);
        int pageToGo = getInputData().getInt("pageToGo", 0);;
        int CenterY = getInputData().getInt("centerY", 0);
        String path = getInputData().getString("path");
        boolean called_from_update=getInputData().getBoolean("called_from_update", false);
        boolean generateExtra=getInputData().getBoolean("generateExtra", false);

        // The anonymous configurator captures fontSize, so each run applies the font size from its
        // own input data.
        Html2BitmapConfigurator updateWebSettings = new Html2BitmapConfigurator() {
            @Override
            public void configureWebView(WebView webView) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setTextZoom(WidgetUtils.defaultSize);
                webSettings.setDefaultFontSize(fontSize);

            }
        };
        Log.w("BitmapGeneratingWorker", "filePath is " + filePath);
        File file = new File(filePath);
        String content="";
        // When the file is missing, content stays empty and rendering still goes ahead with no
        // page text.
        if (file.exists()) {
            // Read the file content
            if (filePath != null) {
                try {
                    content = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure returns before the delete, so the input file stays on disk.
                    return Result.failure();
                }
            }
            // Delete the file
            boolean deleted = file.delete();

            if (deleted) {
                System.out.println("File deleted successfully");
            } else {
                System.out.println("Failed to delete the file");
            }

        } else {
            System.out.println("File does not exist");
        }

        String html;

        // Content is inserted as-is inside div.content, which gets white text on black. In day
        // mode the content passes through unchanged, keeping whatever styling it carries.
        if (nightMode) {
            html = "<!DOCTYPE html>\n" +
                    "<html style= background-color:#000000;>\n" +
                    "<style>\n" +
                    "div.content {background-color: #000000; color:#ffffff}\n" +
                    "</style>\n" +
                    "<body>\n" +
                    "  <div class=\"content\">\n" +
                    content +
                    "  </div>\n" +
                    "</body>\n" +
                    "</html>";
        } else {
            html = content;
        }
        // This runs after the night-mode wrapping, so links are underlined in both modes.
        html=replaceAnchorsWithUnderline(html);

        // Rendering can fail, so it is retried up to 20 times
        int i=1;
        Bitmap material=null;
        // Each attempt builds a new Html2Bitmap, and the loop stops at the first non-null bitmap.
        while(material==null) {
            material= renderPage(context, updateWebSettings, html, finalWidth);
            i++;
            if(i>20)
                break;
        }
        if(material==null)
            return Result.failure();
        // For a bitmap with four bytes per pixel, 1080x3000 gives 12,960,000 bytes. The first 0.9
        // step gives 972x2700, or 10,497,600 bytes.
        int size = material.getAllocationByteCount();
        SharedPreferences sharedPreferencesMaximumSize = getApplicationContext().getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        int maximumDisplayBites=sharedPreferencesMaximumSize.getInt("maximumDisplayBites",0);
        // Shrink the bitmap in 10% steps until it fits the allowed display size, or down to the
        // last step, 0.1, when no step fits (a limit never stored reads 0)
        if(size>maximumDisplayBites) {
            float percentage=1.0f;
            Bitmap scaledBitmap=material;
            do{
                percentage-=0.1f;
                // Every step scales from the unscaled material rather than the previous result, so
                // truncation from (int) does not build up across steps.
                scaledBitmap = Bitmap.createScaledBitmap(
                        material, (int)(material.getWidth()*percentage ), (int)(material.getHeight() * percentage ), true);
                size=scaledBitmap.getAllocationByteCount();
            }while(size>maximumDisplayBites && percentage>0.15f);
            material=scaledBitmap;
        }
        // Cases differ in the page index used when saving, in whether the widget is updated, and
        // in how the bitmap is cropped to the widget height.
        switch (sursa) {

            // Saves as page 0 and shows the whole bitmap without cropping.
            case "PickFile_Api30":
                WidgetRenderer.saveBitmapPage(material, getApplicationContext(),widgetID,0);
                remoteViews.setImageViewBitmap(R.id.epub, material);
                if(WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetID))
                    WidgetRenderer.showEpubWithName(remoteViews,appWidgetManager,widgetID,getApplicationContext(),path);
                else {
                    remoteViews.setViewVisibility(R.id.pgNr_epub,View.VISIBLE);
                    WidgetRenderer.showEpubPage(remoteViews,appWidgetManager,widgetID,getApplicationContext(),0);
                }
                break;

            case "BroadcastReceiver":
                // All earlier page files of this widget are removed before the new page is saved,
                // so pages from a previously shown document do not linger. A failure here is only
                // logged.
                File pagesFolder = WidgetUtils.getWidgetFolder(getApplicationContext(),widgetID);
                pagesFolder.mkdirs();
                try {
                    FileUtils.cleanDirectory(pagesFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The key is prefixed with the widget ID, so each widget keeps its own page. The
                // value defaults to 1 when nothing is stored.
                int epub_current_page = sharedPreferences.getInt(widgetID+"epub_current_page", 1);
                WidgetRenderer.saveBitmapPage(material,getApplicationContext(),widgetID, epub_current_page);
                remoteViews.setImageViewBitmap(R.id.epub, material);

                // In a too-small widget only the top rows, up to the widget height, are shown, and
                // both the start and options visibility flags are cleared.
                if(WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetID)) {
                    int height = WidgetUtils.getWidgetHeight(sharedPreferences, widgetID);
                    if(height<material.getHeight())
                        material = Bitmap.createBitmap(material, 0, 0, material.getWidth(), height);
                    remoteViews.setImageViewBitmap(R.id.epub, material);

                    WidgetRenderer.showEpubWithName(remoteViews,appWidgetManager,widgetID,getApplicationContext(),path);

                    editor.putBoolean(widgetID+"startVisibility_epub",false);
                    editor.putBoolean(widgetID+"optionsVisibility_epub",false);

                }else {
                    int height=WidgetUtils.getWidgetHeight(sharedPreferences,widgetID);
                    // A page shorter than the widget cannot scroll, so moving up and moving down
                    // are both disabled.
                    if(height>material.getHeight()) {
                        editor.putBoolean(widgetID + "permissionToMoveDownEpub", false);
                        editor.putBoolean(widgetID + "permissionToMoveUpEpub", false);
                        editor.commit();
                    }else {
                        // When called from an update, the stored scroll offset is kept, so the
                        // widget shows the same part of the page as before, or the page's end
                        // when the page is now shorter.
                        if(called_from_update)
                            material = Bitmap.createBitmap(material, 0, Math.min(sharedPreferences.getInt(widgetID + "CenterY_epub", 0), material.getHeight() - height), material.getWidth(),height);

                        else {
                            // A fresh open starts at the top of the page: scrolling down is
                            // allowed and scrolling up is not.
                            material = Bitmap.createBitmap(material, 0, 0, material.getWidth(), height);
                            editor.putBoolean(widgetID + "permissionToMoveDownEpub", true);
                            editor.putBoolean(widgetID + "permissionToMoveUpEpub", false);
                            editor.commit();
                        }
                    }

                    // This replaces the uncropped image set earlier with the cropped one.
                    remoteViews.setImageViewBitmap(R.id.epub, material);
                    WidgetRenderer.showEpubPage(remoteViews,appWidgetManager,widgetID,getApplicationContext(),epub_current_page);

                    editor.putBoolean(widgetID+"startVisibility_epub",true);
                    editor.putBoolean(widgetID+"optionsVisibility_epub",false);

                }
                // This commits the visibility flags; some branches above have already committed
                // the scroll permissions.
                editor.commit();

                // == binds tighter than &, so the test reads extraPagesIdle & (generateExtra ==
                // true). Both operands are evaluated, and a worker is queued only when both are
                // true.
                if(WidgetUtils.extraPagesIdle&generateExtra == true) {
                    Data dataForBitmap = new Data.Builder()
                            .putInt("widgetID", widgetID)
                            .putString("command","next")
                            .build();
                    // The queued worker receives only the widget ID and the command "next".
                    OneTimeWorkRequest generateBitmapWork = new OneTimeWorkRequest.Builder(GenerateExtraPagesWorker.class)
                            .setInputData(dataForBitmap)
                            .build();
                    WorkManager.getInstance(getApplicationContext()).enqueue(generateBitmapWork);
                }
                break;

            // Uses the same file naming as saveBitmapToFile but leaves the widget display
            // untouched. Unlike that method, a write failure here fails the job.
            case "GenerateExtraPages":
                File extraPagesFolder = WidgetUtils.getWidgetFolder(getApplicationContext(),widgetID);
                extraPagesFolder.mkdirs();
                File extraPageFile = new File(extraPagesFolder.getPath() + File.separator + "pageAsBitmap" + widgetID + "_pageNumber_" + pageToCreate + ".jpg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(extraPageFile);
                    material.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.close();
                } catch (IOException e) {
                    return Result.failure();
                }
                break;

            // page_to_widget is zero-based. It is saved under that index, stored as
            // epub_current_page and displayed one higher.
            case "FullScreenEpub":

                WidgetRenderer.saveBitmapPage(material,getApplicationContext(),widgetID, page_to_widget);
                // The too-small branch crops to the top and leaves the scroll permissions and
                // stored offset as they were.
                if(WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetID)) {
                    int height = WidgetUtils.getWidgetHeight(sharedPreferences, widgetID);
                    if(height<material.getHeight())
                        material = Bitmap.createBitmap(material, 0, 0, material.getWidth(), height);
                    remoteViews.setImageViewBitmap(R.id.epub, material);
                } else {
                    int height=WidgetUtils.getWidgetHeight(sharedPreferences,widgetID);
                    if(height>material.getHeight()) {
                        editor.putBoolean(widgetID + "permissionToMoveUpEpub", false);
                        editor.putBoolean(widgetID + "permissionToMoveDownEpub", false);
                    } else {
                        material = Bitmap.createBitmap(material, 0, 0, material.getWidth(), height);
                        editor.putBoolean(widgetID + "permissionToMoveDownEpub", true);
                        editor.putBoolean(widgetID + "permissionToMoveUpEpub", false);
                    }
                    // Opening a page in this mode always resets the stored scroll offset to the
                    // top.
                    editor.putInt(widgetID+"CenterY_epub",0);
                    editor.commit();
                    remoteViews.setImageViewBitmap(R.id.epub, material);
                }
                // For example, page_to_widget 4 is labelled "5".
                remoteViews.setTextViewText(R.id.pgNr_epub, Integer.toString(page_to_widget+1));

                appWidgetManager.updateAppWidget(widgetID, remoteViews);

                editor.putInt(widgetID+"epub_current_page", page_to_widget);
                editor.commit();

                break;
            // idString + "CenterY_epub" produces the same key as widgetID + "CenterY_epub" used
            // elsewhere, so the stored offset is shared with the other cases. The permission to
            // move up is not changed when the page is taller than the widget.
            case "NavigateEpubWorker":
                String idString = Integer.toString(widgetID);
                saveBitmapToFile(material,widgetID,pageToGo);

                int height = WidgetUtils.getWidgetHeight(sharedPreferences,widgetID);
                if(height>material.getHeight())
                {
                    editor.putBoolean(widgetID + "permissionToMoveDownEpub", false);
                    editor.putBoolean(widgetID + "permissionToMoveUpEpub", false);
                    editor.putInt(idString + "CenterY_epub", 0);
                }else {
                    // With height 400 and a 1000-row page, CenterY 300 gives 700 < 1000, so rows
                    // 300-699 are shown and scrolling down stays allowed. CenterY 700 gives 1100 ≥
                    // 1000, so the window is clamped to offset 600, rows 600-999, and scrolling
                    // down is disabled. CenterY 600 also falls into the clamped branch.
                    if(height+CenterY<material.getHeight()) {
                        material = Bitmap.createBitmap(material, 0, CenterY, material.getWidth(), height);
                        editor.putBoolean(widgetID + "permissionToMoveDownEpub", true);
                        editor.putInt(idString + "CenterY_epub", CenterY);
                    }else {
                        editor.putBoolean(widgetID + "permissionToMoveDownEpub", false);
                        editor.putInt(idString + "CenterY_epub", material.getHeight()-height);
                        material = Bitmap.createBitmap(material, 0, material.getHeight()-height, material.getWidth(), height);
                    }
                }
                editor.commit();

                remoteViews.setImageViewBitmap(R.id.epub, material);

                // Only this case and FullScreenEpub push the RemoteViews to the widget directly.
                appWidgetManager.updateAppWidget(widgetID,remoteViews);
                break;

        }
        // Success is reached after any case, including a sursa value that no case handled.
        return Result.success();
    }
}
