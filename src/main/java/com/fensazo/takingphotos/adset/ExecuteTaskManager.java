/*
 * Lazily creates one cached thread pool behind a process-wide instance; init() is synchronized and
 * checks for null, so repeated or concurrent calls keep the first pool.
 */
package com.fensazo.takingphotos.adset;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Holds the app's background task executor, created once by init(). */
public class ExecuteTaskManager {
    private static final ExecuteTaskManager INSTANCE = new ExecuteTaskManager();
    private ExecutorService executor;

    public static ExecuteTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }
}
