/*
 * Starts the Spigot stand-in with the built plug-in jar, pings it, asks for the status and stops it.
 */
package si.torsara.nullbrand.stub.bukkit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.stub.console.Console;

class SpigotHostTest {

    @Test
    void startsBrandsThePingOnTheSpigotPathAndStops(@TempDir Path server) throws Exception {
        String console = Console.capture("ping 127.0.0.1 3 100\nnb status\nstop\n",
                () -> BukkitHost.main(new String[] {System.getProperty("nullbrand.jar"), server.toString()}));
        assertTrue(Files.isRegularFile(server.resolve("plugins/NullBrand/config.yml")));
        assertTrue(console.contains("[INFO] NullBrand 2.0.2 online on Spigot/Paper."), console);
        assertTrue(console.contains("motd: §5§lNull§d§lBrand §8| §7Welcome to the server\\n§x§f§f§8§8§0§0Online: §f3§7/§f100\n"), console);
        // Spigot has no sample: the favicon line follows the counts.
        assertTrue(console.contains("players: 3/100\nfavicon: no\n"), console);
        assertTrue(console.contains("Platform: §fSpigot"), console);
    }
}
