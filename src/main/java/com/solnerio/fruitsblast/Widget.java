/*
 * Sets up the home-screen widget so that tapping its app_icon view opens ShuiguoyidaoqieActivity.
 * For each widget id passed in, it builds a RemoteViews from layout_widget, attaches the launch
 * PendingIntent and pushes the views to the AppWidgetManager. An empty id array updates nothing.
 */
package com.solnerio.fruitsblast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider 
{
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appwidgetmanager, final int[] appWidgetIds) 
    {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            final int appWidgetId = appWidgetIds[i];
            final Intent intent = new Intent(context, ShuiguoyidaoqieActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing activity instance forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent,
            // and each update refreshes it.
            final PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
            remoteViews.setOnClickPendingIntent(R.id.app_icon, pendingintent);
            appwidgetmanager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
