/*
 * Tells the user that a widget's document file cannot be found, naming it from the "file_path"
 * extra. It offers to choose another file through NewFileActivity or to cancel, and both choices
 * close the screen.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.io.FilenameUtils;

public class FileNotFoundExceptionMessage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		if (intent != null) {
			String file_path = intent.getStringExtra("file_path");
			final int widgetId = intent.getIntExtra("widgetID", 999999999);
		// getName strips any directory part, so "/docs/book.pdf" is shown as "book.pdf".
		String file_name=FilenameUtils.getName(file_path);
         setContentView(R.layout.file_not_found);
         TextView text=findViewById(R.id.text_fnf);
         text.setText(this.getString(R.string.File)+" \""+file_name+"\" "+this.getString(R.string.text_eroare));
        
         Button choose_a_file=findViewById(R.id.open_browser_fnf);
 		choose_a_file.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 	
			Intent intent;
		 
     	    // Hands the widget id and a source tag to NewFileActivity, then closes this screen.
     	    intent = new Intent(FileNotFoundExceptionMessage.this, NewFileActivity.class);
     			intent.putExtra("source_of_intent", "FileNotFoundExceptionMessage");
     			intent.putExtra("widgetID", widgetId);
     			startActivity(intent);
 			
 				finish();
 				
 			}
 			
 		});
 		
 		Button cancel=findViewById(R.id.cancel_action_fnf);
 		cancel.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				finish();
 				
 			}
 			
 		});
		}
	}
}
