package com.news.services.locator;

import com.lorsavan.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core logic and central repository to locate services.
 *
 */
public final class ServiceLocator {

    /**
     * To avoid multiple copies by creating one at a time.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    /**
     * Only static methods are used, so no instance is needed.
     */
    private ServiceLocator() { }

    /**
     * Creates and returns service if it's not already exist.
     *
     * @param tClass service class
     * @return service
     */
    public static <T> T bind(Class<T> tClass) {
        // The class lock covers both lookup and creation, so two threads cannot each build the
        // same service.
        synchronized (ServiceLocator.class) {
            String serviceName = tClass.getSimpleName();
            Logger.d("Service %s is requested", serviceName);

            Object service = SERVICES.get(tClass);
            if (service == null) {
                Logger.d("Service %s doesn't exist. Creating..", serviceName);
                // A service that fails to build is not cached, so the next bind tries again.
                service = create(tClass);

                if (service != null) {
                    Logger.d("Service [%d, %s] is now created", SERVICES.size() + 1, serviceName);
                    SERVICES.put(tClass, service);
                } else {
                    Logger.e("Failed to create %s", serviceName);
                    return null;
                }
            } else {
                Logger.d("Using already created service %s", serviceName);
            }

            return (T)service;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> tClass) {
        try {
            // Needs a public no-argument constructor; any other shape returns null instead of
            // throwing.
            Constructor<T> ctor = tClass.getConstructor();
            return ctor.newInstance();
        } catch (IllegalAccessException | InstantiationException |
                InvocationTargetException | NoSuchMethodException exception) {
            Logger.e(tClass.getSimpleName() + ": " + exception.getMessage());
            return null;
        }
    }

    /**
     * Checks availability of required services.
     *
     * @param services services
     * @return are all required service are created
     */
    public static boolean requireServices(List<Class<?>> services) {
        // Re-entering the same lock inside bind is allowed because Java locks are reentrant. The
        // check stops at the first missing service.
        synchronized (ServiceLocator.class) {
            for (Class<?> entry : services) {
                if (bind(entry) == null) {
                    Logger.w("%s is not ready.", entry.getSimpleName());
                    return false;
                }
            }

            Logger.i("All required services are ready.");
        }
        return true;
    }
}
