/*
 * Broadcast receiver whose onReceive takes no action on the intents it receives.
 */
package com.mirolix.delanotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DelaNotificationCoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
