/*
 * Runs the update workflow by sending Intents to UpgradeService and turning its results into
 * listener calls. start and downloadFile put this object into the Intent as the receiver, and the
 * service answers through onReceiveResult with a result code and a Bundle. A found version is
 * compared with the installed version code, a bad-version list and a minimum version. That decides
 * between a forced prompt, an optional prompt (at most once a day for automatic checks) and no
 * prompt. A static IS_RUNNING flag stops a second check from starting while one is in progress,
 * across all instances.
 */
package com.tortatix.update.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.tortatix.update.util.StringUtil;
import com.tortatix.update.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

/**
 * 自动更新业务逻辑类,包括检查更新，下载文件和升级三项操作。
 * 
 */
public class UpgradeManager extends ResultClient {

	private static final String TAG = UpgradeManager.class.getSimpleName();

	/**
	 * Passed to the superclass together with a Handler in the constructor.
	 */
	public static final int[] ACTIONS = new int[] { UpgradeManager.ACTION_CHECK_VERSION, UpgradeManager.ACTION_STOP, UpgradeManager.ACTION_PERFORM_UPGRADE };

	/**
	 * Static and shared by every instance in the process. start and downloadFile set it; stop and
	 * the version-found, error and downloaded results clear it, but progress results do not.
	 */
	private static volatile boolean IS_RUNNING = false;

	private OnFileDownloadedListener mOnFileDownloadedListener;
	private OnErrorListener mOnErrorListener;
	private OnCheckVersionListener mOnVersionFoundListener;
	private OnProgressListener mOnProgressListener;
	/**
	 * 升级信息
	 */
	public static final String UPGRADE = "upgrade";

	/**
	 * 检查版本结果
	 */
	public static final int RESULT_VERSION_FOUND = 1;

	/**
	 * 错误
	 */
	public static final int RESULT_ERROR = 2;

	/**
	 * 文件下载成功
	 */
	public static final int RESULT_FILE_DOWNLOADED = 3;

	/**
	 * 下载进度
	 */
	public static final int RESULT_PROGRESS = 4;

	/**
	 * 操作 ：检查版本或者下载文件
	 */
	public static final String ACTION = "action";

	/**
	 * 检查版本操作
	 */
	public static final int ACTION_CHECK_VERSION = 1;

	/**
	 * 操作停止（当前任务）
	 */
	public static final int ACTION_STOP = 2;

	/**
	 * 操作升级操作
	 */
	public static final int ACTION_PERFORM_UPGRADE = 3;

	/**
	 * 异步返回方法
	 */
	public static final String RECEIVER = "receiver";

	/**
	 * 安装包下载地址
	 */
	public static final String UPGRADE_URL = "url";

	/**
	 * 上次检查日期
	 */
	public static final String UPGRADE_CHECKDATE = "CheckDate";

	public static final String ERRORCODE = "error";

	public static final String APK_PATH = "apkPath";

	public static final String TOTAL = "total";

	public static final String READ = "read";

	/**
	 * 检查版本异常
	 */
	public static final int ERROR_CHECK_VERSION = 1;

	/**
	 * 升级异常
	 */
	public static final int ERROR_UPGRADE = 2;

	/**
	 * 取消升级
	 */
	public final static int ERROR_CANCEL_UPGRADE = 3;

	/**
	 * 当前无网络
	 */
	public final static int ERROR_NO_NETWORK = 4;

	/**
	 * Today's date as yyyy-MM-dd, recomputed on every result so the daily-prompt test uses the day
	 * the result arrives.
	 */
	private String CHECKDATE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private Context mContext;
	private SharedPreferences mPreference;
	private boolean mIsManual = false;

	public UpgradeManager(Context context) {
		// new Handler() binds to the constructing thread's looper, so the manager must be built on
		// a thread that has one.
		super(new Handler(), ACTIONS);
		if (mContext == null) {
			// Keeps the application context rather than the given one, so no Activity is held.
			this.mContext = context.getApplicationContext();
		}
		// The preferences file named by UPGRADE stores the last date an optional prompt was shown.
		this.mPreference = mContext.getSharedPreferences(UPGRADE, Context.MODE_PRIVATE);
	}

