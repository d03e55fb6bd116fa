/*
 * Routes a one-argument call to one of several unrelated behaviours, chosen by the integer kind
 * fixed at construction, with target as the object each branch casts and acts on. Invoke casts
 * both target and the argument to the types that kind expects, so a mismatched pair fails with a
 * ClassCastException. The branches open links on an activity, render collections, map entries and
 * type projections as text, filter a first null, vet a rebuilt exception, select a menu item and
 * rebuild a menu list.
 */
package com.elrifen.plugin

import android.util.Log
import com.selrator.BaseMainActivity
import com.selrator.config.Section
import com.selrator.mainmenu.SectionsMenuFragment
import com.selrator.mainmenu.SectionsMenuManager
import com.evrerel.flagship.features.viewModel.TrendingNewsViewModel
import com.evrerel.view.menu.CategoryItem
import com.evrerel.view.menu.FooterItem
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.RegularItem
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.`DeserializedMemberScope$OptimizedImplementation$computeDescriptors$1$1`
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlinx.coroutines.sync.MutexImpl

/**
 * Kinds 0 to 9 select their own branch, and any other value falls through to the menu-rebuild
 * branch.
 */
class DispatchingFunction(val target: Any, val kind: Int) :
  kotlin.jvm.functions.Function1<Any?, Any?> {
  override operator fun invoke(p1: Any?): Any? = when (kind) {
    0 -> PropertiesBasedDialogue.replaceMatch(target as PropertiesBasedDialogue, p1 as MatchResult)
    1 -> {
      with (target as BaseMainActivity) {
        try {
          with (p1 as String) {
            when (this) {
              // Both of these strings open the fixed games landing section after navigation is
              // reset, without going through the link resolver.
              BaseMainActivity.GAMES_LINK, TrendingNewsViewModel.tcaLandingTitle -> {
                resetNavigation()
                openSection(Section("games-landing", "/games/", "Games", "", Section.Type.WEB, null, false, "game"), false)
              }
              else -> {
                // When the resolver returns null, the raw string is opened as an article.
                val uri = linkResolver.resolve(this)
                if (uri != null) {
                  // A resolved URI starting with one of the three https prefixes opens as an
                  // article, and any other opens as a web section. If the check throws, the URI
                  // counts as matching.
                  val isExternalWebLink: Boolean = try {
                    uri.startsWith("https://www") ||
                        uri.startsWith("https://develop") ||
                        uri.startsWith("https://preprod")
                  } catch (exception: java.lang.Exception) {
                    Log.e("isExternalWebLinkException", exception.stackTraceToString())
                    true
                  }
                  if (isExternalWebLink) openArticle(uri) else openWebSection(Section("", uri, "", "", Section.Type.WEB, false, ""))
                } else openArticle(this)
              }
            }
          }
        } catch (throwable: java.lang.Exception) {
          // Any exception from the link handling is logged and swallowed, and the branch still
          // returns null.
          Log.e(logTag, "openTrendingArticleException", throwable)
        }
      }
      null
    }
    2 -> {
      // This compares by identity, so only the collection itself prints as "(this Collection)".
      // That keeps rendering a self-containing collection from recursing.
      if ((p1 === (target as kotlin.collections.AbstractCollection<*>))) {
        "(this Collection)"
      } else {
        p1.toString()
      }
    }
    3 -> {
      val map = target as kotlin.collections.AbstractMap<*, *>
      // Key and value are each replaced when they are the map itself, so a map holding itself
      // under "k" renders that entry as "k=(this Map)".
      val entry = p1 as kotlin.collections.Map.Entry<*, *>
      "${(if ((entry.key === map)) ("(this Map)") else (entry.key))}=${(if ((entry.value === map)) ("(this Map)") else (entry.value))}"
    }
    4 -> {
      with (target as TypeReference) {
        with (p1 as KTypeProjection) {
          // A null variance is a star projection. Otherwise the type text is prefixed by variance:
          // IN gives "in T", OUT gives "out T", and INVARIANT gives plain "T".
          when (variance) {
            null -> {
              "*"
            }
            else -> {
              val string =
                (type as? TypeReference)?.asString(true)?.toString() ?: type.toString()
              when (variance) {
                null -> {
                  throw NoWhenBranchMatchedException()
                }
                KVariance.INVARIANT -> string
                KVariance.IN -> "in $string"
                KVariance.OUT -> "out $string"
              }
            }
          }
        }
      }
    }
    5 -> with (target as `DeserializedMemberScope$OptimizedImplementation$computeDescriptors$1$1`) { e() }
    6 -> {
      // The flag lives in the shared BooleanRef and persists across calls, so the inputs null, a,
      // null yield false, true, true.
      with (target as Ref.BooleanRef) {
        // Only the first null element is rejected
        if (!element && p1 == null) {
          element = true
          false
        } else {
          true
        }
      }
    }
    7 -> {
      @Suppress("UNCHECKED_CAST")
      val factory = target as kotlin.jvm.functions.Function1<Throwable, Throwable?>
      val exception = p1 as Throwable
      try {
        // The replacement is kept only if its message equals the original message or the
        // original's toString. A null result from the factory fails the cast, and like a throwing
        // factory it yields null.
        var throwable: Throwable? = factory.invoke(exception) as Throwable
        if ((exception.message != (throwable?.message)) && (((throwable?.message != (exception.toString())))))
          throwable = null
        throwable
      } catch (throwable: Throwable) {
        null
      }
    }
    8 -> with (target as MutexImpl) {
      p1 as Throwable?
      a(null)
      Unit
    }
    9 -> {
      // With no manager the branch returns null; otherwise it returns the manager's result for
      // this item.
      val navigator = p1 as SectionsMenuManager?
      with (target as MenuItem) { if ((navigator != null)) { navigator.onMenuItemSelected(this) } else { null } }
    }
    else -> {
      with (target as SectionsMenuFragment) {
        // The pair carries the section items first and the top items second.
        val pair = (p1 as kotlin.Pair<*, *>)
        val menuView = menu
        @Suppress("UNCHECKED_CAST")
        val sections = pair.first as kotlin.collections.List<MenuItem>
        val topItems = pair.second as kotlin.collections.List<*>
        with (menuView.adapter) {
          // Sections are added, then a footer. Top items are each inserted at index 0, which
          // reverses them. Example: sections S1,S2 and top items T1,T2 give header, T2, T1,
          // header, S1, S2, footer; the second header goes at index size+1 = 3.
          val oldList = items
          oldList.clear()
          oldList.addAll(sections)
          oldList.add(FooterItem())
          insert = 0
          val dataChanged: Boolean = topItems.isNotEmpty()
          if (dataChanged) {
            for (topItem in topItems) {
              topItem as MenuItem
              oldList.add(0, RegularItem(topItem.title, topItem.id))
            }
            oldList.add(0, CategoryItem(topItemsTitle))
            oldList.add(topItems.size + 1, CategoryItem(sectionsTitle))
          }
          // Ends at the number of top items, or 0 when there are none.
          insert = topItems.size
          if (dataChanged) {
            notifyDataSetChanged()
          }
          notifyDataSetChanged()
        }
      }
      Unit
    }
  }

  /**
   * Fixes kind to 8 with the mutex as target; owner is not kept.
   */
  constructor(mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(mutex, 8)
}
