/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.allavan.rtyy;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.allavan.rtyy.permission.JPUSH_MESSAGE";
    }
}
