package com.alvarex.iplclient.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread the report library works on.
 */
public class BackgroundExecutor {
    /**
     * A single thread, so tasks run one at a time in the order they are submitted. It is never
     * shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
