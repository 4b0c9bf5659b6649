/*
 * Holds a result status, with constants for the ok and cancel values.
 */
package com.qualavex.livetv.testplayer.model;

public class UMengCount {
    public static final String RESULT_OK = "ok";
    public static final String RESULT_CANCEL = "cancel";
    public String status;
}
