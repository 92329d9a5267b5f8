/*
 * A Robolectric shadow of AppWidgetManager, installed with @Config in the widget tests. It routes
 * updates addressed to a provider's component to every widget id of it that was placed, so
 * getViewFor shows what the provider pushed.
 */
package app.theme.boating.funnyliyifeng;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The part of the system's widget service that Robolectric leaves out: views pushed for a provider
 * reach every widget of it that was placed.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
  @Implementation
  protected void updateAppWidget(ComponentName provider, RemoteViews views) {
    // Looks up the ids the shadow holds for this provider, then pushes the views to each; a
    // provider with no placed widget updates nothing.
    updateAppWidget(getAppWidgetIds(provider), views);
  }
}
