/*
 * launchCamera has to run before handleResult, because handleResult reads only the outputPath that
 * launchCamera records or that restorePath puts back, and it ignores its Intent. Without that
 * path, or when the file is missing or empty, the listener gets an error. With no listener set,
 * failures only return null, and handleResult does nothing.
 */
package pickers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;

import callbacks.PickerListener;
import entities.PickedFile;

/**
 * Stand-in for the camera picker library's image picker. launchCamera() asks the camera app to
 * take a picture into a new file in the app's cache dir, shared with it through the app's
 * FileProvider (authority: the app's string resource file_provider_authority), for the result
 * code REQUEST_CODE; handleResult() then reports that file to the listener.
 */
public class FilePicker {

    /** The request code of the camera activity, which the caller's onActivityResult checks. */
    public static final int REQUEST_CODE = 3111;

    private final Activity activity;
    private PickerListener listener;
    private String outputPath;
    private boolean generateMetadata;
    private boolean generateThumbnails;

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /** Metadata (size, orientation) would be read for each file; PickedFile carries none here. */
    public void setGenerateMetadata(boolean generateMetadata) {
        this.generateMetadata = generateMetadata;
    }

    /** Thumbnails would be made for each file; PickedFile carries none here. */
    public void setGenerateThumbnails(boolean generateThumbnails) {
        this.generateThumbnails = generateThumbnails;
    }

    /** Gives back the output path of a launchCamera() from before the activity was recreated. */
    public void restorePath(String path) {
        outputPath = path;
    }

    /**
     * Starts the camera for a picture into a new file and returns that file's absolute path, or
     * null (after telling the listener) when the picture can't be asked for.
     */
    public String launchCamera() {
        File dir = new File(activity.getCacheDir(), "camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return fail("Can't make the folder " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        int authority = activity.getResources().getIdentifier("file_provider_authority", "string", activity.getPackageName());
        if (authority == 0) {
            return fail("The app has no string resource file_provider_authority");
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getString(authority), file);
        } catch (IllegalArgumentException e) {
            return fail("The FileProvider does not share " + file + ": " + e.getMessage());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            return fail("No camera app");
        }
        outputPath = file.getAbsolutePath();
        return outputPath;
    }

    /** Reports the picture the camera wrote, or an error when it wrote none. */
    public void handleResult(Intent data) {
        if (listener == null) {
            return;
        }
        File file = outputPath == null ? null : new File(outputPath);
        if (file == null || !file.isFile() || file.length() == 0) {
            listener.onError("The camera wrote no picture" + (file == null ? "" : " to " + file));
            return;
        }
        listener.onFilesPicked(Collections.singletonList(new PickedFile(file.getAbsolutePath())));
    }

    private String fail(String message) {
        if (listener != null) {
            listener.onError(message);
        }
        return null;
    }
}
