/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.gd.browser;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.gd.browser.permission.C2D_MESSAGE";
    }
}
