/*
 * Stand-in for Paper's PaperServerListPingEvent (com.destroystokyo.paper.event.server), which no
 * registry serves: Bukkit's ping event with a component MOTD, a settable online count, the
 * sample lists and cancellation.
 */
package com.destroystokyo.paper.event.server;

import com.destroystokyo.paper.network.StatusClient;
import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.event.server.ServerListPingEvent;

public class PaperServerListPingEvent extends ServerListPingEvent {

    private final StatusClient client;
    private Component motd;
    private int numPlayers;
    private boolean cancelled;
    private final List<ListedPlayerInfo> listedPlayers = new ArrayList<>();
    private final List<PlayerProfile> playerSample = new ArrayList<>();

    public PaperServerListPingEvent(StatusClient client, Component motd, int numPlayers, int maxPlayers) {
        super(client.getAddress().getAddress(), null, numPlayers, maxPlayers);
        this.client = client;
        this.motd = motd;
        this.numPlayers = numPlayers;
    }

    public StatusClient getClient() {
        return client;
    }

    public Component motd() {
        return motd;
    }

    public void motd(Component motd) {
        this.motd = motd;
    }

    @Override
    public int getNumPlayers() {
        return numPlayers;
    }

    public void setNumPlayers(int numPlayers) {
        this.numPlayers = numPlayers;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public List<ListedPlayerInfo> getListedPlayers() {
        return listedPlayers;
    }

    public List<PlayerProfile> getPlayerSample() {
        return playerSample;
    }

    /** One entry of the hover sample: the line shown and its id. */
    public record ListedPlayerInfo(String name, UUID id) {
    }
}
