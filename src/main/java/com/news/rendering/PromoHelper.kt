/*
 * Handles user actions on a promo from a fragment: opening it through Navigation, and an options
 * dialog that saves, removes or shares it. The repository and navigation are taken from
 * ServiceLocator once, when the object is first used. The dialog is filled and shown inside a
 * coroutine only after the repository reports whether the promo is saved, so the save button's
 * label, icon and action all follow that one lookup. When a listener is given, it hears about
 * opens, shares and save changes.
 */
package com.news.rendering

import android.app.AlertDialog
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Alert
import com.lorsavan.utils.Launcher
import com.news.Navigation
import com.news.R
import com.news.databinding.DialogActionBinding
import com.news.db.PromoRepository
import com.news.db.toPromoEntity
import com.news.extensions.inflate
import com.news.services.locator.ServiceLocator
import kotlinx.coroutines.launch

object PromoHelper {
    /**
     * Callbacks for the outcome of promo actions; callers may pass a null listener to skip them.
     */
    interface OnPromoListener {
        fun onPromoSaved(promo: Promo, isSaved: Boolean)
        fun onPromoOpen(promo: Promo)
        fun onPromoShared(promo: Promo)
    }

    private val promoRepository = ServiceLocator.bind(PromoRepository::class.java)
    private val navigation = ServiceLocator.bind(Navigation::class.java)

    fun onPromoSelected(fragment: Fragment, promo: Promo, listener: OnPromoListener?) {
        val openStory = navigation.openStory(fragment, promo, true)
        // The listener is told about an open only when openStory returns true.
        if (openStory && listener != null) listener.onPromoOpen(promo)
    }

    fun onShowPromoOptions(fragment: Fragment, promo: Promo, listener: OnPromoListener?) {
        val dialog = AlertDialog.Builder(fragment.context)
            .setTitle(R.string.options)
            .create()
        val layoutInflater = fragment.layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_action)
        // The coroutines run in the view lifecycle scope, which needs the fragment's view to exist
        // and ends with it.
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        val binding = DialogActionBinding.bind(view)
        scope.launch {
            val savedPromo = toPromoEntity(promo, "7c21a2b0-c838-49aa-85db-ac88f68768b3")
            val isSaved = promoRepository.isPromoSaved(savedPromo)
            binding.text.setText(if (isSaved) R.string.remove else R.string.save)
            binding.image2.setImageResource(if (isSaved) R.drawable.ic_bookmark else R.drawable.ic_bookmark_outlined)
            binding.save.setOnClickListener {
                scope.launch {
                    dialog.dismiss()
                    // Branches on isSaved as read when the dialog opened, not on a fresh lookup.
                    if (!isSaved) {
                        val isStored = promoRepository.insert(savedPromo)
                        val message = if (isStored) {
                            fragment.getString(R.string.story_is_saved)
                        } else {
                            // A failed insert shows the bookmarks-limit alert as well as the
                            // snackbar.
                            Alert.show(
                                fragment.requireContext(),
                                R.string.library,
                                R.string.bookmarks_limit
                            )
                            fragment.getString(R.string.unable_to_save_story)
                        }
                        if (isStored) listener?.onPromoSaved(promo, true)
                        fragment.showSnackbar(message)
                    } else {
                        // Saved state is checked again before deleting and picks the removed or
                        // unable-to-remove message.
                        val message = if (promoRepository.isPromoSaved(savedPromo)) {
                            promoRepository.delete(savedPromo)
                            fragment.getString(R.string.story_is_removed)
                        } else {
                            fragment.getString(R.string.unable_to_remove_story)
                        }
                        listener?.onPromoSaved(promo, false)
                        fragment.showSnackbar(message)
                    }
                }
            }
            binding.share.setOnClickListener {
                dialog.dismiss()
                val title = promo.title
                val link = promo.linkUrl
                // Sharing needs both a title and a link; if either is null or empty, the dialog
                // just closes.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(link))
                    return@setOnClickListener
                Launcher.share(fragment.requireContext(), title, link)
                listener?.onPromoShared(promo)
            }
            dialog.setView(view)
            dialog.show()
        }
    }
}
