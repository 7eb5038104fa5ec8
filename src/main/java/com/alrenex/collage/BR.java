/*
 * Holds integer binding-variable IDs: _all is 0 and data is 1.
 */
package com.alrenex.collage;

public class BR {
    public static final int _all = 0;
    public static final int data = 1;
}
