/*
 * Keeps alert lists and alert settings behind the AlertsSettings and AlertManager interfaces, with
 * most state held statically: the registered data stores, the registered managers, shared
 * preferences and a lazily made singleton. Alert operations walk every data store and push the
 * resulting lists into the instance's BehaviorSubject; those returning an Observable do their work
 * through fromCallable, so nothing happens until something subscribes. Topic operations are handed
 * on to managers in the managers list, and the enabled flag is read from the first store and
 * written to all of them. A store enters the registry through the two-argument constructor.
 */
package com.selrator.notifications;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selrator.BaseApplication;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.content.notifications.NotificationModel;
import com.evrerel.flagship.features.notification.AlertDataStore;
import com.evrerel.flagship.features.notification.AlertManager;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.BehaviorSubject;

public class AlertsManager implements AlertsSettings, AlertManager {

  /**
   * 72 hours, that is 259,200,000 ms; alerts dated further back are expired by getAlertsSubject.
   */
  public static final long cacheDuration = TimeUnit.HOURS.toMillis(72);
  public static final ArrayList<AlertsManager> managers = new ArrayList<>();
  public static final ArrayList<AlertDataStore> dataStores = new ArrayList<>();
  /**
   * A BehaviorSubject hands its latest list to each new subscriber as well as to later ones.
   */
  public final BehaviorSubject<List<NotificationData>> topicsSubject;
  public static SharedPreferences preferences;

  public AlertsManager() {
    topicsSubject = BehaviorSubject.create();
  }

  public static AlertsManager instance;

  public static AlertsManager getInstance() {
    if (instance == null) {
      instance = new AlertsManager();
    }
    return instance;
  }

  /**
   * Returns the first registered store; isEnabled checks that the list is non-empty before calling
   * it.
   */
  public static AlertDataStore getDataStore() {
    Iterator<AlertDataStore> iterator = dataStores.iterator();
    if (iterator.hasNext()) {
      return iterator.next();
    } else {
      return dataStores.get(0);
    }
  }

  /**
   * With several stores only the first one's flag is reported; with none, alerts count as off.
   */
  public static boolean isEnabled() {
    if (dataStores.size() > 0) {
      return getDataStore().isAlertsEnabled();
    } else {
      return false;
    }
  }

  public static void refreshEnabledState() {
    if (managers.size() >= 1 && dataStores.get(0).isAlertsEnabled()) {
      getDataStore().setAlertsEnabled(true);
    }
  }

  @Override public BehaviorSubject<List<NotificationData>> getAlertsSubject() {
    ArrayList<NotificationData> alerts = new ArrayList<>();
    for (AlertDataStore dataStore : dataStores) {
      ArrayList<NotificationData> dataStoreAlerts = dataStore.getAll();
      final Date now = new Date();

      // Collect alerts older than the cache duration
      final ArrayList<NotificationData> expiredAlerts = new ArrayList<>();
      Iterator<NotificationData> iter = dataStoreAlerts.iterator();
      while (iter.hasNext()) {
        NotificationData alert = iter.next();
        Date timestamp = dataStore.getAlertDate(alert.getTimestamp());
        // Alerts with no date, or dated within the first second of the epoch, are never expired.
        // For example, with the 72-hour window an alert 73 hours old is removed from the list and
        // saved back, while one 71 hours old is kept.
        if (timestamp != null && timestamp.getTime() >= 1000) {
          if (now.getTime() - timestamp.getTime() > cacheDuration) {
            expiredAlerts.add(alert);
            iter.remove();
          }
        }
      }
      for (NotificationData alert : expiredAlerts) {
        dataStore.saveNotification(alert);
      }
      alerts.addAll(dataStoreAlerts);
    }
    // One combined list from all stores is emitted, unlike the other methods, which emit once per
    // store.
    topicsSubject.onNext(alerts);
    return topicsSubject;
  }

  @Override public Observable getAlertsObservable() {
    return Observable.fromCallable(new Callable<Object>() {
      @Override public Object call() {
        for (AlertDataStore dataStore : dataStores) {
          dataStore.clearAlerts();
          topicsSubject.onNext(dataStore.getAll());
        }
        return null;
      }
    });
  }

  @Override public Observable removeNotifications(final List alertsToRemove) {
    return Observable.fromCallable(new Callable<Object>() {
      @Override public Object call() {
        final HashMap<String, NotificationData> alerts = new HashMap<>();
        // Alerts are marked read and keyed by notification id, so entries sharing an id collapse
        // to the last one before the map goes to each store.
        for (NotificationData alert : (List<NotificationData>) alertsToRemove) {
          alert.setRead(true);
          alerts.put(alert.getNotifId(), alert);
        }
        for (AlertDataStore dataStore : dataStores) {
          dataStore.storeAlerts(alerts);
          topicsSubject.onNext(dataStore.getAll());
        }
        return null;
      }
    });
  }

  @Override public ScalarSynchronousObservable scheduleNotification(NotificationData notification) {
    for (AlertDataStore dataStore : dataStores) {
      List<NotificationData> alertsToRemove = dataStore.getAll();
      // Matching uses the list's contains, so NotificationData equality decides; the first store
      // holding it wins, and null is returned when none does.
      if (alertsToRemove.contains(notification)) {
        NotificationModel model = new NotificationModel(notification.getKicker(), dataStore.getAlertDate(notification.getTimestamp()), notification.getStoryUrl(), notification, notification.getImageUrl());
        return ScalarSynchronousObservable.create(model);
      }
    }
    return null;
  }

  @Override public Observable updateNotification(final NotificationData notification) {
    return Observable.fromCallable(new Callable<Object>() {
      @Override public Object call() {
        for (AlertDataStore dataStore : dataStores) {
          dataStore.saveNotification(notification);
          topicsSubject.onNext(dataStore.getAll());
        }
        return null;
      }
    });
  }

  /** Asks every registered manager to fetch the reader's alert topics again. */
  public void syncTopics(boolean force) {
    // Skips itself and passes force through unchanged to the other registered managers.
    for (AlertsManager alertsManager : managers) {
      if (alertsManager != this) {
        alertsManager.syncTopics(force);
      }
    }
  }

  public void setTopicSubscribed(String key, boolean subscribed) {
    for(AlertsManager alertsManager: managers) {
      alertsManager.setTopicSubscribed(key, subscribed);
    }
  }

  public Observable getTopicsObservable() {
    if(managers.size() > 0) {
      return managers.get(0).getTopicsObservable();
    }
    return null;
  }

  /**
   * With no registered store this does nothing.
   */
  public final void setAllEnabled(boolean enabled) {
    for (AlertDataStore dataStore : dataStores) {
      dataStore.setAlertsEnabled(enabled);
    }
  }

  public AlertsManager(BaseApplication application, AlertDataStore store) {
    this();
    getInstance();
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }
    // A null store is not registered, and this manager itself is not added to managers.
    if (store != null) {
      dataStores.add(store);
    }
  }
}
