/*
 * Reflection helpers that fill fields from annotations and read or call fields and methods by
 * reflection. annotate(Object, Class) walks the fields from getFields and picks those whose type
 * is the given class or a subtype. For each, it builds an instance of that class and, if it is an
 * Annotated, stores what its annotate returns into the field. Field and method lookups climb
 * superclasses until a class in an android or java package is reached. Checked reflective
 * exceptions are logged through Logger and turned into null or false, so callers must check
 * results.
 */
package com.lorsavan.annotations;

import com.lorsavan.utils.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Processor {

    private Processor () {
    }

    private static void annotate (Annotated annotated) {
        Annotation[] annotations = getAnnotations (annotated);

        if (annotations != null && annotations.length > 0) {
            annotated.annotate (annotations);
        }
    }

    /**
     * Each matching field gets a new instance of clazz, not of the field's declared type, from a
     * public no-argument constructor. Building it also runs the class-level annotate. Any
     * exception, such as a missing constructor, is logged and the next field is tried.
     */
    public static void annotate (Object parentClass, Class<?> clazz) {
        for (Field field : getFields (parentClass)) {
            // Check if the field is compatible with the
            // class type we want to annotate by.
            if (compatible (field, clazz)) {
                Annotation[] annotations = field.getAnnotations ();

                try {
                    Object object = clazz.getConstructor ().newInstance ();

                    // After invoking the annotate,
                    // we should assign the value to the Field
                    if (object instanceof Annotated) {
                        Object invoked = ((Annotated) object).annotate (
                                annotations
                        );

                        assign (field, parentClass, invoked);
                    }
                } catch (Exception e) {
                    Logger.e (e);
                }
            }
        }
    }

    /**
     * Making the field accessible here also lets a later get on the same Field object read a
     * private field.
     */
    public static void assign (Field field, Object object, Object value) {
        field.setAccessible (true);

        try {
            field.set (object, value);
        } catch (IllegalAccessException e) {
            Logger.e (e);
        }
    }

    /**
     * A TextView field checked against View passes; a View field checked against TextView fails. A
     * primitive type such as int cannot be loaded by Class.forName, so it yields false.
     */
    public static boolean compatible (Field field, Class<?> clazz) {
        try {
            return clazz.isAssignableFrom (
                    Class.forName (field.getType ().getName ())
            );
        } catch (ClassNotFoundException e) {
            Logger.e (e);
        }

        return false;
    }

    /**
     * Accessibility is not changed here, so a private field reads only after assign or method has
     * run on this Field; otherwise null is returned.
     */
    public static Object get (Field field, Object object) {
        Object value = null;

        try {
            value = field.get (object);
        } catch (IllegalAccessException e) {
            Logger.e (e);
        }

        return value;
    }

    private static Annotation[] getAnnotations (Object object) {
        Class<?> clazz = object.getClass ();

        return clazz.getAnnotations ();
    }

    public static List<Field> getFields (Object parentClass) {
        List<Field> fields = new ArrayList<> ();
        Class<?> clazz = parentClass.getClass ();

        return retrieveFields (fields, clazz);
    }

    public static List<Method> getMethods (Object parentClass) {
        List<Method> methods = new ArrayList<> ();
        Class<?> clazz = parentClass.getClass ();

        return retrieveMethods (methods, clazz);
    }

    /**
     * For a class declared as extending Base<String> this returns String; null when the direct
     * superclass is not parameterized.
     */
    public static Type getParameterizedType (Object object) {
        Type superClass = object.getClass ().getGenericSuperclass ();

        if (superClass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments ();

            if (types.length > 0) {
                return types[0];
            }
        }

        return null;
    }

    /**
     * Only interfaces declared by the runtime class itself are checked, matched by raw type
     * identity.
     */
    public static Type getParameterizedType (Object object, Class<?> superClass) {
        Type[] interfaces = object.getClass ().getGenericInterfaces ();

        for (Type type : interfaces) {
            if (type instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) type;
                if (p.getRawType () == superClass) {
                    return p.getActualTypeArguments ()[0];
                }
            }
        }
        return null;
    }

    /**
     * The cast to T is unchecked, so a wrong type fails only where the caller assigns the result;
     * a failed call returns null.
     */
    public static <T> T invoke (Object parentClass, Method method, Object... arguments) {
        Object invoke = null;
        method.setAccessible (true);

        try {
            invoke = method.invoke (parentClass, arguments);
        } catch (Exception e) {
            Logger.e (e);
        }

        return (T) invoke;
    }

    /**
     * Calls the method on the field's current value, not on the object; call method(...) on the
     * same Field first so field.get can read a private field.
     */
    public static  <T> T invoke (Field field, Object object, Method method, Object value) {
        Object invoke = null;

        if (method == null) {
            Logger.w ("Empty method.");
            return null;
        }

        try {
            invoke = method.invoke (field.get (object), value);
        } catch (Exception e) {
            Logger.e (e);
        }

        return (T) invoke;
    }

    public static Method method (Field field, String method, Class<?> ... parameterTypes) {
        Class<?> clazz = null;

        field.setAccessible (true);

        try {
            clazz = Class.forName (field.getType ().getName ());

            try {
                return clazz.getMethod (method, parameterTypes);
            } catch (NoSuchMethodException e) {
                Logger.e (e);
            }
        } catch (ClassNotFoundException e) {
            Logger.e (e);
        }

        return null;
    }

    /**
     * Declared fields of the class come first, then each superclass's in turn, stopping before any
     * package starting with android or java, which also excludes androidx and javax classes.
     */
    private static List<Field> retrieveFields (List<Field> accumulator, Class clazz) {
        Field[] local = clazz.getDeclaredFields ();

        if (local != null && local.length != 0) {
            accumulator.addAll (Arrays.asList (local));
        }

        Class superClass = clazz.getSuperclass ();
        if (superClass != null) {
            String superPackage = superClass.getPackage ().getName ();
            if (!superPackage.startsWith ("android") && !superPackage.startsWith ("java")) {
                accumulator = retrieveFields (accumulator, superClass);
            }
        }

        return accumulator;
    }

    private static List<Method> retrieveMethods (List<Method> accumulator, Class clazz) {
        Method[] local = clazz.getDeclaredMethods ();

        if (local != null && local.length != 0) {
            accumulator.addAll (Arrays.asList (local));
        }

        Class superClass = clazz.getSuperclass ();
        if (superClass != null) {
            String superPackage = superClass.getPackage ().getName ();
            if (!superPackage.startsWith ("android") && !superPackage.startsWith ("java")) {
                accumulator = retrieveMethods (accumulator, superClass);
            }
        }

        return accumulator;
    }

    public abstract static class Annotated<T> {

        protected Annotated () {
            Processor.annotate (this);
        }

        protected abstract T annotate (Annotation[] annotations);
    }
}
