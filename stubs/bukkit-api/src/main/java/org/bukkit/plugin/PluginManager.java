/*
 * Stand-in for Bukkit's PluginManager (org.bukkit.plugin), which no registry serves: listener
 * registration; the host's implementation fires the events.
 */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);
}
