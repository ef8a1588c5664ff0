/*
 * Static helpers that a Cocos2d-x game calls for device and network state, file hashing, APK
 * checks and install, dialogs, and copying bundled assets to storage. Each method that needs a
 * Context reads the Activity through the weak reference stored by setActivity, so setActivity must
 * run before any of them. copyAssetsFiles and verifyAssetsFiles each start a worker thread. The
 * copy thread writes the top-level assets into the "update/" directory from
 * getAbsolutePathForStorage, and the verify thread hashes those copies. Both report to native code
 * through the native methods, mostly posted with runOnGLThread. Dialogs and the notice view are
 * posted to the UI thread.
 */
package com.elnerex.sy4399;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.elnerex.sy4399.DK.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceHelper {
	/**
	 * Name of the private SharedPreferences file where installApk records the version it last
	 * handed to the installer, under the key "LastCompleteApk".
	 */
	public static final String YJ_UPDATE_PREFERNCE_NAME = "4399_UPDATE";
    /**
     * Held weakly so this helper does not keep the Activity alive; it stays null until setActivity
     * is called.
     */
    static WeakReference<Cocos2dxActivity> sActivity = null;
    private static String TAG = "DeviceHelper";

    /**
     * Uppercase hex digits indexed by nibble value 0 to 15.
     */
    private static final char[] HEX_DIGITS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static void setActivity(Cocos2dxActivity active) {
        sActivity = new WeakReference<Cocos2dxActivity>(active);
    }
    
    /**
     * Each byte becomes two uppercase hex characters, high nibble first. For example, 0xFF gives
     * "FF" and 10 gives "0A". Masking with 0xf0 before the unsigned shift keeps negative bytes
     * from sign-extending into a bad index. An empty array gives "".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
          sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
          sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
    
    /**
     * Streams the file through MD5 in 1 KB chunks and returns 32 uppercase hex characters. Any
     * failure, such as a missing file, prints "error" and returns null instead of throwing.
     */
    public static String md5sum(String filename) {
        InputStream fis;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try{
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            while((numRead=fis.read(buffer)) > 0) {
                md5.update(buffer,0,numRead);
            }
            fis.close();
            return toHexString(md5.digest());    
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset. It returns "" only if MD5 is
     * unavailable, and a null input throws.
     */
    public static String md5String(String input) {
    	String ret = "";
    	try {
    	    MessageDigest md5 = MessageDigest.getInstance("MD5");
    	    md5.update(input.getBytes());
            ret = toHexString(md5.digest());
    	} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	return ret;
    }

    /**
     * Shows an exit confirmation on the UI thread. Confirming calls platformDuokuHelper.exitSDK
     * first, then dismisses the dialog and kills this process, so nothing after killProcess runs.
     * Cancelling only closes the dialog.
     */
    public static void dialog() {
    	sActivity.get().runOnUiThread(new Runnable() {
    		public void run() {
    	        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity.get());
    	        builder.setMessage("确定要退出吗?");
    	        builder.setTitle("提示");
    	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
    	            public void onClick( final DialogInterface dialog, int which) {
                        platformDuokuHelper.exitSDK();
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
    	            }
    	        });
    	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	            public void onClick(final DialogInterface dialog, int which) {
    	            	dialog.dismiss();
    	            }
    	        });
    	        builder.create().show();
    		}
    	});

    }

    /**
     * Returns the text after the last underscore of the "com.ssjjsy.channelId" meta-data value, so
     * "abc_1024" gives "1024". With no underscore, lastIndexOf gives -1, start + 1 is 0 and the
     * whole value is returned. A missing key or bundle throws, and that is caught, giving "".
     */
    public static String getChannelId() {
        String id = "";
        try {
            final ApplicationInfo info = sActivity.get().getPackageManager().getApplicationInfo(sActivity.get().getPackageName(), PackageManager.GET_META_DATA);
            final String value = info.metaData.getString("com.ssjjsy.channelId");
            String mark = "_";
            int start = value.lastIndexOf(mark);
            id = value.substring(start + mark.length(), value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * 获取当前手机的网络状态
     * 0为没有链接
     * 1为gprs
     * 2为wifi
     */
    public static int networkState() {
    	// With no ConnectivityManager it reports 2, the wifi code, rather than 0.
    	ConnectivityManager manager  =(ConnectivityManager)sActivity.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    	if(null == manager){
    		return 2;
    	}
    	
    	if(null == manager.getActiveNetworkInfo()){
    		return 0;
    	}
    	
    	if(manager.getActiveNetworkInfo().isAvailable()) {  
    	    // A device without a mobile or wifi radio has no NetworkInfo for it.
    	    NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	    NetworkInfo.State gprs  = mobileInfo == null ? null : mobileInfo.getState();
    	    NetworkInfo.State wifi  = wifiInfo == null ? null : wifiInfo.getState();
    	    // Mobile is checked before wifi, so when both are connected or connecting the result
    	    // is 1.
    	    if(gprs  == NetworkInfo.State.CONNECTED  ||  gprs == NetworkInfo.State.CONNECTING)  {
    	    	return 1;
    	    }  else  if(wifi  == NetworkInfo.State.CONNECTED  ||  wifi == NetworkInfo.State.CONNECTING)  {
    	    	return 2;
    	    }	else
    	    	return 0;
    	}else{
    		return 0;
    	}
    	
    } 
    
    /**
     * Only builds the string; it neither checks that external storage is mounted nor creates the
     * directory.
     */
    public static String getAbsolutePathOnExternalStorage(ApplicationInfo pApplicationInfo, String pPath) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + pApplicationInfo.packageName + "/files/" + pPath;

    }

    /**
     * Uses the app's directory on external storage when it is mounted, otherwise the internal
     * files directory. The directory is created if absent, and the result of mkdirs is not
     * checked.
     */
    public static String getAbsolutePathForStorage(String dir)
    {
        String path = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + "/Android/data/" + sActivity.get().getApplicationInfo().packageName + "/files/" + dir;
        } else {
            path = sActivity.get().getFilesDir().getAbsolutePath()+dir;
        }
        
        File updateDir = new File(path);
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }

        return path;
    }

    /**
     * Reads the archive's package info. Only a parseable APK whose versionCode equals
     * apkVersionCode is recorded in preferences, with a synchronous commit, and opened in the
     * system installer as a new task. Otherwise the file is deleted. A true result means the
     * installer was launched, not that installation finished.
     */
    public static boolean installApk(String fullApkFilePath, int apkVersionCode){
        PackageManager pm = sActivity.get().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(fullApkFilePath, 0);
        if (null != info && info.versionCode == apkVersionCode) {
            SharedPreferences preferences = sActivity.get().getSharedPreferences(YJ_UPDATE_PREFERNCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor pe = preferences.edit();
            pe.putInt("LastCompleteApk", info.versionCode);
            pe.commit();

            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(new File(fullApkFilePath)), "application/vnd.android.package-archive");
            sActivity.get().startActivity(installIntent);
            return true;
        } else {
            File wrongApkFile = new File(fullApkFilePath);
            wrongApkFile.delete();
            return false;
        }
    }

    /**
     * Same versionCode check as installApk without installing; a mismatched or unreadable file is
     * still deleted.
     */
    public static boolean verifyApk(String fullApkFilePath, int apkVersionCode){
        PackageManager pm = sActivity.get().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(fullApkFilePath, 0);
        if (null != info && info.versionCode == apkVersionCode ) {
            return true;
        } else {
            File wrongApkFile = new File(fullApkFilePath);
            wrongApkFile.delete();
            return false;
        }
    }

    
    /**
     * pro is a '|'-separated list of process names. The pipe is escaped because split takes a
     * regex. It returns true as soon as any running process name exactly equals an entry, so "a|b"
     * matches a process named "b" but not "b:remote".
     */
    public static boolean isBlackProRuning(String pro)
    {
    	boolean ret = false;
    	String[] blackLists = pro.split("\\|");
    	ActivityManager mActivityManager = (ActivityManager)sActivity.get().getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();  
    	for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
    		String processName = appProcessInfo.processName;
    		for(String p : blackLists){
    			if(p.equals(processName)){
    				Log.d(TAG, "check!");
    				ret = true;
    				break;
    			}
    		}
    		
    		//break for looplist
    		if(ret)
    			break;
		}
    	return ret;
    }
    
    /**
     * Opens the URI with whatever Activity handles ACTION_VIEW for it. It is started from the
     * stored Activity, so no new-task flag is needed.
     */
    public static void openURL(String url){
        Uri uri = Uri.parse(url);
        sActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, uri));    	
    }

    /**
     * Returns OpenUDID_manager.getOpenUDID() whether or not isInitialized reports true. The value
     * is fetched twice, once for the log and once for the return.
     */
    public static String UDID(){
        if( !OpenUDID_manager.isInitialized()) {
            Log.d( TAG,"OPEN INITIALIZEDING");
        }
        Log.d( TAG, "getOpenUDID:"+OpenUDID_manager.getOpenUDID() );
        return OpenUDID_manager.getOpenUDID();
    }


    /**
     * Returns false when fewer than 62914560 bytes (60 × 1024 × 1024) are free. It checks external
     * storage when mounted, otherwise the data partition. Both factors are long, so a product such
     * as 4096 × 20000 = 81,920,000 cannot overflow, and that example gives true.
     */
    public static boolean isMuchSpace() {
        boolean muchSpace = true;
        long defSize = 62914560; // 60M

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            long bignumber = availableBlocks * blockSize;
            if (bignumber < defSize)
            {
                muchSpace = false;
            }
        } else {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            long bignumber = availableBlocks * blockSize;
            if (bignumber < defSize)
            {
                muchSpace = false;
            }
        }
        return muchSpace;
    }
    /**
     * Results always reach native on the GL thread. The copy itself runs on a background thread
     * (CopyAssetsThread).
     */
    public static void copyAssetsFiles() {
        // The space check runs first; when space is short, the error goes to native on the GL
        // thread and no copy thread starts.
        if(!isMuchSpace())  {
            sActivity.get().runOnGLThread(new Runnable() {
                public void run()
                {
                    nativeCopyError("存储空间不足,请腾出一些空间后重试");
                }
            });
        }else {
            Thread copyThread = new CopyAssetsThread();
            copyThread.start();
        }
    }

    /**
     * Copies one asset into tardir, with the file name taken from the text after the last '/'. For
     * "img/a.png", s is "/a.png" (the slash is kept); for "a.png", beginpos is 0 and s is "a.png".
     * An IOException is printed and swallowed, so the caller is not told.
     */
    public static void deepFile(Context ctxDealFile,String path,String tardir) {
        try {
            // Ensures a trailing slash: "x/update" becomes "x/update/". For an empty tardir both
            // sides are -1, so nothing is appended.
            if (tardir.lastIndexOf('/')!=tardir.length()-1) {
                tardir += '/';
            }

            //use assets manager
            InputStream is = ctxDealFile.getAssets().open(path);

            int beginpos = path.lastIndexOf('/');
            if (beginpos == -1)
            {
                beginpos = 0;
            }
            String s = path.substring(beginpos, path.length());
            FileOutputStream fos = new FileOutputStream(new File(tardir+s));

            byte[] buffer = new byte[4096]; //set 4KB buffer size
            int len;             //used to store temporary data
            while(((len = is.read(buffer)) != -1)) {
                fos.write(buffer,0,len);
            }
            is.close();
            fos.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * show() comes before load() because the Dialog inflates its WebView in onCreate, which runs
     * during show; loading first would find no view.
     */
    public static void showNoticeWebView(final String notice) {
        sActivity.get().runOnUiThread(new Runnable() {
            public void run() {
                NoticeWebView wd = new NoticeWebView(sActivity.get(),R.style.NoticeWebView);
                wd.show();
                wd.load(notice);
            }
        });

    }

    /**
     * Hashing runs on a background thread; see VerifyAssetsThread.
     */
    public static void verifyAssetsFiles() {
        // Starts the hashing thread and returns without waiting; the result arrives later through
        // nativeVerifyAssetsFinish.
        Thread verifyThread = new VerifyAssetsThread();

        verifyThread.start();
    }

    public static String packageName() {
        return sActivity.get().getApplicationContext().getPackageName();
    }

    /**
     * Lists the top-level asset names and passes the count to nativeCopybegin, which is called
     * directly on this worker thread. It copies each asset, posting nativeCopyfinish("") after
     * each one even if deepFile swallowed an error. It then sleeps 10 ms and posts
     * nativeCopyAllfinish. Any exception posts the same low-storage message, whatever its cause.
     */
    static class CopyAssetsThread extends Thread {
        public void run() {
            try
            {
                String dir = DeviceHelper.getAbsolutePathForStorage("update/");
                String[] fileNames = DeviceHelper.sActivity.get().getAssets().list("");
                DeviceHelper.nativeCopybegin(fileNames.length);
                for(String filename : fileNames) {
                    DeviceHelper.deepFile(DeviceHelper.sActivity.get(), filename, dir);
                    DeviceHelper.sActivity.get().runOnGLThread(new Runnable() {
                        public void run() {
                            DeviceHelper.nativeCopyfinish("");
                        }
                    });
                }

                sleep(10);
                DeviceHelper.sActivity.get().runOnGLThread(new Runnable() {
                    public void run() {
                        DeviceHelper.nativeCopyAllfinish();
                    }
                });
            } catch (Exception e)
            {
                DeviceHelper.sActivity.get().runOnGLThread(new Runnable() {
                    public void run()
                    {
                        DeviceHelper.nativeCopyError("存储空间不足,请腾出一些空间后重试");
                    }
                });
            }
        }
    }

    /**
     * Concatenates md5sum of the copy that copyAssetsFiles wrote of each top-level asset (in
     * "update/" storage) and hashes that string. A copy that cannot be read adds "null". The result
     * goes to native with the package name.
     */
    static class VerifyAssetsThread extends Thread {
        public void run() {
            try {
                String ret = "";
                // Hashes are concatenated in the order list returns, so the combined value depends
                // on that order as well as on the file contents.
                String[] fileNames = DeviceHelper.sActivity.get().getAssets().list("");

                String dir = DeviceHelper.getAbsolutePathForStorage("update/");
                for (String f : fileNames) {
                    // Each copy adds 32 hex characters; a copy that cannot be read adds the four
                    // characters "null" through string concatenation.
                    ret += DeviceHelper.md5sum(dir + f);
                }
                ret = DeviceHelper.md5String(ret);
                final String ret_const = ret;

                DeviceHelper.sActivity.get().runOnGLThread(new Runnable() {
                    public void run() {

                        DeviceHelper.nativeVerifyAssetsFinish(DeviceHelper.packageName(), ret_const);
                    }
                });
            } catch (IOException e) {
                // An IOException from listing assets is only printed; no native callback is
                // posted, so native never receives a result.
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented in native code. The copy thread calls nativeCopybegin, then nativeCopyfinish
     * once per copied asset with an empty name, then either nativeCopyAllfinish or
     * nativeCopyError.
     */
    static native void nativeCopybegin(int fileCount);
    static native void nativeCopyfinish(String filename);
    static native void nativeCopyError(String error);
    /**
     * ios_path receives the Android package name from VerifyAssetsThread.
     */
    static native void nativeVerifyAssetsFinish(String ios_path, String md5_for_all);
    static native void nativeCopyAllfinish();
}
