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
import android.content.pm.PackageManager;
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
    public static boolean firstUpdate = true;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        super.onReceive(paramContext, paramIntent);

        paramContext.startService(new Intent(paramContext, BatteryUpdateService.class));

        context = paramContext;

        appWidgetManager = AppWidgetManager.getInstance(paramContext);
        ComponentName componentName = new ComponentName(paramContext, BatteryModeActivity.class);
        widgetIds = appWidgetManager.getAppWidgetIds(componentName);
        modeNames = context.getResources().getTextArray(R.array.modes);
        modeId = PreferenceManager.getDefaultSharedPreferences(paramContext).getInt("ID", 4);

        if (paramIntent.getAction().equals("com.android.protips.LIST_MODE")) {

            Intent localIntentListMode = new Intent(context, Listmode.class);
            localIntentListMode.addFlags(0x10000000);
            localIntentListMode.putExtra("RadioButtonId", modeId);
            context.startActivity(localIntentListMode);
        }
        else if (paramIntent.getAction().equals("com.android.protips.CLOSE_BACKGROUND")) {
            closeBackgroundApps();
            Toast.makeText(context, R.string.Close_Background, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (paramIntent.getAction().equals("com.android.batterymode.MODE_CHANGE_NEW")) {
                int requestedModeId = paramIntent.getIntExtra("RadioButtonId", 0);
                if (requestedModeId >= 0 && requestedModeId < modeNames.length) {
                    modeId = requestedModeId;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
                    editor.putInt("ID", modeId);
                    editor.commit();
                }
            }
            updateAllWidgets();
        }
    }

    private static RemoteViews buildRemoteViews(Context paramContext) {
        remoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.battery_widget);

        Intent intent = new Intent(paramContext, BatteryModeActivity.class);
        intent.setAction("com.android.protips.LIST_MODE");
        PendingIntent pendingIntentListmode = PendingIntent.getBroadcast(paramContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tip_bubble, pendingIntentListmode);
        remoteViews.setOnClickPendingIntent(R.id.tip_bubble1, pendingIntentListmode);

        intent = new Intent(paramContext, BatteryModeActivity.class);
        intent.setAction("com.android.protips.CLOSE_BACKGROUND");
        PendingIntent pendingIntentCloseBg = PendingIntent.getBroadcast(paramContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bugdroid, pendingIntentCloseBg);

        remoteViews.setTextViewText(R.id.text_status, modeNames[modeId]);
        try {
            Thread.sleep(100L);
            int batteryPercentValue = batteryPercent;
            int getImagID;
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
            remoteViews.setTextViewText(R.id.text_battery, batteryText);
        }
        catch (InterruptedException localInterruptedException) {
        }
        return remoteViews;
    }

    static void updateAllWidgets() {
        RemoteViews localRemoteViews = buildRemoteViews(context);
        for (int i = 0; i < widgetIds.length; i++) {
            int j = widgetIds[i];
            appWidgetManager.updateAppWidget(j, localRemoteViews);
        }
    }

    private static void closeBackgroundApps() {
        ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List localList = localActivityManager.getRunningAppProcesses();
        PackageManager localPackageManager = context.getApplicationContext().getPackageManager();
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) localIterator.next();
            String str = localRunningAppProcessInfo.processName;
            Log.d("zc", "closeUpdataApp + " + str);
            localActivityManager.killBackgroundProcesses(str);
        }
    }

    public static class BatteryUpdateService extends Service
    {
        private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

        @Override
        public IBinder onBind(Intent paramIntent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(this.batteryReceiver);
        }

        @Override
        public void onStart(Intent paramIntent, int paramInt) {
            super.onStart(paramIntent, paramInt);

            long l1 = System.currentTimeMillis();

            long l2;
            if (BatteryModeActivity.firstUpdate) {
                l2 = 100L;
                firstUpdate = false;
            } else {
                l2 = 120000L;
            }

            Intent localIntent = new Intent(this, BatteryUpdateService.class);

            PendingIntent localPendingIntent = PendingIntent.getService(this, 0, localIntent, 0);

            AlarmManager localAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            localAlarmManager.set(AlarmManager.RTC_WAKEUP, l1 + l2, localPendingIntent);
        }
    }
}
