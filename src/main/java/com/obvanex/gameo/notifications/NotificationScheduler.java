/*
 * Schedules notification alarms against a fixed weekly timetable. The singleton needs init with a
 * context, which lets the base manager prepare it: prepareManager fetches the alarm service, marks
 * the state ready and arms the first alarm. scheduleNextNotification, which the boot receiver and
 * each notification load also call, computes the nearest upcoming slot and sets a wake-up alarm
 * that broadcasts to the notification receiver.
 */
package com.obvanex.gameo.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class NotificationScheduler extends BaseManager {

    private static NotificationScheduler instance;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Context context;
    /**
     * Static timetable of seven slots, one per day of the week: 18:00 on weekdays and 10:00 on
     * weekends.
     */
    private static List<ScheduleSlot> slots;

    public static synchronized NotificationScheduler getInstance() {
        if (instance == null) {
            instance = new NotificationScheduler();
        }

        return instance;
    }

    private NotificationScheduler() {

    }

    static {
        slots = new ArrayList<ScheduleSlot>();

        // Calendar.DAY_OF_WEEK value: 1=Sunday, ..., 7=Saturday
        slots.add(new ScheduleSlot(Calendar.MONDAY, 18, 0));
        slots.add(new ScheduleSlot(Calendar.TUESDAY, 18, 0));
        slots.add(new ScheduleSlot(Calendar.WEDNESDAY, 18, 0));
        slots.add(new ScheduleSlot(Calendar.THURSDAY, 18, 0));
        slots.add(new ScheduleSlot(Calendar.FRIDAY, 18, 0));
        slots.add(new ScheduleSlot(Calendar.SATURDAY, 10, 0));
        slots.add(new ScheduleSlot(Calendar.SUNDAY, 10, 0));
    }

    @Override
    protected void prepareManager() {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        setState(EState.READY);
        scheduleNextNotification();
    }

    @Override
    protected int getLogFlag() {
        return 2048;
    }

    public void init(Context context) {
        // Must be assigned before preparing, because prepareManager looks up the alarm service
        // through it.
        this.context = context;
        prepareManagerIfPossible();
    }

	public synchronized void scheduleNextNotification() {

        // Before preparation there is no alarm manager, so an early call only logs and records an
        // analytics failure, without arming anything.
        if (getState() != EState.READY) {
            Logger.log("NotificationSchedulerManager in not ready", 2048);
            Analytics.getInstance().trackEvent("conversion errors",
                    "notification - failed to show",
                    "state not ready");
            return;
        }

        Logger.logMethod(2048);

        Intent intent = new Intent(context, NotificationReceiver.class);
        // The receiver and request code are the same each time, so the PendingIntent matches the
        // previous one and AlarmManager.set replaces any alarm still pending instead of adding a
        // second one.
        pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long nextTriggerTime = computeNextTriggerMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTriggerTime, pendingIntent);

        if (Logger.isLoggable(2048)) {
            Date date = new Date(nextTriggerTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E HH:mm:ss", Locale.getDefault());
            Logger.log("setup next notification to: " + sdf.format(date), 2048);
        }
    }

    /**
     * Picks the earliest future slot: each slot is moved to its weekday in the current week, or in
     * the next week if that day has already gone by, and set to its time. Example on Wednesday at
     * 19:00: Wednesday 18:00 is past and skipped, Thursday gives tomorrow 18:00, and Monday's
     * delta of 2 - 4 = -2 becomes 5; the result is Thursday 18:00.
     */
    private long computeNextTriggerMillis() {
        Long trigger = null;
        for (ScheduleSlot slot : slots) {
            // A fresh calendar is needed for each slot, since each pass shifts it.
            Calendar when = GregorianCalendar.getInstance();
            int dayOfWeek = when.get(Calendar.DAY_OF_WEEK);

            int delta = slot.getDayOfWeek() - dayOfWeek;
            boolean isPlayForNextWeek = delta < 0;
            if (isPlayForNextWeek) {
                delta = 7 + delta;
            }

            when.add(Calendar.DATE, delta);
            when.set(Calendar.HOUR_OF_DAY, slot.getHourOfDay());
            when.set(Calendar.MINUTE, slot.getMinute());
            when.set(Calendar.SECOND, 0);
            when.set(Calendar.MILLISECOND, 0);
            long triggerTimeMs = when.getTimeInMillis();

            // Only a slot on today's weekday can be past, because the other days land one to six
            // days ahead; with one slot per weekday, at least six stay in the future.
            boolean isSlotPassed = System.currentTimeMillis() > triggerTimeMs;

            if (isSlotPassed) {
                continue;
            }

            if (trigger == null) {
                trigger = triggerTimeMs;
            } else if (trigger > triggerTimeMs){
               trigger = triggerTimeMs;
            }
        }

        return trigger;
    }

    private static class ScheduleSlot {
        private int dayOfWeek;
        private int hourOfDay;
        private int minute;

        public ScheduleSlot(int dayOfWeek, int hourOfDay, int minute) {
            this.dayOfWeek = dayOfWeek;
            this.hourOfDay = hourOfDay;
            this.minute = minute;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public int getHourOfDay() {
            return hourOfDay;
        }

        public int getMinute() {
            return minute;
        }
    }
}
