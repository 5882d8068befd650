package com.zenvania.appui;

public interface ResultCallback
{
    /**
     * Single-method interface, so a lambda can implement it.
     */
    void onStatus(int status);
}
