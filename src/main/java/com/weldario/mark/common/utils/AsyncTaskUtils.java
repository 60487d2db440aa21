/*
 * Runs Runnables on one shared cached thread pool, which starts threads on demand and reuses idle
 * ones.
 */
package com.weldario.mark.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
