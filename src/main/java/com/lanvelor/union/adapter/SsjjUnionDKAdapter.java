/*
 * Connects the union SDK's abstract adapter to the DkPlatform SDK. initSDK logs app start,
 * configures the platform from SsjjUnionDKConfig and reports success, after which login, payment,
 * user-center, logout and logging calls go through DkPlatform.getInstance(). Every SsjjUnionSdkLog
 * call is keyed by the game id and platformId. massCharge first asks the union log service for an
 * order id, stored in mUnionOrderId, then builds the platform payment from that field. Update
 * checks forward each outcome to the caller's listener. Guest login, card charge, VIP, zone,
 * float-button, social and pause/resume hooks have empty bodies and never call their listeners.
 */
package com.lanvelor.union.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;
import com.lanvelor.union.SsjjUnionSDK;
import com.lanvelor.union.SsjjUnionSDKAdapter;
import com.lanvelor.union.SsjjUnionSdkLog;
import com.lanvelor.union.SsjjUpdateManager;
import com.lanvelor.union.SsjjsyDialogListener;
import com.lanvelor.union.SsjjsyException;
import com.lanvelor.union.config.SsjjUnionDKConfig;
import com.lanvelor.union.entry.SsjjCardInfo;
import com.lanvelor.union.entry.SsjjOrderInfo;
import com.lanvelor.union.entry.SsjjTradeInfo;
import com.lanvelor.union.entry.SsjjUnionDKUser;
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

public class SsjjUnionDKAdapter extends SsjjUnionSDKAdapter {

    /**
     * Passed as the platform id to every SsjjUnionSdkLog.getInstance call here, so all union log
     * events carry it.
     */
    private final String platformId = "13";
    /**
     * Set by the getOrderId callback in massCharge and read when the payment extra info is built;
     * it holds whatever the callback last wrote, and null before any write.
     */
    private String mUnionOrderId; // 联运平台订单Id

