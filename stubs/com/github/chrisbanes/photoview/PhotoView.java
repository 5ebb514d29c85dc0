/*
 * This stub offers only a pinch to zoom and a one-finger drag. The real PhotoView also zooms on a
 * double tap and keeps the image moving with a fling after a drag; neither happens here.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView): an ImageView that shows its image
 * fitted and centred, lets the user zoom it by pinching (1x to 3x) and move it with one finger
 * while zoomed, and reports each change of its image matrix to an OnMatrixChangedListener with
 * the rectangle the image takes up in the view.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /** Fits the image into the view; the user's zoom and move act on top of it. */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix reportedMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private float lastX, lastY;
    private int dragPointerId = MotionEvent.INVALID_POINTER_ID;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        resetMatrix();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // In this stub the parent may never intercept while a finger is down, even when the image
        // already sits at an edge. The real PhotoView, by default, lets a parent such as a
        // ViewPager take over a drag at an edge.
        disallowParentIntercept(true);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with a finger that stays down.
                if (event.getPointerId(event.getActionIndex()) == dragPointerId) {
                    startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(dragPointerId);
                if (index >= 0 && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    moveBy(event.getX(index) - lastX, event.getY(index) - lastY);
                }
                if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPointerId = MotionEvent.INVALID_POINTER_ID;
                disallowParentIntercept(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void startDrag(MotionEvent event, int index) {
        dragPointerId = event.getPointerId(index);
        lastX = event.getX(index);
        lastY = event.getY(index);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        userMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    private void moveBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the image again at 1x, as after a new image or a new size. */
    private void resetMatrix() {
        if (scaleDetector == null) {
            return; // called by ImageView's constructor before this one has run
        }
        baseMatrix.reset();
        userMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the image on screen (centred along a side that is smaller than the view, its edges
     * at or beyond the view's along a side that is larger), sets the matrix and reports it when
     * it changed.
     */
    private void applyMatrix() {
        RectF rect = displayRect();
        if (rect != null) {
            userMatrix.postTranslate(correction(rect.left, rect.right, getWidth() - getPaddingLeft() - getPaddingRight()),
                    correction(rect.top, rect.bottom, getHeight() - getPaddingTop() - getPaddingBottom()));
            rect = displayRect();
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
        if (!drawMatrix.equals(reportedMatrix)) {
            reportedMatrix.set(drawMatrix);
            if (matrixChangeListener != null && rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** The rectangle the image takes up in the view, or null with no image. */
    private RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
