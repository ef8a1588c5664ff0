package com.lanvelor.union.entry;

/**
 * Base of the platform user entries that the SDK hands to its listeners.
 */
public class SsjjUser {
}
