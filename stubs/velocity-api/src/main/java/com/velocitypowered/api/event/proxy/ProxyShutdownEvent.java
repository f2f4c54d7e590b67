/* Stand-in for Velocity's ProxyShutdownEvent (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.event.proxy;

public final class ProxyShutdownEvent {
}
