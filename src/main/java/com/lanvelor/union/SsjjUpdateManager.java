/*
 * Checks a server for a newer app version, asks the user to update (normal or forced), downloads
 * the APK on a background thread with resume support and hands it to the system installer.
 * checkUpdateInfo stores the context and listener, then getVersionInfoInServer queries the server
 * on a worker thread and returns a Bundle through HttpResponseHandler. That callback sets the file
 * names and apkUrl and posts a message to mHandler, which shows every dialog and makes every
 * listener call. A dialog button starts downloadApk, whose runnable fills a .apk.temp file and
 * posts progress and DOWN_OVER; installApk then renames the file and starts the installer.
 * checkUpdateInfo must run first, because every later step reads the state it sets.
 */
package com.lanvelor.union;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.union.listener.SsjjUpdateListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjUpdateManager {
	/**
	 * Message codes for mHandler. Worker threads and dialog buttons post these codes so that
	 * dialog changes and listener calls run on the handler's thread.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;
	private static final int SHOW_NORMOL_NOTICE_DIALOG = 3; // 普通更新弹框
	private static final int SHOW_FORCE_NOTICE_DIALOG = 4; // 强制更新弹框

	private static final int ON_NOT_NEWVERSION = 10; // 最新版本
	private static final int ON_NOT_SDCARD = 11; // 没有sdcard
	private static final int ON_CANCLE_FORCE_UPDATE = 12; // 放弃强制更新
	private static final int ON_CANCEL_NORMAL_UPDATE = 13; // 放弃普通更新
	private static final int ON_CHECK_VERSION_FIALURE = 14; // 更新失败
	private static final int ON_FORCE_UPDATE_LOADING = 15; // 强制更新loading
	private static final int ON_NORMAL_UPDATE_LOADING = 16; // 普通更新loading
	private static final int ON_NET_WORK_ERROR = 17;
	private static final int ON_SSJJSY_EXCEPTION = 18;
	private static final int FORCE_CLOSE_APP = 19;

	/**
	 * Used only when the external storage path comes back null or empty.
	 */
	private static final String savePath = "/mnt/sdcard/"; // 下载到sdcard目录
	/**
	 * Static, so all instances share it; set in the version-check callback and read by the
	 * dialogs, the download runnable and installApk.
	 */
	private static String saveTempFileName = ""; // 临时下载文件名
	private static String installFileName = ""; // 安装文件名

	/**
	 * The download runnable makes at most 3 attempts and sleeps 1000 ms between them.
	 */
	private static final int RETRY_TIME = 3;
	private static final int RETRY_DELAY = 1000;
	/**
	 * Can be overridden by a system property; the value ends in "?" so query parameters are
	 * appended directly.
	 */
	private String mServer = System.getProperty("ssjj.update.url", "https://api.union-sdk.example/service/version/union?");

	/**
	 * Written by the download thread and read by mHandler on DOWN_UPDATE.
	 */
	private int progress; // 下载进度
	private long totalSize; // 文件总大小
	private long downloadSize; // 已下载大小

	private Context mContext;
	private SsjjUpdateListener mListener;
	private ProgressBar mProgress;
	private AlertDialog noticeDialog; // 检查结果通知
	private AlertDialog downloadDialog; // 下载的提示
	private Thread downLoadThread; // 下载线程

	/**
	 * SharedPreferences file and keys that remember the last download paths, so files from an
	 * older update can be deleted.
	 */
	private String KEY_FILE_NAME = "download_for_update";
	private String KEY_APK_NAME = "name_apk";
	private String KEY_APK_TEMP_NAME = "name_tempapk";

	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private String updateForceMsg = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";

	private String apkUrl = "";
	private String currApkPatch = "";

	/**
	 * Set to true by a download dialog's cancel button, checked after each chunk by the read loop,
	 * and reset by downloadApk.
	 */
	private boolean interceptFlag = false; // 用户取消下载

	/**
	 * Whole kilobytes are shown up to 1024k and megabytes with two decimals above that: 500,000
	 * bytes gives 488 kB, shown as "488k"; 3,500,000 bytes gives 3417 kB, shown as "3.34M".
	 */
	private String getSizeStr(long size) {
		int kbSize = (int) (size / 1024);
		String str = kbSize > 1024 ? String.format("%.2fM", kbSize / 1024F)
				: kbSize + "k";
		return str;
	}

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that creates this
	 * manager.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The title shows downloaded and total sizes; the bar gets the 0–100 percentage
				// from the download thread.
				downloadDialog.setTitle("正在更新 ("
						+ getSizeStr(downloadSize) + " / "
						+ getSizeStr(totalSize) + ")");
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				if (downloadDialog != null && downloadDialog.isShowing())
					downloadDialog.dismiss();
				// installApk renames the temp file to the final name before it launches the
				// installer.
				installApk();
				break;
			case SHOW_NORMOL_NOTICE_DIALOG:
				showNoticeDialog(mListener);
				break;
			case SHOW_FORCE_NOTICE_DIALOG:
				showForceNoticeDialog(mListener);
				break;
			case ON_NOT_NEWVERSION:
				mListener.onNotNewVersion();
				break;
			case ON_NOT_SDCARD:
				mListener.onNotSDCard();
				break;
			case ON_CANCLE_FORCE_UPDATE:
				mListener.onCancelForceUpdate();
				break;
			case ON_CANCEL_NORMAL_UPDATE:
				mListener.onCancelNormalUpdate();
				break;
			case ON_CHECK_VERSION_FIALURE:
				mListener.onCheckVersionFailure();
				break;
			case ON_FORCE_UPDATE_LOADING:
				mListener.onForceUpdateLoading();
				break;
			case ON_NORMAL_UPDATE_LOADING:
				mListener.onNormalUpdateLoading();
				break;
			case ON_NET_WORK_ERROR:
				// downloadDialog is still null when the offline check or a failed version check
				// sends this code before any download has started.
				if (downloadDialog != null) {
					downloadDialog.setTitle("网络中断，请检查网络！");
					if (downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null){
						downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText("知道了");
					}
				}
				
				if (mListener != null)
					mListener.onNetWorkError();
				break;
            // Sent 10 ms after DOWN_OVER on the forced-install path, so the install intent is
            // already started when the process ends.
            case FORCE_CLOSE_APP:
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
			}
		}
	};

	/**
	 * Label for the forced download dialog's cancel button.
	 */
	private String negativeString = "取消";

	/**
	 * The result arrives later as a handler message (a dialog or a listener callback), never as a
	 * return value.
	 */
	public void checkUpdateInfo(Context context, final String mClientId,
			final String platform_tag, SsjjUpdateListener listener) {

		mContext = context;
		mListener = listener;

		try {
			// Stores the installed APK's path; if the lookup fails, the error is only logged.
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), 0);
			currApkPatch = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// With no network the server is not contacted and the listener gets onNetWorkError.
		if (!Utility.checkNet(mContext)) {
			mHandler.sendEmptyMessage(ON_NET_WORK_ERROR);
		} else {
			try {
				// The app's versionName string, trimmed, is the local side of the version
				// comparison.
				final String packageVersionCode = mContext
						.getPackageManager().getPackageInfo(
								mContext.getPackageName(), 0).versionName
						.trim();

				getVersionInfoInServer(mClientId, platform_tag,
						new HttpResponseHandler() {
							public void onSuccess(Bundle bundle) {

								// Runs on the worker thread, so it only posts messages; an empty
								// bundle counts as a network error.
								if (bundle == null || bundle.size() <= 0) {
									mHandler.sendEmptyMessage(ON_NET_WORK_ERROR);
									return;
								}

								String serverVersionCode = bundle
										.getString("versionName").trim();
								String downloadUrl = bundle
										.getString("downloadUrl").trim();
								String forceUpdate = bundle
										.getString("forceUpdate").trim();
								String updateDesc = bundle
										.getString("updateDesc").trim();
								
								System.out.println("更新信息："+serverVersionCode+"--"+downloadUrl+"--"+forceUpdate+"--"+updateDesc);
								
								// The server's description replaces both default prompts unless it
								// is empty or the literal "null".
								if (updateDesc.length() > 0
										&& !"null"
												.equalsIgnoreCase(updateDesc)) {
									updateMsg = updateDesc;
									updateForceMsg = updateDesc;
								}

								String fileName = "";
								if ("0.0.0.0".equals(serverVersionCode)) {
									mHandler.sendEmptyMessage(ON_CHECK_VERSION_FIALURE);
								} else if ("".equals(downloadUrl)
										|| "null".equals(downloadUrl)
										|| downloadUrl == null) {
									mHandler.sendEmptyMessage(ON_CHECK_VERSION_FIALURE);
								} else {
									// The file name comes from client id and download URL; a
									// dialog that finds a file already at installFileName offers
									// to install it instead of downloading.
									fileName = Utility.md5(mClientId + "_"
											+ downloadUrl);
									// 保存文件名
									String path = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();

									if (path == null || "".equals(path)) {
										path = savePath;
									}

									// The download writes into the temp file; installApk renames
									// it to the .apk name.
									saveTempFileName = path + "/" + fileName
											+ ".apk.temp";
									installFileName = path + "/" + fileName
											+ ".apk";

									// 是否强制更新
									if ("0".equals(forceUpdate)) {
										// 是否需要升级
										if (serverVersionCode != null
												&& hasNewVersion(
														packageVersionCode,
														serverVersionCode)) {
											// Reached only for forceUpdate "0" with a newer server
											// version; a forceUpdate value other than "0" or "1"
											// posts no message at all.
											apkUrl = downloadUrl;
											mHandler.sendEmptyMessage(SHOW_NORMOL_NOTICE_DIALOG);
										} else {
											mHandler.sendEmptyMessage(ON_NOT_NEWVERSION);
										}
									} else if ("1".equals(forceUpdate)) {
										// forceUpdate "1" uses the same version comparison but
										// shows the forced dialog.
										if (serverVersionCode != null
												&& hasNewVersion(packageVersionCode,
														serverVersionCode)) {
											apkUrl = downloadUrl;
											mHandler.sendEmptyMessage(SHOW_FORCE_NOTICE_DIALOG);
										} else {
											mHandler.sendEmptyMessage(ON_NOT_NEWVERSION);
										}
									}

								}
							};

							public void onFailure() {
								mHandler.sendEmptyMessage(ON_NET_WORK_ERROR);
							};
						});
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/* 是否需要远程更新 */
	private boolean hasNewVersion(String packageVersionCode,
			String serverVersionCode) {
		String[] p = packageVersionCode.split("\\.");
		String[] s = serverVersionCode.split("\\.");
		int lp = p.length;
		int ls = s.length;
		// With equal lengths the first segment that differs decides; if every segment is equal,
		// the result is false.
		if (lp == ls) {
			for (int i = 0; i < lp; i++) {
				// [1].[0].[7].[1]
				if (Integer.valueOf(p[i]) < Integer.valueOf(s[i])) {
					return true;
				} else if (Integer.valueOf(p[i]) > Integer.valueOf(s[i])) {
					return false;
				} else if (i == (lp - 1)) {
					return false;
				}
			}
		} else {
			int t = (lp > ls) ? ls : lp;
			for (int i = 0; i < t; i++) {
				if (Integer.valueOf(p[i]) < Integer.valueOf(s[i])) {
					return true;
				} else if (Integer.valueOf(p[i]) > Integer.valueOf(s[i])) {
					return false;
				} else if (i == (t - 1)) {
					// 1.0.0.1 // 1.0.0
					return lp > ls ? false : true;
				}
			}
		}
		// Reached only when a split yields no segments.
		return false;
	}

	/**
	 * Both methods are called on the worker thread started by getVersionInfoInServer.
	 */
	interface HttpResponseHandler {
		public void onSuccess(Bundle bundle);

		public void onFailure();
	}

	private void getVersionInfoInServer(final String clientId,
			final String platform_tag, final HttpResponseHandler handler) {
		// Reads the packageHd meta-data, builds the GET query, fetches it with Utility.openUrl and
		// copies four JSON string fields into the Bundle.
		new Thread() {
			public void run() {
				Bundle result = new Bundle();
				// 访问最新版本信息
				String packageHd = null;
				try {
					ApplicationInfo appinfo = mContext
							.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);
					// The "packageHd_" prefix is stripped from this value before it is sent as a
					// query parameter.
					packageHd = appinfo.metaData
							.getString("com.ssjjsy.packageHd");
				} catch (PackageManager.NameNotFoundException e1) {
				}

				StringBuilder uri = new StringBuilder();
				uri.append(mServer);
				uri.append("client_id=" + clientId);
				uri.append("&platform_tag=" + platform_tag);
				uri.append("&packageHd="
						+ packageHd
								.replace("packageHd_",
										""));

				String rlt = null;
				try {
					rlt = Utility.openUrl(mContext, uri.toString(), "GET", new SsjjsyParameters(), null);
				} catch (Exception e) {
					handler.onFailure();
					return;
				}

				// The text must contain "versionName" before it is parsed; if any of the four keys
				// is missing, getString throws JSONException and onFailure is called.
				if (rlt != null && rlt.contains("versionName")) {
					try {
						JSONObject rltobj = new JSONObject(rlt);
						result.putString("versionName",
								rltobj.getString("versionName"));
						result.putString("downloadUrl",
								rltobj.getString("downloadUrl"));
						result.putString("forceUpdate",
								rltobj.getString("forceUpdate"));
						result.putString("updateDesc",
								rltobj.getString("updateDesc"));
					} catch (JSONException e) {
						handler.onFailure();
						return;
					}
					handler.onSuccess(result);

				} else {
					handler.onFailure();
				}
			}
		}.start();
	}

	/**
	 * 强制更新弹框
	 * 
	 */
	private void showForceNoticeDialog(final SsjjUpdateListener mListener) {

		// A finished .apk already stored under the current name turns the dialog into an install
		// prompt.
		final File downloadApk = new File(installFileName);
		final boolean hasDownload = downloadApk.exists();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(hasDownload ? "您已下载完最新版本，可以安装了。" : "软件版本更新");
		if (!hasDownload) {
			builder.setMessage(updateForceMsg);
		}
		builder.setPositiveButton(
				hasDownload ? "安装" : "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (hasDownload) {
							// On a forced update the app installs and then kills its own process,
							// so the user cannot go on with the old version.
							mHandler.sendEmptyMessage(DOWN_OVER);
                            Message msg=new Message();
                            msg.what=FORCE_CLOSE_APP;
                            mHandler.sendMessageDelayed(msg,10);
                            
						} else {
							showForceDownloadDialog(mListener);
						}
					}
				});

		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Exit only notifies the listener; closing the app is left to it.
				mListener.onCancelForceUpdate();

			}
		});
		// Not cancelable, so the back key cannot close the dialog without a choice.
		builder.setCancelable(false);
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 普通更新弹框
	 * 
	 */
	private void showNoticeDialog(final SsjjUpdateListener mListener) {

		// Same install-or-download choice as the forced dialog, but it does not end the process
		// and lets the user postpone.
		final File downloadApk = new File(installFileName);
		final boolean hasDownload = downloadApk.exists();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(hasDownload ? "您已下载完最新版本，请安装" : "软件版本更新");
		if (!hasDownload) {
			builder.setMessage(updateMsg);
		}
		builder.setPositiveButton(
				hasDownload ? "安装" : "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (hasDownload) {
                                mHandler.sendEmptyMessage(DOWN_OVER);
						} else {
							showDownloadDialog(mListener);
						}
					}
				});

		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mListener.onCancelNormalUpdate();
					}
				});
		builder.setCancelable(false);
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 普通更新中弹框
	 * 
	 */
	private void showDownloadDialog(final SsjjUpdateListener mListener) {
		// 判断SD卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage the user sees a toast and the listener is notified;
			// no download starts.
			Toast.makeText(mContext, "没有找到可用的存储卡", Toast.LENGTH_SHORT).show();
			mListener.onNotSDCard();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");

		// Determinate horizontal bar that DOWN_UPDATE fills with 0–100.
		mProgress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgress.setIndeterminate(false);
		builder.setView(mProgress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stops the read loop after the current chunk; the partial temp file is kept, so a
				// later download resumes from its length.
				interceptFlag = true;
				mListener.onCancelNormalUpdate();
			}
		});
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// 回调
		mListener.onNormalUpdateLoading();
		// Starts the background download after the dialog is shown, so progress messages always
		// find mProgress set.
		downloadApk();
	}

	/**
	 * 强制更新中弹框
	 * 
	 */
	private void showForceDownloadDialog(final SsjjUpdateListener mListener) {
		// 判断SD卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "没有找到可用的存储卡", Toast.LENGTH_SHORT).show();
			mListener.onNotSDCard();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");

		// Same setup as the normal download dialog; only the cancel label, the listener callbacks
		// and the forced-update branch differ.
		mProgress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgress.setIndeterminate(false);
		builder.setView(mProgress);
		builder.setNegativeButton(negativeString,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
						mListener.onCancelForceUpdate();
					}
				});
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// 回调
		mListener.onForceUpdateLoading();
		downloadApk();
	}

	/**
	 * Each attempt clears files from an earlier update, records the current paths, reads the
	 * content length with one connection, then resumes the temp file from its length with a second
	 * connection.
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {
			int time = 0;
			do {
				try {
					URL url = new URL(apkUrl);

					// 如果有新的更新包，以前下载的需要清除
					SharedPreferences sp = mContext.getSharedPreferences(
							KEY_FILE_NAME, Context.MODE_PRIVATE);
					String lastApkName = sp.getString(KEY_APK_NAME, "");
					String lastApkTempName = sp.getString(KEY_APK_TEMP_NAME, "");
					// Deletes files left by an older update whose paths differ from the current
					// ones, then stores the current paths.
					if (lastApkName != "" && !lastApkName.equalsIgnoreCase(installFileName)) {
						File f = new File(lastApkName);
						if (f.exists()) {
							f.delete();
						}
					}

					if (lastApkTempName != "" && !lastApkTempName.equalsIgnoreCase(saveTempFileName)) {
						File f = new File(lastApkTempName);
						if (f.exists()) {
							f.delete();
						}
					}

					sp.edit().putString(KEY_APK_NAME, installFileName).commit();
					sp.edit().putString(KEY_APK_TEMP_NAME, saveTempFileName)
							.commit();

					// 创建本地存储文件
					new File(saveTempFileName).createNewFile();

					File ApkTempFile = new File(saveTempFileName);
					// 创建一个URL对象,而且是用openConnection方式，不是用openStream方式
					HttpURLConnection httpURLConnectionForGetLenth = (HttpURLConnection) url
							.openConnection();
					// getContentLength returns -1 when the server does not send a length.
					int length = httpURLConnectionForGetLenth.getContentLength();
					httpURLConnectionForGetLenth.disconnect();

					// 再次连接，下载该文件
					HttpURLConnection httpURLConnection = (HttpURLConnection) url
							.openConnection();
					downloadSize = 0;
					totalSize = length;

					RandomAccessFile outputStream = new RandomAccessFile(
							ApkTempFile, "rw");
					// The temp file's length is the resume point; if it already equals the full
					// length, the file is handed to the installer without reading from the
					// network.
					long startPosition = outputStream.length();

					if (startPosition == length) {
						outputStream.close();
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					outputStream.seek(startPosition);
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setRequestProperty("Referer",
							url.toString());
					// If 40000 of 100000 bytes are stored, this sends "bytes=40000-100000" and
					// writes the response from offset 40000.
					httpURLConnection.setRequestProperty("RANGE", "bytes="
							+ startPosition + "-" + length);

					InputStream is = httpURLConnection.getInputStream();
					long count = startPosition;

					byte buf[] = new byte[8192];
					do {
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						downloadSize = count;

						// 40960 bytes of 102400 gives 40.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);

						// A read of -1 (end of stream) or 0 ends the loop and triggers
						// installation.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						outputStream.write(buf, 0, numread);
					} while (!interceptFlag);

					if (outputStream != null) {
						outputStream.close();
					}
					if (is != null) {
						is.close();
					}

					// Leaves the retry loop after a completed or cancelled download.
					break;
				} catch (MalformedURLException e) {
					// Each failure uses up one attempt; after the third, time equals 3 and a
					// network error is posted.
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(RETRY_DELAY);
						} catch (InterruptedException e1) {
						}
						continue;
					}
				} catch (IOException e) {
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(RETRY_DELAY);
						} catch (InterruptedException e1) {
						}
						continue;
					}
				} catch (Exception e) {
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(RETRY_DELAY);
						} catch (InterruptedException e1) {
						}
						continue;
					}
				}
			} while (time < RETRY_TIME);
			if (time >= RETRY_TIME) {
				// 重试用完仍失败
				mHandler.sendEmptyMessage(ON_NET_WORK_ERROR);
			}
		}
	};

	 /**
     * 下载文件
     */
    private void downloadApk() {
        // Resets the flag so that an earlier cancel does not stop the new thread.
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

	/**
	 * 安装APK文件
	 * 
	 */
	private void installApk() {
		// If the renamed file does not exist, this returns without telling the listener. NEW_TASK
		// lets the installer start from a Context that is not an Activity.
		File apkTempFile = new File(saveTempFileName);
		File apkFile = new File(installFileName);
		
		apkTempFile.renameTo(apkFile);
		if (!apkFile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
