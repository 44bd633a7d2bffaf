/*
 * Provides three shared executors that are created lazily: a pool for blocking I/O, a single
 * background thread for log writes, and a single-thread scheduler. Each executor is built the
 * first time its holder class is touched. Every submitted Runnable is wrapped in SafeRunnable, so
 * an Exception thrown by a task is logged and does not kill the worker thread. When the I/O pool
 * cannot run a task, or cannot be built at all, the task still runs, on a thread of its own.
 */
package com.bravalio.platform.android.utils;

import android.os.Process;

import com.bravalio.platform.android.log.SDKLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class XinydExecutors {

    /**
     * Once this many log tasks are waiting, DiscardOldestPolicy drops the oldest queued task to
     * make room for the new one.
     */
    private static final int LOG_QUEUE_CAPACITY = 1000;
    /**
     * With no core threads and a SynchronousQueue, each task either goes straight to an idle
     * thread or starts a new one. Idle threads end after KEEP_ALIVE_SECONDS.
     */
    private static final int IO_CORE_SIZE = 0;
    private static final int IO_MAX_SIZE = 32;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private XinydExecutors() {
    }

    /**
     * Building the pool happens during IOHolder class initialisation. If it fails, the first call
     * throws ExceptionInInitializerError and later calls throw NoClassDefFoundError. Catching
     * Throwable covers both, so callers always get an Executor back.
     */
    public static Executor io() {
        try {
            return IOHolder.INSTANCE;
        } catch (Throwable e) {
            try {
                XinydUtils.logE("XinydExecutors io pool unavailable, use fallback: " + e);
            } catch (Throwable ignored) {
            }
            return IO_FALLBACK;
        }
    }

    public static Executor log() {
        return LogHolder.INSTANCE;
    }

    public static ScheduledExecutorService scheduler() {
        return SchedulerHolder.INSTANCE;
    }

    /**
     * Fallback used only when the pool cannot be built: every task gets a new unpooled thread
     * named xyd-io-fallback-1, -2 and so on, at the thread's default priority.
     */
    private static final Executor IO_FALLBACK = new Executor() {
        private final AtomicInteger num = new AtomicInteger(1);

        @Override
        public void execute(Runnable r) {
            new Thread(new SafeRunnable(r), "xyd-io-fallback-" + num.getAndIncrement()).start();
        }
    };

    private static ExecutorService createIOExecutor() {
        // Up to 32 tasks run at the same time. If a 33rd arrives while all 32 are busy, the
        // SynchronousQueue has no slot for it, so IORejectedHandler runs it on an extra thread.
        return new SafeThreadPoolExecutor(
                IO_CORE_SIZE,
                IO_MAX_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new XinydThreadFactory("xyd-io", Process.THREAD_PRIORITY_DEFAULT),
                new IORejectedHandler()
        );
    }

    private static ExecutorService createSingleExecutor(String name, int priority, int capacity, RejectedExecutionHandler handler) {
        // A capacity of zero or less gives an unbounded queue, and the rejection handler is then
        // never reached for a full queue.
        LinkedBlockingQueue<Runnable> queue = capacity > 0
                ? new LinkedBlockingQueue<Runnable>(capacity)
                : new LinkedBlockingQueue<Runnable>();
        ThreadPoolExecutor executor = new SafeThreadPoolExecutor(
                1,
                1,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                queue,
                new XinydThreadFactory(name, priority),
                handler
        );
        // Lets the single thread exit after 30 idle seconds. The next execute starts a new thread
        // through the factory.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static ScheduledExecutorService createScheduler() {
        // The overrides wrap tasks given as a Runnable. The Callable overloads are not overridden,
        // so exceptions from Callables are left to their Futures.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
                1,
                new XinydThreadFactory("xyd-scheduler", Process.THREAD_PRIORITY_BACKGROUND)
        ) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                return super.schedule(new SafeRunnable(command), delay, unit);
            }

            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
                return super.scheduleAtFixedRate(new SafeRunnable(command), initialDelay, period, unit);
            }

            @Override
            public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
                return super.scheduleWithFixedDelay(new SafeRunnable(command), initialDelay, delay, unit);
            }
        };
        // A cancelled delayed task is taken off the queue at once instead of staying there until
        // its delay runs out.
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }

    /**
     * Holder class: INSTANCE is built on the first io() call, and class initialisation makes that
     * happen only once, even when threads race.
     */
    private static class IOHolder {
        static final ExecutorService INSTANCE = createIOExecutor();
    }

    private static class LogHolder {
        /**
         * One background-priority thread runs log tasks in submission order, holding at most 1000
         * waiting tasks. With 1000 queued, a new task evicts the oldest one.
         */
        static final ExecutorService INSTANCE = createSingleExecutor(
                "xyd-log",
                Process.THREAD_PRIORITY_BACKGROUND,
                LOG_QUEUE_CAPACITY,
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    private static class SchedulerHolder {
        static final ScheduledExecutorService INSTANCE = createScheduler();
    }

    private static class SafeThreadPoolExecutor extends ThreadPoolExecutor {
        SafeThreadPoolExecutor(
                int corePoolSize,
                int maximumPoolSize,
                long keepAliveTime,
                TimeUnit unit,
                BlockingQueue<Runnable> workQueue,
                ThreadFactory threadFactory,
                RejectedExecutionHandler handler
        ) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        }

        @Override
        public void execute(Runnable command) {
            // Skips tasks that are already wrapped so they are not wrapped twice. submit() passes
            // a FutureTask here, and the FutureTask catches the task's exception itself, so
            // SafeRunnable only sees exceptions from execute() tasks.
            super.execute(command instanceof SafeRunnable ? command : new SafeRunnable(command));
        }
    }

    private static class SafeRunnable implements Runnable {
        private final Runnable task;

        SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Exception e) {
                try {
                    XinydUtils.logE("XinydExecutors task exception in " + Thread.currentThread().getName());
                    SDKLog.writeExceptionLog(e);
                } catch (Exception inner) {
                }
            }
        }
    }

    private static class XinydThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        XinydThreadFactory(String namePrefix, int threadPriority) {
            this.namePrefix = namePrefix;
            this.threadPriority = threadPriority;
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Process.setThreadPriority acts on the calling thread, so it is called
                        // inside the new thread before the task starts. A failure is logged and
                        // the task runs anyway.
                        Process.setThreadPriority(threadPriority);
                    } catch (Exception e) {
                        XinydUtils.logE("XinydExecutors setThreadPriority failed: " + e.getMessage());
                    }
                    r.run();
                }
            }, namePrefix + "-" + threadNumber.getAndIncrement());
            // The threads are non-daemon and are named prefix-1, prefix-2 and so on, counted per
            // factory.
            t.setDaemon(false);
            return t;
        }
    }

    private static class IORejectedHandler implements RejectedExecutionHandler {

        private final AtomicInteger num = new AtomicInteger(1);

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            XinydUtils.logE("XinydExecutors io pool is full, active: "
                    + executor.getActiveCount()
                    + ", max: "
                    + executor.getMaximumPoolSize());
            // r has already been wrapped in SafeRunnable by SafeThreadPoolExecutor.execute, so
            // exceptions on this extra thread are still logged.
            new Thread(r, "xyd-io-fallback-" + num.getAndIncrement()).start();
        }
    }
}
