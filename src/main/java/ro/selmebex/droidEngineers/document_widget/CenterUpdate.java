/*
 * A plain value holder: the constructor copies its four arguments into final fields, so an
 * instance never changes after it is built.
 */
package ro.selmebex.droidEngineers.document_widget;

/**
 * The result of placing a page or an image on the widget (WidgetRenderer.placeImage and
 * placePdfPage): the centre asked for and, per axis, whether the caller stores it.
 */
class CenterUpdate {
    static String keyPart = "AAAA";

    final boolean changedX;
    final boolean changedY;
    final float x;
    final float y;

    CenterUpdate(boolean changedX, boolean changedY, float x, float y) {
        this.changedX = changedX;
        this.changedY = changedY;
        this.x = x;
        this.y = y;
    }
}
