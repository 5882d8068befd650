package com.zenvania.core;

/**
 * Base of the engine's static helper classes.
 */
public class TEngineEnv {
}
