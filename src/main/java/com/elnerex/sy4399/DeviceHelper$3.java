package com.elnerex.sy4399;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Copies every top-level asset into "update/" storage. Native gets the file count first, then one
 * progress call per file, then completion, all on the GL thread.
 */
class DeviceHelper$3 extends Thread {
    public void run() {
        try
        {
            String dir = DeviceHelper.getAbsolutePathForStorage("update/");
            String[] fileNames = ((Cocos2dxActivity) DeviceHelper.sActivity.get()).getAssets().list("");
            DeviceHelper.nativeCopybegin(fileNames.length);
            for(String filename : fileNames) {
                DeviceHelper.deepFile((Context) DeviceHelper.sActivity.get(), filename, dir);
                ((Cocos2dxActivity) DeviceHelper.sActivity.get()).runOnGLThread(new Runnable() {
                    public void run() {
                        DeviceHelper.nativeCopyfinish("");
                    }
                });
            }

            sleep(10);
            ((Cocos2dxActivity) DeviceHelper.sActivity.get()).runOnGLThread(new Runnable() {
                public void run() {
                    DeviceHelper.nativeCopyAllfinish();
                }
            });
        } catch (Exception e)
        {
            ((Cocos2dxActivity) DeviceHelper.sActivity.get()).runOnGLThread(new Runnable() {
                public void run()
                {
                    // Any exception, not only lack of space, is reported with the out-of-space
                    // message.
                    DeviceHelper.nativeCopyError("存储空间不足,请腾出一些空间后重试");
                }
            });
        }
    }
}
