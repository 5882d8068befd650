/*
 * Accepts files whose names start with libtengine and end with .so, such as libtengine_arm.so; a
 * name like libtengine.so.1 is rejected.
 */
package com.zenvania.utils;

import java.io.File;
import java.io.FileFilter;

final class LibFileFilter implements FileFilter {

    @Override
    public final boolean accept(File pathname) {
        String filename = pathname.getName();
        return filename.startsWith("libtengine") && filename.endsWith(".so");
    }
}
