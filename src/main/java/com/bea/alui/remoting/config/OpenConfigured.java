/*
 * Names the OpenConfig component type and setting whose value ConfigAnnotationPostProcessor
 * injects into a property with this on its getter or setter.
 */
package com.bea.alui.remoting.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface OpenConfigured {
    String type();

    String setting();
}
