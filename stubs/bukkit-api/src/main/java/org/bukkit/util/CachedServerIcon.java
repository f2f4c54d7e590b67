/*
 * Stand-in for Bukkit's CachedServerIcon (org.bukkit.util), which no registry serves: an icon the
 * server has encoded, kept as its PNG data URI.
 */
package org.bukkit.util;

public interface CachedServerIcon {

    String getData();
}
