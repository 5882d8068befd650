/*
 * Reaches native code through a handle. The constructor obtains the handle from nativeGetInstance,
 * and runAsRootWithResult passes it, the command and the needResult flag to the native method,
 * returning the RunRes from that call.
 */
package com.zenvania.utils;

public class RootExecuter {
    /**
     * Static, so each construction replaces the handle used by every instance.
     */
    private static long m_impl;
    public RootExecuter(){
        m_impl = nativeGetInstance();
    }
    private native long nativeGetInstance();
    private native RunRes natvieRunAsRootWithResult(long impl, String command, boolean needResult);
    /** Executes the command with root permissions. */
    public RunRes runAsRootWithResult(String command, boolean needResult) {
        return natvieRunAsRootWithResult(m_impl,command,needResult);
    }

    /**
     * Holds the int code and the result text returned by the native run.
     */
    public static class RunRes {
        public int ret;//类型必须和c一致
        public String result;
        public RunRes(int ret,String result){
            this.ret = ret;
            this.result = result;
        }

    }
}
