package com.zenvania.core;

/**
 * What the host app drives a script engine through.
 */
public interface ITEngineAdapter {
    void init(boolean isRoot);

    boolean isRunning();

    boolean runLocal(String path);

    boolean runLocalSync(String path);

    boolean runNetwork(byte[] userinfo, long uin, String klogin, String path, int pid, String pcid);

    boolean runNetworkXsp3(byte[] userinfo, long uin, String klogin, String spbpath, String spsmallpath, int pid);

    void stop();
}
