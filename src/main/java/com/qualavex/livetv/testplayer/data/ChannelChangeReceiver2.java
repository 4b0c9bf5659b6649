/*
 * Listens for channel-change broadcasts and, when one reports a finished change, marks the shared
 * ChannelManagerImpl ready and tells its change listener. It reads and writes the manager's
 * package-private fields ready, busy, handler and changeListener directly, so it must be built
 * with the manager it serves.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelChangeReceiver2 extends BroadcastReceiver {
    
    final ChannelManagerImpl manager;
    
    
    ChannelChangeReceiver2(ChannelManagerImpl manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// A "freq" extra of -1 counts as a finished change; any other frequency value is ignored.
    	if (intent.hasExtra("freq")) {
    		final int freq = intent.getIntExtra("freq", 0);
        	if (freq == -1) {
        		LogUtil.logDebug(ChannelManagerImpl.TAG, "Channel Change broadcast");
                manager.ready = true;
                
                // The listener fires only when no what=0 message is queued on the manager's
                // handler and busy is false, the same queue test isBusy uses.
                if (!manager.handler.hasMessages(0) && !manager.busy)  {
                    if (manager.changeListener != null)
                        manager.changeListener.onComplete();
                }
                
                LogUtil.logDebug(ChannelManagerImpl.TAG, "Channel Change Done");
        	}
    	}
    	
    	// Checked independently of the freq block, so an intent carrying both extras runs both
    	// blocks and can call onComplete twice.
    	if (intent.hasExtra("channelid")) {
    		// The looked-up channel is only logged; it is null when the id is missing or not in
    		// the current list.
    		final Channel tunedChannel = manager.findChannel(intent);
    		LogUtil.logDebug(ChannelManagerImpl.TAG, "Channel Change broadcast tunedChannel=" + tunedChannel);
            manager.ready = true;
            
            if (!manager.handler.hasMessages(0) && !manager.busy)  {
                if (manager.changeListener != null)
                    manager.changeListener.onComplete();
            }
            
            LogUtil.logDebug(ChannelManagerImpl.TAG, "Channel Change Done");
        }
    }
}
