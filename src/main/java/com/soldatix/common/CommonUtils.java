/*
 * Static three-way comparisons for booleans and ints, each returning -1, 0 or 1.
 */
package com.soldatix.common;

public class CommonUtils {

    /** Three-way compare, false before true. */
    public static int compare(boolean a, boolean b) {
        return (a == b) ? 0 : (a ? 1 : -1);
    }

    public static int compare(int a, int b) {
        return (a < b) ? -1 : ((a == b) ? 0 : 1);
    }
}
