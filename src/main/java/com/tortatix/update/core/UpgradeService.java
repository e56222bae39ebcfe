/*
 * Carries out update work in the background. A version check asks NetManager for upgrade info, a
 * perform-upgrade action downloads the APK to a cache file, and a stop action cancels work and
 * stops the service. onPreHandleIntent saves the receiver from a check Intent in mClient. Every
 * later result, including download progress and completion, goes to that receiver. During a
 * download a Timer reports once a second the bytes read, held in mHasRead, which the download loop
 * and the timer share.
 */
package com.tortatix.update.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tortatix.update.net.NetManager;
import com.tortatix.update.util.CacheUtil;
import com.tortatix.update.util.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Service for Upgrade 检查是否有更新，有则进行软件更新
 * 
 */
public class UpgradeService extends ConcurrentIntentService implements NetManager.OnGetUpgradeInfoListener {

	private ResultClient mClient;
	/**
	 * volatile because the download thread adds to it while the Timer thread reads it.
	 */
	private volatile int mHasRead = 0;
	/**
	 * Cancelled and set to null by stop and at the end of each download.
	 */
	private Timer mTimer = new Timer();

	public UpgradeService() {
		super(UpgradeManager.class.getSimpleName(), false);
	}

	@Override
	protected boolean onPreHandleIntent(Intent intent) {
		int action = intent.getIntExtra(UpgradeManager.ACTION, 0);
		switch (action) {
		case UpgradeManager.ACTION_STOP:
			// Stop is handled here at once rather than queued.
			stop();
			return false;
		case UpgradeManager.ACTION_CHECK_VERSION:
			// Only the check Intent replaces mClient; download Intents also carry the receiver,
			// but it is not read here.
			mClient = (ResultClient) intent.getParcelableExtra(UpgradeManager.RECEIVER);
			return true;
		case UpgradeManager.ACTION_PERFORM_UPGRADE:
		default:
			return true;
		}
	}

	/** 检查版本是否有更新 */
	private void checkVersion() {
		// NetManager reports back through onUpgradeInfoGet on this object.
		NetManager.getInstance(getApplicationContext()).checkSoftUpdate(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int action = intent.getIntExtra(UpgradeManager.ACTION, 0);
		switch (action) {
		case UpgradeManager.ACTION_PERFORM_UPGRADE:
			Bundle bundle = new Bundle();
			try {
				// 获取唤醒锁
				NetworkUtil.getInstance(this).acquireWakeLock(false);
				// An interrupted download returns false and sends nothing; the service still stops
				// in finally.
				if (downloadFile(intent.getStringExtra(UpgradeManager.UPGRADE_URL), bundle)) {
					send(UpgradeManager.RESULT_FILE_DOWNLOADED, bundle);
				}
			} catch (IOException e) {
				// 通知升级错误
				bundle.putInt(UpgradeManager.ERRORCODE, UpgradeManager.ERROR_UPGRADE);
				send(UpgradeManager.RESULT_ERROR, bundle);
				e.printStackTrace();
			} finally {
				// 释放唤醒锁
				NetworkUtil.getInstance(this).releaseWakeLock();
				// Runs after every download, whether it finished, was interrupted or failed, and
				// also releases nothing twice since the wake lock is released just above.
				stop();
			}
			break;
		case UpgradeManager.ACTION_CHECK_VERSION:
			checkVersion();
			break;
		default:
			Log.e(ConcurrentIntentService.class.getSimpleName(), "Unsupported action");
			stop();
			break;
		}
	}

	// 暂停服务和下载时间
	private void stop() {
		cancel();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		stopSelf();
	}

	/**
	 * 通过ResultClient发送消息给升级组件来通知升级状态。
	 * 
	 * @param resultCode
	 * @param resultData
	 */
	private void send(int resultCode, Bundle resultData) {
		// Results are dropped when no receiver has been saved.
		if (mClient != null) {
			mClient.send(resultCode, resultData);
		}
	}

	/**
	 * 单线程下载
	 * 
	 * @param url
	 *            远程url
	 * @return 文件下载完成返回true,被中断返回false;下载失败抛出IOException
	 * @throws IOException
	 */
	private boolean downloadFile(String url, final Bundle bundle) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// Sets 60-second socket and connect timeouts; hitting either surfaces as an IOException
		// and an error result.
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
		HttpGet httpGet = new HttpGet(url);
		return client.execute(httpGet, new ResponseHandler<Boolean>() {

			@Override
			public Boolean handleResponse(HttpResponse response) throws IOException {
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("download failed: " + response.getStatusLine());
				}
				InputStream in = null;
				BufferedOutputStream out = null;
				long total = response.getEntity().getContentLength();// 总大小
				String localUrl;
				try {
					in = response.getEntity().getContent();
					// With external storage mounted, the file goes to the CacheUtil path that
					// UpgradeHelper checks for reuse, creating the folder if needed; otherwise it
					// goes to private internal files.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						localUrl = CacheUtil.getApkPath(getBaseContext()) + CacheUtil.getApkName();
						File path = new File(CacheUtil.getApkPath(getBaseContext()));
						if (!path.exists()) {
							path.mkdirs();
						}
						out = new BufferedOutputStream(new FileOutputStream(localUrl));
					} else {
						localUrl = getFilesDir() + "/" + CacheUtil.getApkName();
						out = new BufferedOutputStream(openFileOutput(CacheUtil.getApkName(), MODE_PRIVATE));
					}
					// Path and total go into the shared bundle before the timer starts, so every
					// progress copy carries them; an unknown length gives a total of -1.
					bundle.putString(UpgradeManager.APK_PATH, localUrl);
					byte[] b = new byte[1024 * 8];
					int len = 0;
					bundle.putInt(UpgradeManager.TOTAL, (int) total);
					
					// Fires at once and then every 1000 ms on the Timer thread, sending a copy of
					// the bundle with the current byte count.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							Bundle progress = new Bundle(bundle);
							progress.putInt(UpgradeManager.READ, mHasRead);
							send(UpgradeManager.RESULT_PROGRESS, progress);
						}
					}, 0, 1000);
					
