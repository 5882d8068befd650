/*
 * Declares a single native static entry point, run, taking a name string.
 */
package com.zenvania.apputils;

public class UnitTest {
    public static native void run(String name);
}
