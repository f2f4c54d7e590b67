/*
 * Pings through the Velocity listener over a loaded engine: fake-player modes, animations,
 * rotation, maintenance, ping protection and favicons.
 */
package si.torsara.nullbrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.api.proxy.server.ServerPing;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.api.NullBrandAPI;

/**
 * Every Fixture ping reports 10 online out of 100 unless a test passes other counts, which the
 * numbers below are based on.
 */
class PingTest {

    @TempDir Path dir;

    /**
     * The global profile uses count placeholders and a two-line hover; the maintenance profile
     * matches the default maintenance profile name.
     */
    private static final String PROFILES = """
            profiles:
              global:
                lines: ["&aHello %display_online%/%display_max%"]
                hover: {enabled: true, lines: ["&7Welcome", "&7on %platform%"]}
              event:
                lines: ["&bEvent"]
              maintenance:
                lines: ["&cMaintenance"]
            """;

    @Test
    void brandsMotdCountsAndHoverLines() throws Exception {
        Fixture f = new Fixture(dir, "max-players: {enabled: true, amount: 500}\n" + PROFILES);
        ServerPing ping = f.ping("127.0.0.1", 10, 100);
        // Online stays at the real 10, while the max comes from the max-players override, 500,
        // instead of the server's 100.
        assertEquals("§aHello 10/500", f.motd("127.0.0.1"));
        assertEquals(500, ping.getPlayers().orElseThrow().getMax());
        // Sample entry 1 is the second hover line, with the platform name filled in.
        assertEquals("§7on Velocity", ping.getPlayers().orElseThrow().getSample().get(1).getName());
    }

