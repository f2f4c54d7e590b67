/* Stand-in for Velocity's SimpleCommand (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.command;

/** A command whose arguments are the words after its alias. */
public interface SimpleCommand extends InvocableCommand<SimpleCommand.Invocation> {

    interface Invocation extends CommandInvocation<String[]> {
    }
}
