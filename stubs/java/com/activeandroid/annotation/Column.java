// Stand-in for the ActiveAndroid ORM (not served by any registry): marks a field of a Model as a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** Column name; empty means the field name. */
    String name() default "";

    boolean index() default false;

    boolean notNull() default false;

    boolean unique() default false;
}
