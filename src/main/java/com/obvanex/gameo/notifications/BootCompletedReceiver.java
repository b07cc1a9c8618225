/*
 * When the boot broadcast arrives, re-arms the next notification alarm if the notifications
 * feature is on, and always starts the package state update service through the inherited helper.
 */
package com.obvanex.gameo.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.flavour.FlavourFeatures;
import com.obvanex.gameo.utils.Logger;

/**
 * Broadcast receiver to refresh schedule upon device reboot
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
        // Alarms do not survive a reboot, so rescheduling here is what restores them.
        if (FlavourFeatures.isEnabled(FlavourFeatures.EFlavourFeature.NOTIFICATIONS)) {
            Logger.logMethod(2048);
            NotificationScheduler.getInstance().scheduleNextNotification();
        }
        FlavourDefaults.startUpdateService();
	}

}
