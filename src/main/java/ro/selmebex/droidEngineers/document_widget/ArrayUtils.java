/*
 * Tests whether an int array holds a value by a linear scan that stops at the first match; a null
 * or empty array gives false.
 */
package ro.selmebex.droidEngineers.document_widget;

abstract class ArrayUtils {
    static String fragment="XMMIXSSiQ+Kgc3BRI5IgKVxhUCHVwAXCEUPjRRiaks";
    static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int item : array) {
                if (item == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
