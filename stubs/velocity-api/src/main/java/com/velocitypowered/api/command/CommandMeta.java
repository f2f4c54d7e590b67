/* Stand-in for Velocity's CommandMeta (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

import java.util.Collection;

/** The aliases a command is registered under, and the plug-in that owns it. */
public interface CommandMeta {
    Collection<String> getAliases();
    Object getPlugin();

    interface Builder {
        Builder aliases(String... aliases);
        Builder plugin(Object plugin);
        CommandMeta build();
    }
}
