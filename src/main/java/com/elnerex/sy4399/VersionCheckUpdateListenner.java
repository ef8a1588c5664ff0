/*
 * Maps the union SDK's update-check callbacks to the GL thread. Up-to-date, no SD card, check
 * failure, network error and exception each call nativeDuokuUpdateFinished with one of the codes
 * below and a user-facing message. Cancelling a forced update kills the process. Cancelling a
 * normal update and both loading states post empty runnables, so native hears nothing for them.
 */
package com.elnerex.sy4399;

import com.lanvelor.union.listener.SsjjUpdateListener;

class VersionCheckUpdateListenner implements SsjjUpdateListener {
	// 已为最新版本
	int not_new_version = 0;
	// 未检测到sdcard
	int not_sd_card = 2;
	// 取消了强制更新
	int CancelForceUpdate = 3;
	// 取消了普通更新
	int CancelNormalUpdate = 4;
	// 检测版本更新失败
	int CheckVersionFailure = 5;
	// 强制更新中
	int ForceUpdateLoading = 6;
	// 普通更新中
	int NormalUpdateLoading = 7;
	// 网络失败
	int NetWorkError = 8;
	// 未知错误
	int UnKnowError = 9;

	@Override
	public void onNotNewVersion() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			    platformDuokuHelper.nativeDuokuUpdateFinished(not_new_version, "");
			}
		});
	}

	@Override
	public void onNotSDCard() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			    platformDuokuHelper.nativeDuokuUpdateFinished(not_sd_card, "未检测到SD卡，更新失败");
			}
		});
	}

	@Override
	public void onCancelForceUpdate() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
	            // 立刻退出应用
	        	android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public void onCancelNormalUpdate() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			}
		});
	}

	@Override
	public void onCheckVersionFailure() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			    platformDuokuHelper.nativeDuokuUpdateFinished(CheckVersionFailure, "大哥,为了更好的游戏体验,请确定你的网络环境是否良好。");
			}
		});		
	}

	@Override
	public void onForceUpdateLoading() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			}
		});	
	}

	@Override
	public void onNormalUpdateLoading() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			}
		});	
	}

	@Override
	public void onNetWorkError() {
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			    platformDuokuHelper.nativeDuokuUpdateFinished(NetWorkError, "大哥,为了更好的游戏体验,请保持良好的网络环境");
			}
		});		
	}

	@Override
	public void onException(String exception) {
		// The exception text is not passed on; native always gets the unknown-error code with the
		// same fixed message.
		platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
			public void run() {
			    platformDuokuHelper.nativeDuokuUpdateFinished(UnKnowError, "未知错误,请重试");
			}
		});		
	}
}
