/* Stand-in for Velocity's InvocableCommand (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

import java.util.List;

/** A command run through invocations. */
public interface InvocableCommand<I extends CommandInvocation<?>> extends Command {
    void execute(I invocation);

    default List<String> suggest(I invocation) {
        return List.of();
    }

    default boolean hasPermission(I invocation) {
        return true;
    }
}
