/*
 * Runs submitted Runnables on a ThreadPoolExecutor with an unbounded queue, so extra tasks wait in
 * the queue instead of being rejected, and the pool never grows past its core size.
 */
package com.ml.cloudEye4AIPlus.application;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理，由ThreadPoolManager创建
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy() {
        // Defaults are 3 core threads, a maximum of 5, and a 5000 ms idle timeout.
        this(3, 5, 5000);
    }

    public ThreadPoolProxy(int corePoolSize, int maxPoolSize, int keepAliveTime) {
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void excute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
