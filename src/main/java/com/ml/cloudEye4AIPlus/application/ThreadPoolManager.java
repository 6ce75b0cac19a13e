/*
 * Lazily creates one shared ThreadPoolProxy with double-checked locking on a private lock, so
 * concurrent first calls build only one pool. Both getters share the same field, so whichever runs
 * first fixes the pool and any sizes passed to later calls are ignored.
 */
package com.ml.cloudEye4AIPlus.application;

/**
 * 长连接线程池的单例管理，懒加载并双重检测创建
 */
public class ThreadPoolManager {

    /**
     * Volatile so the null check outside the lock sees a fully built pool written by another
     * thread.
     */
    public static volatile ThreadPoolProxy mLongPool;
    private static byte[] mLongLock = new byte[0];

    /**
     * The three sizes only take effect on the call that creates the pool.
     */
    public static ThreadPoolProxy getLongPool(int corePoolSize, int maxPoolSize, int keepAliveTime) {
        if (mLongPool == null) {
            synchronized (mLongLock) {
                if (mLongPool == null) {
                    mLongPool = new ThreadPoolProxy(corePoolSize, maxPoolSize, keepAliveTime);

                }
            }
        }
        return mLongPool;
    }

    public static ThreadPoolProxy getLongPool() {
        if (mLongPool == null) {
            synchronized (mLongLock) {
                if (mLongPool == null) {
                    mLongPool = new ThreadPoolProxy();

                }
            }
        }
        return mLongPool;
    }


}
