/*
 * Builds the pager's page fragments for the archive tab by choosing a fragment class from the
 * model's publication type. Each page gets a fresh bundle with "args_use_grid" set to true. The
 * "group"/"kiosk" type is split further by the type of its first child item. Any error is printed
 * and falls back to the base adapter's fragment.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublicationGroup
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaEditionPublication
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationGroup
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.fragment.SinglePublicationFragment
import java.util.Locale

class EditionTabArchiveAdapter(manager: FragmentManager) : PublicationPagerAdapter(manager) {

    /**
     * Returns a fragment for the given page. The `!!` throws when the entry at position is null;
     * the catch below turns that into the super.makeFragment fallback.
     */
    override fun makeFragment(position: Int): Fragment {
        try {
            val model: PublicationModel = getContents()[position]!!
            val bundle = Bundle()
            bundle.putBoolean("args_use_grid", true)

            // Lowercasing with Locale.ROOT makes the match case-insensitive whatever the device
            // locale. A null pubType falls to the else branch.
            return when (model.pubType?.lowercase(Locale.ROOT)) {
                "edition", "publication", "app" -> {
                    val f = FeedEditionPublication()
                    f.publicationModel = model
                    f.arguments = bundle
                    return f
                }

                "group", "kiosk" -> {
                    // Only the first child decides the group fragment, and an empty or null items
                    // list gives false, so a ReplicaPublicationGroup. The `as PublicationModel`
                    // cast throws on any other item type, and that throw is caught below.
                    val isEdition =
                        model.items?.firstOrNull()?.let { it as PublicationModel }?.pubType in listOf(
                            "edition",
                            "publication",
                            "app"
                        )

                    val f: SinglePublicationFragment = if (isEdition) {
                        FeedEditionPublicationGroup()
                    } else {
                        ReplicaPublicationGroup()
                    }

                    f.publication = model

                    // When newsstandManager is null, the safe call skips this step and only
                    // `publication` is set.
                    f.newsstandManager?.publicationModel = model
                    f.arguments = bundle
                    return f
                }

                else -> {
                    val f = ReplicaEditionPublication()
                    // Covers every other type, including a null pubType. The model is read again
                    // from getContents() by position instead of reusing `model`.
                    f.publication = getContents().get(position)

                    f.newsstandManager?.publicationModel = getContents().get(position)
                    f.arguments = bundle
                    return f
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Reached only after an exception.
        return super.makeFragment(position)
    }
}
