package com.google.android.ads.nativetemplates;

/**
 * Stand-in for the NativeTemplateStyle of Google's native ads templates: the look of a
 * TemplateView. Only the default look is used.
 */
public final class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    /**
     * This Builder has only build(), unlike the real one, which has setters for colours and
     * typefaces.
     */
    public static final class Builder {

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
