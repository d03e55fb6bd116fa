/*
 * Reflection helpers for the app's own class hierarchy. They gather declared fields and methods up
 * through superclasses, read and set fields, call methods and resolve generic type arguments.
 * Every failure is logged and answered with null or false rather than thrown. Annotated subclasses
 * receive their class annotations as they are constructed. annotate(target, clazz) fills each
 * field of target whose type is clazz or a subtype with the value a fresh clazz instance builds
 * from that field's annotations.
 */
package com.news.common.annotations;

import com.news.common.utils.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class Processor {

    @SuppressWarnings("rawtypes")
    public static abstract class Annotated<T> {

        /**
         * Runs inside the base constructor, so annotate is called before subclass field
         * initializers and constructor bodies have run; its return value is discarded here.
         */
        protected Annotated() {
            Processor.annotate(this);
        }

        protected abstract T annotate(final Annotation[] annotations);
    }

    @SuppressWarnings("unchecked")
    private static void annotate(final Annotated annotated) {
        // Includes @Inherited annotations declared on superclasses; nothing is called when there
        // are none.
        final Annotation[] annotations = getAnnotations(annotated);
        if (null != annotations && annotations.length > 0) {
            annotated.annotate(annotations);
        }
    }

    /**
     * clazz needs a public no-argument constructor. That instance first sees its own class
     * annotations through the Annotated constructor, then this field's annotations, and the second
     * result is stored in the field. Instances that are not Annotated are created and dropped.
     */
    public static void annotate(final Object target, final Class<?> clazz) {
        for (final Field field : getFields(target)) {
            if (compatible(field, clazz)) {
                final Annotation[] annotations = field.getAnnotations();
                try {
                    final Object scalable = clazz.getConstructor().newInstance();
                    if (scalable instanceof Annotated) {
                        assign(field, target, ((Annotated) scalable).annotate(annotations));
                    }
                } catch (final Exception e) {
                    Logger.e(e);
                }
            }
        }
    }

    private Processor() {
    }

    public static void assign(final Field field, final Object target, final Object value) {
        field.setAccessible(true);
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
    }

    /**
     * Resolves the field type by name, so a primitive field such as int fails Class.forName, is
     * logged and counts as not compatible.
     */
    public static boolean compatible(final Field field, final Class<?> clazz) {
        try {
            return clazz.isAssignableFrom(Class.forName(field.getType().getName()));
        } catch (final ClassNotFoundException e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * Does not call setAccessible, so a private field read here fails with a logged error and null
     * unless the same Field object was made accessible earlier, as assign and method do.
     */
    public static Object get(final Field field, final Object target) {
        try {
            return field.get(target);
        } catch (final IllegalAccessException e) {
            Logger.e(e);
        }
        return null;
    }

    private static Annotation[] getAnnotations(final Object target) {
        return target.getClass().getAnnotations();
    }

    public static List<Field> getFields(final Object target) {
        return retrieveFields(new ArrayList<Field>(), target.getClass());
    }

    public static List<Method> getMethods(final Object target) {
        return retrieveMethods(new ArrayList<Method>(), target.getClass());
    }

    /**
     * Reads only the direct superclass. For example, Foo extends Base<String> yields String, but a
     * subclass of Foo yields null because its superclass Foo is not parameterized.
     */
    public static Type getParameterizedType(final Object target) {
        final Type actualType = target.getClass().getGenericSuperclass();
        if (actualType instanceof ParameterizedType) {
            final Type[] types = ((ParameterizedType) actualType).getActualTypeArguments();
            if (types.length > 0) {
                return types[0];
            }
        }
        return null;
    }

    /**
     * Looks only at interfaces the runtime class itself declares, not those of its superclasses,
     * and returns the first type argument of the one whose raw type is clazz.
     */
    public static Type getParameterizedType(final Object target, final Class<?> clazz) {
        for (final Type actualType : target.getClass().getGenericInterfaces()) {
            if (actualType instanceof ParameterizedType) {
                final ParameterizedType parameterizedType = (ParameterizedType) actualType;
                if (parameterizedType.getRawType() == clazz) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invoke(final Object target, final Method method, final Object... arguments) {
        method.setAccessible(true);
        final T result;
        try {
            result = (T) method.invoke(target, arguments);
        } catch (final Exception e) {
            Logger.e(e);
            return null;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invoke(final Field binded, final Object target, final Method method, final Object argument) {
        if (null == method) {
            Logger.w("Empty method.");
            return null;
        }
        try {
            return (T) method.invoke(binded.get(target), argument);
        } catch (final Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * getMethod finds only public methods, inherited ones included; null is returned when the name
     * and parameter types match none.
     */
    public static Method method(final Field field, final String name, final Class<?>... parameters) {
        field.setAccessible(true);
        try {
            final Class<?> target = Class.forName(field.getType().getName());
            try {
                return target.getMethod(name, parameters);
            } catch (final NoSuchMethodException e) {
                Logger.e(e);
            }
        } catch (final ClassNotFoundException e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Adds the subclass's fields first, then recurses upward. It stops before any superclass whose
     * package starts with "android" or "java", which also covers androidx and javax. Fields hidden
     * by a subclass appear once per declaring class.
     */
    private static List<Field> retrieveFields(final List<Field> fields, final Class clazz) {
        final Field[] declaredFields = clazz.getDeclaredFields();
        if (null != declaredFields && declaredFields.length != 0) {
            fields.addAll(Arrays.asList(declaredFields));
        }
        final Class<?> superclass = clazz.getSuperclass();
        if (null != superclass) {
            final String packageName = superclass.getPackage().getName();
            if (!packageName.startsWith("android")
                    && !packageName.startsWith("java")) {
                return retrieveFields(fields, superclass);
            }
        }
        return fields;
    }

    /**
     * Same upward walk and package cutoff as retrieveFields; overridden methods appear once per
     * declaring class.
     */
    private static List<Method> retrieveMethods(final List<Method> methods, final Class clazz) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        if (null != declaredMethods && declaredMethods.length != 0) {
            methods.addAll(Arrays.asList(declaredMethods));
        }
        final Class<?> superclass = clazz.getSuperclass();
        if (null != superclass) {
            final String packageName = superclass.getPackage().getName();
            if (!packageName.startsWith("android")
                    && !packageName.startsWith("java")) {
                return retrieveMethods(methods, superclass);
            }
        }
        return methods;
    }
}
