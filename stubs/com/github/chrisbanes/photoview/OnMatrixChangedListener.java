package com.github.chrisbanes.photoview;

import android.graphics.RectF;

/**
 * Stand-in for PhotoView's OnMatrixChangedListener: hears each change of the image matrix, with
 * the rectangle the image now takes up in the view.
 */
public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
