/*
 * Stand-in for Bukkit's CommandSender (org.bukkit.command), which no registry serves: the members
 * the plug-in calls.
 */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);
}
