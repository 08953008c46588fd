package com.valneZa.viasuisse.network;

import com.valneZa.fw.core.CustomLogHandler;

/**
 * Reports a failed request to its listener.
 */
public class ErrorHandler {

    /**
     * Code of a failed request: no connection, an error status or an unreadable answer.
     */
    public static final int ERROR_REQUEST_FAILED = -1;

    public static void handleError(Exception p_exception, OnLoadingListener<?> p_listener) {
        CustomLogHandler.printErrorlog(p_exception);
        if (p_listener != null) {
            p_listener.onError(ERROR_REQUEST_FAILED, p_exception.getMessage());
        }
    }
}
