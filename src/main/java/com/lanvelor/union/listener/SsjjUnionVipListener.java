/*
 * Declares no methods, so implementing it adds no required behavior.
 */
package com.lanvelor.union.listener;

public interface SsjjUnionVipListener {
}
