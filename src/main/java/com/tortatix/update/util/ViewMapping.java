/*
 * Declares a field annotation that names a resource by name and type and is kept at run time so
 * that reflection can read it.
 */
package com.tortatix.update.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be filled by ViewMappingUtil with the view whose resource is named str_ID, of
 * resource type type (e.g. "id").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {

    String str_ID();

    String type();
}
