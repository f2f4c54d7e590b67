/* Stand-in for Velocity's CommandSource (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

import net.kyori.adventure.audience.Audience;

/** Whoever runs a command: it receives messages and holds permissions. */
public interface CommandSource extends Audience {
    boolean hasPermission(String permission);
}
