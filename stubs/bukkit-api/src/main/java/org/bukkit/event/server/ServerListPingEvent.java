/*
 * Stand-in for Bukkit's ServerListPingEvent (org.bukkit.event.server), which no registry serves:
 * the server's answer to a server-list ping, which listeners may change; getServerIcon is for the
 * host, which prints what was set.
 */
package org.bukkit.event.server;

import java.net.InetAddress;
import org.bukkit.util.CachedServerIcon;

public class ServerListPingEvent {

    private final InetAddress address;
    private String motd;
    private final int numPlayers;
    private int maxPlayers;
    private CachedServerIcon icon;

    public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
        this.address = address;
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public void setServerIcon(CachedServerIcon icon) {
        this.icon = icon;
    }

    public CachedServerIcon getServerIcon() {
        return icon;
    }
}
