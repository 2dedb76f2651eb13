/*
 * Stand-in for the app's event-bus library, which the registry does not serve: marks a public one-argument
 * method of a registered object as a receiver of the events posted on MessageBus.
 */
package com.event.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
