/*
 * Declares no methods, so implementing it takes no code.
 */
package com.lanvelor.union.listener;

public interface SsjjUnionGetFriendListListener {
}