    @Test
    void fakePlayerModesChangeTheDisplayedCount() throws Exception {
        Fixture f = new Fixture(dir, "fake-players: {enabled: true, mode: STATIC, amount: 5}\n" + PROFILES);
        // 10 real players plus the static amount of 5 gives 15.
        assertEquals(15, f.displayed());
        f.write("fake-players: {enabled: true, mode: SMART, multiplier: 3.0}\n" + PROFILES);
        f.engine.reload();
        // 10 real players with a multiplier of 3.0 is expected to give 30.
        assertEquals(30, f.displayed());
        f.write("fake-players: {enabled: true, mode: TIME_BASED, minimum: 1000}\n" + PROFILES);
        f.engine.reload();
        // The TIME_BASED minimum of 1000 over 10 real players is expected to give 1010.
        assertEquals(1010, f.displayed());
        f.write("fake-players: {enabled: true, mode: RANDOM, min: 40, max: 60, cache-ticks: 1}\n" + PROFILES);
        f.engine.reload();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            int shown = f.displayed();
            // The range of 50 to 70 is the 10 real players plus the min and max bounds of 40 and
            // 60.
            assertTrue(shown >= 50 && shown <= 70, "random count " + shown);
            seen.add(shown);
            // A cache-ticks value of 1 and a 120 ms pause between pings let the count be rolled
            // again, so more than one value should be seen.
            Thread.sleep(120);
        }
        assertTrue(seen.size() > 1, "rerolled: " + seen);
        // A profile's own section serves that profile alone.
        f.write(PROFILES.replace("lines: [\"&bEvent\"]",
                "lines: [\"&bEvent\"]\n    fake-players: {enabled: true, amount: 7}"));
        f.engine.reload();
        // Only event has its own section and no global one exists, so the global profile shows the
        // real 10, while event below shows 10 plus 7.
        assertEquals(10, f.displayed());
        NullBrandAPI.init(f.engine);
        assertTrue(NullBrandAPI.setProfile("event"));
        assertEquals(17, f.displayed());
    }

    @Test
    void animationsShowTheirFramesInTurn() throws Exception {
        // Both the MOTD and the player-count line animate, each with an interval of 2, and no
        // hover is set, so sample entry 0 is the player-count frame.
        Fixture f = new Fixture(dir, """
                profiles:
                  global:
                    lines: ["static"]
                    animation: {enabled: true, interval: 2, frames: ["A", "B", "C"]}
                    player-count:
                      enabled: true
                      animation: {enabled: true, interval: 2, frames: ["one", "two"]}
                """);
        Set<String> motds = new HashSet<>();
        Set<String> counts = new HashSet<>();
        // 12 pings, 110 ms apart, must show every frame of both animations.
        for (int i = 0; i < 12; i++) {
            ServerPing ping = f.ping("127.0.0.1", 1, 2);
            motds.add(f.motd("127.0.0.1"));
            counts.add(ping.getPlayers().orElseThrow().getSample().get(0).getName());
            Thread.sleep(110);
        }
        assertEquals(Set.of("A", "B", "C"), motds);
        assertEquals(Set.of("one", "two"), counts);
    }

    @Test
    void rotationStepsThroughItsProfiles() throws Exception {
        Fixture f = new Fixture(dir, "rotation: {enabled: true, interval: 10, profiles: [global, event]}\n" + PROFILES);
        assertEquals("global", f.engine.state().profileManager().getActiveProfileName());
        // The wait of 10.5 seconds, just past the interval of 10, is expected to move rotation
        // from global to event.
        Thread.sleep(10_500);
        assertEquals("§bEvent", f.motd("127.0.0.1"));
    }

    @Test
    void maintenanceShowsItsProfileWhileOn() throws Exception {
        Fixture f = new Fixture(dir, "maintenance: {enabled: true}\n" + PROFILES);
        assertEquals("§cMaintenance", f.motd("127.0.0.1"));
        // With no argument, maintenance toggles, so it goes from on to off here.
        f.command("maintenance");
        assertEquals("§aHello 10/100", f.motd("127.0.0.1"));
        f.command("maintenance", "on");
        assertEquals("§cMaintenance", f.motd("127.0.0.1"));
        NullBrandAPI.init(f.engine);
        NullBrandAPI.setMaintenance(false);
        assertEquals("§aHello 10/100", f.motd("127.0.0.1"));
    }

    @Test
    void pingProtectionLeavesARepeatedPingAlone() throws Exception {
        Fixture f = new Fixture(dir, "ping-protection: {enabled: true, cooldown-ms: 60000}\n" + PROFILES);
        // The 60-second cooldown covers only the IP that pinged; the repeated ping is left as the
        // server sent it, whose description is null, and a new IP is branded again.
        assertEquals("§aHello 10/100", f.motd("127.0.0.2"));
        assertNull(f.motd("127.0.0.2"));
        assertEquals("§aHello 10/100", f.motd("127.0.0.3"));
    }

    @Test
    void faviconsFallBackToTheGlobalOneOrNone() throws Exception {
        Files.createDirectories(dir.resolve("favicons"));
        // Two blank PNGs: the 64 by 64 one is used as a favicon, and the 32 by 32 one is expected
        // to give no favicon and a warning.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("favicons/icon.png").toFile());
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("favicons/small.png").toFile());
        Fixture f = new Fixture(dir, "favicon: icon.png\n" + PROFILES.replace("lines: [\"&bEvent\"]",
                "lines: [\"&bEvent\"]\n    favicon: missing.png"));
        String global = f.ping("127.0.0.1", 1, 2).getFavicon().orElseThrow().getBase64Url();
        assertTrue(global.startsWith("data:image/png;base64,"));
        f.command("profile", "event");
        // The event profile names a file that does not exist, so its ping is expected to carry the
        // global favicon.
        assertEquals(global, f.ping("127.0.0.1", 1, 2).getFavicon().orElseThrow().getBase64Url());
        f.write("favicon: small.png\n" + PROFILES);
        f.engine.reload();
        assertFalse(f.ping("127.0.0.1", 1, 2).getFavicon().isPresent());
        assertTrue(f.log.stream().anyMatch(l -> l.startsWith("WARNING Global favicon unavailable")));
    }
}
