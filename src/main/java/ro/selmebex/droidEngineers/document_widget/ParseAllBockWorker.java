/*
 * Parses an EPUB in the background and stores each section's content in shared preferences under
 * its own key, so pages can later be read without parsing again. doWork sets the running flags,
 * opens the book path saved for the widget, puts the widget into a loading state, and reads
 * sections in order until the reader reports it has run out. The widget's progress count is
 * updated every 50 sections. At the end it stores the page count, restores the start controls,
 * draws the first page or the file name, binds clicks and may queue GenerateExtraPagesWorker. The
 * "inAllPageParser" and "<id>epub_parser_running" flags mark a parse as under way.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.github.mertakdut.CssStatus;
import com.github.mertakdut.Reader;

import com.github.mertakdut.exception.OutOfPagesException;
import com.github.mertakdut.exception.ReadingException;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

public class ParseAllBockWorker extends Worker
{

    public ParseAllBockWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }
    int widgetId;

    /**
     * Starts true and is set to false only by the loop's early exit; it decides whether the
     * follow-up block after the loop runs.
     */
    boolean parsingInProgress = true;

    @Override
    public Result doWork()
    {

        Log.d("ParseAllBockWorker", "in doWork");

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("savedSelectedFiles",
           Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        // commit() writes synchronously, so the flag is stored before any parsing starts.
        preferencesEditor.putBoolean("inAllPageParser", true);
        preferencesEditor.commit();

        // 0 when the input data has no widget id.
        widgetId = getInputData().getInt("widgetID", 0);
        preferencesEditor.putBoolean(widgetId+"epub_parser_running", true);
        preferencesEditor.commit();

        // This fallback text is what gets passed to setFullContent() when no path is saved for this widget.
        String epubPath = preferences.getString(widgetId+"epub_path", "nici o valoare salvata");

        Reader epubReader = new Reader();
        // Caps each section's content at 1300, which sets where the book splits into pages.
        // Changing it moves page boundaries and so changes what each stored page key holds.
        epubReader.setMaxContentPerSection(1300);
        epubReader.setCssStatus(CssStatus.INCLUDE);
        epubReader.setIsIncludingTextContent(false);
        epubReader.setIsOmittingTitleTag(false);
        // A failure here is only logged, and the work goes on with the reader as it stands.
        try { epubReader.setFullContent(epubPath); }
        catch (ReadingException e) { e.printStackTrace(); }

        RemoteViews view = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // Looked up by name at run time; getIdentifier returns 0 when no such id exists.
        int pagesDoneViewId = getApplicationContext().getResources().
                getIdentifier("number_of_pages_done", "id", getApplicationContext().getPackageName());
        view.setTextViewText(pagesDoneViewId, "");
        view.setViewVisibility(R.id.incarcare_document_nou_epub, View.VISIBLE);

        view.setViewVisibility(R.id.full_screen_shortcut_layout_epub, View.GONE);

        // Persisted together with the hidden start view, and set back to true when the parse ends.
        preferencesEditor.putBoolean(widgetId+"startVisibility_epub",false);
        preferencesEditor.commit();

        view.setViewVisibility(R.id.start_epub, View.GONE);
        view.setViewVisibility(R.id.full_screen_epub, View.GONE);
        view.setViewVisibility(R.id.document_neselectat_layout_epub, View.GONE);
        view.setViewVisibility(R.id.epub, View.VISIBLE);
        view.setViewVisibility(R.id.mesaj_eroare_epub, View.GONE);

        // This first update shows the loading state before any section is read.
        appWidgetManager.updateAppWidget(widgetId, view);

        int n=0;
        while (true) /// epub
        {
            int[] widgetIds = WidgetUtils.widgetIds;
            if (!(widgetIds == null | !ArrayUtils.contains(widgetIds, widgetId)))
            {
                parsingInProgress = false;
                preferencesEditor.putBoolean("inAllPageParser", false);
                preferencesEditor.commit();
                break;
            }

            try
            {
                // Throws OutOfPagesException once n passes the last section, which is how the loop
                // normally ends.
                String pageContent = epubReader.readSection(n).getSectionContent();


                // A page already stored under this key is kept, so a repeated parse does not
                // overwrite earlier content.
                if(WidgetUtils.containsKey(preferences, widgetId+"_parsed_page_"+n) == false)
                {
                    preferencesEditor.putString(widgetId + "_parsed_page_" + n, pageContent);
                }
                n++;
                // Pages are committed in batches. For example, after section index 49, n becomes
                // 50, the widget shows "50" and all pending strings are written in one commit. Up
                // to 49 pages can stay pending until the next multiple of 50 or the final commit.
                if(n%50 == 0)
                {
                    view.setTextViewText(pagesDoneViewId, Integer.toString(n));
                    appWidgetManager.updateAppWidget(widgetId, view);
                    preferencesEditor.commit();
                }
            }
            catch (ReadingException e)
            {
                // An unreadable section is skipped, so the parse goes on with the next one.
                e.printStackTrace();
                n++;
            }
            catch (OutOfPagesException e)
            {
                // Reaching this catch ends the loop normally. The page count from getPageCount() is stored,
                // the start control is shown again and the global parser flag is cleared.
                preferencesEditor.putInt(widgetId+"_epub_page_count", e.getPageCount());
                preferencesEditor.remove("widgetID_currently_in_BGAT");
                preferencesEditor.putBoolean(widgetId+"startVisibility_epub", true);
                preferencesEditor.putBoolean("inAllPageParser", false);
                // This commit also writes any pages still pending since the last multiple of 50.
                preferencesEditor.commit();

                e.printStackTrace();

                int pageNumberViewId = getApplicationContext().getResources().
                        getIdentifier("pgNr_epub", "id", getApplicationContext().getPackageName());

                view.setViewVisibility(R.id.incarcare_document_nou_epub, View.GONE);
                view.setViewVisibility(R.id.epub, View.VISIBLE);
                view.setViewVisibility(R.id.mesaj_eroare_epub, View.GONE);

                // After a parse the widget shows page number 1.
                view.setTextViewText(pageNumberViewId, "1");

                // A widget too small for page text shows the file name and a full-screen shortcut;
                // otherwise page index 0 is drawn.
                if(WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) /// epub
                {
                    view.setViewVisibility(R.id.full_screen_shortcut_layout_epub, View.VISIBLE);/// epub
                    WidgetRenderer.showEpubWithName(view, appWidgetManager, widgetId, getApplicationContext(), epubPath);
                }
                else
                {
                    WidgetRenderer.showEpubPage(view, appWidgetManager, widgetId, getApplicationContext(), 0);
                }

                // Clicks are bound on this RemoteViews because it was built fresh in this method
                // and has none set yet.
                WidgetClickBinder.bindClickIntents(widgetId, getApplicationContext(), view);

                appWidgetManager.updateAppWidget(widgetId, view);
                break;

            }
        }

            // Still true only when the loop ended through the OutOfPagesException catch. The other exit sets it to
            // false.
            if(parsingInProgress){

                // The extra-page worker is queued with the command "next" only while
                // WidgetUtils.extraPagesIdle is true.
                if(WidgetUtils.extraPagesIdle)
                {
                    Data inputData = new Data.Builder().
                            putInt("widgetID", widgetId).
                            putString("command", "next").
                            build();

                    OneTimeWorkRequest getExtraPageWork =
                            new OneTimeWorkRequest.Builder(GenerateExtraPagesWorker.class).
                                    setInputData(inputData).
                                    build();
                    WorkManager.getInstance(getApplicationContext())
                       .enqueue(getExtraPageWork);
                }

                // Clears both running flags; "inAllPageParser" was already cleared in the catch,
                // and this write sets it false again.
                preferencesEditor.putBoolean(widgetId+"epub_parser_running", false);
                preferencesEditor.putBoolean("inAllPageParser", false);
                preferencesEditor.commit();
            }
        // Success is reported on every path, including one where the book could not be read.
        return Result.success();
   }
}
