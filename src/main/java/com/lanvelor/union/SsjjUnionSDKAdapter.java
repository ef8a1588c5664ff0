/*
 * Contract for platform adapters: abstract operations that SsjjUnionSDK forwards to, plus one
 * activity slot shared by all adapters. The facade creates an adapter in initSDK and calls these
 * methods on whatever thread called the facade. Most calls in platformDuokuHelper are posted to
 * the UI thread, but the already-initialized branch of its init calls setLogoutNotifyListener from
 * the GL thread.
 */
package com.lanvelor.union;

import android.app.Activity;

import com.lanvelor.union.entry.SsjjCardInfo;
import com.lanvelor.union.entry.SsjjTradeInfo;
import com.lanvelor.union.listener.SsjjUnionEnterVipUIListener;
import com.lanvelor.union.listener.SsjjUnionGetFriendListListener;
import com.lanvelor.union.listener.SsjjUnionGetVipInfoListener;
import com.lanvelor.union.listener.SsjjUnionInitListener;
import com.lanvelor.union.listener.SsjjUnionLoginGuestListener;
import com.lanvelor.union.listener.SsjjUnionLoginListener;
import com.lanvelor.union.listener.SsjjUnionLogoutListener;
import com.lanvelor.union.listener.SsjjUnionPayListener;
import com.lanvelor.union.listener.SsjjUnionUserInfoListener;
import com.lanvelor.union.listener.SsjjUnionVipListener;
import com.lanvelor.union.listener.SsjjUpdateListener;

import org.json.JSONObject;

/**
 * Base for platform adapters. SsjjUnionSDK finds the subclass
 * com.lanvelor.union.adapter.SsjjUnion<extend_sdk_name>Adapter by reflection and needs its public
 * no-argument constructor.
 */
public abstract class SsjjUnionSDKAdapter {
	
	/**
	 * Static, so it is shared across adapter instances and outlives any single adapter.
	 * SsjjUnionSDK.getInstance rewrites it on every call, so a copy cached inside an adapter can
	 * differ from the current value.
	 */
	public static Activity mActivity;
	public static final String TAG = "SSJJUNION";
	
	public static Activity getActivity() {
		return mActivity;
	}
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * SsjjUnionSDK.initWith calls setActivity first, so mActivity is already set when this runs.
	 * The listener passed in is the one given to SsjjUnionSDK.initSDK.
	 */
	public abstract void initSDK(Activity context, SsjjUnionInitListener _initCallBack);
	public abstract void exitSDK();
	public abstract void loginSDK(SsjjUnionLoginListener _loginCallBack);
	public abstract void loginGuest(SsjjUnionLoginGuestListener loginGuestListener);
	/**
	 * platformDuokuHelper.loginout reaches this with a null listener.
	 */
	public abstract void logoutSDK(SsjjUnionLogoutListener logoutNotify);
	public abstract void massCharge(SsjjTradeInfo trideinfo, SsjjUnionPayListener payCallBack);
	public abstract void cardCharge(SsjjCardInfo cardinfo, SsjjUnionPayListener payCallBack);
	public abstract boolean hasUserCenter();
	public abstract void openUserCenter();
	/**
	 * 是否vip监听回调
	 * @param _vipCallBack
	 */
	public abstract void isVip(SsjjUnionVipListener _vipCallBack);
	/**
	 * 获取vip的信息监听回调
	 * @param _vipInfoCallBack
	 */
	public abstract void getVipInfo(SsjjUnionGetVipInfoListener _vipInfoCallBack);
	
	/**
	 * 打开VIP特权的界面
	 */
	public abstract void enterVipUI(SsjjUnionEnterVipUIListener _vipCallBack);
	
	public abstract void getZoneFriendList(SsjjUnionGetFriendListListener _friendlistCallBack);
	
	public abstract void notifyZone(String zoneId, String zoneName, String roleName);
	
	public abstract void submitExtendData(String type, JSONObject datas);
	
	public abstract void logStep(String step);
	public abstract void startGameLog();
	public abstract void platformUpdateVersion(SsjjUpdateListener _updateVersionCallBack);
	
	public abstract void loginForum();
	//登录游戏
	public abstract void enterGameLog(String userId);
	//登录区服
	public abstract void loginServerLog(String server_id,String server_name,String role_id);
	//创建角色
	public abstract void createRoleLog(String role_name,String zoneName);
	//等级变化
	public abstract void roleLevelLog(String role_name,String zoneName);
	//获取登陆用户信息
	public abstract void getLoginUser(SsjjUnionUserInfoListener _loginCallBack);
	
	
	public abstract void createFloatButton();
	public abstract void showFloatButton();
	public abstract void destoryFloatButton();
	
	public abstract void loginGameLog(String userName);
	
	public abstract void share(String userName);
	
	public abstract void pause();
	/**
	 * SsjjUnionSDK.resume passes back the activity held in mActivity.
	 */
	public abstract void resume(Activity activity);
	public abstract void showFriend();
	
	/**
	 * Both branches of platformDuokuHelper.init call this with a new logoutListenner.
	 */
	public abstract void setLogoutNotifyListener(SsjjUnionLogoutListener _logoutCallBack);
}