    @Override
    public void initSDK(Activity activity, final SsjjUnionInitListener mListener) {
        // Records the app-open event before the platform is configured.
        startGameLog();
        // 设置多酷参数
        DkPlatformSettings appInfo = new DkPlatformSettings();
        appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        appInfo.setmAppid(SsjjUnionDKConfig.appId);
        appInfo.setmAppkey(SsjjUnionDKConfig.appKey);
        DkPlatform.getInstance().init(getActivity(), appInfo);
        // A config value of 1 selects landscape; any other value, such as the default 2, selects
        // portrait.
        DkPlatform.getInstance().dkSetScreenOrientation(SsjjUnionDKConfig.SCREEN_ORIENTATION == 1 ? DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE : DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
        // Success is reported with a null argument as soon as init returns; no result from the
        // platform is awaited.
        mListener.onInitSucceed(null);
    }

    @Override
    public void exitSDK() {
        // Frees the platform's resources for the current activity on exit.
        DkPlatform.getInstance().dkReleaseResource(getActivity());
    }

    @Override
    public void loginSDK(final SsjjUnionLoginListener mListener) {
        // Logs the before-login step; enterGameLog ignores its serverId argument, so the empty
        // string has no effect.
        enterGameLog("");
        DkPlatform.getInstance().dkLogin(getActivity(), new DkProCallbackListener.OnLoginProcessListener() {

            @Override
            public void onLoginProcess(int what) {
                // Code 1021 builds a user from the platform's base info and reports success, 1106
                // reports cancel, and any other code reports failure with a fixed message.
                switch (what) {
                    case 1021: // 登录成功
                        DkBaseUserInfo baseInfo = DkPlatform.getInstance().dkGetMyBaseInfo(getActivity());
                        SsjjUnionDKUser dkuser = new SsjjUnionDKUser();
                        dkuser.uid = baseInfo.getUid();
                        dkuser.userName = baseInfo.getUserName();
                        dkuser.sessionId = baseInfo.getSessionId();
                        System.out.println("uid: " + dkuser.uid + "username: " + dkuser.userName);
                        // The union login log is written here with the platform uid, because
                        // loginGameLog does nothing in this adapter.
                        SsjjUnionSdkLog.getInstance(getActivity(), SsjjUnionSDK.UNION_GAME_ID, platformId).loginGameLog(baseInfo.getUid());
                        mListener.onSucceed(dkuser);
                        break;
                    case 1106: // 取消登录
                        mListener.onCancel();
                        break;
                    default:
                        mListener.onFailed("登录失败");
                        break;
                }
            }
        });
    }

    @Override
    public void logoutSDK(SsjjUnionLogoutListener mListener) {
        // The listener argument is not used here; platform-reported logouts reach callers through
        // the listener set in setLogoutNotifyListener.
        DkPlatform.getInstance().dkLogout(getActivity());
    }

    @Override
    public void loginGuest(SsjjUnionLoginGuestListener LoginGuestListener) {

    }

    @Override
    public void massCharge(SsjjTradeInfo tradeInfo, final SsjjUnionPayListener mListener) {
        // With no logged-in platform user, a toast is shown and payFailed is called, and no order
        // is requested. Otherwise money is parsed with Integer.valueOf, null or empty giving 0,
        // and a non-numeric string throws NumberFormatException.
        if (!DkPlatform.getInstance().dkIsLogined()) {
            Toast.makeText(getActivity(), "未成功登录", Toast.LENGTH_SHORT).show();
            mListener.payFailed("未成功登录");
        } else {
            // 充值金额
            int totalPrice = tradeInfo.money == null || "".equals(tradeInfo.money) ? 0 : Integer
                    .valueOf(tradeInfo.money);
            // 获取订单
            SsjjUnionSdkLog.getInstance(getActivity(), SsjjUnionSDK.UNION_GAME_ID, platformId).getOrderId("1", "0", tradeInfo.money, "1", "0", "1", DkPlatform.getInstance().dkGetLoginUid(), "0", "1", tradeInfo.orderCallbackMessage, new SsjjsyDialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    // Reads the union order id from the bundle key orderId; it becomes the prefix
                    // of the payment extra info.
                    mUnionOrderId = values.getString("orderId");
                }

                @Override
                public void onSsjjsyException(SsjjsyException e) {
                    // A failed order-id request is only logged; the payment below still starts.
                    Log.d("unionSdkOrderId", e.getMessage());
                }
            });
            // The extra info joins mUnionOrderId, the literal SSJJ and the callback message, so
            // order id 88 and message abc give 88SSJJabc; totalPrice goes with exchangeRatio as
            // the amount.
            Log.d("test", "cooOrderSerial:" + tradeInfo.orderId);
            // 附加信息：联运平台订单号 + "SSJJ" + 回调信息
            DkPlatform.getInstance()
                    .dkUniPayForCoin(getActivity(), SsjjUnionDKConfig.exchangeRatio,
                            tradeInfo.productName, tradeInfo.orderId,
                            totalPrice, mUnionOrderId + "SSJJ" + tradeInfo.orderCallbackMessage,
                            new DkProCallbackListener.OnExitChargeCenterListener() {

                                @Override
                                public void doOrderCheck(boolean isNeedCheckOrder, String orderid) {
                                    Log.d("test", "orderid == " + orderid);
                                    // True is treated as success, carrying the platform's order
                                    // id; false is treated as cancel, so this path never calls
                                    // payFailed.
                                    if (isNeedCheckOrder) {
                                        SsjjOrderInfo orderInfo = new SsjjOrderInfo();
                                        orderInfo.orderId = orderid;
                                        mListener.paySucceed(orderInfo);
                                    } else {
                                        mListener.payCancel();
                                    }
                                }
                            });
        }
    }

    /**
     * Card payments are not handled; the listener is never called.
     */
    @Override
    public void cardCharge(SsjjCardInfo cardInfo, SsjjUnionPayListener listener) {

    }

    @Override
    public boolean hasUserCenter() {
        // Reports that a user center exists; openUserCenter opens it through the platform account
        // manager.
        return true;
    }

    @Override
    public void openUserCenter() {
        DkPlatform.getInstance().dkAccountManager(getActivity());
    }

    @Override
    public void isVip(SsjjUnionVipListener listener) {

    }

    @Override
    public void getVipInfo(SsjjUnionGetVipInfoListener listener) {

    }

    @Override
    public void enterVipUI(SsjjUnionEnterVipUIListener listener) {

    }

    //获取专区好友
    @Override
    public void getZoneFriendList(SsjjUnionGetFriendListListener friendListListener) {

    }

    //通知专区
    @Override
    public void notifyZone(String zoneName, String roleId, String roleName) {
    }

    @Override
    public void submitExtendData(String type, JSONObject data) {
    }

    @Override
    public void logStep(String method) {
    }

    @Override
    public void platformUpdateVersion(final SsjjUpdateListener mListener) {
        SsjjUpdateManager sjuManager = new SsjjUpdateManager();
        // Checks for updates under the game id and the fixed channel string baidu; each callback
        // forwards to the caller's listener first, then prints a status message to stdout.
        sjuManager.checkUpdateInfo(getActivity(), SsjjUnionSDK.UNION_GAME_ID, "baidu", new SsjjUpdateListener() {

            @Override
            public void onNotSDCard() {
                mListener.onNotSDCard();
                System.out.println("未发现SD卡");
            }

            @Override
            public void onNotNewVersion() {
                mListener.onNotNewVersion();
                System.out.println("未发现新版本");
            }

            @Override
            public void onNormalUpdateLoading() {
                mListener.onNormalUpdateLoading();
                System.out.println("普通更新加载中...");
            }

            @Override
            public void onNetWorkError() {
                mListener.onNetWorkError();
                System.out.println("网络错误");
            }

            @Override
            public void onForceUpdateLoading() {
                mListener.onForceUpdateLoading();
                System.out.println("强制更新加载中...");
            }

            @Override
            public void onException(String msg) {
                mListener.onException(msg);
                System.out.println("更新异常");
            }

            @Override
            public void onCheckVersionFailure() {
                mListener.onCheckVersionFailure();
                System.out.println("检测版本失败");
            }

            @Override
            public void onCancelNormalUpdate() {
                mListener.onCancelNormalUpdate();
                System.out.println("取消普通更新");
            }

            @Override
            public void onCancelForceUpdate() {
                mListener.onCancelForceUpdate();
                System.out.println("取消强制更新");
            }
        });
    }

    /**
     * Float-button, friend, forum and share hooks have empty bodies in this adapter.
     */
    @Override
    public void createFloatButton() {
    }

    @Override
    public void showFloatButton() {
    }

    @Override
    public void destoryFloatButton() {
    }

    @Override
    public void showFriend() {

    }

    @Override
    public void loginForum() {

    }

    @Override
    public void share(String msg) {

    }

    // 初始化
    @Override
    public void startGameLog() {
        // Uses the same game id and platformId as every other log call in this class.
        SsjjUnionSdkLog.getInstance(getActivity(),
                SsjjUnionSDK.UNION_GAME_ID, platformId).activityOpenLog();
    }

    @Override
    public void enterGameLog(String serverId) {
        // serverId is ignored; only the before-login activity event is logged.
        SsjjUnionSdkLog.getInstance(getActivity(),
                SsjjUnionSDK.UNION_GAME_ID, platformId)
                .activityBeforeLoginLog();
    }

    /**
     * Login logging happens inside the loginSDK success branch instead.
     */
    @Override
    public void loginGameLog(String uid) {
        // do nothing
    }

    // 创建角色
    @Override
    public void createRoleLog(String roleName, String serverId) {
        // The uid comes from dkGetLoginUid, not from the caller, so this log and the server-login
        // and level logs below rely on a current platform login.
        SsjjUnionSdkLog.getInstance(getActivity(),
                SsjjUnionSDK.UNION_GAME_ID, platformId).createRoleLog(
                roleName, DkPlatform.getInstance().dkGetLoginUid(), serverId);
    }

    // 开始游戏
    @Override
    public void loginServerLog(String roleLevel, String nickname, String serverId) {
        // Logs entering a server with role level, nickname and server id, plus the platform uid.
        SsjjUnionSdkLog.getInstance(getActivity(),
                SsjjUnionSDK.UNION_GAME_ID, platformId).loginServerLog(
                roleLevel, DkPlatform.getInstance().dkGetLoginUid(), nickname,
                serverId);
    }

    //等级升级
    @Override
    public void roleLevelLog(String roleLevel, String serverId) {
        // Logs a level change with the platform uid and server id.
        SsjjUnionSdkLog.getInstance(getActivity(),
                SsjjUnionSDK.UNION_GAME_ID, platformId).roleLevelLog(roleLevel, DkPlatform.getInstance().dkGetLoginUid(), serverId);
    }

    /**
     * Pause and resume need no platform calls here.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume(Activity activity) {
    }

    @Override
    public void setLogoutNotifyListener(final SsjjUnionLogoutListener listener) {
        // Each platform-initiated logout is reported to the given listener as logoutSucceed.
        DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {

            @Override
            public void onUserLogout() {
                listener.logoutSucceed();
            }
        });
    }

    @Override
    public void getLoginUser(final SsjjUnionUserInfoListener listener) {
        // With no logged-in user the listener is not called at all. Otherwise the user is built
        // from the same fields as the login success branch.
        if (DkPlatform.getInstance().dkIsLogined()) {
            DkBaseUserInfo baseInfo = DkPlatform.getInstance().dkGetMyBaseInfo(
                    getActivity());
            SsjjUnionDKUser dkuser = new SsjjUnionDKUser();
            dkuser.uid = baseInfo.getUid();
            dkuser.userName = baseInfo.getUserName();
            dkuser.sessionId = baseInfo.getSessionId();
            listener.onGotUserInfo(dkuser);
        }
    }
}
