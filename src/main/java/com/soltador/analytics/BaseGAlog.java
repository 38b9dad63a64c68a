package com.soltador.analytics;

/**
 * Base of the app's event name list (GALog); it adds nothing of its own.
 */
public class BaseGAlog {
}
