/*
 * Rewrites server-list ping responses on Velocity, BungeeCord, Spigot and Paper from the active
 * MOTD profile. Each platform listener reads the engine state and drops out, leaving the response
 * as it was, if the state is missing, MOTD is off, the client's IP is rate-limited or no profile
 * resolves. Shared static helpers then build one PingContext with real and displayed counts and
 * resolve the MOTD, hover and player-count text through the placeholder engine. Each listener
 * writes the description, counts, favicon and sample lines in its platform's own types, as far as
 * its event allows.
 */
package si.torsara.nullbrand.listener;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.proxy.server.ServerPing;

import si.torsara.nullbrand.engine.BrandEngine;
import si.torsara.nullbrand.favicon.FaviconStore;
import si.torsara.nullbrand.model.AnimationSettings;
import si.torsara.nullbrand.model.FakePlayerSettings;
import si.torsara.nullbrand.model.MaxPlayersSettings;
import si.torsara.nullbrand.model.MotdProfile;
import si.torsara.nullbrand.model.PlayerCountSettings;
import si.torsara.nullbrand.placeholder.PlaceholderEngine;
import si.torsara.nullbrand.render.MotdRenderer;
import si.torsara.nullbrand.util.ColorUtil;

/**
 * Static holder only: the private constructor blocks instantiation, and each nested class is one
 * platform's listener built around a BrandEngine.
 */
public final class MotdListener {

    private MotdListener() {}

    /**
     * Computes the numbers all platforms share. displayOnline comes from the profile's fake-player
     * logic, and fakeBonus is its difference from the real count. displayMax is the configured
     * amount when the max override is enabled, otherwise the real max. Example: real 10 and
     * displayed 25 give fakeBonus 15; with a real max of 100 and the override off, displayMax is
     * 100.
     */
    private static PlaceholderEngine.PingContext buildContext(final BrandEngine.EngineState state,
                                                              final MotdProfile profile,
                                                              final int realOnline,
                                                              final int realMax) {
        final FakePlayerSettings fake = profile.getFakePlayerSettings();
        final int displayOnline = state.fakePlayersFor(profile).computeDisplayed(realOnline);
        final int fakeBonus = displayOnline - realOnline;
        final MaxPlayersSettings maxSettings = profile.getMaxPlayersSettings();
        final int displayMax  = maxSettings.isEnabled() ? maxSettings.getAmount() : realMax;
        final boolean maintenance = state.maintenanceManager().isActive();
        // With fakes enabled this reads as the mode followed by " +15" for the example above; with
        // fakes disabled it is "off", although fakeBonus is still computed from the fake-player
        // logic.
        final String fakeInfo = fake.isEnabled()
                ? fake.getMode() + " +" + fakeBonus
                : "off";
        return new PlaceholderEngine.PingContext(
                realOnline, realMax, fakeBonus,
                displayOnline, displayMax,
                profile.getName(), maintenance, fakeInfo);
    }

    /**
     * Picks the raw MOTD and then resolves placeholders. An enabled animation with frames supplies
     * its current frame, keyed as motd: plus the profile name. A null frame, or an animation that
     * is disabled or has no frames, falls back to the profile's joined text.
     */
    private static String resolveMotd(final BrandEngine.EngineState state,
                                      final MotdProfile profile,
                                      final PlaceholderEngine.PingContext ctx) {
        final AnimationSettings anim = profile.getMotdAnimation();
        final String raw;
        if (anim.isEnabled() && anim.hasFrames()) {
            final String frame = state.animationEngine().currentFrame(
                    "motd:" + profile.getName(), anim.getFrames());
            raw = frame != null ? frame : profile.getJoined();
        } else {
            raw = profile.getJoined();
        }
        return state.placeholderEngine().resolve(raw, ctx);
    }

