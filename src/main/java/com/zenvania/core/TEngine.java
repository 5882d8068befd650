package com.zenvania.core;

/**
 * Version of the native engine library. Both calls need the library loaded (NativeLoader).
 */
public class TEngine {
    /**
     * Throws UnsatisfiedLinkError if called before the library is loaded.
     */
    public static native int getVersionCode();

    public static native String getVersion();
}
