/* Stand-in for Velocity's InboundConnection (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.proxy;

import java.net.InetSocketAddress;

/** A client's connection to the proxy. */
public interface InboundConnection {
    InetSocketAddress getRemoteAddress();
}
