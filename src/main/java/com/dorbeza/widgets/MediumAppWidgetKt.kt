/*
 * Holds helpers shared by the medium widget code: one triggers an update broadcast, and the other
 * switches the layout between its three root states.
 */
@file:JvmName("MediumAppWidgetKt")

package com.dorbeza.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.dorbeza.R

// Asks every placed medium widget to refresh itself
fun updateMediumWidgets(context: Context) {
    // The intent is explicit to the provider class, so only MediumAppWidget receives it and its
    // onUpdate gets the ids listed below.
    val intent = Intent(context, MediumAppWidget::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    // If no widget is placed, the id array is empty, but the broadcast is still sent.
    intent.putExtra(
        AppWidgetManager.EXTRA_APPWIDGET_IDS,
        AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, MediumAppWidget::class.java))
    )
    context.sendBroadcast(intent)
}

// Shows only the root view that belongs to the given state
fun setWidgetState(views: RemoteViews, state: WidgetState) {
    // Every branch sets all three views, so the result never depends on what was visible before;
    // for example, going from LOADING to CONTENT also hides the loading image.
    when (state) {
        WidgetState.LOADING -> {
            views.setViewVisibility(R.id.imageViewLoadingWidget, View.VISIBLE)
            views.setViewVisibility(R.id.noInternetRootWidget, View.GONE)
            views.setViewVisibility(R.id.contentRootWidget, View.GONE)
        }

        WidgetState.CONTENT -> {
            views.setViewVisibility(R.id.contentRootWidget, View.VISIBLE)
            views.setViewVisibility(R.id.imageViewLoadingWidget, View.GONE)
            views.setViewVisibility(R.id.noInternetRootWidget, View.GONE)
        }

        WidgetState.NO_INTERNET -> {
            views.setViewVisibility(R.id.noInternetRootWidget, View.VISIBLE)
            views.setViewVisibility(R.id.imageViewLoadingWidget, View.GONE)
            views.setViewVisibility(R.id.contentRootWidget, View.GONE)
        }
    }
}
