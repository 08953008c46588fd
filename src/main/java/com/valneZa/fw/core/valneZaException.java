package com.valneZa.fw.core;

/**
 * Exception of the framework: carries a message for the user and an error code.
 */
public class valneZaException extends Exception {

    private final String m_errorMessage;
    private final int m_errorCode;

    public valneZaException(String p_errorMessage, int p_errorCode) {
        this(p_errorMessage, p_errorCode, null);
    }

    public valneZaException(String p_errorMessage, int p_errorCode, Throwable p_cause) {
        super(p_errorMessage + " (" + p_errorCode + ")", p_cause);
        m_errorMessage = p_errorMessage;
        m_errorCode = p_errorCode;
    }

    /**
     * Returns the message for the user, without the code.
     */
    public String getErrorMessage() {
        return m_errorMessage;
    }
}
