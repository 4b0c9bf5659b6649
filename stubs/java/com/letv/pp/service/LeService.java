/*
 * Stand-in for the LeTV P2P engine, a native service that can't be had here. a() starts it and
 * returns the value the app keeps for building its session urls (here the start time in seconds);
 * b() stops it.
 */
package com.letv.pp.service;

public class LeService {
    private static long startedAt;

    public static long a() {
        startedAt = System.currentTimeMillis() / 1000;
        return startedAt;
    }

    public static void b() {
        startedAt = 0;
    }
}
