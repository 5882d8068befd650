/*
 * Interface a host implements to report a process id here.
 */
package com.zenvania.apputils.delegate;

public interface AppInfoDelegate {

    //获取高级插件进程pid

    int getPidForSeniorPlugin();
}
