/* Stand-in for Velocity's EventManager (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.event;

/** Takes a plug-in's listeners; the proxy fires events to their @Subscribe methods. */
public interface EventManager {
    void register(Object plugin, Object listener);
}
