package callbacks;

import java.util.List;

import entities.PickedFile;

/**
 * Stand-in for the camera picker library's callback: hears the files picked or an error.
 */
public interface PickerListener {

    void onFilesPicked(List<PickedFile> files);

    void onError(String message);
}
