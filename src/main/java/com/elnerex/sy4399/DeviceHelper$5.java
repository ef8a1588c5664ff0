package com.elnerex.sy4399;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Concatenates md5sum of the copy that copyAssetsFiles wrote of each top-level asset (in "update/"
 * storage) and hashes that string. A copy that cannot be read adds "null". The result goes to native
 * with the package name.
 */
class DeviceHelper$5 extends Thread {
    public void run() {
        try {
            String ret = "";
            String[] fileNames = ((Cocos2dxActivity) DeviceHelper.sActivity.get()).getAssets().list("");

            String dir = DeviceHelper.getAbsolutePathForStorage("update/");
            for (String f : fileNames) {
                ret += DeviceHelper.md5sum(dir + f);
            }
            ret = DeviceHelper.md5String(ret);
            final String ret_const = ret;

            ((Cocos2dxActivity) DeviceHelper.sActivity.get()).runOnGLThread(new Runnable() {
                public void run() {

                    DeviceHelper.nativeVerifyAssetsFinish(DeviceHelper.packageName(), ret_const);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
