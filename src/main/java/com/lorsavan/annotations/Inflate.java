package com.lorsavan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read at runtime by RecyclerFragment.ViewHolder, which finds the view with this id and stores it
 * in the field; an id of 0 is skipped.
 */
@Target (ElementType.FIELD)
@Inherited
@Retention (RetentionPolicy.RUNTIME)
public @interface Inflate {

    /**
     * Get the view id to inflate into the annotated field.
     *
     * @return Value of id to be inflated.
     */
    int value ();
}
