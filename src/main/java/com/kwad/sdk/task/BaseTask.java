package com.kwad.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the SDK's background tasks: every task runs on the one shared executor.
 */
public class BaseTask {
    /**
     * One thread, so tasks of all kinds run one at a time, in the order they were submitted.
     */
    protected static final ExecutorService executor = Executors.newSingleThreadExecutor();
    protected Future<?> future;
}
