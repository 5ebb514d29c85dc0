/*
 * open() ties a page to its renderer and index and takes the page size from its crop box. render()
 * checks its arguments and builds a page-to-bitmap matrix, then has PDFBox draw into a transparent
 * AWT image the size of the clip. It then blends that image pixel by pixel onto the clip area of
 * the destination. An index of -1 marks a closed page, and throwIfClosed also asks the renderer
 * for its document, so a page fails once either it or its renderer is closed. over() blends
 * unpremultiplied ARGB ints, the form that both Bitmap.getPixels and BufferedImage.getRGB give.
 */
package ro.selmebex.droidEngineers.document_widget.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The host's PDF engine, pages: this shadow of android.graphics.pdf.PdfRenderer.Page gives a
 * page's size in points and renders it with Apache PDFBox, through the transform (or fitted to
 * the clip) onto the bitmap's pixels, over what the bitmap already holds, as the framework does.
 * Made by ShadowPdfRenderer.openPage.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer renderer;
    private int index = -1;
    private int width;
    private int height;

    void open(ShadowPdfRenderer renderer, int index) {
        this.renderer = renderer;
        this.index = index;
        PDPage page = renderer.document().getPage(index);
        PDRectangle box = page.getCropBox();
        // Rotation is a multiple of 90, and 90 or 270 swaps the sides: a 612 by 792 crop box
        // turned 90 gives width 792 and height 612.
        boolean sideways = page.getRotation() % 180 != 0;
        // Sizes are whole points, cut as the framework cuts them; a turned page swaps its sides.
        width = (int) (sideways ? box.getHeight() : box.getWidth());
        height = (int) (sideways ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfClosed();
        if (destination == null) {
            throw new NullPointerException("Destination bitmap cannot be null");
        }
        // A device allocates an ARGB_4444 bitmap as ARGB_8888 (API 19 on); the host keeps the name.
        if (destination.getConfig() != Bitmap.Config.ARGB_8888 && destination.getConfig() != Bitmap.Config.ARGB_4444) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (transform != null && !transform.isAffine()) {
            throw new IllegalArgumentException("Transform not affine");
        }
        if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            throw new IllegalArgumentException("Unsupported render mode");
        }
        // A null clip means the whole bitmap.
        Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        if (clip.left < 0 || clip.top < 0 || clip.right > destination.getWidth() || clip.bottom > destination.getHeight()) {
            throw new IllegalArgumentException("destClip not in bounds");
        }
        // An empty clip draws nothing. Returning here also avoids building a BufferedImage with a
        // zero side, which it rejects.
        if (clip.isEmpty()) {
            return;
        }
        Matrix pageToBitmap = transform;
        if (pageToBitmap == null) {
            // Without a transform the whole page is fitted to the clip (or the bitmap).
            pageToBitmap = new Matrix();
            // Each axis is scaled separately: a 612 by 792 page into a 306 by 396 clip gets 0.5 on
            // both axes, while a clip of another shape stretches the page.
            pageToBitmap.postScale((float) clip.width() / width, (float) clip.height() / height);
            pageToBitmap.postTranslate(clip.left, clip.top);
        }
        // Android's Matrix gives its 3 by 3 values row by row. Only the six affine values are
        // used, since the transform was checked to be affine.
        float[] m = new float[9];
        pageToBitmap.getValues(m);

        // PDFBox draws the page in points, top left at 0,0 (turned as the page asks), as the framework's page space.
        BufferedImage image = new BufferedImage(clip.width(), clip.height(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0)); // PDFBox clears the page with it: no paper colour
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.translate(-clip.left, -clip.top);
        // AWT takes the matrix column by column (m00, m10, m01, m11, m02, m12), hence skew Y comes
        // before skew X.
        graphics.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        try {
            // A scale of 1 passes page points straight to the graphics transform. The PRINT or
            // VIEW destination lets PDFBox choose what to draw for print or for screen.
            renderer.pdfRenderer().renderPageToGraphics(index, graphics, 1f, 1f,
                    renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        } catch (IOException e) {
            // render declares no checked exception, so a PDFBox failure becomes
            // IllegalStateException.
            throw new IllegalStateException("Cannot render page " + index, e);
        } finally {
            graphics.dispose();
        }

        int w = clip.width();
        int h = clip.height();
        int[] page = image.getRGB(0, 0, w, h, null, 0, w);
        int[] pixels = new int[w * h];
        // The destination's current pixels are read back so that the page is blended over them
        // instead of replacing them.
        destination.getPixels(pixels, 0, w, clip.left, clip.top, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = over(page[i], pixels[i]);
        }
        destination.setPixels(pixels, 0, w, clip.left, clip.top, w, h);
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        // Only this page is closed; the renderer stays open.
        index = -1;
        renderer = null;
    }

    @Implementation
    protected void finalize() {
        // The framework's finalizer checks a CloseGuard that this shadow does not set up.
    }

    private void throwIfClosed() {
        if (index == -1) {
            throw new IllegalStateException("Page already closed");
        }
        // Throws IllegalStateException through the renderer if the renderer was closed first.
        renderer.document();
    }

    /** Source-over of two unpremultiplied ARGB colours. */
    private static int over(int source, int destination) {
        // Fully opaque and fully transparent sources take shortcuts that give the exact result
        // without the rounding of the general formula.
        int sa = source >>> 24;
        if (sa == 255) {
            return source;
        }
        if (sa == 0) {
            return destination;
        }
        int da = destination >>> 24;
        // outA is the result alpha times 255. For example, a source alpha of 128 over an opaque
        // destination gives 128*255 + 255*127 = 65025, which is 255 after the rounded division
        // below.
        int outA = sa * 255 + da * (255 - sa);
        if (outA == 0) {
            return 0;
        }
        int color = (outA + 127) / 255 << 24;
        // Shifts 0, 8 and 16 select blue, green and red.
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = source >> shift & 0xFF;
            int d = destination >> shift & 0xFF;
            // Each channel is weighted by its alpha share. For example, white at alpha 128 over
            // opaque black gives (255*128*255 + 0)/65025 = 128; the division truncates.
            color |= ((s * sa * 255 + d * da * (255 - sa)) / outA & 0xFF) << shift;
        }
        return color;
    }
}
