/*
 * Reads the whole file behind the descriptor into memory and parses it once with PDFBox, keeping
 * the stream only so that close() can release the descriptor. Pages made by openPage reach the
 * document through document() and pdfRenderer(). A null document therefore marks both the renderer
 * and its pages as closed, and every later call throws IllegalStateException. Loading failures
 * come out as the exceptions the framework's constructor declares: SecurityException for a
 * password and IOException for anything else.
 */
package ro.selmebex.droidEngineers.document_widget.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's PDF engine: Robolectric has none, and the framework's PdfRenderer does not run under
 * it, so this shadow of android.graphics.pdf.PdfRenderer hands the document on to Apache PDFBox
 * (page count, page sizes, pixels; pages: ShadowPdfRendererPage). It is registered for all tests
 * in robolectric.properties. The app keeps calling PdfRenderer.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private FileInputStream input;
    private PDDocument document;
    private PDFRenderer pdfRenderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor descriptor) throws IOException {
        if (descriptor == null) {
            throw new NullPointerException("input cannot be null");
        }
        // The renderer owns the descriptor: close() closes it, through this stream (on Java 17
        // ParcelFileDescriptor.close() itself needs java.io opened to Robolectric).
        this.input = new FileInputStream(descriptor.getFileDescriptor());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            // Copies until read() gives -1. The bytes then go to PDFBox whole, so the parsed
            // document does not read from the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            document = PDDocument.load(bytes.toByteArray());
        } catch (InvalidPasswordException e) {
            // The descriptor is closed on failure, since no renderer object is left to close it.
            closeInput();
            throw new SecurityException("password required or incorrect password");
        } catch (IOException e) {
            closeInput();
            throw new IOException("file not in PDF format or corrupted", e);
        }
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        throwIfClosed();
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
        ShadowPdfRendererPage shadowPage = Shadow.extract(page);
        shadowPage.open(this, index);
        return page;
    }

    @Implementation
    protected void close() {
        // A second close() throws, like the framework's.
        throwIfClosed();
        try {
            document.close();
        } catch (IOException e) {
            // nothing is left to release
        }
        // Nulling document is what marks the renderer closed; pdfRenderer is dropped with it, so
        // it cannot outlive its document.
        document = null;
        pdfRenderer = null;
        closeInput();
    }

    @Implementation
    protected void finalize() {
        // The framework's finalizer checks a CloseGuard that this shadow does not set up.
    }

    PDDocument document() {
        throwIfClosed();
        return document;
    }

    PDFRenderer pdfRenderer() {
        // Made on the first render and shared by all pages of this renderer until close().
        if (pdfRenderer == null) {
            pdfRenderer = new PDFRenderer(document());
        }
        return pdfRenderer;
    }

    private void throwIfClosed() {
        if (document == null) {
            throw new IllegalStateException("Document already closed");
        }
    }

    private void closeInput() {
        try {
            input.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
