/*
 * Runs a home-screen battery widget. The provider's onReceive caches the context, widget manager,
 * widget ids, mode names and stored mode in static fields, then opens the mode list, closes
 * background apps, or records a mode change and redraws. BatteryUpdateService is started on every
 * broadcast here; it registers a receiver that fills the static battery fields and calls
 * updateAllWidgets, and it re-arms an alarm that restarts itself. buildRemoteViews turns those
 * fields into one RemoteViews shared by every widget instance, so the provider must have received
 * a broadcast in the process before anything can be drawn.
 */
package org.solnodor.LauncherBatteryMode;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

import java.util.Iterator;
import java.util.List;

public class BatteryModeActivity extends AppWidgetProvider
{

    /**
     * These statics are shared between the provider and the service's receiver. Each provider
     * broadcast overwrites the manager, ids, context, names and mode.
     */
    private static AppWidgetManager appWidgetManager = null;
    private static int[] widgetIds;
    private static Context context;
    private static RemoteViews remoteViews;
    private static int modeId;
    private int updateCount = 0;
    static int batteryLevel;
    static int batteryStatus;
    static int batteryScale;
    static int batteryPercent;
    static String batteryText;
    private static CharSequence[] modeNames;
    /**
     * Stays true until the service's first onStart. A new process starts it true again, so the
     * first alarm after a process start fires after 100 ms and later ones after two minutes.
     */
    public static boolean firstUpdate = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget callbacks before the custom actions below
        // are checked.
        super.onReceive(context, intent);

        // Starting a service that is already running only delivers another onStart, which
        // reschedules its alarm.
        context.startService(new Intent(context, BatteryUpdateService.class));

        BatteryModeActivity.context = context;

        appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, BatteryModeActivity.class);
        widgetIds = appWidgetManager.getAppWidgetIds(componentName);
        modeNames = context.getResources().getTextArray(R.array.modes);
        // The mode index defaults to 4 when "ID" has never been stored. It indexes modeNames in
        // buildRemoteViews and is passed to Listmode to preselect a button.
        modeId = PreferenceManager.getDefaultSharedPreferences(context).getInt("ID", 4);

        if (intent.getAction().equals("com.android.protips.LIST_MODE")) {

            Intent listModeIntent = new Intent(context, Listmode.class);
            // A receiver's context has no activity task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            listModeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listModeIntent.putExtra("RadioButtonId", modeId);
            context.startActivity(listModeIntent);
        }
        else if (intent.getAction().equals("com.android.protips.CLOSE_BACKGROUND")) {
            closeBackgroundApps();
            Toast.makeText(context, R.string.Close_Background, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // This action is sent by the Listmode click listeners. An id outside
            // 0..modeNames.length-1 (for example -1) is ignored and the stored mode stays, but the
            // widgets are still redrawn below.
            if (intent.getAction().equals("com.android.batterymode.MODE_CHANGE_NEW")) {
                int requestedModeId = intent.getIntExtra("RadioButtonId", 0);
                if (requestedModeId >= 0 && requestedModeId < modeNames.length) {
                    modeId = requestedModeId;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt("ID", modeId);
                    // commit writes synchronously, so the next broadcast's getInt at the top of
                    // onReceive sees the new id.
                    editor.commit();
                }
            }
            updateAllWidgets();
        }
    }

    /**
     * Rebuilds the static remoteViews from scratch on every call. It wires both tap targets, then
     * fills in the mode name and the battery state last captured by the receiver.
     */
    private static RemoteViews buildRemoteViews(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_widget);

        Intent intent = new Intent(context, BatteryModeActivity.class);
        intent.setAction("com.android.protips.LIST_MODE");
        // Both PendingIntents use request code 0 but carry different actions, so they stay
        // distinct. FLAG_UPDATE_CURRENT reuses an existing matching one.
        PendingIntent pendingIntentListmode = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tip_bubble, pendingIntentListmode);
        remoteViews.setOnClickPendingIntent(R.id.tip_bubble1, pendingIntentListmode);

        intent = new Intent(context, BatteryModeActivity.class);
        intent.setAction("com.android.protips.CLOSE_BACKGROUND");
        PendingIntent pendingIntentCloseBg = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bugdroid, pendingIntentCloseBg);

        // Throws if the stored id is past the end of modeNames; the range check on MODE_CHANGE_NEW
        // keeps newly stored values inside it.
        remoteViews.setTextViewText(R.id.text_status, modeNames[modeId]);
        try {
            // The 100 ms pause comes before batteryPercent is read. An interrupt skips both the
            // image and the percent text, leaving those views unset in the returned tree.
            Thread.sleep(100L);
            int batteryPercentValue = batteryPercent;
            int getImagID;
            // Buckets are mostly ten points wide: 57 falls in 50..59 and shows battery_bar_05.
            // Values outside 0..100 also end in battery_bar_05 via the final else.
            if ((batteryPercentValue >= 0) && (batteryPercentValue < 5)) {
                getImagID = R.drawable.battery_bar_00;
            } else if ((batteryPercentValue >= 5) && (batteryPercentValue < 10)) {
                getImagID = R.drawable.battery_bar_01;
            } else if ((batteryPercentValue >= 10) && (batteryPercentValue < 20)) {
                getImagID = R.drawable.battery_bar_02;
            } else if ((batteryPercentValue >= 20) && (batteryPercentValue < 30)) {
                getImagID = R.drawable.battery_bar_03;
            } else if ((batteryPercentValue >= 30) && (batteryPercentValue < 40)) {
                getImagID = R.drawable.battery_bar_03;
            } else if ((batteryPercentValue >= 40) && (batteryPercentValue < 50)) {
                getImagID = R.drawable.battery_bar_04;
            } else if ((batteryPercentValue >= 50) && (batteryPercentValue < 60)) {
                getImagID = R.drawable.battery_bar_05;
            } else if ((batteryPercentValue >= 60) && (batteryPercentValue < 70)) {
                getImagID = R.drawable.battery_bar_06;
            } else if ((batteryPercentValue >= 70) && (batteryPercentValue < 80)) {
                getImagID = R.drawable.battery_bar_07;
            } else if ((batteryPercentValue >= 80) && (batteryPercentValue < 90)) {
                getImagID = R.drawable.battery_bar_08;
            } else if ((batteryPercentValue >= 90) && (batteryPercentValue <= 95)) {
                getImagID = R.drawable.battery_bar_09;
            } else if ((batteryPercentValue > 95) && (batteryPercentValue <= 100)) {
                getImagID = R.drawable.battery_bar_10;
            } else {
                getImagID = R.drawable.battery_bar_05;
            }
            remoteViews.setImageViewResource(R.id.imag_battery, getImagID);
            // batteryText stays null until the battery receiver has run once.
            remoteViews.setTextViewText(R.id.text_battery, batteryText);
        }
        catch (InterruptedException e) {
        }
        return remoteViews;
    }

    /**
     * Pushes the same RemoteViews to every widget id captured by the last provider broadcast. With
     * no widgets placed, the views are still built but the loop does nothing.
     */
    static void updateAllWidgets() {
        RemoteViews views = buildRemoteViews(context);
        for (int i = 0; i < widgetIds.length; i++) {
            int widgetId = widgetIds[i];
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Calls killBackgroundProcesses for each entry in the running-process list; the system applies
     * it only to processes that are in the background.
     */
    private static void closeBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = activityManager.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        while (iterator.hasNext()) {
            // The list is raw, so each element is cast to RunningAppProcessInfo.
            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            String processName = processInfo.processName;
            Log.d("zc", "closeUpdataApp + " + processName);
            activityManager.killBackgroundProcesses(processName);
        }
    }

    /**
     * Keeps the battery receiver registered for as long as the service lives. It uses an alarm to
     * restart itself so that onStart keeps being called.
     */
    public static class BatteryUpdateService extends Service
    {
        private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

        @Override
        public IBinder onBind(Intent intent) {
            // The service is start-only; binding returns no interface.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once
            // and the widgets get a value without waiting for a change.
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(this.batteryReceiver);
        }

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);

            // Each start schedules the next one: 100 ms after the first start, then 120000 ms (two
            // minutes) after each later start, so a start at time t schedules t + 120000.
            long now = System.currentTimeMillis();

            long delay;
            if (BatteryModeActivity.firstUpdate) {
                delay = 100L;
                firstUpdate = false;
            } else {
                delay = 120000L;
            }

            Intent serviceIntent = new Intent(this, BatteryUpdateService.class);

            // The intent and request code are the same every time, so this is the same
            // PendingIntent. set() therefore replaces the pending alarm instead of adding a second
            // one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceIntent, 0);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that wall-clock time, so restarts also happen while
            // it sleeps.
            alarmManager.set(AlarmManager.RTC_WAKEUP, now + delay, pendingIntent);
        }
    }
}
