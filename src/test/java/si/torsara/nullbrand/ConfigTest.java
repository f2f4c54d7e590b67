/*
 * The config loader as BrandEngine runs it: the default config on first start, the warnings for
 * recoverable mistakes with their fallbacks, and the debug lines.
 */
package si.torsara.nullbrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.model.FakePlayerMode;

/**
 * Each test reads the Fixture's captured log as "LEVEL message" lines.
 */
class ConfigTest {

    @TempDir Path dir;

    @Test
    void firstStartCopiesTheDefaultConfig() throws Exception {
        // The fresh subfolder does not exist yet, so the load must create it before copying the
        // jar's config.
        Fixture f = new Fixture(dir.resolve("fresh"), null);
        assertTrue(Files.exists(dir.resolve("fresh/config.yml")));
        // The exact log shows that the bundled config produces no warnings and defines two
        // profiles.
        assertEquals(List.of("INFO Loaded 2 profile(s).", "INFO Active profile: global"), f.log);
        assertTrue(f.motd("127.0.0.1").startsWith("§5§lNull§d§lBrand"));
    }

    @Test
    void recoverableMistakesWarnWithTheirFallback() throws Exception {
        // Each key holds one mistake: an undefined active profile, an unknown mode, a non-numeric
        // amount, an undefined maintenance profile and an undefined rotation entry; enabled: yes
        // parses as true, so it adds no warning.
        Fixture f = new Fixture(dir, """
                active-profile: lobby
                fake-players: {enabled: yes, mode: LOTS, amount: ten}
                maintenance: {profile: repairs}
                rotation: {enabled: true, profiles: [global, later]}
                profiles:
                  global:
                    lines: ["&aHello"]
                """);
        assertEquals(List.of(
                "WARNING fake-players.mode: unknown mode 'LOTS'; using STATIC.",
                "WARNING fake-players.amount must be a whole number; using 0.",
                "WARNING active-profile: profile 'lobby' is not defined; using the 'global' profile.",
                "WARNING maintenance.profile: profile 'repairs' is not defined; using the 'global' profile.",
                "WARNING rotation.profiles: profile 'later' is not defined; rotation skips it."),
                f.log.stream().filter(l -> l.startsWith("WARNING")).toList());
        // Despite the bad mode, the global fake-player settings are expected to fall back to
        // STATIC.
        assertEquals(FakePlayerMode.STATIC, f.engine.state().config().getGlobalFakePlayerSettings().getMode());
        assertEquals("§aHello", f.motd("127.0.0.1"));
    }

    @Test
    void debugAddsTheDebugLines() throws Exception {
        Fixture f = new Fixture(dir, "debug: false\n");
        f.engine.reload();
        assertFalse(f.log.stream().anyMatch(l -> l.contains("[Debug]")));
        f.write("debug: true\n");
        // Two reloads are run: the starting line is printed before the load reads the debug key,
        // so the first reload after the edit still runs with debug off.
        f.engine.reload();
        f.engine.reload();
        assertTrue(f.log.contains("INFO [Debug] Starting config load from: " + dir));
        f.engine.shutdown();
        // Shutdown is also expected to log a debug line while debug is on.
        assertTrue(f.log.contains("INFO [Debug] Engine shut down."));
    }
}
