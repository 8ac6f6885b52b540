/*
 * Reacts to any broadcast it receives by asking OnlineDownloadManager to check download status,
 * passing the application context rather than the receiver's.
 */
package com.sytenix.oslib.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenix.oslib.manager.OnlineDownloadManager;

public class OnlineDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OnlineDownloadManager.checkDownloadStatus(context.getApplicationContext());
    }
}
