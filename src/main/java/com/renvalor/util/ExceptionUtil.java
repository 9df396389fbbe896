package com.renvalor.util;

import com.google.common.base.Throwables;

public class ExceptionUtil {

    /**
     * Returns the exception and its stack trace as one String, for the log.
     */
    public static String getDetails(final Exception e) {
        return Throwables.getStackTraceAsString(e);
    }
}
