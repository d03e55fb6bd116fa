/*
 * Runs one of several fixed actions on target as a no-argument function, chosen by kind. Kind 0
 * collapses, hides and disables a MainActivity's trending bar. Kind 1 returns the class of the
 * first declared activity assignable to BaseMainActivity. Kind 2 refreshes a live blog entry's
 * pagination and focus, 3 and 4 return iterators, and any other kind returns target itself. Target
 * must have the type its kind casts to.
 */
package com.dorbeza.activities

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.view.View
import com.selrator.BaseMainActivity
import com.selrator.notifications.DefaultNotificationBuilderProvider
import com.evrerel.flagship.features.articles.recycler.holders.LiveBlogEntryViewHolder
import com.evrerel.view.AppBarLayoutWithTabs
import kotlin.jvm.functions.Function0

class LambdaDispatcher(
  val target: Any?,
  val kind: Int,
) : Function0<Any?> {
  override fun invoke(): Any? = when (kind) {
    0 -> (target as MainActivity).let { activity ->
      activity.appBarLayout.collapseTrendingBar()
      val appBar: AppBarLayoutWithTabs = activity.appBarLayout
      appBar.trendingBarContainerLayout.visibility = View.GONE
      appBar.trendingBarContainerLayout.isEnabled = false
      null
    }
    1 -> {
      // Finds the first declared activity that extends BaseMainActivity
      val context = (target as DefaultNotificationBuilderProvider).context
      // activities can be null when the package declares none; then, as when nothing matches, the
      // result is null.
      val activities = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
      val info: ActivityInfo? = activities?.firstOrNull {
        BaseMainActivity::class.java.isAssignableFrom(Class.forName(it.name))
      }
      if (info != null) Class.forName(info.name) else null
    }
    2 -> {
      // The live blog's page change: both pagination bars, then focus on the page's first entry.
      (target as LiveBlogEntryViewHolder).run { updatePagination(); focusFirstItem() }
      Unit
    }
    3 -> (target as Array<*>).iterator()
    4 -> (target as Iterable<*>).iterator()
    else -> target
  }
}
