/*
 * Shows, updates and hides floating text windows, each keyed by a long id that the caller chooses.
 * Each public call only posts a ShowTextTask, HideTextTask or HideAllTextTask through
 * MainThreadExecutor and returns at once, so the change lands later. Those tasks share the views
 * map of id to WeakReference of TextView, and the windowFlags that ShowTextTask ORs into every
 * window it lays out. The static ABI helpers stand apart from the rest.
 */
package com.zenvania.appui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

public class FloatTextManager {
    int windowFlags;

    /**
     * Keys are boxed Long ids. Values are WeakReferences, so an entry can outlive its view, and
     * the tasks check get() for null.
     */
    HashMap views = new HashMap();

    public static boolean isX86() {
        return readCpuAbi().contains("x86");
    }

    /**
     * Returns the lower-cased value after the "=" on the first line of /system/build.prop that
     * contains "ro.product.cpu.abi", or "" when the file can't be read or no line matches. That
     * substring also matches ro.product.cpu.abilist, so if the line
     * "ro.product.cpu.abilist=x86_64,x86" comes first, the result is "x86_64,x86".
     */
    public static String readCpuAbi() {
        FileReader fr = null;
        BufferedReader br = null;
        String abi = "";
        try {
            fr = new FileReader("/system/build.prop");
            br = new BufferedReader(fr, 2048);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("ro.product.cpu.abi")) {
                    // The limited split only checks that an "=" exists; the unlimited split then
                    // keeps the text up to any second "=". With an empty value, the unlimited
                    // split drops the trailing empty piece, the index throws, and the catch leaves
                    // abi as "".
                    if (line.split("=", 2).length == 2) {
                        abi = line.split("=")[1];
                        abi = abi.toLowerCase();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a null reader left by a failed open, or a close that
            // throws, doesn't stop the other close.
            try {
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return abi;
    }

    public FloatTextManager(int windowFlags) {
        this.windowFlags = windowFlags;
    }

    /**
     * Returns 0 before the view is actually gone; an id with no entry makes the task do nothing.
     */
    public final int hideText(long viewId) {
        new MainThreadExecutor().post(new HideTextTask(this, viewId));
        return 0;
    }

    public final int showText(long viewId, String text, int textSize, int textColor, String backgroundImage, int backgroundColor, int gravityOption, int posX, int posY, int width, int height) {
        // The task constructor takes width and height before posX and posY, the reverse of this
        // method's order; keep the two in step when changing either signature.
        new MainThreadExecutor().post(new ShowTextTask(this, viewId, text, textSize, textColor, backgroundImage, backgroundColor, gravityOption, width, height, posX, posY));
        return 0;
    }

    public final void hideAll() {
        new MainThreadExecutor().post(new HideAllTextTask(this));
    }
}
