package com.valneZa.viasuisse.constants;

public class PushConstants {

    /**
     * Project number of the push sender (placeholder).
     */
    public static final String GCM_SENDER_ID = "000000000000";
}
