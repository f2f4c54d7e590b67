/*
 * Stand-in for Bukkit's Command (org.bukkit.command), which no registry serves: the plug-in only
 * receives one, so no members are declared.
 */
package org.bukkit.command;

public abstract class Command {
}
