/*
 * Stand-in for Bukkit's CommandExecutor (org.bukkit.command), which no registry serves.
 */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
