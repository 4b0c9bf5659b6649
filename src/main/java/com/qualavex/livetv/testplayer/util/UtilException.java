package com.qualavex.livetv.testplayer.util;

/** A preview bitmap of another size than the cache holds. */
public class UtilException extends RuntimeException {
}
