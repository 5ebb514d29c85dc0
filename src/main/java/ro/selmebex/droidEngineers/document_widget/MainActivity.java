/*
 * Start screen that runs the library initializer, plays a bundled intro video on repeat and opens
 * a legal notice page externally.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import startup.LibraryInitializer;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Another of the fragments joined by FastPDF.buildDecodedKey.
	 */
	static String encodedToken="EIR8BMh0kFSAL/P8MPC8pC6D7NiBGUSYRArbU";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			 // Failures are only logged, so the screen still appears if initialization throws.
			 LibraryInitializer.init(getApplicationContext()); 
		} catch (Exception e) {

			e.printStackTrace();
		}

		
		setContentView(R.layout.activity_main);	
		
		final VideoView videoView = findViewById(R.id.start_video);
		/** Plays the bundled raw video resource in a loop. */
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_video));
		videoView.start();
		videoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			// Restarting the same MediaPlayer on completion is what makes the video loop.
			mp.start();	
			}
		});

		Button legal_notice=findViewById(R.id.legal_notice);
		legal_notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a web address hands the notice to whichever app handles links.
				Intent legalNoticeIntent= new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://vendor.example/widget-legal-notice"));
				startActivity(legalNoticeIntent);

			}
			
		});
	}

	protected void onResume() {
		super.onResume();

	}

	
}
