/*
 * Background job that prepares cached page bitmaps around a widget's current document page. doWork
 * reads the widget's page, night mode and font size from preferences. For up to five pages in the
 * requested direction, it writes each missing page's stored markup to a section file and enqueues
 * a BitmapGeneratingWorker for it. Afterwards deleteStalePages removes this widget's page bitmaps
 * that lie more than five pages from the current one, and WidgetUtils.extraPagesIdle stays false
 * while this runs.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class GenerateExtraPagesWorker extends Worker {
	/**
	 * Filled by doWork and read by deleteStalePages, so that method depends on doWork having set
	 * them first.
	 */
	int currentPage,targetPage;
	boolean nightMode;
	File targetFile,pageDir;
	String direction,widgetIdText,currentPageText;
	int fontSize;
	public GenerateExtraPagesWorker(@NonNull Context context,
			@NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}
	/**
	 * Keeps pages currentPage-5 through currentPage+5 and deletes every other file that starts
	 * with this widget's page prefix; at page 10, pages 4 and 16 go while 5 and 15 stay. The
	 * underscore after the id keeps widget 1 from matching widget 12's files. The parameter picks
	 * the folder to list, while names are compared against this.pageDir.
	 */
	public void deleteStalePages(File pageDir) {
		if (pageDir.exists()) {
		    File[] files = pageDir.listFiles();
		    for (int i = 0; i < files.length; i++) {
		        if (files[i].getAbsolutePath().contains(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_")) {	
		        	if(!(files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage+1)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage+2)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage+3)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage+4)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage+5)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage-1)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage-2)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage-3)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage-4)+".jpg")
		        	|files[i].getAbsolutePath().equalsIgnoreCase(this.pageDir.getPath() + File.separator + "pageAsBitmap"+widgetIdText+"_pageNumber_"+(currentPage-5)+".jpg"))
		        		)
		        	files[i].delete();
		        }
		    }
		}	
	}
	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		WidgetUtils.extraPagesIdle=false;
		Context context = getApplicationContext();
		getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles",
				Context.MODE_PRIVATE);
		int widgetId=getInputData().getInt("widgetID", 0);
		int widgetWidth=WidgetUtils.getWidgetWidth(prefs,widgetId);
		widgetIdText=Integer.toString(widgetId);
		// Defaults are page 1, day mode and font size 15 when the widget has no stored values.
		currentPage=prefs.getInt(widgetId+"epub_current_page", 1);
		nightMode=prefs.getBoolean(Integer.toString(widgetId) + "night_day_mode_epub", false);
		currentPageText=Integer.toString(currentPage);
		// Any command other than "next" (case-insensitive) walks backwards.
		direction=getInputData().getString("command");
		fontSize=prefs.getInt(widgetId+"font_size", 15);
		pageDir = WidgetUtils.getWidgetFolder(getApplicationContext(), widgetId);
		pageDir.mkdirs();
		 for(int i=1;i<6;i++) {
			 boolean arrayWidgetIsNull= WidgetUtils.widgetIds==null; 
				 // The body runs only when WidgetUtils.widgetIds is null or does not contain this
				 // widget, and both operands are always evaluated.
				 if(!(ArrayUtils.contains(WidgetUtils.widgetIds, widgetId)&!arrayWidgetIsNull))
			{
			 if(direction.equalsIgnoreCase("next"))targetPage=currentPage+i;
			 else targetPage=currentPage-i;
			 // Page 0 is still processed. Going back from page 2 handles 1 and 0, then stops at
			 // -1.
			 if(targetPage<0)break;
			 targetFile=new File(pageDir.getPath() + File.separator + "pageAsBitmap"+widgetId+"_pageNumber_"+targetPage+".jpg");
			 // Existing bitmaps are skipped, so repeated runs only fill the gaps.
			 if(!targetFile.exists()) {
				// Pages with no "<id>_parsed_page_<n>" entry are skipped; "unknown" is the default
				// that marks a missing entry.
				String pageHtml=prefs.getString(widgetId+"_parsed_page_"+targetPage,"unknown");
			     if(!pageHtml.equalsIgnoreCase("unknown")){	
					File sectionFile = WidgetRenderer.createSectionTextFile(getApplicationContext());
					try (FileOutputStream out = new FileOutputStream(sectionFile)) {
						   out.write(pageHtml.getBytes(StandardCharsets.UTF_8));
					}
					catch(IOException ex){
							ex.printStackTrace();
							// A write failure skips only this page, and the loop continues with
							// the next.
							continue;
						}
					// Width comes from WidgetUtils.getWidgetWidth and the text from the section
					// file just written; "sursa" tags the request as coming from this worker.
					Data data = new Data.Builder()
			    			.putInt("widgetID", widgetId)
			    			.putString("sursa", "GenerateExtraPages")
			    			.putInt("pageToCreate", targetPage)
			    			.putInt("width",widgetWidth)
			    			.putString("filePath",sectionFile.getAbsolutePath())
			    			.putBoolean("nightMode", nightMode)
			    			.putInt("fontSize", fontSize)
			    			.build();
			    	OneTimeWorkRequest bitmapGeneratingRequest =
			    			new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
			    			.setInputData(data).build();
			    	WorkManager.getInstance(getApplicationContext())
			    	.enqueue(bitmapGeneratingRequest);
		        	 }
			     }
		 
		 }
		}
		 // Cleanup uses the page read at the start, not the pages just enqueued, whose bitmaps may
		 // not exist yet.
		 deleteStalePages(pageDir);
		// Set back only on the normal return path.
		WidgetUtils.extraPagesIdle=true;
				return ListenableWorker.Result.success();
	}
	 
	
}
