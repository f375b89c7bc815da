/*
 * Timer task that delivers a queued notification once a home screen activity exists. On each run
 * it delivers the first entry of DelaNotificationCore.pendingQueue with all of that entry's
 * fields. It then clears the whole queue and resets queueScheduled, so entries queued after the
 * first are dropped, not delivered.
 */
package com.mirolix.delanotifications;



import java.util.TimerTask;

import app.browser.HomeScreenManager;

public class PendingNotificationTask extends TimerTask {
    @Override
    public void run() {
        // With no home screen activity the queue and queueScheduled are left untouched.
        if (HomeScreenManager.activity == null) return;
        String notTag = DelaNotificationCore.TAG;
        // The queue is read and cleared under the lock that DelaNotificationCore adds under.
        synchronized (DelaNotificationCore.pendingQueue) {
        if (DelaNotificationCore.pendingQueue != null && DelaNotificationCore.pendingQueue.size() > 0) {
                DelaNotificationCore.QueuedNotification queuedNotification =
                    DelaNotificationCore.pendingQueue.get(0);
                // Only index 0 is delivered; with three entries queued, the first is passed on and
                // all three are removed by the clear below.
                DelaNotificationCore.deliver(queuedNotification.record,
                        queuedNotification.target, queuedNotification.number,
                        queuedNotification.replyText, queuedNotification.flagOne, queuedNotification.smsAppSource,
                        queuedNotification.dialerSource, queuedNotification.title);
                DelaNotificationCore.pendingQueue.clear();
            // Reset only when the queue had entries; a run on an empty queue leaves the flag as it
            // was.
            DelaNotificationCore.queueScheduled = false;
        }
        }
    }
}
