/*
 * Drives the user-facing side of an app update: start registers four listeners on an
 * UpgradeManager and begins a version check, and the manager's callbacks then show a checking
 * dialog, a version-found dialog, a download progress dialog and toasts. Choosing to update either
 * installs a cached APK whose MD5 and version code match, or starts a download whose finished file
 * is checked against the expected MD5 before install. mIsManual decides whether check outcomes are
 * shown at all. isForceUpgrade, set when a version is found, makes every install or error end with
 * OnApkUpgradeChecked.onForceClose. The context must be an Activity, because the version dialog
 * casts it.
 */
package com.tortatix.update.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tortatix.update.core.UpgradeManager.OnCheckVersionListener;
import com.tortatix.update.core.UpgradeManager.OnErrorListener;
import com.tortatix.update.core.UpgradeManager.OnFileDownloadedListener;
import com.tortatix.update.core.UpgradeManager.OnProgressListener;
import com.tortatix.update.util.CacheUtil;
import com.tortatix.update.util.Constant;
import com.tortatix.update.util.FileUtil;
import com.tortatix.update.util.NetworkUtil;
import com.tortatix.update.util.ToastUtils;

import java.io.File;

/**
 * 自动更新辅助类
 * 
 */
public class UpgradeHelper {

	/**
	 * 取消升级
	 */
	public final static int ERROR_CANCEL_UPGRADE = 3;
	/**
	 * Holds the same value as UpgradeManager.ERROR_NO_NETWORK; the listeners in this class switch
	 * on UpgradeManager's constants.
	 */
	public final static int ERROR_NO_NETWORK = 4;

	/**
	 * Created anew by each setProgressDialog call and null until the first download starts, which
	 * is why every use checks for null.
	 */
	private ProgressDialog mUpgradeProgressDialog;
	private UpgradeManager mUpgradeManager;
	private Context mContext;
	/**
	 * Same cache location that UpgradeService writes to when external storage is mounted, so an
	 * earlier download can be reused.
	 */
	private final String FILE_PATH;

	/**
	 * 软件更新是否通过手动点击检查
	 */
	private boolean mIsManual;

	/**
	 * Created on the first manual check and reused afterwards.
	 */
	private Dialog mCheckingProgressDialog;

	/**
	 * Told to close when a forced upgrade is installed or ends in error.
	 */
	private OnApkUpgradeChecked mOnApkUpgradeChecked;

	/**
	 * 当前正在下载的版本信息
	 */
	private Upgrade mDownloadingUpgrade;

	/**
	 * 是否强制更新
	 */
	private boolean isForceUpgrade;

	/**
	 * Only creates the manager; listeners are attached later, by start.
	 */
	public UpgradeHelper(Context context, OnApkUpgradeChecked checked) {
		this.mContext = context;
		FILE_PATH = CacheUtil.getApkPath(context) + CacheUtil.getApkName();
		this.mOnApkUpgradeChecked = checked;
		mUpgradeManager = new UpgradeManager(context);
	}

	// 进行界面UI监听
	private OnProgressListener onProgressListener = new OnProgressListener() {

		@Override
		public void OnProgress(int total, int read) {
			// Receives the total and the bytes read about once a second during a download; a total
			// of -1 means the length is unknown.
			showDownloadProgress(mContext, total, read);
		}
	};

	// 下载Apk文件完成后进行事件的监听
	private OnFileDownloadedListener onFileDownloadedListener = new OnFileDownloadedListener() {

		@Override
		public void OnFileDownloaded(String apkPath) {
			// Closes the progress dialog first, so it is gone whether the file is installed or
			// rejected.
			dismissUpgradeDialog();
			// A null path, a null upgrade or an MD5 that differs from the version info deletes the
			// file and reports ERROR_UPGRADE, which also force-closes the caller for a forced
			// upgrade.
			if (!isApkMd5Matched(apkPath, mDownloadingUpgrade)) {
				new File(apkPath).delete();
				onErrorListener.onError(UpgradeManager.ERROR_UPGRADE);
				return;
			}
			// Hands the file to the system installer; for a forced upgrade the caller is then told
			// to close.
			mUpgradeManager.upgrade(apkPath);
			if (isForceUpgrade) {
				mOnApkUpgradeChecked.onForceClose();
			}
		}
	};

