package com.lorsavan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotated method can be found by reflection; one method may listen to
 * several view ids.
 */
@Target (ElementType.METHOD)
@Inherited
@Retention (RetentionPolicy.RUNTIME)
public @interface OnClick {

    /**
     * Requirement expression for the method, empty when there is none.
     *
     * @return The requirement string.
     */
    String requires () default "";

    /**
     * This value indicates the resources ids types that the method will listen to.
     *
     * @return Integer array , containing all the views ids.
     */
    int[] value ();
}
