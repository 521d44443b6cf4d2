package com.kd.base;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the pool the application runs its background start-up work on.
 */
public class MyThreadPoolExecutor {

    /**
     * One core thread per CPU, idle ones stop after 30 s; further tasks wait in the queue.
     */
    public ThreadPoolExecutor createThreadPool() {
        int cpus = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cpus, cpus, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
