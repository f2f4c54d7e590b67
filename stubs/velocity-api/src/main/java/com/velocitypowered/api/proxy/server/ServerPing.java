/* Stand-in for Velocity's ServerPing (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.proxy.server;

import com.velocitypowered.api.util.Favicon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.kyori.adventure.text.Component;

/** An immutable server-list response: player counts and sample, description and favicon. */
public final class ServerPing {
    private final Players players;
    private final Component description;
    private final Favicon favicon;

    /**
     * This stub's constructor takes no protocol version and holds none, unlike Velocity's
     * ServerPing, whose constructor also takes the version.
     */
    public ServerPing(Players players, Component description, Favicon favicon) {
        this.players = players;
        this.description = description;
        this.favicon = favicon;
    }

    public Optional<Players> getPlayers() { return Optional.ofNullable(players); }
    public Component getDescriptionComponent() { return description; }
    public Optional<Favicon> getFavicon() { return Optional.ofNullable(favicon); }

    /** A builder that starts from this response. */
    public Builder asBuilder() {
        Builder b = new Builder();
        b.description = description;
        b.favicon = favicon;
        if (players != null) {
            b.online = players.online;
            b.max = players.max;
            b.sample.addAll(players.sample);
        }
        return b;
    }

    public static final class Builder {
        private Component description;
        private Favicon favicon;
        private int online;
        private int max;
        private final List<SamplePlayer> sample = new ArrayList<>();

        private Builder() {
        }

        public Builder description(Component description) { this.description = description; return this; }
        public Builder onlinePlayers(int online) { this.online = online; return this; }
        public Builder maximumPlayers(int max) { this.max = max; return this; }
        public Builder favicon(Favicon favicon) { this.favicon = favicon; return this; }
        public Builder samplePlayers(SamplePlayer... players) { sample.addAll(Arrays.asList(players)); return this; }

        /**
         * This stub always builds a Players, even from a response that had none, and accepts a
         * null description. Velocity's builder throws when the version or description is missing,
         * and it can keep the players null.
         */
        public ServerPing build() {
            return new ServerPing(new Players(online, max, sample), description, favicon);
        }
    }

    public static final class Players {
        private final int online;
        private final int max;
        private final List<SamplePlayer> sample;

        public Players(int online, int max, List<SamplePlayer> sample) {
            this.online = online;
            this.max = max;
            this.sample = List.copyOf(sample);
        }

        public int getOnline() { return online; }
        public int getMax() { return max; }
        public List<SamplePlayer> getSample() { return sample; }
    }

    public static final class SamplePlayer {
        private final String name;
        private final UUID id;

        public SamplePlayer(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        public String getName() { return name; }
        public UUID getId() { return id; }
    }
}
