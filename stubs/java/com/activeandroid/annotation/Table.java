// Stand-in for the ActiveAndroid ORM (not served by any registry): marks a Model subclass as stored in a table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    /** Name of the integer primary key column that holds Model.getId(). */
    String id() default "Id";
}
