/*
 * Builds the thread pools that run uploads. Each pool has a fixed number of named, non-daemon
 * threads, an unbounded queue, and threads that exit after 15 idle seconds.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传线程池
 */
public class FileUploadExecutors {

    /**
     * Must stay above zero, because allowCoreThreadTimeOut rejects a zero keep-alive.
     */
    private static final int DEFAULT_IDLE_SECOND = 15;

    /**
     * 固定 poolSize 个线程，空闲 15 秒后回收，线程名为 "prefix-序号"
     */
    public static ThreadPoolExecutor newDefaultThreadPool(int poolSize, final String prefix) {
        // With core size equal to max size and an unbounded queue, at most poolSize threads run
        // and extra tasks wait instead of being rejected. A poolSize below 1 makes the constructor
        // throw IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, DEFAULT_IDLE_SECOND,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            // Each pool has its own counter, so threads are named prefix-1, prefix-2 and so on.
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
                thread.setDaemon(false);
                return thread;
            }
        });
        // Even core threads time out, so an idle pool falls to zero threads and starts new ones on
        // demand.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
