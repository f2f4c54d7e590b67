/*
 * NullBrandAPI answering from the live engine while the plugin runs, and refusing once it stops.
 */
package si.torsara.nullbrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.api.NullBrandAPI;

/**
 * Runs the public static API against a Fixture engine and checks that it fails once the platform's
 * stop sequence has run.
 */
class ApiTest {

    @TempDir Path dir;

    @Test
    void answersFromTheLiveEngineUntilShutdown() throws Exception {
        Fixture f = new Fixture(dir, """
                fake-players: {enabled: true, amount: 5}
                profiles:
                  global: {lines: ["&aHello"]}
                  maintenance: {lines: ["&cClosed"]}
                """);
        NullBrandAPI.init(f.engine);
        assertEquals("global", NullBrandAPI.getActiveProfile());
        // With fake players enabled and the mode left at its STATIC default, a real count of 10
        // plus the amount of 5 is expected to display as 15.
        assertEquals(15, NullBrandAPI.getDisplayedPlayers(10));
        assertFalse(NullBrandAPI.isMaintenance());
        f.command("maintenance", "on");
        assertTrue(NullBrandAPI.isMaintenance());

        // What each platform's stop does.
        f.engine.shutdown();
        // Clearing the API's engine is what makes the calls below throw IllegalStateException.
        NullBrandAPI.init(null);
        assertThrows(IllegalStateException.class, NullBrandAPI::getActiveProfile);
        assertThrows(IllegalStateException.class, () -> NullBrandAPI.setMaintenance(false));
        // After shutdown, the same engine is expected to refuse a new load and return false.
        assertFalse(f.engine.load(dir, getClass().getClassLoader()));
    }
}
