/*
 * Stand-in for Bukkit's EventHandler annotation (org.bukkit.event), which no registry serves: it
 * marks the listener methods that the host calls.
 */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}