	// 错误监听UI 处理
	private OnErrorListener onErrorListener = new OnErrorListener() {

		@Override
		public void onError(int errorCode) {
			// Cancel shows nothing and only the toast differs by code; the force-close step below
			// runs for every code, cancel included.
			switch (errorCode) {

			case UpgradeManager.ERROR_CANCEL_UPGRADE:
				break;
			case UpgradeManager.ERROR_UPGRADE:
				ToastUtils.getInstance(mContext).showToast("更新失败");
				dismissUpgradeDialog();
				break;
			case UpgradeManager.ERROR_NO_NETWORK:
				ToastUtils.getInstance(mContext).showToast(Constant.getResString(mContext, "lib_update_net_error_tips"));
				break;
			default:
				break;
			}
			if (isForceUpgrade) {
				// new Handler() binds to the calling thread's looper, so this callback must run on
				// a thread that has one; the close comes 500 ms after any toast above.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mOnApkUpgradeChecked.onForceClose();
					}
				}, 500);
			}
		}
	};

	// 检查版本UI监听
	private OnCheckVersionListener onCheckVersionListener = new OnCheckVersionListener() {

		@Override
		public void onNotFound() {
			// Automatic checks stay silent; only a manual check reports that nothing was found.
			if (mIsManual) {
				ToastUtils.getInstance(mContext).showToast(Constant.getResString(mContext, "lib_update_str_not_found_new_version"));
			}
		}

		/**
		 * 开始检查
		 */
		@Override
		public void onCheckStart() {
			// The spinner is shown only for manual checks, and onCheckStop hides it.
			if (mIsManual) {
				showCheckingDialog();
			}
		}

		@Override
		public void onNeedUpgradeFound(Upgrade upgrade, boolean force) {
			// Stored so a later install, download completion or error knows whether to close the
			// caller.
			isForceUpgrade = force;
			buildVersionFoundDialog(mContext, upgrade, force);
		}

		/**
		 * 检查停止
		 */
		@Override
		public void onCheckStop() {
			if (mIsManual) {
				dismissCheckingDialog();
			}
		}

		@Override
		public void onNewest() {
			if (mIsManual) {
				ToastUtils.getInstance(mContext).showToast(Constant.getResString(mContext, "lib_update_str_curversion_is_newest"));
			}
		}
	};

	/**
	 * Runs on every start, before the manager can deliver any result.
	 */
	private void setUpgradeServiceListener() {
		mUpgradeManager.setOnCheckVersionListener(onCheckVersionListener);
		mUpgradeManager.setOnProgressListener(onProgressListener);
		mUpgradeManager.setOnFileDownloadedListener(onFileDownloadedListener);
		mUpgradeManager.setOnErrorListener(onErrorListener);
	}

	/**
	 * 开始进行更新检查
	 * 
	 * @param isManual
	 *            是否是手动检查
	 */
	public void start(boolean isManual) {
		// Must be set before the manager starts, because onCheckStart is called from inside
		// mUpgradeManager.start.
		this.mIsManual = isManual;
		setUpgradeServiceListener();
		mUpgradeManager.start(isManual);
	}

	/**
	 * 创建软件更新对话框
	 * 
	 * @param context
	 * @param upgrade
	 * @param isForceUpgrade
	 *            是否强制更新
	 */
	private void buildVersionFoundDialog(Context context, final Upgrade upgrade, boolean isForceUpgrade) {
		String negative;
		// Builds HTML: the version name in bold, then a coloured warning line only for a forced
		// upgrade (empty otherwise), a fixed resource text and the description, joined by <br/>.
		String message = String.format("版本号：<b>%s</b><br/><font color='#af1e18'>%s</font><br/>%s<br/>%s", upgrade.getNewVersionName(), isForceUpgrade
				? "当前版本过低，需更新才能继续使用。"
				: "", Constant.getResString(context, "lib_update_upgrade_text"), (upgrade.getDescription()));

		negative = Constant.getResString(context, "lib_update_cancel");
		// The positive button dismisses the dialog and then installs or downloads; the negative
		// button reports ERROR_CANCEL_UPGRADE, which shows nothing but still closes the caller
		// when the upgrade is forced.
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(context).setTitle(Constant.getResString(context, "lib_update_upgrade_title_versionfound")).setMessage(message).setPositiveButton(Constant.getResString(context, "lib_update_upgrade_button_upgrade"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				installOrDownloadApk(upgrade);
			}
		}).setNegativeButton(negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onErrorListener.onError(UpgradeManager.ERROR_CANCEL_UPGRADE);
				dialog.dismiss();
			}
		});
		Dialog versionFountDialog = dialogBuilder.create();
		// Not cancelable, so the user must press one of the two buttons.
		versionFountDialog.setCancelable(false);
		// A context that is not an Activity throws ClassCastException here; the dialog is skipped
		// while the Activity is finishing.
		if (!((Activity) context).isFinishing()) {
			versionFountDialog.show();
		}
	}

	/**
	 * 设置进度对话框
	 * 
	 * @param mContext
	 */
	private void setProgressDialog(Context mContext) {
		this.mUpgradeProgressDialog = new ProgressDialog(mContext);
		mUpgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Starts indeterminate with a connecting message; showDownloadProgress makes it
		// determinate on the first update that has a known total.
		mUpgradeProgressDialog.setIndeterminate(true);
		mUpgradeProgressDialog.setMessage(Constant.getResString(mContext, "lib_update_upgrade_title_connecting"));
		mUpgradeProgressDialog.setCancelable(false);
		mUpgradeProgressDialog.setProgressNumberFormatter(new ProgressDialog.Formatter() {

			@Override
			public String format(int progress, int max) {
				// Shows bytes as megabytes with two decimals, e.g. progress 5242880 and max
				// 10485760 give 5.00MB/10.00MB.
				return String.format("%.2fMB/%.2fMB", ((double) progress / (1024 * 1024)), ((double) max / (1024 * 1024)));
			}
		});
		mUpgradeProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "停止", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stops the service and then goes through the cancel path, so a forced upgrade
				// still closes the caller.
				mUpgradeManager.stop();
				onErrorListener.onError(UpgradeManager.ERROR_CANCEL_UPGRADE);
			}
		});
		mUpgradeProgressDialog.show();
	}

	/**
	 * 显示下载进度条
	 * 
	 * @param mContext
	 * @param max
	 * @param progress
	 */
	private void showDownloadProgress(Context mContext, final int max, final int progress) {
		// Updates are ignored unless the dialog exists and is showing, so progress that arrives
		// after dismissal does nothing.
		if (mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
			// With an unknown total the bar stays indeterminate and its max follows the bytes
			// read.
			if (max == -1) {
				mUpgradeProgressDialog.setIndeterminate(true);
				mUpgradeProgressDialog.setMax(progress);
			} else {
				// The switch happens only once; later calls with a known total just move the
				// progress.
				if (mUpgradeProgressDialog.isIndeterminate()) {
					mUpgradeProgressDialog.setIndeterminate(false);
					mUpgradeProgressDialog.setMessage(Constant.getResString(mContext, "lib_update_upgrade_title_downloading"));
					mUpgradeProgressDialog.setMax(max);
				}
			}
			mUpgradeProgressDialog.setProgress(progress);
		}
	}

	/**
	 * 关闭更新进度条
	 */
	private void dismissUpgradeDialog() {
		if (mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
			mUpgradeProgressDialog.dismiss();
		}
	}

	/**
	 * 显示正在检查对话框
	 */
	private void showCheckingDialog() {
		if (mCheckingProgressDialog == null) {
			mCheckingProgressDialog = LoadingHelper.createLoadingDialog(mContext);
		}
		if (!mCheckingProgressDialog.isShowing()) {
			mCheckingProgressDialog.show();
		}
	}

	/**
	 * 关闭正在检查对话框
	 */
	private void dismissCheckingDialog() {
		if (mCheckingProgressDialog != null && mCheckingProgressDialog.isShowing()) {
			mCheckingProgressDialog.dismiss();
		}
	}

	/**
	 * 检查缓存目录中是否存在想要更新的新文件
	 * 
	 * @param upgrade
	 * @return
	 */
	private boolean isNewApkExist(Upgrade upgrade) {
		// Reuse needs three things: the file exists, its MD5 matches the version info (case
		// ignored), and its package version code equals the new one. Any miss returns false and
		// leads to a fresh download.
		File file = new File(FILE_PATH);
		if (file.exists()) {
			String realFileMd5 = FileUtil.md5sum(FILE_PATH);
			if (realFileMd5.equalsIgnoreCase(upgrade.getMd5())) {
				PackageManager pm = mContext.getPackageManager();// 得到包管理
				// Returns null for a file that cannot be read as a package, which counts as not
				// cached.
				PackageInfo info = pm.getPackageArchiveInfo(FILE_PATH, PackageManager.GET_ACTIVITIES);
				if (info != null) {// 获取安装包的版本号
					int versionCode = info.versionCode;

					if (upgrade.getNewVersionCode() == versionCode) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 校验下载文件的MD5是否与版本信息一致
	 * 
	 * @param apkPath
	 * @param upgrade
	 * @return
	 */
	private boolean isApkMd5Matched(String apkPath, Upgrade upgrade) {
		// A missing path, upgrade or expected MD5 counts as a mismatch, so the downloaded file
		// gets deleted.
		if (apkPath == null || upgrade == null || upgrade.getMd5() == null) {
			return false;
		}
		return upgrade.getMd5().equalsIgnoreCase(FileUtil.md5sum(apkPath));
	}

	/**
	 * 安装文件或者对其进行下载
	 * 
	 * @param upgrade
	 */
	private void installOrDownloadApk(Upgrade upgrade) {
		// 判断缓存文件夹中是否存在文件
		if (isNewApkExist(upgrade)) {
			// 直接使用缓存中的文件进行安装操作
			mUpgradeManager.upgrade(FILE_PATH);
			// A forced upgrade closes the caller as soon as the installer is launched; the return
			// skips the progress dialog.
			if (isForceUpgrade) {
				mOnApkUpgradeChecked.onForceClose();
			}
			return;
		} else {
			// 检查网络是否断开，网络断开 取消下载
			boolean isNetAvailable = NetworkUtil.getInstance(mContext).isNetWorkAvailable();// 判断网络是否可用。
			// Without a network no download starts, and the error path shows a toast.
			if (!isNetAvailable) {
				onErrorListener.onError(UpgradeManager.ERROR_NO_NETWORK);
				return;
			}
			// 去网络下载
			mDownloadingUpgrade = upgrade;
			mUpgradeManager.downloadFile(upgrade.getApkUrl());
		}
		// Reached only after a download has started; the dialog is up before any progress arrives.
		setProgressDialog(mContext);
	}

	/**
	 * 强制更新时通知调用方关闭
	 * 
	 */
	public interface OnApkUpgradeChecked {

		/**
		 * Called after an install launch, or 500 ms after an error, whenever the upgrade was
		 * forced.
		 */
		void onForceClose();
	}
}
