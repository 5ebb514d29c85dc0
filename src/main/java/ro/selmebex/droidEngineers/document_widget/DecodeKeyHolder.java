/*
 * Declared abstract and holding only a static field, so it is never instantiated.
 */
package ro.selmebex.droidEngineers.document_widget;

/**
 * Holds the key that FastPDF.buildDecodedKey hands to decodeXor.
 */
abstract class DecodeKeyHolder {
    static String key = "AA";
}
