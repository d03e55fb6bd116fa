/*
 * Animates RecyclerView additions and removals of article items while a gallery is expanded, and
 * finishes moves and changes at once. animateAdd and animateRemove save each holder's start and
 * end translationY and its background in animationData and queue the holder. runPendingAnimations
 * later starts 300 ms translationY animations, and their listeners restore the view and call
 * finishIfIdle. Items in the expanded gallery are found through GalleryHelper.expandedIds, and the
 * drawing order callback draws them before other children, so sliding items pass over them. When
 * every list is empty, finishIfIdle clears galleryHelper.galleryExpanded, and adds and removes
 * then finish without animating while that flag stays false.
 */
package com.evrerel.flagship.features.articles.recycler

import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemViewHolder

class ArticleItemAnimator(recyclerView: ArticleContentView, val galleryHelper: GalleryHelper) : SimpleItemAnimator() {
    /**
     * Holders queued by animateAdd; runPendingAnimations starts them and then clears this list.
     */
    val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    /**
     * Holders queued by animateRemove; runPendingAnimations copies them into a batch kept in
     * additionGroups.
     */
    val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    val pendingMoves = ArrayList<MoveInfo>()
    val pendingChanges = ArrayList<ChangeInfo>()

    /**
     * Per-holder translation and background, written by animateAdd and animateRemove and removed
     * when runPendingAnimations starts the holder; a holder with no entry is reported finished
     * without animating.
     */
    val animationData = HashMap<RecyclerView.ViewHolder, AnimationData>()

    /**
     * Despite its name, this also holds removal batches waiting on their delay, so endAnimation
     * and endAnimations can finish those holders before the batch starts.
     */
    val additionGroups = ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    val moveGroups = ArrayList<ArrayList<MoveInfo>>()
    val changeGroups = ArrayList<ArrayList<ChangeInfo>>()

    /**
     * These four lists hold holders whose view animation has started; isRunning counts them, and
     * the end listeners and endAnimation take holders out.
     */
    val removeAnimations = ArrayList<RecyclerView.ViewHolder>()
    val changeAnimations = ArrayList<RecyclerView.ViewHolder>()
    val addAnimations = ArrayList<RecyclerView.ViewHolder>()
    val moveAnimations = ArrayList<RecyclerView.ViewHolder>()
    val recyclerView: RecyclerView = recyclerView
    val drawingOrderCallback = ChildDrawingOrderCallback()
    val transparentColor = -1


    // Draws the expanded gallery items first, so the other items are drawn over them
    inner class ChildDrawingOrderCallback : RecyclerView.ChildDrawingOrderCallback {

        /**
         * childCount is the count the cached drawingOrder was built for, and remainingDraws counts
         * the calls left in the current pass; the reset below sets childCount to 0 so the cache is
         * rebuilt.
         */
        var childCount = 0
        var remainingDraws = 0
        var nonGalleryCursor = -1 //cursor for items outside the expanded gallery
        var galleryCursor = -1 //cursor for gallery items
        var drawingOrder: IntArray? = null

        /**
         * Rebuilds drawingOrder when the child count differs from the cached one, then returns the
         * child index for draw step i. Walking children from last to first, expanded gallery
         * children fill slots upward from 0 and the others fill slots downward from the last one.
         * With four children where 1 and 2 are in the gallery, the order is [2, 1, 0, 3], so
         * gallery children are painted first and lie under the rest.
         */
        override fun onGetChildDrawingOrder(childCount: Int, i: Int): Int {
            if (childCount != this.childCount) {
                this.childCount = childCount
                remainingDraws = childCount - 1
                galleryCursor = 0
                nonGalleryCursor = remainingDraws
                drawingOrder = IntArray(childCount)
                for (index in remainingDraws.downTo(0)) {
                    val child = recyclerView.getChildAt(index)
                    val childViewHolder = recyclerView.getChildViewHolder(child)
                    val holderIndex: Int
                    if (childViewHolder is GalleryItemViewHolder && isInExpandedGallery(childViewHolder)) {
                        galleryCursor += 1
                        holderIndex = galleryCursor - 1
                    } else {
                        nonGalleryCursor -= 1
                        holderIndex = nonGalleryCursor + 1
                    }
                    drawingOrder!![holderIndex] = index
                }
            }
            val result = drawingOrder!![i]
            // After childCount calls, remainingDraws drops below zero and the cache is cleared, so
            // the next pass rebuilds the order even when the count is unchanged; four children
            // give 3, 2, 1, 0 and then -1.
            remainingDraws -= 1
            //check if needs reset
            if (remainingDraws < 0) {
                this.childCount = 0
                remainingDraws = 0
                nonGalleryCursor = -1
                galleryCursor = -1
            }
            return result
        }

    }

