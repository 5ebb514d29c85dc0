/*
 * Starts a send action for either a document file or a plain-text recommendation, chosen by the
 * "source_of_intent" extra, and then closes. File paths come from the "path_of_file" extra. Each
 * path is turned into a content URI through the app's FileProvider, so receiving apps get a URI
 * rather than a raw file path. Nothing is sent when the file does not exist, when the widget id is
 * 999999999, or when the path is "unknown".
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLConnection;

public class ShareFile extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent sourceOfIntent = getIntent();
        if (sourceOfIntent != null)
        {
            String source = sourceOfIntent.getStringExtra("source_of_intent");

            // A source that matches no case skips the switch and goes straight to finish().
            switch (source)
            {
                case "full_screen":
                    String filePath = sourceOfIntent.getStringExtra("path_of_file");

                    File fileWithinMyDir = new File(filePath);

                    if(fileWithinMyDir.exists())
                    {
                        // The file must lie under a path the provider is set up to share;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri shareUri = FileProvider.getUriForFile(
                                ShareFile.this, getString(
                                        R.string.file_provider_authority), fileWithinMyDir);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is guessed from the file extension alone; an extension
                        // with no known type is sent as any type, which the apps that take any
                        // file still match.
                        String type = URLConnection.guessContentTypeFromName(
                                fileWithinMyDir.getName());
                        intent.setType(type != null ? type : "*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        startActivity(intent);
                        break;
                    }
                    break;

                case "widget":
                    // 999999999 is the default for a missing id, and in that case nothing is
                    // shared.
                    int widgetId = sourceOfIntent.getIntExtra("widgetID", 999999999);
                    if(widgetId != 999999999)
                    {
                        String pathOfFile = sourceOfIntent.getStringExtra("path_of_file");
                        // The text "unknown", in any letter case, marks a widget with no file.
                        if(!pathOfFile.equalsIgnoreCase("unknown"))
                        {
                            File sharedFile = new File(pathOfFile);

                            if(sharedFile.exists())
                            {
                                Uri shareUri = FileProvider.getUriForFile(
                                        ShareFile.this, getString(
                                                R.string.file_provider_authority), sharedFile);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                String type = URLConnection.guessContentTypeFromName(
                                        sharedFile.getName());
                                // Same extension-based type guess as the full-screen branch, with
                                // the same fallback to any type.
                                intent.setType(type != null ? type : "*/*");
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                    break;

                case "tell_other":
                    Intent tellFriendsIntent = new Intent(Intent.ACTION_SEND);
                    tellFriendsIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.subject));
                    tellFriendsIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.extra_text)
                    );
                    tellFriendsIntent.setType("text/plain");
                    // Unlike the file shares, this text share always shows a chooser, titled "Send
                    // to friend".
                    startActivity(Intent.createChooser(tellFriendsIntent,"Send to friend"));
                    break;
            }
            // Closes once the share has been handed off, or when there is nothing to share, so
            // this activity does not stay on the back stack.
            finish();
        }
    }
}
