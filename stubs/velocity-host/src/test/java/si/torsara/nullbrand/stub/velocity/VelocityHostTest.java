/* Jobs 1 and 4: the plug-in starts, brands a ping, answers commands and stops on the Velocity stand-in. */
package si.torsara.nullbrand.stub.velocity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.stub.console.Console;

class VelocityHostTest {

    @Test
    void startsBrandsPingsAndStops(@TempDir Path server) throws Exception {
        String output = Console.capture("ping 127.0.0.1 3 100\nnb status\ntab nb maintenance \nstop\n",
                () -> VelocityHost.main(new String[] {System.getProperty("nullbrand.jar"), server.toString()}));
        assertTrue(Files.isRegularFile(server.resolve("plugins/nullbrand/config.yml")));
        assertTrue(output.contains("[INFO] NullBrand 2.0.2 online on Velocity."));
        assertTrue(output.contains(
                "motd: §5§lNull§d§lBrand §8| §7Welcome to the server\\n§x§f§f§8§8§0§0Online: §f3§7/§f100\n"));
        assertTrue(output.contains("players: 3/100"));
        assertTrue(output.contains("\nsample: "));
        assertTrue(output.contains("favicon: no"));
        assertTrue(output.contains("§7Platform: §fVelocity"));
        assertTrue(output.contains("\non\noff\n"));
    }
}
