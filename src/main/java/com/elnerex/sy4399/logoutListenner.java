/*
 * Handles the union SDK's logout notifications. On success it logs, tells native code on the GL
 * thread, and clears the cached user fields. Failure and cancel only log.
 */
package com.elnerex.sy4399;

import com.lanvelor.union.listener.SsjjUnionLogoutListener;

class logoutListenner implements SsjjUnionLogoutListener {

	@Override
	public void logoutSucceed() {
		platformDuokuHelper.DEBUG_LOG("logout success");
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				platformDuokuHelper.nativeDuokuLoginout();
			}
		});
		// Emptying UserId and UserName makes platformDuokuHelper.isLogined() return false from
		// here on.
		UserInfo.getInstance().UserId = "";
		UserInfo.getInstance().UserName = "";
		UserInfo.getInstance().Accsstoken = "";
	}

	@Override
	public void logoutFailed(String warnng) {
		platformDuokuHelper.DEBUG_LOG("logout failed");
	}

	@Override
	public void logoutCancel() {
		platformDuokuHelper.DEBUG_LOG("logout cancel");
	}
}
