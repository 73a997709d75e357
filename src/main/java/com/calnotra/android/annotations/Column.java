/*
 * Runtime field annotation that marks the primary key and not-null columns and gives an optional
 * column name, empty by default.
 */
package com.calnotra.android.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	boolean primaryKey() default false;
	boolean notNull() default false;
	String columnName() default "";
}
