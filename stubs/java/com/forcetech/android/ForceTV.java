/*
 * Stand-in for the ForceTV P2P engine, a native service that can't be had here. a() would start
 * the engine; with no engine, nothing listens on its local port and its streams do not play.
 */
package com.forcetech.android;

public class ForceTV {
    public void a() {
    }
}
