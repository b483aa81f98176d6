/*
 * Test shadow registered by BatteryWidgetTest through @Config(shadows).
 */
package jp.alvelio.android.battery

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Stand-in for the launcher's widget host: Robolectric's widget manager leaves out the update by
 * component name, which Android applies to every widget of that provider.
 */
@Implements(AppWidgetManager::class)
class WidgetHost : ShadowAppWidgetManager() {
    @Implementation
    fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        // Forwards to the id-based overload with every widget of the provider, so the views the
        // test created receive the update.
        updateAppWidget(getAppWidgetIds(provider), views)
    }
}
