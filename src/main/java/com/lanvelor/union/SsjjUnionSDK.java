/*
 * Facade over a platform adapter chosen at run time. initSDK reads extend_sdk_name from the app's
 * manifest meta-data, builds the adapter class name from it, creates the single SsjjUnionSDK
 * instance and loads the adapter by reflection. After that, getInstance returns the instance and
 * almost every method forwards straight to the static sdkAdapter. Both fields are static and stay
 * null until initSDK runs, so initSDK must come before getInstance or any forwarding call.
 */
package com.lanvelor.union;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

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

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class SsjjUnionSDK {
	public static String UNION_GAME_ID = "1378127502546440";
	/**
	 * Created only in initSDK; a second initSDK call replaces it and loads a new adapter.
	 */
	private static SsjjUnionSDK mUnionSdk;

	private static SsjjUnionSDKAdapter sdkAdapter;

	/**
	 * Each call also stores the caller's activity in the adapter base class's static field, so
	 * adapters see the activity from the most recent call.
	 */
	public static SsjjUnionSDK getInstance(Activity mActivity) {
		sdkAdapter.setActivity(mActivity);
		return mUnionSdk;
	}

	public void setActivity(Activity act) {

	}

	public static void initSDK(Activity mActivity, SsjjUnionInitListener _initCallBack) {
		ApplicationInfo appi = null;
		try {
			// GET_META_DATA is required for appi.metaData to be filled. If the app's own package
			// cannot be found, the process exits with status 1.
			appi = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
		String sampleName = appi.metaData.getString("extend_sdk_name");
		// Comparing against "" first keeps a null name from throwing at that point. Both null and
		// empty names are rejected before any adapter lookup.
		if(("").equals(sampleName) || sampleName == null){
			throw new IllegalArgumentException("必须制定接入的SDK的名称 ,需要在manifest。xml中添加  <meta-data android:name=extend_sdk_name android:value='' />");  
		}
		// 根据 manifest 中的 extend_sdk_name 拼出适配器类名
		String adapterName = new StringBuffer("com.lanvelor.union.adapter.SsjjUnion").append(sampleName).append("Adapter").toString();
		// mUnionSdk is assigned before the adapter is loaded. For example, extend_sdk_name "Foo"
		// loads com.lanvelor.union.adapter.SsjjUnionFooAdapter.
		mUnionSdk = new SsjjUnionSDK();
		mUnionSdk.initWith(mActivity, adapterName, _initCallBack);
	}
	
	/**
	 * The adapter class needs a public no-argument constructor. The activity is set before the
	 * adapter's initSDK, so it is already available during initialization. Exceptions from lookup,
	 * construction or the adapter's initSDK are only printed and never rethrown; if lookup or
	 * construction fails, sdkAdapter keeps its previous value.
	 */
	private void initWith(Activity mActivity, String adapterName,  SsjjUnionInitListener  _initCallBack) {
		try {  
			Class<?> adapterClass = Class.forName(adapterName);  
			Constructor<?> cons = adapterClass.getConstructor();  
			sdkAdapter = (SsjjUnionSDKAdapter) cons.newInstance();
			sdkAdapter.setActivity(mActivity);
			sdkAdapter.initSDK(mActivity, _initCallBack);  
		} catch (Exception e) {  
			e.printStackTrace();  
		} 
	}
	
	public  void exitSDK() {
		sdkAdapter.exitSDK();
	}
	
	public void loginSDK(SsjjUnionLoginListener mSsjjUnionLoginListener) {
		sdkAdapter.loginSDK(mSsjjUnionLoginListener);
	}
	
	public void loginGuest(SsjjUnionLoginGuestListener mSsjjUnionLoginGuestListener) {
		sdkAdapter.loginGuest(mSsjjUnionLoginGuestListener);
	}

	public void logoutSDK(SsjjUnionLogoutListener logoutListener) {
		sdkAdapter.logoutSDK(logoutListener);
	}
	
	public void massCharge(SsjjTradeInfo mSsjjTradeInfo, SsjjUnionPayListener mSsjjUnionPayListener) {
		sdkAdapter.massCharge(mSsjjTradeInfo, mSsjjUnionPayListener);
	}
	
	public void cardCharge(SsjjCardInfo mSsjJCardInfo, SsjjUnionPayListener mSsjjUnionPayListener) {
		sdkAdapter.cardCharge(mSsjJCardInfo, mSsjjUnionPayListener);
	}
	
	public boolean hasUserCenter() {
		return sdkAdapter.hasUserCenter();
	}
	
	public void openUserCenter() {
		sdkAdapter.openUserCenter();
	}
	
	public void isVip(SsjjUnionVipListener mSsjjUnionVipListener) {
		sdkAdapter.isVip(mSsjjUnionVipListener);
	}
	
	public void getVipInfo(SsjjUnionGetVipInfoListener mSsjjUnionGetVipInfoListener) {
		sdkAdapter.getVipInfo(mSsjjUnionGetVipInfoListener);
	}
	
	public void enterVipUI(SsjjUnionEnterVipUIListener mSsjjUnionEnterVipUIListener) {
		sdkAdapter.enterVipUI(mSsjjUnionEnterVipUIListener);
	}
	
	public void getZoneFriendList(SsjjUnionGetFriendListListener mSsjjUnionGetFriendListListener) {
		sdkAdapter.getZoneFriendList(mSsjjUnionGetFriendListListener);
	}
	
	public void notifyZone(String zoneId, String zoneName, String roleName) {
		sdkAdapter.notifyZone(zoneId, zoneName, roleName);
	}

	public void submitExtendData(String type, JSONObject data) {
		sdkAdapter.submitExtendData(type, data);
	}

	public void logStep(String step) {
		

	}
	
	/**
	 * 检查并更新版本
	 * @param mSsjjUpdateListener
	 * 			更新回调
	 */
	public void checkAndUpdateVersion(SsjjUpdateListener mSsjjUpdateListener) {
		sdkAdapter.platformUpdateVersion(mSsjjUpdateListener);
	}
	
	/**
	 * 登录论坛
	 */
	public void loginForum() {
		sdkAdapter.loginForum();
	}
	
	/**
	 * 开始游戏
	 */
	public void enterGameLog(String game) {
		sdkAdapter.enterGameLog(game);
	}

	
	/**
	 * 创建角色
	 * @param role_name 角色名
	 * @param zoneName  区服名
	 */
	public void createRoleLog(String role_name, String zoneName) {
		sdkAdapter.createRoleLog(role_name, zoneName);
	}
	
	/**
	 * 角色升级
	 * @param roleLevel 角色等级
	 * @param zoneName  区服名
	 */
	public void roleLevelLog(String roleLevel, String zoneName) {
		// roleLevel is passed as the adapter's first argument, the one named role_name.
		sdkAdapter.roleLevelLog(roleLevel, zoneName);
	}
	
	/**
	 * 登录游戏区服
	 */
	public void loginServerLog(String zoneName) {
		// The first two adapter arguments are fixed to "0" and zoneName goes third. For example,
		// loginServerLog("s7") calls loginServerLog("0", "0", "s7").
		sdkAdapter.loginServerLog("0","0", zoneName);
	}
	
	public void getLoginUser(SsjjUnionUserInfoListener l) {
		sdkAdapter.getLoginUser(l);
	}
	
	public void createFloatButton() {
		sdkAdapter.createFloatButton();
	}
	
	public void showFloatButton() {
		sdkAdapter.showFloatButton();
	}
	
	public void destoryFloatButton() {
		sdkAdapter.destoryFloatButton();
	}
	
	public void loginGameLog(String userName) {
		sdkAdapter.loginGameLog(userName);
	}
	
	public void share(String title) {
		sdkAdapter.share(title);
	}
	
	public void setLogoutNotifyListener(SsjjUnionLogoutListener listener) {
		sdkAdapter.setLogoutNotifyListener(listener);
	}
	
	public void pause() {
		sdkAdapter.pause();
	}
	
	public void resume() {
		// Uses the activity last stored in the adapter base class, written by initWith and by each
		// getInstance call.
		sdkAdapter.resume(SsjjUnionSDKAdapter.getActivity());
	}
}
