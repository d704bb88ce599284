/*
 * Holds one shared instance, created on first use, with three executors. Disk work runs on a
 * single background thread, so tasks run one at a time in the order they are submitted. Network
 * work runs on a pool of three threads. The main thread executor posts tasks to the main looper.
 */
package com.garvevo.appduplicator.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile AppExecutors instance;
    private static final Object LOCK = new Object();

    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        if(instance == null) {
            synchronized (LOCK) {
                // Checked again under the lock so that two threads that both saw null do not
                // create two instances.
                if (instance == null)
                    instance = new AppExecutors(Executors.newSingleThreadExecutor(),
                            Executors.newFixedThreadPool(3),
                            new MainThreadExecutor());
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    private static class SerialExecutor implements Executor {
        final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
        final Executor executor;
        Runnable active;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        SerialExecutor(Executor executor) {
            this.executor = executor;
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }

        @Override
        public synchronized void execute(@android.support.annotation.NonNull final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        mainHandler.post(command);
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Posting to the main looper runs each task later on the main thread, in posting order, even
     * when execute is called from the main thread.
     */
    private static class MainThreadExecutor implements Executor {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@android.support.annotation.NonNull Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
