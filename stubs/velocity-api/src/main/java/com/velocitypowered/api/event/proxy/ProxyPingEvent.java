/* Stand-in for Velocity's ProxyPingEvent (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.event.proxy;

import com.velocitypowered.api.proxy.InboundConnection;
import com.velocitypowered.api.proxy.server.ServerPing;

/** A server-list ping from a connection; listeners may replace the response. */
public final class ProxyPingEvent {
    private final InboundConnection connection;
    private ServerPing ping;

    public ProxyPingEvent(InboundConnection connection, ServerPing ping) {
        this.connection = connection;
        this.ping = ping;
    }

    public InboundConnection getConnection() { return connection; }
    public ServerPing getPing() { return ping; }
    public void setPing(ServerPing ping) { this.ping = ping; }
}