	/**
	 * 启动升级检查线程
	 * 
	 * @param isManual
	 *            : 软件更新是否通过手动点击检查
	 * @return
	 */
	public boolean start(boolean isManual) {
		// Set before the guard, so even a rejected call changes how the running check's result is
		// treated.
		mIsManual = isManual;
		// The class lock makes testing and setting IS_RUNNING one step across instances; a second
		// caller gets a toast and false.
		synchronized (UpgradeManager.class) {
			if (!IS_RUNNING) {
				IS_RUNNING = true;
				// This Intent carries this object as the receiver, and the service sends all later
				// results to it.
				mContext.startService(obtainIntent(ACTION_CHECK_VERSION, true));
				if (mOnVersionFoundListener != null) {
					mOnVersionFoundListener.onCheckStart();
				}
			} else {
				ToastUtils.getInstance(mContext).showToast("正在检查软件更新,请稍后...");
				return false;
			}
		}
		return true;
	}

	/**
	 * 停止软件升级检查线程
	 */
	public void stop() {
		// Clears the flag before signalling the service, so a new start can proceed at once;
		// nothing is sent when no task is marked running.
		if (IS_RUNNING) {
			IS_RUNNING = false;
			mContext.startService(obtainIntent(ACTION_STOP, false));
		}
	}

	/**
	 * 构造Intent对象
	 * 
	 * @param action
	 *            操作
	 * @param isStart
	 *            是否附带当前ResultClient对象
	 * @return
	 */
	private Intent obtainIntent(int action, boolean isStart) {
		// Explicit Intent to UpgradeService; only start-type Intents carry this object, stop
		// Intents do not.
		Intent i = new Intent(mContext, UpgradeService.class);
		i.putExtra(ACTION, action);
		// 发送前，先添加当前ResultClient对象
		if (isStart == true) {
			i.putExtra(RECEIVER, this);
		}
		return i;
	}

	/**
	 * 下载文件
	 * 
	 * @param remoteUrl
	 *            远程文件Uri
	 */
	public void downloadFile(String remoteUrl) {
		// A blank URL throws at once instead of starting the service.
		if (StringUtil.isEmptyOrBlank(remoteUrl)) {
			throw new RuntimeException("empty remote url");
		}
		// Marks the manager busy until a downloaded or error result clears the flag.
		IS_RUNNING = true;
		Intent i = obtainIntent(UpgradeManager.ACTION_PERFORM_UPGRADE, true);
		i.putExtra(UpgradeManager.UPGRADE_URL, remoteUrl);
		mContext.startService(i);
	}

