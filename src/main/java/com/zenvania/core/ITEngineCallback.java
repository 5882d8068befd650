package com.zenvania.core;

/**
 * Receives the engine's init and play callbacks: a code, a sub code and a text.
 */
public interface ITEngineCallback {
    /**
     * The engine sets the meaning of the codes; nothing here interprets them.
     */
    void OnCallback(int code, int subCode, String text);
}
