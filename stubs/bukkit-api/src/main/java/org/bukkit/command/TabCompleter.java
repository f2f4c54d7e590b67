/*
 * Stand-in for Bukkit's TabCompleter (org.bukkit.command), which no registry serves.
 */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