    /**
     * Matches the hash code of holder.item, widened to Long, against the values
     * GalleryHelper.expandGallery stores for the parent and each child, so items with equal hash
     * codes count alike.
     */
    fun isInExpandedGallery(holder: RecyclerView.ViewHolder): Boolean {
        if (holder is ArticleContentViewHolder) {
            val itemHash = holder.item.hashCode().toLong()
            if (galleryHelper.expandedIds.contains(itemHash)) {
                return true
            }
        }
        return false
    }


    /**
     * Reuses the same holder whenever a change carries payloads; otherwise defers to
     * SimpleItemAnimator's one-argument check.
     */
    override fun canReuseUpdatedViewHolder(holder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        return !payloads.isEmpty() || canReuseUpdatedViewHolder(holder)
    }

    /**
     * Stops one holder: cancels its view animation and takes it out of the pending and batched
     * lists, restoring alpha and reporting it finished wherever it is found. It then drops the
     * holder from the started lists and reports all animations finished once isRunning is false.
     */
    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            ViewCompat.animate(this).cancel()
        }
        for (i in pendingMoves.indices.reversed()) {
            val moveInfo = pendingMoves[i]
        }
        for (i in pendingChanges.indices.reversed()) {
            val changeInfo = pendingChanges[i]
        }
        if (pendingAdditions.remove(holder)) {
            holder.itemView.alpha = 1f
            dispatchAnimationFinished(holder)
        }
        if (pendingRemovals.remove(holder)) {
            holder.itemView.alpha = 1f
            dispatchAnimationFinished(holder)
        }
        for (i in changeGroups.indices.reversed()) {
            val changes = changeGroups[i]
            for (j in changes.indices.reversed()) {
                val changeInfo = changes[j]
            }
            if (changes.isEmpty()) {
                changeGroups.removeAt(i)
            }
        }
        for (i in moveGroups.indices.reversed()) {
            val moves = moveGroups[i]
            for (j in moves.indices.reversed()) {
                val moveInfo = moves[j]
            }
        }

        // Covers removal batches still waiting on their delay; an emptied batch is dropped so
        // isRunning can turn false.
        for (i in additionGroups.indices.reversed()) {
            val additions = additionGroups[i]
            if (additions.remove(holder)) {
                holder.itemView.alpha = 1f
                dispatchAnimationFinished(holder)
                if (additions.isEmpty()) {
                    additionGroups.removeAt(i)
                }
            }
        }

        addAnimations.remove(holder)
        removeAnimations.remove(holder)
        moveAnimations.remove(holder)
        changeAnimations.remove(holder)
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }


    /**
     * Finishes everything at once. The pending lists are cleared first, then the batched groups
     * are emptied, then started view animations are cancelled and all animations are reported
     * finished.
     */
    override fun endAnimations() {
        if (pendingMoves.isNotEmpty()) {
            // MoveInfo keeps no holder to end the move on
            throw NullPointerException()
        }
        // Pending additions are reported finished without resetting alpha, unlike the pending
        // removals below.
        for (i in pendingAdditions.indices.reversed()) {
            val holder = pendingAdditions[i]
            dispatchAnimationFinished(holder)
            pendingAdditions.removeAt(i)
        }
        for (i in pendingRemovals.indices.reversed()) {
            val holder = pendingRemovals[i]
            holder.itemView.alpha = 1f
            dispatchAnimationFinished(holder)
            pendingRemovals.removeAt(i)
        }
        for (i in pendingChanges.indices.reversed()) {
            val changes = pendingChanges[i]
        }
        pendingChanges.clear()
        // With the pending lists empty, isRunning reflects only started animations and batches;
        // when there are none, the method returns without calling dispatchAnimationsFinished.
        if (!isRunning()) {

            return
        }

        for (i in moveGroups.indices.reversed()) {
            val moves = moveGroups[i]
            if (moves.isNotEmpty()) {
                throw NullPointerException()
            }
        }

        for (i in additionGroups.indices.reversed()) {
            val additions = additionGroups[i]
            for (j in additions.indices.reversed()) {
                val holder = additions[j]
                holder.itemView.alpha = 1f
                dispatchAnimationFinished(holder)
                additions.removeAt(j)
                if (additions.isEmpty()) {
                    additionGroups.remove(additions)
                }
            }
        }

        for (i in changeGroups.indices.reversed()) {
            val changes = changeGroups[i]
            for (j in changes.indices.reversed()) {
                val changeInfo = changes[j]

                if (changes.isEmpty()) {
                    changeGroups.remove(changes)
                }
            }
        }

        cancelAnimations(addAnimations)
        cancelAnimations(changeAnimations)
        cancelAnimations(removeAnimations)
        cancelAnimations(moveAnimations)
        dispatchAnimationsFinished()
    }

    /**
     * Cancels the view property animation of each listed holder and leaves the list itself to the
     * listeners and callers.
     */
    fun cancelAnimations(animations: ArrayList<RecyclerView.ViewHolder>) {
        for (i in animations.size - 1 downTo 0) {
            ViewCompat.animate(animations[i].itemView).cancel()
        }
    }


    /**
     * True while any pending list, started list or batch group has an entry; finishIfIdle,
     * endAnimation and endAnimations use it to decide when to report all finished.
     */
    override fun isRunning(): Boolean {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty() || !pendingAdditions.isEmpty() || !changeAnimations.isEmpty() || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !moveAnimations.isEmpty() || !moveGroups.isEmpty() || !additionGroups.isEmpty() || !changeGroups.isEmpty()
    }

    /**
     * Starts queued work in this order: additions at once, then moves, then changes, then
     * removals. Removals wait for max(moveDuration, changeDuration) plus addDuration when other
     * kinds were also pending.
     */
    override fun runPendingAnimations() {
        val removalsPending = !pendingRemovals.isEmpty()
        val movesPending = !pendingMoves.isEmpty()
        val changesPending = !pendingChanges.isEmpty()
        val additionsPending = !pendingAdditions.isEmpty()
        if (additionsPending || movesPending || removalsPending || changesPending) {
            for (holder in pendingAdditions) {
                val vpaCompat = ViewCompat.animate(holder.itemView)
                val data = animationData.remove(holder)
                if (data != null) {
                    addAnimations.add(holder)
                    // A fixed 300 ms; addDuration only feeds the removal delay below.
                    vpaCompat.setDuration(300)

                    // For an expanded gallery item start equals end, so the view stays still for
                    // 300 ms; other items slide down to the bottom edge.
                    vpaCompat.translationY(data.endTranslationY)
                    vpaCompat.setListener(object : VpaListenerAdapter() {
                        override fun onAnimationStart(view: View) {

                        }

                        override fun onAnimationCancel(view: View) {
                            onAnimationEnd(view)
                        }

                        // Reports the holder and updates the idle state, then puts back the saved
                        // background and start translation, so the slide is undone once it ends.
                        override fun onAnimationEnd(view: View) {
                            vpaCompat.setListener(null)
                            dispatchAnimationFinished(holder)
                            addAnimations.remove(holder)
                            finishIfIdle()
                            with(view) {
                                background = data.background
                                translationY = data.startTranslationY
                            }
                        }
                    })
                    vpaCompat.start()
                } else {
                    // This runs while pendingAdditions still holds this loop's holders, so
                    // finishIfIdle cannot report idle here; the list is cleared only after the
                    // loop.
                    dispatchAnimationFinished(holder)
                    finishIfIdle()
                }
            }
            pendingAdditions.clear()
            if (movesPending) {
                // Copied into a group so isRunning stays true until the runner empties and removes
                // it.
                val moves = ArrayList<MoveInfo>()
                moves.addAll(pendingMoves)
                moveGroups.add(moves)
                pendingMoves.clear()
                val mover = Runnable {
                    for (moveInfo in moves) {
                    }
                    moves.clear()
                    moveGroups.remove(moves)
                }
                if (additionsPending) {
                    // MoveInfo keeps no holder whose view could run the moves later
                    throw NullPointerException()
                } else {
                    mover.run()
                }
            }
            if (changesPending) {
                val changes = ArrayList<ChangeInfo>()
                changes.addAll(pendingChanges)
                changeGroups.add(changes)
                pendingChanges.clear()
                val changer = Runnable {
                    for (change in changes) {
                    }
                    changes.clear()
                    changeGroups.remove(changes)
                }
                if (additionsPending) {
                    // ChangeInfo keeps no holder whose view could run the changes later
                    throw NullPointerException()
                } else {
                    changer.run()
                }
            }
            if (removalsPending) {
                val removals = ArrayList<RecyclerView.ViewHolder>()
                removals.addAll(pendingRemovals)
                // Kept in additionGroups so endAnimation and endAnimations reach these holders
                // while the start is delayed.
                additionGroups.add(removals)
                pendingRemovals.clear()
                val remover = Runnable {
                    for (holder in removals) {
                        val vpaCompat = ViewCompat.animate(holder.itemView)
                        val data = animationData.remove(holder)
                        if (data != null) {
                            removeAnimations.add(holder)
                            vpaCompat.translationY(data.endTranslationY)
                            vpaCompat.setDuration(300)
                            vpaCompat.setListener(object : VpaListenerAdapter() {
                                override fun onAnimationStart(view: View) {
                                }

                                override fun onAnimationCancel(view: View) {
                                    onAnimationEnd(view)
                                }

                                override fun onAnimationEnd(view: View) {
                                    vpaCompat.setListener(null)
                                    dispatchAnimationFinished(holder)
                                    removeAnimations.remove(holder)
                                    finishIfIdle()
                                    with(view) {
                                        background = data.background
                                        translationY = data.startTranslationY
                                    }
                                }
                            })
                            vpaCompat.start()
                        } else {
                            dispatchAnimationFinished(holder)
                            finishIfIdle()
                        }


                    }
                    removals.clear()
                    additionGroups.remove(removals)
                }
                // With only additions pending the delay is addDuration; with only moves pending it
                // is moveDuration.
                if (additionsPending || movesPending || changesPending) {
                    val additionDelay = if (additionsPending) addDuration else 0L
                    val moveDelay = if (movesPending) moveDuration else 0L
                    val changeDelay = if (changesPending) changeDuration else 0L
                    val totalDelay = Math.max(moveDelay, changeDelay) + additionDelay
                    // removals has at least one holder because removalsPending was true, and the
                    // delayed start runs on that view's animation timeline.
                    removals[0].itemView.postOnAnimationDelayed(remover, totalDelay)
                } else {
                    remover.run()
                }
            }
        }
    }


    /**
     * Removal: an expanded gallery item ends at once, and other article items are queued to slide
     * to the bottom edge.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.animate().setInterpolator(DecelerateInterpolator())
        // Ends any earlier animation of this holder before a new one is queued.
        endAnimation(holder)
        //no gallery expanded, finish without animating
        if (!galleryHelper.galleryExpanded) {
            dispatchAnimationFinished(holder)
            return true
        }
        if (holder is ArticleContentViewHolder) {
            val view = holder.itemView
            val start = view.translationY

            if (holder is GalleryItemViewHolder) {
                if (isInExpandedGallery(holder)) {
                    dispatchAnimationFinished(holder)
                    return true
                }
            }
            // Distance from the view's current visual top to the recycler's bottom edge: height
            // 1000, top 400 and translationY 0 give 600, which puts the top at 1000 when the slide
            // ends.
            val end = recyclerView.height - (view.top + start)

            // The background is saved so the end listener can restore it after the color set
            // below.
            animationData[holder] = AnimationData(start, end, view.background)
            view.setBackgroundColor(transparentColor)
            view.translationY = start
            pendingRemovals.add(holder)
        }
        return true
    }

    /**
     * Reports both holders finished at once; returning false tells RecyclerView that no
     * runPendingAnimations call is needed for this change.
     */
    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        dispatchAnimationFinished(newHolder)
        dispatchAnimationFinished(oldHolder)
        return false
    }

    /**
     * Reports the move finished at once and asks for no runPendingAnimations call.
     */
    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        dispatchAnimationFinished(holder)
        return false
    }

    /**
     * Queues added article items like animateRemove. An expanded gallery item is queued too, with
     * end equal to start and its background untouched, so it only holds its place for the 300 ms
     * run.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.animate().setInterpolator(DecelerateInterpolator())
        endAnimation(holder)
        //no gallery expanded, finish without animating
        if (!galleryHelper.galleryExpanded) {
            dispatchAnimationFinished(holder)
            return true
        }
        if (holder is ArticleContentViewHolder) {
            val view = holder.itemView
            val start = view.translationY
            if (holder is GalleryItemViewHolder) {
                if (isInExpandedGallery(holder)) {
                    animationData[holder] = AnimationData(start, start, view.background)
                    pendingAdditions.add(holder)
                    return true
                }
            }
            // Same bottom-edge distance as in animateRemove.
            val end = recyclerView.height - (view.top + start)

            animationData[holder] = AnimationData(start, end, view.background)
            view.setBackgroundColor(transparentColor)

            pendingAdditions.add(holder)
        }
        return true
    }

    /**
     * Runs as each add or remove completes. Once every list is empty it clears galleryExpanded,
     * which makes animateAdd and animateRemove finish without animating, and then reports all
     * animations finished.
     */
    fun finishIfIdle() {
        if (!isRunning()) {
            galleryHelper.galleryExpanded = false
        }
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }

    class MoveInfo
    /**
     * toString prints null holders and zero coordinates because the class has no fields.
     */
    class ChangeInfo {
        override fun toString(): String {
            return "ChangeInfo{" +
                    "oldHolder=" + null +
                    ", newHolder=" + null +
                    ", fromX=" + 0 +
                    ", fromY=" + 0 +
                    ", toX=" + 0 +
                    ", toY=" + 0 +
                    '}'
        }
    }

    /**
     * Start and end translationY for one holder, plus the background restored when its animation
     * ends.
     */
    inner class AnimationData(val startTranslationY: Float, val endTranslationY: Float, val background: Drawable?)
    /**
     * No-op callbacks, so the anonymous listeners override only the ones they use.
     */
    open class VpaListenerAdapter : ViewPropertyAnimatorListener {
        override fun onAnimationStart(view: View) {

        }

        override fun onAnimationCancel(view: View) {
        }

        override fun onAnimationEnd(view: View) {
        }
    }
}
