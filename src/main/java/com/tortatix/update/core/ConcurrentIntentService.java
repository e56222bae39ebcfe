/*
 * Runs every started intent on a background executor as its own prioritized async task instead of
 * one after another. A concurrent map from intent to task is shared between the main thread and
 * the worker threads. The main thread adds an entry in onStartCommand, and the worker removes it
 * after onHandleIntent returns. When a task finishes or is cancelled, stop() shuts the service
 * down only once the map is empty and self-stopping was enabled in the constructor. The executor
 * is chosen in onCreate, so onStartCommand relies on onCreate having run first.
 */
package com.tortatix.update.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConcurrentIntentService extends Service {
	
	public static final String TAG = "ConcurrentIntentService";
	
	protected String mName;
	private boolean mRedelivery;
	private Executor THREAD_POOL_EXECUTOR;//use specific thread pool  
	private boolean mStopSelf;
	/**
	 * Supplies the default task priority when an intent has no TASK_PRIORITY extra, giving 0, -1,
	 * -2 and so on in arrival order.
	 */
	private AtomicInteger mTaskSerialNo;//从0开始递减
	/**
	 * Tracks in-flight work so a repeat start of an equal intent is ignored and tasks can be
	 * cancelled. It is read and written from several threads.
	 */
	private ConcurrentHashMap<Intent, MyPriorityAsyncTask> mTasks;
	
	public static final String TASK_PRIORITY = "taskpriority";
	public static final String THREAD_PRIORITY = "threadpriority";
	
	public ConcurrentIntentService(String name, boolean stopSelf) {
		mTaskSerialNo = new AtomicInteger(0);
		mStopSelf = stopSelf;
		mTasks = new ConcurrentHashMap<Intent, MyPriorityAsyncTask>(32);
		mName = name;
	}

	public ConcurrentIntentService(String name) {
		this(name, true);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// An override of onCreateThreadPool decides where tasks run. By default they share
		// PriorityAsyncTask's pool.
		THREAD_POOL_EXECUTOR = onCreateThreadPool();
	}
	
	protected Executor onCreateThreadPool() {
		return PriorityAsyncTask.THREAD_POOL_EXECUTOR;
	}
	
	protected boolean onPreHandleIntent(Intent intent) {
		return true;
	}
	
	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}
	
	/**
	 * 取消所有未完成的的任务，并shut down automatically
	 */
	public void cancel() {
		Log.d(TAG, "size[onCancel]:" + mTasks.size());
		for (MyPriorityAsyncTask task : mTasks.values()) {
			task.cancel(true);
		}
		// Each cancelled task's onCancelled calls stop(), which needs this map empty before the
		// service can shut itself down.
		mTasks.clear();
	}
	
	/**
	 * Cancels the tasks whose intent matches the predicate.
	 */
	public void cancel(Predicate<Intent> predicate) {
		// The key enumeration of a ConcurrentHashMap tolerates the removals made inside this loop.
		Enumeration<Intent> keys = mTasks.keys();
		while (keys.hasMoreElements()) {
			Intent intent = keys.nextElement();
			if (predicate.apply(intent)) {
				MyPriorityAsyncTask task = mTasks.get(intent);
				if (task != null) {
					task.cancel(true);
				}
				mTasks.remove(intent);
			}
		}
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// When an intent is rejected, the service still stops only if no other task is pending.
		if (!onPreHandleIntent(intent)) {
			stop();
		} else if (mTasks.containsKey(intent)) {
			// already queued, nothing to do
		} else {
			// The default argument is evaluated on every call, so the counter decrements even when
			// the intent carries its own priority.
			MyPriorityAsyncTask task = new MyPriorityAsyncTask(intent.getIntExtra(TASK_PRIORITY, mTaskSerialNo.getAndDecrement()),
					intent.getIntExtra(THREAD_PRIORITY, Process.THREAD_PRIORITY_BACKGROUND));
			// The task is registered before it starts. Otherwise a fast task could remove its
			// entry before the put, leaving a stale entry that keeps stop() from shutting down.
			mTasks.put(intent, task);
			task.executeOnExecutor(THREAD_POOL_EXECUTOR, intent);
			Log.d(TAG, "size[onStart]:" + mTasks.size());
		}
		// With redelivery enabled, the system restarts the service with the same intent if it is
		// killed.
		return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 */
	protected abstract void onHandleIntent(Intent intent);
	
	private void stop() {
		if (mStopSelf && mTasks.isEmpty()) {
			stopSelf();
			Log.d(TAG, mName + " shuts down automatically");
		}
	}
	
	private class MyPriorityAsyncTask extends PriorityAsyncTask<Intent, Void, Void> {

		public MyPriorityAsyncTask(int priority, int threadPriority) {
			super(priority, threadPriority);
		}
		
		@Override
		protected Void doInBackground(Intent... params) {
			Intent intent = params[0];
			onHandleIntent(intent);
			// The entry is removed on the worker thread before onPostExecute calls stop(), so the
			// emptiness check sees this task as done. If onHandleIntent throws, this line is
			// skipped.
			mTasks.remove(intent);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			stop();
		}
		
		@Override
		protected void onCancelled() {
			stop();
		}
	}
	
}
