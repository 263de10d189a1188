/*
 * Creates thread pools sized from the processor count and shuts them down either at once or after
 * a bounded wait. Both shutdown helpers leave null or already shut-down executors alone.
 */
package app.lang;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT * 2, 4800L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), (ThreadFactory) Thread::new );
    }

    public static void forceShutdown(ExecutorService executorService) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
    }

    /**
     * Waits up to timeoutMillis for queued and running tasks, then interrupts what remains. If the
     * waiting thread is interrupted, it forces shutdown and restores its interrupt flag for the
     * caller.
     */
    public static void shutdownGracefully(ExecutorService executorService, int timeoutMillis) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
            try {
                if (!executorService.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    executorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                executorService.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
