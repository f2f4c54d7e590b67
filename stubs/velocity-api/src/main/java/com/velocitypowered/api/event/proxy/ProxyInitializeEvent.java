/* Stand-in for Velocity's ProxyInitializeEvent (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.event.proxy;

public final class ProxyInitializeEvent {
}
