/*
 * Collects device and app facts once into a single shared instance, keeps a seconds clock aligned
 * to the log server, and sends event reports as signed JSON to endpoints under a base log URL.
 * getInstance builds the instance and fetches init_info; that fetch sets eventTime and starts a
 * one-second ticker that advances it. Each report method builds a JSON payload with the common
 * device fields and the current eventTime, signs it with md5(data + time + key), and sends it on
 * the scheduled pool after DELAY_RUN_TIME seconds. loginServerLog also starts two timers. One
 * appends role-level/time-slot entries to SharedPreferences every 300 s, and the other uploads the
 * accumulated string, which is cleared when the server answers "1". The order methods derive an
 * order id from eventTime and post to separate order and pay URLs, and release cancels the three
 * static timers.
 */
package com.lanvelor.union;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Built only through getInstance, so a single instance exists per process. The timers are static,
 * so they are shared no matter which reference is used.
 */
public class SsjjUnionSdkLog {
	/** tag*/
	private final String TAG = getClass().getSimpleName();
	/** 后台返回值 */
	private final String BACK_VALIDATE_FAIL = "-2";
	/**
	 * Server replies are compared as whole strings. "-1" and "-2" make getServerInfo skip JSON
	 * parsing, and only an exact "1" from user_online counts as success for clearing local online
	 * data.
	 */
	private final String BACK_PARAMETER_FAIL = "-1";
	private final String BACK_SUCCESS = "1";
	/** 错误码 */
	private final String ERROR_CONNECT_ERROR = "网络链接失败，请重新链接网络";
	private final String ERROR_SERVER_ERROR = "获取数据失败";
	/**
	 * This message and code are wrapped into the SsjjsyException handed to the order listener when
	 * the order request fails.
	 */
	private final int ERROR_CONNECT_CODE = 1000001;
	private final int ERROR_SERVER_CODE = 1000002;
	/** pref */
	private final String PREFER_KEY = "info_log";
	/** log地址 */
	private String SERVER_LOG_URL = System.getProperty("ssjj.log.url", "http://log.example/");
	/** 被动获取的联盟id */
	private String platformId;
	/** 游戏id */
	private String gameId;
	/** 联盟id */
	private static String PLATFORM_ID = "platform_5";
	/**
	 * Default platform value and preference key used by getPlatformId. The default carries the
	 * "platform_" prefix that getPlatformId strips.
	 */
	private static String PREFER_DATA_LOCAL_SAVED_PLATFORM_ID = "ssjjsylocalplatformid";
	/** 本地存贮 */
	private SharedPreferences pref = null;
	/** 写数据用定时器 */
	private static Timer taskTimerWriteLog;
	/** 发数据用定时器 */
	private static Timer taskTimerSendLog;
	/** 跑服务器时间用定时器 */
	private static Timer taskTimerRunServerTime;
	/** 单例实例 */
	private static SsjjUnionSdkLog mSsjjsyInstance = null;
	/** 上下文 */
	private Context mContext;
	/** 唯一标识*/
	private String mDid = "";
	/** 当前应用的版本。*/
	private String appVersion = "";
	/** 当前应用的sdk版本。*/
	private String sdk_version = "1.0.0.4";
	/** 屏幕分辨率,例如：720*1280。*/
	private String screen = "";
	/** 接入点,用户使用2g或3g连接网络 */
	private String nm = "";
	/** 网络运营商。*/
	private String mno = "";
	/** 服务器时间 */
	private long serverTime = 0;
	/** 服务器返回的相对时间 */
	private long eventTime;
	/** 在线数据上报所用的用户和区服，每次登录区服时更新 */
	private String onlineUid;
	/**
	 * Set by loginServerLog and read by the send timer on its own thread at each tick, so uploads
	 * use the most recent login's user and server.
	 */
	private String onlineServerId;
	/** 在线数据上传间隔（分钟），可由服务器返回值覆盖，默认为5 */
	private int sendIntervalForOnlineLog = 5;
	/** 是否是只在wifi条件下上传。0：2,3G也发；1：只发wifi；默认为0 */
	private int sendOnlyWifiForOnlineLog = 0;
	/** 延迟x秒后执行 */
	private int DELAY_RUN_TIME = 5;
	
