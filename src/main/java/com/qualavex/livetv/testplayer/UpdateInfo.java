/*
 * Holds the update details that UpdateResponseListener parses from the server response; force
 * defaults to 0 there.
 */
package com.qualavex.livetv.testplayer;

public class UpdateInfo {
    public UpdateInfo(UpdateManager updateManager) {
        owner = updateManager;
    }
    final UpdateManager owner;

    String url;
    String description;
    String version;
    int force;
}
