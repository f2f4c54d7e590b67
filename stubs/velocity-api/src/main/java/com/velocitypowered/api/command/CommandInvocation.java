/* Stand-in for Velocity's CommandInvocation (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

/** One run of a command: its source and its arguments. */
public interface CommandInvocation<T> {
    CommandSource source();
    T arguments();
}
