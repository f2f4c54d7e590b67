/* Stand-in for Velocity's CommandManager (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

/** Registers commands under their aliases. */
public interface CommandManager {
    CommandMeta.Builder metaBuilder(String alias);
    void register(CommandMeta meta, Command command);
}
