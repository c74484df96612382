/*
 * Holds one integer constant, _all, set to zero.
 */
package com.pelronor.msgjj;

public class BR {
    public static final int _all = 0;
}
