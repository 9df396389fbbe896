package com.renvalor.framework.executor;

import com.renvalor.util.ExceptionUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base of the background jobs: run() does the work and logs a failure instead of throwing it.
 */
public abstract class RunnableJob implements Runnable {
    private final static Logger s_logger = LogManager.getLogger(RunnableJob.class);

    @Override
    public void run() {
        try {
            doWork();
        } catch (Exception e) {
            s_logger.error("Failed to run " + getClass().getSimpleName() + " - " + ExceptionUtil.getDetails(e));
        }
    }

    public abstract Object doWork() throws Exception;
}
