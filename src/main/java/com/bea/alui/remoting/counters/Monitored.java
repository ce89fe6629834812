/*
 * Marks an interface method for counting; CounterInterceptor catalogs marked methods at startup
 * and creates counters under the given category instance name.
 */
package com.bea.alui.remoting.counters;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Monitored {
    String counterInstanceName();

}
