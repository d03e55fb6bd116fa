/*
 * Runs synchronously when subscribed: it reads the adapter's item list, gathers every child view
 * of the NotificationView, converts each to its adapter position, drops positions outside the list
 * and looks up the matching items. Only NotificationItem and NotificationItemImage entries produce
 * an emission, in child order; other item types are skipped.
 */
package com.evrerel.flagship.features.notification;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * Emits the models of the notifications whose views are currently attached, then completes.
 */
public final class VisibleNotificationsOnSubscribe implements Observable.OnSubscribe {
    public final NotificationView view;

    public VisibleNotificationsOnSubscribe(NotificationView view) {
        this.view = view;
    }

    @Override
    public final void call(Object o) {
        Observer subscriber = (Subscriber) o;
        NotificationView ref = this.view;
        ArrayList notificationItemList = ref.getAdapter().items;
        // With no children the range is 0..-1, which is empty, so nothing is emitted and the
        // subscriber only receives onCompleted.
        IntRange intRange = new IntRange(0, ref.getChildCount() - 1);
        ArrayList childViews = new ArrayList(CollectionsKt.collectionSizeOrDefault(intRange, 10));
        Iterator it = intRange.iterator();
        while (it.hasNext()) {
            childViews.add(ref.getChildAt(((IntIterator) it).nextInt()));
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(childViews, 10));
        for (View view2 : (ArrayList<View>) childViews) {
            arrayList2.add(Integer.valueOf(ref.getChildAdapterPosition(view2)));
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object next : arrayList2) {
            int intValue = ((Number) next).intValue();
            // Positions below zero or at or beyond the item count are dropped so the get below
            // cannot throw; with 5 items, -1 and 5 are skipped while 0 to 4 are kept.
            if (intValue >= 0 && intValue < notificationItemList.size()) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add((NotificationAdapterItem) notificationItemList.get(((Number) it2.next()).intValue()));
        }
        for (NotificationAdapterItem item : (ArrayList<NotificationAdapterItem>) arrayList4) {
            if (item instanceof NotificationItem) {
                subscriber.onNext(((NotificationItem) item).model);
                continue;
            }
            if (item instanceof NotificationItemImage) {
                subscriber.onNext(((NotificationItemImage) item).model);
            }
        }
        // Completion follows the loop even when nothing was emitted.
        subscriber.onCompleted();
    }
}
