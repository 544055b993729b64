package com.velmeren.isskit.DB;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A change of this column made by received JSON is recorded, see SyncableEntity.hasPropertyValueChanged.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotifyValueChanged {
}