	/**
	 * Every network request in this class runs here. With ten threads, reports scheduled with the
	 * same delay can run at the same time and reach the server in any order.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
	
	/**
	 * 初始化设备信息
	 */
	private SsjjUnionSdkLog(Context context, String gameId, String platformId) {
		// The context is held for the singleton's whole life and is passed to Utility.openUrl from
		// pool threads.
		mContext = context;
		this.platformId = platformId;
		this.gameId = gameId;
		
		// The report methods and both online timers share this "info_log" file through the keys
		// roleLevel and onlineData.
		pref = mContext.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width and height are read once, at construction, in the orientation current at that
		// moment. For example, 720 and 1280 become the screen string "720*1280".
		window.getDefaultDisplay().getMetrics(dm);
		int nowWidth = dm.widthPixels;
		int nowHeight = dm.heightPixels;

		PackageManager packageManager = context.getPackageManager();
		try {
			// If the package lookup fails, appVersion keeps its initial empty string.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			setAppVersion(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Read once here. The send timer's wifi-only check later compares this stored value
		// lowercased to "wifi", so a network change after construction is not seen by that check.
		setNm(Utility.getNM(context));// wifi 3g 2g

		setMno(Utility.getMno(context));// 移动，联通，电信

		setScreen(nowWidth + "*" + nowHeight);
		
		// Reading the device id needs the phone-state permission. Without it, Android throws a
		// SecurityException that this constructor does not catch.
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		// A null id is replaced by a fixed constant, so the did field in reports is not null.
		if (deviceId == null) {
			deviceId = "0000000000000";
		}
		setmDid(deviceId);
	}
	
	/***
	 * 获取当前应用的版本。需要setAppVersion进行设置。
	 * 
	 * @return the appVersion
	 */
	private String getAppVersion() {
		return appVersion;
	}

	/**
	 * 设置当前应用的版本。
	 * 
	 * @param appVersion
	 *            the appVersion to set
	 */
	private void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 获取屏幕分辨率,例如：720*1280。需要setScreen进行设置。
	 * 
	 * @return the screen
	 */
	private String getScreen() {
		return screen;
	}

	/**
	 * 设置屏幕分辨率,例如：720*1280。
	 * 
	 * @param screen
	 *            the screen to set
	 */
	private void setScreen(String screen) {
		this.screen = screen;
	}

	/**
	 * 获取接入点,用户使用2g或3g连接网络 。需要setNm进行设置。
	 * 
	 * @return the nm
	 */
	private String getNm() {
		return nm;
	}

	/**
	 * 设置接入点,用户使用2g或3g连接网络。
	 * 
	 * @param nm
	 *            the nm to set
	 */
	private void setNm(String nm) {
		this.nm = nm;
	}

	/**
	 * 获取网络运营商。需要setMno进行设置。
	 * 
	 * @return the mno
	 */
	private String getMno() {
		return mno;
	}

	/**
	 * 设置网络运营商。
	 * 
	 * @param mno
	 *            the mno to set
	 */
	private void setMno(String mno) {
		this.mno = mno;
	}

	/**
	 * 获取唯一标识。需要setmDid进行设置。
	 * 
	 * @return the mDid
	 */
	private String getmDid() {
		return mDid;
	}

	/**
	 * 设置唯一标识。
	 * 
	 * @param mDid
	 *            the mDid to set
	 */
	private void setmDid(String mDid) {
		this.mDid = mDid;
	}
	
	private String getLocalSavedPlatformId(Context activity) {
		// This reassigns the shared pref field, but to the same "info_log" file name, so the
		// timers keep reading the same data.
		pref = activity.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		String localSavedPlatformId = pref.getString(PREFER_DATA_LOCAL_SAVED_PLATFORM_ID, "");
		return localSavedPlatformId;
	}
	
	private void setLocalSavedPlatformId(Context activity, String localSavedPlatformId) {
		pref = activity.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is on disk before the debug line runs.
		pref.edit().putString(PREFER_DATA_LOCAL_SAVED_PLATFORM_ID, localSavedPlatformId).commit();
		DebugUtils.debug(TAG, "setLocalSavedPlatformId: " + localSavedPlatformId);
	}
	
	/**
	 * The context, gameId and platformId are used only on the call that creates the instance;
	 * later calls ignore them.
	 */
	public static synchronized SsjjUnionSdkLog getInstance(Context cnt, String gameId, String platformId) {
		if (mSsjjsyInstance == null) {
			mSsjjsyInstance = new SsjjUnionSdkLog(cnt, gameId, platformId);
		}
		//首次运行才跑
		if(taskTimerRunServerTime == null){
			// The ticker is created only inside the async fetch callback, and release sets it back
			// to null. So this fetch runs on the first call, on any call made before the first
			// fetch finishes, and again after release.
			mSsjjsyInstance.getServerInfo();
		}
		return mSsjjsyInstance;
	}
	
	/**
	 * 定时器释放
	 */
	public void release(){
		// The timers are cancelled and nulled so that loginServerLog can create fresh ones and
		// getInstance refetches the server clock. The instance and the thread pool stay as they
		// are.
		if(taskTimerWriteLog != null){
			taskTimerWriteLog.cancel();
			taskTimerWriteLog = null;
		}
		if(taskTimerSendLog != null){
			taskTimerSendLog.cancel();
			taskTimerSendLog = null;
		}
		if(taskTimerRunServerTime != null){
			taskTimerRunServerTime.cancel();
			taskTimerRunServerTime = null;
		}
		DebugUtils.debug(TAG, "release now");
	}
	
	private String getPlatformId(Context context) {
		// Without a cached or manifest value, the default "platform_5" is used. Any exception on
		// the way, such as missing meta-data, keeps the default.
		String platformId = PLATFORM_ID;
		try {
			String localSavedPlatformId = getLocalSavedPlatformId(context);
			// A cached value that is empty or is the literal text "null" counts as absent. The
			// manifest meta-data "com.ssjjsy.platformId" is then read and cached for later calls.
			if (localSavedPlatformId.length() == 0 || localSavedPlatformId.equals("null")) {
				ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				platformId = appinfo.metaData.getString("com.ssjjsy.platformId");
				setLocalSavedPlatformId(context, platformId);
				DebugUtils.debug(TAG, "get platformId in manifest: " + platformId);
			} else {
				platformId = localSavedPlatformId;
				DebugUtils.debug(TAG, "get platformId in local: " + platformId);
			}
		} catch (Exception e) {
		}
		// The prefix is stripped, so "platform_5" returns "5".
		return platformId.replace("platform_", "");
	}
	
	/**
	 * 跑服务器时间
	 */
	private synchronized void runServerTime(){
		// Several getServerInfo calls may each end here; only the last clock is kept.
		if (taskTimerRunServerTime != null) {
			taskTimerRunServerTime.cancel();
		}
		// The daemon timer does not keep the process alive. Ticks start after 1 s and add 1 each
		// second, so a fetched value of 1000 reads 1060 after 60 ticks.
		taskTimerRunServerTime = new Timer(true);
		taskTimerRunServerTime.schedule(new TimerTask() {
			public void run() {
				eventTime = eventTime + 1;
				DebugUtils.debug(TAG, "runServerTime eventTime: " + eventTime);
			}
		}, 1000, 1000);
	}

	/**
	 * 获取服务器时间
	 */
	private void getServerInfo() {
		final String url = SERVER_LOG_URL+"init_info.php";
		DebugUtils.debug(TAG, "getServerinfo rlt:" + url);
		final SsjjsyParameters postParams = new SsjjsyParameters();
		// time is in seconds. The flag is the lowercase md5 of that time followed by the signing
		// key, so the server can check both together.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			postParams.add("time", time);
			postParams.add("flag", Utility.md5(new StringBuffer(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
			// With a delay of 0 the fetch starts at once on a pool thread, so getInstance returns
			// without waiting for the network.
			scheduler.schedule(new Runnable() {
				public void run() {
					try {
						try {
							String rlt = Utility.openUrl(mContext, url, "GET", postParams, null);
							DebugUtils.debug(TAG, "getServerinfo rlt:" + rlt);
							// Any other reply is parsed as JSON. Fields are assigned in order, so
							// a missing later key throws into the outer catch, leaving earlier
							// fields updated and eventTime unchanged.
							if (!BACK_PARAMETER_FAIL.equals(rlt) && !BACK_VALIDATE_FAIL.equals(rlt)) {
								JSONObject rltobj = new JSONObject(rlt);
								serverTime = rltobj.getLong("serverTime"); //获取连接的服务器时间
								sendIntervalForOnlineLog = rltobj.getInt("sendIntervalForOnlineLog"); //获取上传在线时长的间隔
								sendOnlyWifiForOnlineLog = rltobj.getInt("sendOnlyWifiForOnlineLog"); //获取网络条件
								eventTime = serverTime;//相对时间
							}
						} catch (SsjjsyException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// eventTime is positive after a successful fetch or an earlier run. If it is
					// still 0, the device clock in seconds is used instead, so the ticker starts
					// in both cases.
					if (eventTime > 0) {
						runServerTime();
					} else {
						eventTime = System.currentTimeMillis()/1000;
						runServerTime();
					}
				}
			}, 0, TimeUnit.SECONDS);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/*************************
	 * 上报应用登陆日志
	 *************************/
	public void loginGameLog(final String uid) {
		// The payload is built inside the delayed task, so eventTime and the device fields are
		// read DELAY_RUN_TIME seconds after the call, not at call time.
		final String url = SERVER_LOG_URL+"user_login.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("uid", uid);
					json.put("nickname", "0");
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", "0");
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));
					json.put("roleLevel", "0");
					// Stores "0" as the role level, so online entries written afterwards carry "0"
					// until loginServerLog or roleLevelLog stores a real level.
					pref.edit().putString("roleLevel", "0").commit();// 本地记录当前角色等级

					String data = json.toString();
					postParams.add("time", time);
					// The signature covers the exact data string followed by time and the key.
					// data must be sent unchanged, and time is taken when the task runs.
					String md5 = Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase();
					DebugUtils.debug(TAG, "LoginGameLog data: "+data);
					DebugUtils.debug(TAG, "md5:"+md5);
					postParams.add("flag", md5);
					postParams.add("data", data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);	
	 }
	/**
	 * 上报app下载、激活日志
	 */
	public void downloadActiveLog(){
		// Sends the common device fields only, without uid, nickname or roleLevel. Any failure
		// while building is swallowed silently.
		final String url = SERVER_LOG_URL+"download_activity.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", "0");
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));

					String data = json.toString();
					postParams.add("time", time);
					postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
					postParams.add("data", data);
				} catch (Exception e) {
				}
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}

			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);	
	}
	/**
	 * 上报应用启动信息
	 */
	public void activityOpenLog(){
		// Same payload shape and signing as downloadActiveLog; only the endpoint differs, and the
		// payload is also logged.
		final String url = SERVER_LOG_URL+"activity_open.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", "0");
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));

					String data = json.toString();
					DebugUtils.debug(TAG, "activityOpenLog data: "+data);
					postParams.add("time", time);
					postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
					postParams.add("data", data);
				} catch (Exception e) {
				}
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}

			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);	
	}
	//上报登录前的应用启动信息
	public void activityBeforeLoginLog(){
		// Same payload shape as activityOpenLog, sent to the before-login endpoint.
		final String url = SERVER_LOG_URL+"activity_before_login.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", "0");
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));

					String data = json.toString();
					DebugUtils.debug(TAG, "activityBeforeLoginLog data: "+data);
					postParams.add("time", time);
					postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
					postParams.add("data", data);
				} catch (Exception e) {
				}
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}

			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);	
	}
	/**
	 * 用户激活事件的上报。
	 */
	public void downloadActiveSmallLog() {
		// Same common-field payload as the other activity reports, sent to the small activation
		// endpoint.
		final String url = SERVER_LOG_URL+"download_activity_small.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", "0");
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));

					String data = json.toString();
					postParams.add("time", time);
					postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
					postParams.add("data", data);
				} catch (Exception e) {
				}
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}

			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);	
	}
	
	/**
	 * 用户登录服务器事件上报，并开启在线数据的写入和上传定时器
	 */
	public void loginServerLog(final String roleLevel, final String uid, final String nickname, final String serverId) {
		// The login report itself is built and sent DELAY_RUN_TIME seconds later. The online
		// fields and the timers below are set up at once on the caller's thread.
		final String url = SERVER_LOG_URL + "user_server_login.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		/** 先上报登录 */
		scheduler.schedule(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				try {
					json.put("eventId", "0");
					json.put("ip", "0");
					json.put("did", getmDid());
					json.put("appVersion", getAppVersion());
					json.put("sdkVersion", sdk_version);
					json.put("uid", uid);
					json.put("nickname", nickname);
					json.put("platformId", platformId);//在getInstance中获得
					json.put("gameId", gameId);
					json.put("areaId", "0");
					json.put("serverId", serverId);
					json.put("os", "android");
					json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					json.put("device", Build.MODEL == null ? "" : Build.MODEL);
					json.put("deviceType", "android");
					json.put("screen", getScreen());
					json.put("mno", getMno());
					json.put("nm", getNm());
					json.put("eventTime", String.valueOf(eventTime));
					json.put("roleLevel", roleLevel);//上报当前的角色等级
					// The level is stored when the task runs. The write timer reads this key at
					// each tick to tag the time slot it records.
					pref.edit().putString("roleLevel", roleLevel).commit();// 本地记录当前角色等级

					String data = json.toString();
					DebugUtils.debug(TAG, "loginServerLog data: " + data);
					postParams.add("time", time);
					postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
					postParams.add("data", data);
				} catch (Exception e) {
				}
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);
		
		// Set at call time, before the delayed report runs, so the first upload already uses this
		// user and server.
		onlineUid = uid;//在线数据按最近一次登录的用户和区服上报
		onlineServerId = serverId;
		/** 开启写数据定时器 */
		if(taskTimerWriteLog == null){
			taskTimerWriteLog = new Timer(true);
			taskTimerWriteLog.schedule(new TimerTask() {
				public void run() {
					String roleLeveltemp = pref.getString("roleLevel", "");
					// eventTime is rounded down to a multiple of 300. With level "12" and
					// eventTime 1000, 1000 % 300 = 100, so the entry is "12_900".
					String onlineData = roleLeveltemp + "_" + (eventTime-(eventTime%300));
					String tempOnlineData = pref.getString("onlineData", "");//当前数据
					StringBuffer sb = new StringBuffer(tempOnlineData);
					DebugUtils.debug(TAG,"tempOnlineData:" + sb.equals("")+ "  sb："+sb.length()+" sb:"+sb.toString()+" date:"+new Date((eventTime-(eventTime%300))*1000L));
					// Entries are joined with "*". A second tick at eventTime 1300 gives
					// "12_900*12_1200".
					if(sb.length() != 0){
						sb.append("*");
					}
					sb.append(onlineData);
					// The accumulated string stays in preferences until user_online answers "1".
					pref.edit().putString("onlineData", sb.toString()).commit();
				}
			}, DELAY_RUN_TIME*1000, 300*1000);//300s写一次数据
		}

		
		/** 开启发数据定时器 */
		if(taskTimerSendLog == null){
			// The period is read when this timer is created. With the default 5 it is 300000 ms,
			// so a server value only applies if the init fetch finished before the first
			// loginServerLog.
			taskTimerSendLog = new Timer(true);
			taskTimerSendLog.schedule(new TimerTask() {
				public void run() {
					String onlineData =  pref.getString("onlineData", "");
					DebugUtils.debug(TAG,"tempOnlineData 2:"+onlineData);
					/** 判断网络 */
					if(Utility.checkNet(mContext)){
						if(sendOnlyWifiForOnlineLog == 0){//判断网络类型
							// The snapshot is sent even when it is an empty string.
							userOnlineLog(onlineData, onlineUid, onlineServerId);
						}else if("wifi".equals(getNm().toLowerCase())){
							userOnlineLog(onlineData, onlineUid, onlineServerId);
						}
					}
				}
			}, DELAY_RUN_TIME*1000+2000, sendIntervalForOnlineLog * 1000 * 60);//每sendIntervalForOnlineLog分钟发一次数据
		}
	}
	
	/**
	 *  创建角色上报
	 */
	public void createRoleLog(String roleName, String uid, String serverId) {
		// Unlike the earlier reports, the payload is built here on the caller's thread, so
		// eventTime is the value at call time; only the request is delayed.
		final String url = SERVER_LOG_URL + "user_create_role.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		JSONObject json = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			json.put("eventId", "0");
			json.put("ip", "0");
			json.put("did", getmDid());
			json.put("appVersion", getAppVersion());
			json.put("sdkVersion", sdk_version);
			json.put("uid", uid);
			json.put("nickname", "0");
			json.put("platformId", platformId);//在getInstance中获得
			json.put("gameId", gameId);
			json.put("areaId", "0");
			json.put("serverId", serverId);
			System.out.println("创建角色id: " + serverId);
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			json.put("device", Build.MODEL == null ? "" : Build.MODEL);
			json.put("deviceType", "android");
			json.put("screen", getScreen());
			json.put("mno", getMno());
			json.put("nm", getNm());
			json.put("eventTime", String.valueOf(eventTime));
			json.put("roleName", roleName);//上报角色名

			String data = json.toString();
			DebugUtils.debug(TAG, "CreatRoleLog data: " + data);
			postParams.add("time", time);
			postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
			postParams.add("data", data);
		} catch (Exception e) {
		}
		scheduler.schedule(new Runnable() {
			public void run() {
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);

	}
 
	/** 等级变更服务器事件上报 */
	public void roleLevelLog(String roleLevel, String uid, String serverId) {
		// The level is written to preferences right away, so the next online write tick records it
		// instead of the previous one.
		final String url = SERVER_LOG_URL+"role_level.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		//上报当前的角色等级	
		JSONObject json = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			json.put("eventId", "0");
			json.put("ip", "0");
			json.put("did", getmDid());
			json.put("appVersion", getAppVersion());
			json.put("sdkVersion", sdk_version);
			json.put("uid", uid);
			json.put("nickname", "0");
			json.put("platformId", platformId);//在getInstance中获得
			json.put("gameId", gameId);
			json.put("areaId", "0");
			json.put("serverId", serverId);
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			json.put("device", Build.MODEL == null ? "" : Build.MODEL);
			json.put("deviceType", "android");
			json.put("screen", getScreen());
			json.put("mno", getMno());
			json.put("nm", getNm());
			json.put("eventTime", String.valueOf(eventTime));
			json.put("roleLevel", roleLevel);//上报当前的角色等级
			// Stored before the upload is even scheduled. Later online entries use this level even
			// if the report itself fails.
			pref.edit().putString("roleLevel", roleLevel).commit();// 本地记录当前角色等级

			String data = json.toString();
			DebugUtils.debug(TAG, "RoleLevelLog data: " + data);
			postParams.add("time", time);
			postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
			postParams.add("data", data);
		} catch (Exception e) {
		}
		scheduler.schedule(new Runnable() {
			public void run() {
				try {
					Utility.openUrl(mContext, url, "GET", postParams, null);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);
	 }
	 
	/** 在线人数上报*/
	public void userOnlineLog(final String onlineData, String uid, String serverId) {
		// Builds the payload on the calling thread, which is the send timer's thread when the
		// timer calls it, then uploads after DELAY_RUN_TIME seconds.
		final String url = SERVER_LOG_URL+"user_online.php";
		final SsjjsyParameters postParams = new SsjjsyParameters();
		JSONObject json = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			json.put("eventId", "0");
			json.put("ip", "0");
			json.put("did", getmDid());
			json.put("appVersion", getAppVersion());
			json.put("sdkVersion", sdk_version);
			json.put("uid", uid);
			json.put("nickname", "0");
			json.put("platformId", platformId);//在getInstance中获得
			json.put("gameId", gameId);
			json.put("areaId", "0");
			json.put("serverId", serverId);
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			json.put("device", Build.MODEL == null ? "" : Build.MODEL);
			json.put("deviceType", "android");
			json.put("screen", getScreen());
			json.put("mno", getMno());
			json.put("nm", getNm());
			json.put("eventTime", String.valueOf(eventTime));
			json.put("onlineData", onlineData);

			String data = json.toString();
			DebugUtils.debug(TAG, "UserOnlineLog data: "+data);
			postParams.add("time", time);
			postParams.add("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());
			postParams.add("data", data);
			DebugUtils.debug(TAG, "data:userOnlineLog:"+data);
		} catch (Exception e) {
		}
		scheduler.schedule(new Runnable() {
			public void run() {
				try {
					String rlt = Utility.openUrl(mContext, url, "GET", postParams, null);
					DebugUtils.debug(TAG,"rlt##########: " + rlt);
					// 上传成功后清空本地在线数据
					if (BACK_SUCCESS.equals(rlt)) {
						pref.edit().putString("onlineData", "").commit();
					}
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, DELAY_RUN_TIME, TimeUnit.SECONDS);
	}

	/** 生成订单号并上报订单信息 */
 	public void getOrderId(String roleLevel, final String before, final String rmbCount, final String goodsId, final String goodsCount, final String payType, String uid, String nickname, String areaId, String serverId,
 			final SsjjsyDialogListener listener) {
		// The order id is based on milliseconds from the server-aligned clock, eventTime * 1000.
		// The device clock is used only while eventTime is still 0.
		String orderId = Utility.createOrderId(eventTime > 0 ? (eventTime * 1000) : System.currentTimeMillis());
		final StringBuffer gameOrderId = new StringBuffer();
		// Composite id orderId_gameId_platformId_serverId. For example, "A", "101", "5", "3" give
		// "A_101_5_3".
		gameOrderId.append(orderId).append("_").append(gameId).append("_").append(platformId).append("_").append(serverId);
		Bundle values = new Bundle();
		values.putString("orderId", gameOrderId.toString());
		DebugUtils.debug(TAG,"gameOrderId: "+gameOrderId.toString());
		// The listener receives the composite id synchronously, before the order request is
		// scheduled. The server itself is sent only the bare orderId.
		listener.onComplete(values);
		
		// The order endpoint can be overridden through the "ssjj.order.url" system property.
		final String url = System.getProperty("ssjj.order.url", "http://api.example/order/");
		final SsjjsyParameters postParams = new SsjjsyParameters();
		try {
			System.out.println("GAME ID UC"+gameId);
			postParams.add("gameId", gameId);
			postParams.add("serverId", serverId);
			postParams.add("platformId", platformId);
			postParams.add("areaId", areaId);
			postParams.add("uid", uid);
			postParams.add("nickname", nickname);
			postParams.add("did", getmDid());
			postParams.add("appVersion", getAppVersion());
			postParams.add("sdkVersion", sdk_version);
			postParams.add("os", "android");
			postParams.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			postParams.add("device", Build.MODEL == null ? "" : Build.MODEL);
			postParams.add("deviceType", "android");
			postParams.add("screen", getScreen());
			postParams.add("mno", getMno());
			postParams.add("nm", getNm());
			postParams.add("roleLevel", roleLevel);//上报当前的角色等级
			postParams.add("before", before);
			postParams.add("rmbCount", rmbCount);
			postParams.add("goodsId", goodsId);
			postParams.add("goodsCount", goodsCount);
			postParams.add("payType", payType);
			postParams.add("orderId", orderId);
		} catch (Exception e) {
		}
		// The request runs immediately on a pool thread. On SsjjsyException the listener gets a
		// connect-error exception on that thread; a reply is only logged.
		scheduler.schedule(new Runnable() {
			public void run() {
				try {
					String rlt = Utility.openUrl(mContext, url, "GET", postParams, null);
					DebugUtils.debug(TAG,"result: " + rlt);
				} catch (SsjjsyException e) {
					SsjjsyException exception = new SsjjsyException(ERROR_CONNECT_ERROR, ERROR_CONNECT_CODE);
					listener.onSsjjsyException(exception);
					e.printStackTrace();
				}
			}
		}, 0, TimeUnit.SECONDS);
	
	}

	/** 将订单号提交到支付接口 */
	public void runOrderId(String orderId) {
		// Only the order id is posted to the pay URL, which the "ssjj.pay.url" property can
		// override. The reply is only logged.
		final String url = System.getProperty("ssjj.pay.url", "http://api.example/demo/pay.php");
		final SsjjsyParameters postParams = new SsjjsyParameters();
		try {
			postParams.add("orderId", orderId);
		} catch (Exception e) {
		}
		scheduler.schedule(new Runnable() {
			public void run() {
				try {
					String rlt = Utility.openUrl(mContext, url, "GET", postParams, null);
					DebugUtils.debug(TAG,"runOrderId:" + rlt);
				} catch (SsjjsyException e) {
					e.printStackTrace();
				}
			}
		}, 0, TimeUnit.SECONDS);

	}
}
