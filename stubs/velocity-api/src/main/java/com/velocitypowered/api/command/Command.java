/* Stand-in for Velocity's Command (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

/** Any command a plug-in registers. */
public interface Command {
}
