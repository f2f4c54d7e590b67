/*
 * Stand-in for Bukkit's Plugin interface (org.bukkit.plugin), which no registry serves: the plug-in
 * only passes itself as one, so no members are declared.
 */
package org.bukkit.plugin;

public interface Plugin {
}
