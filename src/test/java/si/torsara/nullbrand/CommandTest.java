/*
 * The /nb subcommands and their permissions, run through the Spigot command handler over a loaded
 * engine, with the API calls that do the same.
 */
package si.torsara.nullbrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.api.NullBrandAPI;
import si.torsara.nullbrand.command.NullBrandCommand;
import si.torsara.nullbrand.engine.BrandEngine;

/**
 * Drives every /nb path through the Fixture, which by default sends as a holder of
 * nullbrand.admin, and compares the exact colour-translated replies.
 */
class CommandTest {

    @TempDir Path dir;

    /**
     * Only the reload message is overridden, so the other replies checked below are the built-in
     * texts.
     */
    private static final String CONFIG = """
            messages:
              reload: "&aReloaded!"
            profiles:
              global:
                lines: ["&aHello"]
              event:
                lines: ["&bEvent"]
            """;

    @Test
    void reloadAppliesEditsAndKeepsStateOnBrokenYaml() throws Exception {
        Fixture f = new Fixture(dir, CONFIG);
        // The edit is written before reload, so the reply and the new MOTD both show that reload
        // reread the file.
        f.write(CONFIG.replace("&aHello", "&aEdited"));
        assertEquals(List.of("§aReloaded!"), f.command("reload"));
        assertEquals("§aEdited", f.motd("127.0.0.1"));

        // The state object is captured so the assertSame below can prove that a failed reload
        // installs nothing, not even a copy.
        BrandEngine.EngineState before = f.engine.state();
        // The unclosed flow sequence is not valid YAML, so both the command and the API reload
        // must fail.
        f.write("profiles: [unclosed");
        assertTrue(f.command("reload").get(0).startsWith("§cReload failed"));
        NullBrandAPI.init(f.engine);
        assertFalse(NullBrandAPI.reload());
        assertSame(before, f.engine.state());
        assertEquals("§aEdited", f.motd("127.0.0.1"));
    }

    @Test
    void profileSwitchesOnlyToKnownProfiles() throws Exception {
        Fixture f = new Fixture(dir, CONFIG);
        assertEquals(List.of("§aActive profile switched to: §eevent"), f.command("profile", "event"));
        assertEquals("§bEvent", f.motd("127.0.0.1"));
        // An unknown profile is answered with an error, and the active profile stays event, as the
        // API checks below.
        assertEquals(List.of("§cUnknown profile: §enope"), f.command("profile", "nope"));
        NullBrandAPI.init(f.engine);
        assertFalse(NullBrandAPI.setProfile("nope"));
        assertEquals("event", NullBrandAPI.getActiveProfile());
        assertTrue(NullBrandAPI.setProfile("global"));
        assertEquals("§aHello", f.motd("127.0.0.1"));
    }

    @Test
    void fakePlayersOverrideReplacesTheStaticAmount() throws Exception {
        // With 10 online in every Fixture ping, the static amount of 10 shows 20, and the override
        // of 25 shows 35.
        Fixture f = new Fixture(dir, "fake-players: {enabled: true, mode: STATIC, amount: 10}\n" + CONFIG);
        assertEquals(20, f.displayed());
        assertEquals(List.of("§aFake players set to: §e25"), f.command("fakeplayers", "25"));
        assertEquals(35, f.displayed());
        // Negative and non-numeric amounts are rejected and leave the 25 override in place, so 35
        // is still shown.
        assertTrue(f.command("fakeplayers", "-3").get(0).startsWith("§cInvalid amount"));
        assertTrue(f.command("fakeplayers", "many").get(0).startsWith("§cInvalid amount"));
        assertEquals(35, f.displayed());
        NullBrandAPI.init(f.engine);
        // The API override replaces the command's value: 10 plus 4 gives 14, both in a ping and
        // from getDisplayedPlayers(10).
        NullBrandAPI.setFakePlayers(4);
        assertEquals(14, f.displayed());
        assertEquals(14, NullBrandAPI.getDisplayedPlayers(10));
    }

    @Test
    void statusPrintsOneLineEach() throws Exception {
        Fixture f = new Fixture(dir, "fake-players: {enabled: true, mode: RANDOM}\n" + CONFIG);
        f.command("maintenance", "on");
        // The platform line comes from the "Velocity" name that the Fixture passes to BrandEngine,
        // and the fake-player line shows the mode name.
        assertEquals(List.of("§7--- §5NullBrand §7Status ---", "§7Platform: §fVelocity",
                "§7Active Profile: §fglobal", "§7Maintenance: §fENABLED", "§7Fake Players: §fRANDOM"),
                f.command("status"));
    }

    @Test
    void usageAndTabCompletion() throws Exception {
        Fixture f = new Fixture(dir, CONFIG);
        String usage = "§7Usage: /nb <reload|profile|maintenance|fakeplayers|status>";
        // No arguments and an unknown subcommand both get the same single usage line.
        assertEquals(List.of(usage), f.command());
        assertEquals(List.of(usage), f.command("dance"));
        // The class loader is null here because only onTabComplete is called on this handler.
        NullBrandCommand.Spigot handler = new NullBrandCommand.Spigot(f.engine, dir, null);
        assertEquals(List.of("reload", "profile", "maintenance", "fakeplayers", "status"),
                handler.onTabComplete(null, null, "nb", new String[] {""}));
        assertEquals(List.of("on", "off"), handler.onTabComplete(null, null, "nb", new String[] {"maintenance", ""}));
        // After profile, no names are offered, even though the config defines two profiles.
        assertEquals(List.of(), handler.onTabComplete(null, null, "nb", new String[] {"profile", ""}));
    }

    @Test
    void permissionsTakeTheSubcommandNodeOrAdmin() throws Exception {
        // Each subcommand needs its own node (or nullbrand.admin): nullbrand.maintenance does not
        // cover fakeplayers, nullbrand.reload does not cover status, and profile needs
        // nullbrand.profile.switch.
        Fixture f = new Fixture(dir, CONFIG);
        String denied = "§cYou don't have permission.";
        assertEquals(List.of(denied), f.command(Set.of(), "profile", "event"));
        assertEquals(List.of(denied), f.command(Set.of("nullbrand.maintenance"), "fakeplayers", "3"));
        assertEquals(List.of(denied), f.command(Set.of("nullbrand.reload"), "status"));
        assertEquals(List.of("§aReloaded!"), f.command(Set.of("nullbrand.reload"), "reload"));
        assertEquals(List.of("§aActive profile switched to: §eevent"),
                f.command(Set.of("nullbrand.profile.switch"), "profile", "event"));
        assertEquals(List.of("§aMaintenance mode §cenabled§a."),
                f.command(Set.of("nullbrand.maintenance"), "maintenance", "on"));
        assertEquals(List.of("§aFake players set to: §e2"), f.command(Set.of("nullbrand.fakeplayers"), "fakeplayers", "2"));
    }
}