    /**
     * Returns an empty list when the profile has no hover lines. In random mode exactly one line
     * is resolved; otherwise every line is resolved in its original order. For example, three
     * lines give either one entry or three.
     */
    private static java.util.List<String> resolveHoverLines(final BrandEngine.EngineState state,
                                                             final MotdProfile profile,
                                                             final PlaceholderEngine.PingContext ctx) {
        final java.util.List<String> lines = profile.getHoverLines();
        if (lines.isEmpty()) {
            return java.util.Collections.emptyList();
        }
        final java.util.List<String> resolved = new java.util.ArrayList<>(lines.size());
        if (profile.isHoverRandom()) {
            // nextInt(size) yields an index from 0 to size-1; the empty check above keeps size
            // positive, which nextInt requires.
            final String randomLine = lines.get(
                    java.util.concurrent.ThreadLocalRandom.current().nextInt(lines.size()));
            resolved.add(state.placeholderEngine().resolve(randomLine, ctx));
        } else {
            for (String line : lines) {
                resolved.add(state.placeholderEngine().resolve(line, ctx));
            }
        }
        return resolved;
    }

    /**
     * A null result means no player-count text, so callers fall back to hover lines; otherwise a
     * one-element list is returned. Disabled settings give null. An animation frame keyed as pc:
     * plus the profile name wins next, then the static text if it is enabled and non-empty,
     * otherwise null.
     */
    private static java.util.List<String> resolvePlayerCountText(final BrandEngine.EngineState state,
                                                                  final MotdProfile profile,
                                                                  final PlaceholderEngine.PingContext ctx) {
        final PlayerCountSettings pcs = profile.getPlayerCountSettings();
        if (!pcs.isEnabled()) return null;
        if (pcs.getAnimation().isEnabled() && pcs.getAnimation().hasFrames()) {
            final String frame = state.animationEngine().currentFrame(
                    "pc:" + profile.getName(), pcs.getAnimation().getFrames());
            if (frame != null) {
                return java.util.List.of(state.placeholderEngine().resolve(frame, ctx));
            }
        }
        // Also reached when the animation returns a null frame, so the static text backs up the
        // animation.
        if (pcs.isTextEnabled() && !pcs.getTextValue().isEmpty()) {
            return java.util.List.of(state.placeholderEngine().resolve(pcs.getTextValue(), ctx));
        }
        return null;
    }

    /**
     * Velocity listener; it holds only the engine and reads its state again on every ping.
     */
    public static final class Velocity {
        private final BrandEngine engine;
        public Velocity(BrandEngine engine) { this.engine = engine; }

