/*
 * Runs doInBackground through an executor shared by all tasks and reports results and progress
 * through one static handler shared by every instance. execute may be called only once per task:
 * it stores the parameters in the worker and submits the future wrapped in a runnable. Each
 * message carries a TaskResult, with code 1 for a result and 2 for progress. Cancelling sets the
 * flag before cancelling the future, so progress published afterwards is dropped.
 */
package com.sdk.base.framework.async;

import android.os.Message;

import com.sdk.base.framework.config.Config;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

    private static final InternalHandler sHandler = new InternalHandler((byte) 0);

    protected Boolean mDefaultFlag = Config.defaultFlag;

    public BackgroundTask() {
    }

    private static Executor sDefaultExecutor = new SerialExecutor();

    private final WorkerRunnable<Params, Result> mWorker = new TaskWorker(this);

    private final FutureTask<Result> mFuture = new TaskFuture(this, mWorker);

    final AtomicBoolean mCancelled = new AtomicBoolean();

    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private Result postResult(Result result) {
        Message message = sHandler.obtainMessage(1, new TaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    void postResultIfNotInvoked(Result result) {
        // Posts a result only if the worker has not already flagged the task as invoked, which
        // prevents a second result message.
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    // Only reads the cancel state; no completion callbacks are defined here.
    void finish(Result result) {
        mCancelled.get();
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        Executor exec = sDefaultExecutor;
        // A second call throws even after the first run has finished, because mExecuted is never
        // reset.
        if (mExecuted)
            throw new IllegalStateException("Cannot execute task: the task is already executed.");
        mExecuted = true;
        mWorker.params = params;
        exec.execute(new TaskRunnable(0, mFuture));
        return this;
    }

    private volatile boolean mExecuted = false;

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel() is discarded without sending any message.
        if (!mCancelled.get()) {
            sHandler.obtainMessage(2, new TaskResult(this, values)).sendToTarget();
        }
    }

    public void cancel() {
        cancel(true);
    }
}
