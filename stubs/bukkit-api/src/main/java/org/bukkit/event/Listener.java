/*
 * Stand-in for Bukkit's Listener marker (org.bukkit.event), which no registry serves.
 */
package org.bukkit.event;

public interface Listener {
}
