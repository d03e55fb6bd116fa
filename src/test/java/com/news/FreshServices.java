package com.news;

import com.news.services.locator.ServiceLocator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps one class loader for the tests of a class, so the services ServiceLocator made
 * for one test (sign-in state, purchases) would reach the next: each test starts without them.
 */
final class FreshServices {
    private FreshServices() {
    }

    static void clear() throws ReflectiveOperationException {
        // The field is found by name, so renaming ServiceLocator's SERVICES field makes this throw
        // NoSuchFieldException.
        Field field = ServiceLocator.class.getDeclaredField("SERVICES");
        field.setAccessible(true);
        synchronized (ServiceLocator.class) {
            ((Map<?, ?>) field.get(null)).clear();
        }
    }
}
