/*
 * Stand-in for Paper's StatusClient (com.destroystokyo.paper.network), which no registry serves:
 * the client that sent a server-list ping.
 */
package com.destroystokyo.paper.network;

import java.net.InetSocketAddress;

public interface StatusClient {

    InetSocketAddress getAddress();
}
