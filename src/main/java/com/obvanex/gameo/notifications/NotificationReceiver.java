/*
 * Target of the scheduler's alarm broadcast; each delivery starts the notification service, which
 * loads and posts the notification.
 */
package com.obvanex.gameo.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.gameo.utils.Logger;

public class NotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logMethod(2048);

        context.startService(new Intent(context, NotificationService.class));
    }
}
