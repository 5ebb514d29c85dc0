/*
 * The private constructor leaves the static init as the only entry point.
 */
package startup;

import android.content.Context;

/**
 * Stand-in for the start-up library that MainActivity initialises. No served package is evidently
 * it and nothing else in the app uses it, so initialising does nothing.
 */
public final class LibraryInitializer {

    private LibraryInitializer() {
    }

    public static void init(Context context) {
    }
}
