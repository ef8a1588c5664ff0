/*
 * Update-check callback with one method per outcome: no SD card, no new version, normal or forced
 * download, network error, failure and cancellation.
 */
package com.lanvelor.union.listener;

public interface SsjjUpdateListener {
    public void onNotSDCard();
    public void onNotNewVersion();
    public void onNormalUpdateLoading();
    public void onNetWorkError();
    public void onForceUpdateLoading();
    public void onException(String msg);
    public void onCheckVersionFailure();
    public void onCancelNormalUpdate();
    public void onCancelForceUpdate();
}
