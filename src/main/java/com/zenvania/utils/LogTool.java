/*
 * Deprecated; setLogOn takes a flag and does nothing with it.
 */
package com.zenvania.utils;

@Deprecated
public class LogTool {
    public static void setLogOn(boolean logOn){
    }
}