					// The loop also ends when the thread is interrupted; len is then not -1, so
					// the method returns false.
					while (!Thread.interrupted() && (len = in.read(b)) != -1) {
						out.write(b, 0, len);
						mHasRead += len;
					}
					
					// With a known length, reaching end of stream short of it throws, e.g. 900000
					// of 1000000 bytes, so a partial file is never reported as downloaded.
					if (len == -1 && total >= 0 && mHasRead != total) {
						throw new IOException("download ended early: " + mHasRead + "/" + total);
					}
					return len == -1;
				} finally {
					if (in != null) {
						in.close();
						in = null;
					}
					if (out != null) {
						out.close();
						out = null;
					}
					
					// Ends progress reports for every outcome.
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}

			}
		});
	}

	// 获取版本更新信息
	@Override
	public void onUpgradeInfoGet(Upgrade result) {
		boolean isSuccess = true;
		// A fresh result is saved through UpgradeUtil. If the network gave null, the saved one is
		// used, and ERROR_CHECK_VERSION is sent only when both are null.
		if (result != null) {
			UpgradeUtil.updateUpgradeInfo(this, result);
		} else {
			result = UpgradeUtil.getUpgradeInfo(this);
		}
		if (result == null){
			isSuccess = false;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable(UpgradeManager.UPGRADE, result);
		try{
			if(isSuccess){
				send(UpgradeManager.RESULT_VERSION_FOUND, bundle);
			}else{
				bundle.putInt(UpgradeManager.ERRORCODE, UpgradeManager.ERROR_CHECK_VERSION);
				send(UpgradeManager.RESULT_ERROR, bundle);
			}
		}catch (Exception e) {
			// If sending throws, an error result is attempted and the service stops.
			bundle.putInt(UpgradeManager.ERRORCODE, UpgradeManager.ERROR_CHECK_VERSION);
			send(UpgradeManager.RESULT_ERROR, bundle);
			e.printStackTrace();
			stop();
		}
	}
}