        @Subscribe
        public void onPing(ProxyPingEvent event) {
            // Read once into a local so every step of this ping uses the same state object; null
            // leaves the ping unchanged.
            final BrandEngine.EngineState state = engine.state();
            if (state == null || !state.config().isMotdEnabled()) return;
            // ip stays null if any call in the address chain throws, and isBlocked is then called
            // with null.
            String ip = null;
            try {
                ip = event.getConnection().getRemoteAddress().getAddress().getHostAddress();
            } catch (Throwable ignored) { }
            if (state.rateLimiter().isBlocked(ip)) return;
            final MotdProfile profile;
            // A failure while choosing a profile abandons customisation for this ping instead of
            // propagating out of the handler.
            try {
                profile = state.resolveProfile();
            } catch (Throwable t) {
                return; // abort MOTD
            }
            // Real counts come from the upstream ping; a missing players section counts as 0 for
            // both.
            final int realOnline = event.getPing().getPlayers().map(ServerPing.Players::getOnline).orElse(0);
            final int realMax = event.getPing().getPlayers().map(ServerPing.Players::getMax).orElse(0);
            final PlaceholderEngine.PingContext ctx = buildContext(state, profile, realOnline, realMax);
            final String resolvedMotd = resolveMotd(state, profile, ctx);
            final net.kyori.adventure.text.Component motdComponent =
                    MotdRenderer.toMotdComponent(resolvedMotd);

            // The builder starts from the current ping, and the event changes only when setPing
            // runs at the end.
            final ServerPing.Builder builder = event.getPing().asBuilder()
                    .description(motdComponent);
            builder.onlinePlayers(ctx.displayOnline());
            builder.maximumPlayers(ctx.displayMax());
            final FaviconStore fav = state.faviconFor(profile.getName());
            // The pattern match both type-checks and binds. A null field, for example when
            // creation failed at load, fails instanceof and the upstream favicon stays.
            if (fav.hasFavicon() && fav.getVelocity() instanceof com.velocitypowered.api.util.Favicon f) {
                builder.favicon(f);
            }

            // Player count text mode - use sample player list
            final java.util.List<String> pcText = resolvePlayerCountText(state, profile, ctx);
            // Player-count text takes precedence over hover lines. Each UUID comes from
            // nameUUIDFromBytes on nb-pc- plus the index, so the same position gets the same UUID
            // on every ping.
            if (pcText != null) {
                final java.util.List<ServerPing.SamplePlayer> sample = new java.util.ArrayList<>();
                int idx = 0;
                for (String line : pcText) {
                    java.util.UUID id = java.util.UUID.nameUUIDFromBytes(
                            ("nb-pc-" + idx).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    sample.add(new ServerPing.SamplePlayer(
                            MotdRenderer.toLegacy(line), id));
                    idx++;
                }
                builder.samplePlayers(sample.toArray(new ServerPing.SamplePlayer[0]));
            } else if (profile.isHoverEnabled()) {
                final java.util.List<String> hoverLines = resolveHoverLines(state, profile, ctx);
                final java.util.List<ServerPing.SamplePlayer> sample = new java.util.ArrayList<>();
                int idx = 0;
                for (String line : hoverLines) {
                    java.util.UUID id = java.util.UUID.nameUUIDFromBytes(
                            ("nb-hover-" + idx).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    sample.add(new ServerPing.SamplePlayer(
                            MotdRenderer.toLegacy(line), id));
                    idx++;
                }
                builder.samplePlayers(sample.toArray(new ServerPing.SamplePlayer[0]));
            }
            // If build or setPing throws, the exception is swallowed and the handler simply ends.
            try {
                event.setPing(builder.build());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * BungeeCord listener; it edits the ServerPing returned by getResponse through its setters
     * instead of building a new ping.
     */
    public static final class Bungee implements net.md_5.bungee.api.plugin.Listener {
        private final BrandEngine engine;
        public Bungee(BrandEngine engine) { this.engine = engine; }

        @net.md_5.bungee.event.EventHandler
        public void onPing(net.md_5.bungee.api.event.ProxyPingEvent event) {
            final BrandEngine.EngineState state = engine.state();
            if (state == null || !state.config().isMotdEnabled()) return;
            // With no response there is nothing to edit, so the ping passes through unchanged.
            if (event.getResponse() == null) return;
            String ip = null;
            try {
                // A socket address that is not an InetSocketAddress makes the cast throw; the
                // catch then leaves ip null.
                ip = ((java.net.InetSocketAddress) event.getConnection().getSocketAddress()).getAddress().getHostAddress();
            } catch (Throwable ignored) { }
            if (state.rateLimiter().isBlocked(ip)) return;
            final MotdProfile profile;
            try {
                profile = state.resolveProfile();
            } catch (Throwable t) {
                return; // abort
            }
            final net.md_5.bungee.api.ServerPing response = event.getResponse();
            // A null players section yields real counts of 0. Displayed counts are still computed
            // for placeholders, but the count and sample setters below are skipped in that case.
            final int realOnline = response.getPlayers() != null ? response.getPlayers().getOnline() : 0;
            final int realMax = response.getPlayers() != null ? response.getPlayers().getMax() : 0;
            final PlaceholderEngine.PingContext ctx = buildContext(state, profile, realOnline, realMax);
            final String resolvedMotd = resolveMotd(state, profile, ctx);
            // The MOTD is set as legacy text: the output of ColorUtil.translate is parsed into a
            // component by TextComponent.fromLegacy.
            response.setDescriptionComponent(
                    net.md_5.bungee.api.chat.TextComponent.fromLegacy(
                            ColorUtil.translate(resolvedMotd)));
            if (response.getPlayers() != null) {
                response.getPlayers().setOnline(ctx.displayOnline());
                response.getPlayers().setMax(ctx.displayMax());
            }
            final FaviconStore fav = state.faviconFor(profile.getName());
            if (fav.hasFavicon() && fav.getBungee() instanceof net.md_5.bungee.api.Favicon f) {
                response.setFavicon(f);
            }
            // Hover or player count text mode
            final java.util.List<String> pcText = resolvePlayerCountText(state, profile, ctx);
            final java.util.List<String> hoverLines;
            // Same precedence as on Velocity: player-count text first, then hover lines if
            // enabled, else null, and the sample is left alone.
            if (pcText != null) {
                hoverLines = pcText;
            } else if (profile.isHoverEnabled()) {
                hoverLines = resolveHoverLines(state, profile, ctx);
            } else {
                hoverLines = null;
            }
            // Unlike on Velocity, both modes use the nb-hover- UUID prefix here, so entry i gets
            // the same UUID whichever mode produced it.
            if (hoverLines != null && response.getPlayers() != null) {
                final net.md_5.bungee.api.ServerPing.PlayerInfo[] sample =
                        new net.md_5.bungee.api.ServerPing.PlayerInfo[hoverLines.size()];
                for (int i = 0; i < hoverLines.size(); i++) {
                    java.util.UUID id = java.util.UUID.nameUUIDFromBytes(
                            ("nb-hover-" + i).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    sample[i] = new net.md_5.bungee.api.ServerPing.PlayerInfo(
                            ColorUtil.translate(hoverLines.get(i)), id);
                }
                response.getPlayers().setSample(sample);
            }
        }
    }

    /**
     * Spigot listener. It sets the MOTD, max players and icon but never the online count or sample
     * lines, so fake players and hover or player-count text appear only through placeholders on
     * this path.
     */
    public static final class Spigot implements org.bukkit.event.Listener {
        private final BrandEngine engine;
        public Spigot(BrandEngine engine) { this.engine = engine; }

        @org.bukkit.event.EventHandler
        public void onPing(org.bukkit.event.server.ServerListPingEvent event) {
            handleSpigot(event);
        }

        private void handleSpigot(org.bukkit.event.server.ServerListPingEvent event) {
            final BrandEngine.EngineState state = engine.state();
            if (state == null || !state.config().isMotdEnabled()) return;
            String ip = null;
            try {
                // Any failure reading the address leaves ip null.
                ip = event.getAddress().getHostAddress();
            } catch (Throwable ignored) { }
            if (state.rateLimiter().isBlocked(ip)) return;
            final MotdProfile profile;
            try {
                profile = state.resolveProfile();
            } catch (Throwable t) {
                return; // abort
            }
            final int realOnline = event.getNumPlayers();
            final int realMax = event.getMaxPlayers();
            final PlaceholderEngine.PingContext ctx = buildContext(state, profile, realOnline, realMax);
            final String resolvedMotd = resolveMotd(state, profile, ctx);
            // Placeholders are resolved first, and ColorUtil.translate then runs on the result,
            // because this event takes a plain String MOTD.
            event.setMotd(ColorUtil.translate(resolvedMotd));

            final MaxPlayersSettings maxSettings = profile.getMaxPlayersSettings();
            // The max is overridden only when enabled; otherwise the server's value stays, which
            // ctx.displayMax already equals in that case.
            if (maxSettings.isEnabled()) {
                event.setMaxPlayers(maxSettings.getAmount());
            }

            final FaviconStore fav = state.faviconFor(profile.getName());
            // The CachedServerIcon check rejects the null left when Bukkit.loadServerIcon failed
            // during load.
            if (fav.hasFavicon() && fav.getSpigot() instanceof org.bukkit.util.CachedServerIcon icon) {
                event.setServerIcon(icon);
            }
        }
    }

    /**
     * Paper listener. Beyond what the Spigot path sets, it writes a component MOTD, the displayed
     * online count and sample lines.
     */
    public static final class Paper implements org.bukkit.event.Listener {
        private final BrandEngine engine;
        public Paper(BrandEngine engine) { this.engine = engine; }

        @org.bukkit.event.EventHandler
        public void onPing(com.destroystokyo.paper.event.server.PaperServerListPingEvent event) {
            // Cancelled pings are skipped before any engine state is read.
            if (event.isCancelled()) return;
            handlePaper(event);
        }

        private void handlePaper(com.destroystokyo.paper.event.server.PaperServerListPingEvent event) {
            final BrandEngine.EngineState state = engine.state();
            if (state == null || !state.config().isMotdEnabled()) return;
            String ip = null;
            try {
                final java.net.InetSocketAddress sa = event.getClient().getAddress();
                // An unresolved address has a null InetAddress, so the host string is used
                // instead.
                ip = sa.getAddress() != null ? sa.getAddress().getHostAddress() : sa.getHostString();
            } catch (Throwable ignored) { }
            if (state.rateLimiter().isBlocked(ip)) return;
            final MotdProfile profile;
            try {
                profile = state.resolveProfile();
            } catch (Throwable t) {
                return; // abort
            }
            final int realOnline = event.getNumPlayers();
            final int realMax = event.getMaxPlayers();
            final PlaceholderEngine.PingContext ctx = buildContext(state, profile, realOnline, realMax);
            final String resolvedMotd = resolveMotd(state, profile, ctx);
            // Takes a Component, so the MOTD is built with MotdRenderer as on Velocity rather than
            // with ColorUtil.
            event.motd(MotdRenderer.toMotdComponent(resolvedMotd));

            final MaxPlayersSettings maxSettings = profile.getMaxPlayersSettings();
            if (maxSettings.isEnabled()) {
                event.setMaxPlayers(maxSettings.getAmount());
            }

            final FaviconStore fav = state.faviconFor(profile.getName());
            if (fav.hasFavicon() && fav.getSpigot() instanceof org.bukkit.util.CachedServerIcon icon) {
                event.setServerIcon(icon);
            }
            // Unlike on Spigot, the displayed online count, including any fake-player bonus, is
            // written here.
            event.setNumPlayers(ctx.displayOnline());

            // Hover/player count sample modification
            final java.util.List<String> pcText = resolvePlayerCountText(state, profile, ctx);
            // Player-count text wins, otherwise hover lines are used when hover is enabled. Hover
            // enabled with no lines clears the sample.
            if (pcText != null || profile.isHoverEnabled()) {
                final java.util.List<String> hoverLines = pcText != null
                        ? pcText
                        : resolveHoverLines(state, profile, ctx);
                setPaperSample(event, hoverLines);
            }
        }

        /**
         * Replaces the event's sample with one entry per line, each UUID derived from nb-hover-
         * plus the index. If ListedPlayerInfo or getListedPlayers is missing at runtime, the
         * linkage error is caught and the PlayerProfile sample is filled instead.
         */
        private static void setPaperSample(
                com.destroystokyo.paper.event.server.PaperServerListPingEvent event,
                java.util.List<String> lines) {
            try {
                // Newer Paper API: use ListedPlayerInfo
                java.util.List<com.destroystokyo.paper.event.server.PaperServerListPingEvent.ListedPlayerInfo> sample =
                        event.getListedPlayers();
                // Cleared first so upstream players are not mixed in. Adding relies on
                // getListedPlayers returning the event's own mutable list.
                sample.clear();
                for (int i = 0; i < lines.size(); i++) {
                    String hoverLine = MotdRenderer.toLegacy(lines.get(i));
                    java.util.UUID id = java.util.UUID.nameUUIDFromBytes(
                            ("nb-hover-" + i).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    sample.add(new com.destroystokyo.paper.event.server.PaperServerListPingEvent.ListedPlayerInfo(hoverLine, id));
                }
            } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
                // Older Paper API without ListedPlayerInfo: use PlayerProfile sample
                event.getPlayerSample().clear();
                for (int i = 0; i < lines.size(); i++) {
                    java.util.UUID id = java.util.UUID.nameUUIDFromBytes(
                            ("nb-hover-" + i).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    String hoverLine = MotdRenderer.toLegacy(lines.get(i));
                    // createProfile pairs the fixed UUID with the legacy-formatted line as the
                    // profile name.
                    event.getPlayerSample().add(org.bukkit.Bukkit.createProfile(id, hoverLine));
                }
            }
        }
    }
}
