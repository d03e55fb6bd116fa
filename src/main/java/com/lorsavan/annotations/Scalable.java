/*
 * A runtime field marker; in RecyclerFragment.ViewHolder it sends an @Inflate TextView field
 * through FontScaler after the view is found.
 */
package com.lorsavan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target (ElementType.FIELD)
@Inherited
@Retention (RetentionPolicy.RUNTIME)
public @interface Scalable {
}
