/*
 * Static bridge between the Cocos2d-x game and the union SDK: the public SDK methods post their
 * work to the Android UI thread and forward it to SsjjUnionSDK, and results reach the game through
 * the native methods on the GL thread. Every call that posts work or reaches the SDK uses the
 * activity stored by setActivity, so it must be set before init. Login state is read from the
 * UserInfo singleton, which logoutListenner clears on logout. init either starts a fresh SDK
 * initialization or reports one that has already finished.
 */
package com.elnerex.sy4399;

import android.util.Log;

import com.lanvelor.union.SsjjUnionSDK;
import com.lanvelor.union.entry.SsjjTradeInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class platformDuokuHelper {
	/**
	 * Set from sgkp.onCreate and used by every method here that posts a Runnable or calls
	 * SsjjUnionSDK.getInstance.
	 */
	private static Cocos2dxActivity sActivity = null;
	/**
	 * Written only through setIsInit; it decides which branch init takes.
	 */
	private static boolean _isInit = false;
	
	public static void DEBUG_LOG(String msg) {
		Log.d("platformDuokuHelper",msg);
	}
	
	public static Cocos2dxActivity getActivity(){
		return sActivity;
	}

	public static void setActivity(Cocos2dxActivity context) {
		sActivity = context;
	}
	
	public static void setIsInit(boolean isInit)
	{
		_isInit = isInit;
	}
	
	public static void init() {
		DEBUG_LOG("init sdk"); 
		// When already initialized, initSDK is skipped: native code gets an empty result string on
		// the GL thread and the logout listener is registered again.
		if(_isInit) {
			getActivity().runOnGLThread(new Runnable(){
				@Override
				public void run() {
					nativeDuokuInitSDKResult("");
					SsjjUnionSDK.getInstance(sActivity).setLogoutNotifyListener(new logoutListenner());
				}
			});
		} else {
			// First-time path: initSDK must run before getInstance, because SsjjUnionSDK has no
			// adapter until initSDK has loaded one. The outcome arrives through InitListenner.
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					SsjjUnionSDK.initSDK(sActivity, new InitListenner());
					SsjjUnionSDK.getInstance(sActivity).setLogoutNotifyListener(new logoutListenner());
				}
			});
		}
	}

	public static void showLoginView() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).loginSDK(new LoginListenner());	
			}
		});
	}

	public static void loginout() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes a null listener, so the only logout handler this class installs is the
				// one set in init.
				SsjjUnionSDK.getInstance(sActivity).logoutSDK(null);
			}
		});
	}

	public static void showRechargeView(final String serviceId,final String productName,final String amount,final String orderId) {
		DEBUG_LOG("open recharge view"); 
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjTradeInfo tradeInfo = new SsjjTradeInfo();
				tradeInfo.orderId = orderId; // 我方订单号
				tradeInfo.money = amount;  // 交易金额
				tradeInfo.productName = productName;// 产品名字 
				// serviceId travels in orderCallbackMessage. For example,
				// showRechargeView("s1","Gems","6","A100") gives orderId A100, money "6",
				// productName Gems and orderCallbackMessage s1.
				tradeInfo.orderCallbackMessage = serviceId;
				SsjjUnionSDK.getInstance(sActivity).massCharge(tradeInfo, new RechargeListenner());
			}
		});
	}
	
	public static boolean isLogined() {
		// True only when both UserId and UserName are non-empty.
		return UserInfo.getInstance().UserId.length () != 0 && UserInfo.getInstance().UserName.length() != 0;
	}

	public static void openUserCenter() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).openUserCenter();
			}
		});		
	}
	
	public static void versionUpdate() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).checkAndUpdateVersion(new VersionCheckUpdateListenner());
			}
		});		
	}

	public static void exitSDK() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).exitSDK();
			}
		});		
	}
	
	public static String getUserName() {
		return UserInfo.getInstance().UserName;
	}
	
	public static String getUid() {
		return UserInfo.getInstance().UserId;
	}
	
	public static String getAccesstoken() {
		return UserInfo.getInstance().Accsstoken;
	}
	
	public static void loginGameLog(final String uid) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).loginGameLog(uid);
			}
		});		
	}
	
	public static void loginServerLog(final String serverid) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).loginServerLog(serverid);
			}
		});		
	}
	
	public static void createRoleLog(final String rolename,final String serverid) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).createRoleLog(rolename,serverid);
			}
		});		
	}
	
	public static void roleLevelLog(final String rolelevel,final String serverid) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjUnionSDK.getInstance(sActivity).roleLevelLog(rolelevel,serverid);
			}
		});		
	}
	
	/**
	 * Callbacks into native code; the shown callers (init and logoutListenner) invoke them through
	 * runOnGLThread.
	 */
	public native static void nativeDuokuInitSDKResult(String str);
	public native static void nativeDuokuLoginFinished(String uid, String accessToken, String sign);
	public native static void nativeDuokuRechargeCancelled();
	public native static void nativeDuokuRechargeFailed(String errmsg);
    public native static void nativeDuokuRechargeSuccessful(); //充值成功
	public native static void nativeDuokuLoginout();
	public native static void nativeDuokuPlatformLeaved();
	public native static void nativeDuokuUpdateFinished(int version,String downloadUrl);
}