	/**
	 * 升级
	 * 
	 * @param localUrl
	 *            本地文件Uri
	 */
	public void upgrade(final String localUrl) {
		if (StringUtil.isEmptyOrBlank(localUrl)) {
			throw new RuntimeException("empty storage url");
		}
		// Opens the system package installer on a file Uri. NEW_TASK is required because mContext
		// is the application context, not an Activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(localUrl)), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		CHECKDATE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		switch (resultCode) {
		case RESULT_VERSION_FOUND:
			// Clears the busy flag and closes the checking dialog first, so every outcome below
			// starts with the check stopped.
			IS_RUNNING = false;
			if (mOnVersionFoundListener != null) {
				mOnVersionFoundListener.onCheckStop();
			}
			Upgrade upgrade = resultData.getParcelable(UPGRADE);// 版本对象信息
			int curVersionCode = this.getAppVersionCode();// 当前版本号
			if (upgrade.getNewVersionCode() > curVersionCode) {// 判断新版本的版本号是否大于当前版本号，是就说明有新版本
				// badVersion is a comma-separated list of version codes that must upgrade, and
				// empty entries are skipped; e.g. "12,,15" with installed code 15 sets isDanger.
				String[] badVersionCodes = upgrade.getBadVersion().split(",");
				boolean isDanger = false;
				for (String code : badVersionCodes) {
					if (!"".equals(code) && curVersionCode == Integer.parseInt(code)) {
						isDanger = true;
						break;
					}
				}
				if (mOnVersionFoundListener != null) {
					// Forced when the installed code is listed as bad or is below the minimum;
					// e.g. installed 10, minimum 11, new 12 gives a forced prompt even if one was
					// already shown today.
					if (isDanger || upgrade.getMinVersionCode() > curVersionCode) {// 强制更新
						mOnVersionFoundListener.onNeedUpgradeFound(upgrade, true);
					} else {
						// 自动检查时每天只提示一次
						if (!mIsManual && CHECKDATE.equals(mPreference.getString(UPGRADE_CHECKDATE, ""))) {
							mOnVersionFoundListener.onNotFound();
							return;
						}
						mPreference.edit().putString(UPGRADE_CHECKDATE, CHECKDATE).commit();
						mOnVersionFoundListener.onNeedUpgradeFound(upgrade, false);
					}
				}
			} else {
				// No newer version: the service is told to stop. Equal codes report onNewest, and
				// an older server version reports onNotFound.
				mContext.startService(obtainIntent(ACTION_STOP, false));
				if (mOnVersionFoundListener != null) {
					if (upgrade.getNewVersionCode() == curVersionCode) {
						mOnVersionFoundListener.onNewest();
					} else {
						mOnVersionFoundListener.onNotFound();
					}
				}
			}
			break;
		case RESULT_ERROR:
			IS_RUNNING = false;
			if (mOnVersionFoundListener != null) {
				mOnVersionFoundListener.onCheckStop();
			}
			if (mOnErrorListener != null) {
				// Passes the service's error code on unchanged.
				mOnErrorListener.onError(resultData.getInt(ERRORCODE));
			}
			break;
		case RESULT_FILE_DOWNLOADED:
			IS_RUNNING = false;
			if (mOnVersionFoundListener != null) {
				mOnVersionFoundListener.onCheckStop();
			}
			if (mOnFileDownloadedListener != null) {
				// The path is the one the service wrote the APK to.
				mOnFileDownloadedListener.OnFileDownloaded(resultData.getString(APK_PATH));
			}
			break;
		case RESULT_PROGRESS:
			if (mOnProgressListener != null) {
				// Does not touch IS_RUNNING; the total may be -1 when the server gave no length.
				mOnProgressListener.OnProgress(resultData.getInt(TOTAL), resultData.getInt(READ));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加软件版本检查结果侦听器
	 * 
	 * @param listener
	 */
	public void setOnCheckVersionListener(OnCheckVersionListener listener) {
		this.mOnVersionFoundListener = listener;
	}

	/**
	 * 设置文件下载完毕之后事件
	 * 
	 * @param listener
	 */
	public void setOnFileDownloadedListener(OnFileDownloadedListener listener) {
		this.mOnFileDownloadedListener = listener;
	}

	/**
	 * 设置异常侦听事件
	 * 
	 * @param onErrorListener
	 */
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.mOnErrorListener = onErrorListener;
	}

	/**
	 * 数据下载进度
	 * 
	 * @param onProgressListener
	 */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.mOnProgressListener = onProgressListener;
	}

	/** 获取当前软件的版本号 */
	public int getAppVersionCode() {
		// Stays 0 if the lookup fails, which makes any positive server version look newer.
		int versioncode = 0;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	public interface OnProgressListener extends EventListener {

		/**
		 * max is the total byte count (or -1) and progress is the bytes read so far.
		 */
		void OnProgress(int max, int progress);
	}

	public interface OnCheckVersionListener extends EventListener {

		// 检查停止
		void onCheckStop();

		// 发现新版本进行更新
		void onNeedUpgradeFound(Upgrade upgrade, boolean exceedLimit);

		// 开始检查新版本
		void onCheckStart();

		// 没有新版本
		void onNotFound();

		/**
		 * Called when the server's version code equals the installed one.
		 */
		void onNewest();
	}

	public interface OnFileDownloadedListener extends EventListener {

		/**
		 * Receives the path the APK was saved to.
		 */
		public void OnFileDownloaded(String localUrl);
	}

	public interface OnErrorListener extends EventListener {

		/**
		 * The code is one of the ERROR_* constants of this class.
		 */
		public void onError(int errorCode);
	}
}
