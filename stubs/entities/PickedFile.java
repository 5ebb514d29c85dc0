/*
 * Holds one file path, which toString gives back unchanged.
 */
package entities;

/**
 * Stand-in for the camera picker library's picked image: one file the picker delivered.
 */
public final class PickedFile {

    private final String path;

    public PickedFile(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
