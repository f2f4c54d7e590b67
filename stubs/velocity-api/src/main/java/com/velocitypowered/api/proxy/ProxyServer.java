/* Stand-in for Velocity's ProxyServer (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;

/** The proxy as a plug-in sees it. */
public interface ProxyServer {
    EventManager getEventManager();
    CommandManager getCommandManager();
}
