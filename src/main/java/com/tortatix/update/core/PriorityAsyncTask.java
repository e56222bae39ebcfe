/*
 * Runs doInBackground on a shared fixed-size pool and hands the outcome to the main thread. Each
 * instance wraps its callable in a PriorityFuture. When the future ends by completion, failure or
 * cancellation, done calls postResult, which reads the outcome and posts onPostExecute or
 * onCancelled to a main-looper Handler. A task can be executed only once, and mParams is set
 * before the future reaches the executor.
 */
package com.tortatix.update.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AsyncTask with a priority: tasks waiting in THREAD_POOL_EXECUTOR run highest priority first, and
 * the worker thread runs at the given thread priority. onPostExecute and onCancelled run on the
 * main thread; cancel(true) interrupts a running doInBackground.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

    /**
     * Core and maximum size are equal, so the pool starts a new thread for each of the first
     * POOL_SIZE tasks and queues only after that. On 4 cores, for example, 5 tasks run at once and
     * the sixth waits in the priority queue.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Accepts only PriorityAsyncTask work (its queue orders by task priority).
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 1, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private static Handler sHandler;

    private final PriorityFuture<Result> mFuture;
    private Params[] mParams;
    private boolean mExecuted;

    public PriorityAsyncTask(int priority, final int threadPriority) {
        mFuture = new PriorityFuture<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                // Pool threads are reused, so each task sets the thread priority again instead of
                // keeping the previous task's.
                Process.setThreadPriority(threadPriority);
                return doInBackground(mParams);
            }
        }, priority) {
            @Override
            protected void done() {
                // done runs on whichever thread ended the future: the worker after doInBackground,
                // or the thread that called cancel.
                postResult();
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final synchronized PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Because this method is synchronized, two concurrent calls can't both submit the same
        // future.
        if (mExecuted) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        mExecuted = true;
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    private void postResult() {
        Result result = null;
        // get on a cancelled future would throw, so it is skipped and the result stays null.
        if (!mFuture.isCancelled()) {
            try {
                result = mFuture.get();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                // A failure in doInBackground is rethrown on the thread running done, and neither
                // callback is posted.
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // cancelled in between: reported as cancelled below
            }
        }
        final Result finalResult = result;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A finished FutureTask can't be cancelled afterwards, so this check gives the
                // same answer as the one before posting.
                if (mFuture.isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(finalResult);
                }
            }
        });
    }

    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            // The Handler is created on first use and shared by all tasks, and because it is bound
            // to the main looper, callbacks run on the main thread.
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private static class PriorityFuture<V> extends FutureTask<V> implements Comparable<PriorityFuture<?>> {
        private final int mPriority;

        PriorityFuture(Callable<V> callable, int priority) {
            super(callable);
            mPriority = priority;
        }

        /**
         * Priority 5 compared with 1 returns -1, so 5 sorts first in the queue, which takes its
         * least element first. Equal priorities return 0 and keep no set order.
         */
        @Override
        public int compareTo(PriorityFuture<?> another) {
            // higher priority first
            return another.mPriority < mPriority ? -1 : (another.mPriority == mPriority ? 0 : 1);
        }
    }
}
