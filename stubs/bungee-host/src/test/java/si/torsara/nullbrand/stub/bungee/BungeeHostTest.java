/*
 * Jobs 2 and 5 on BungeeCord: the built plug-in jar starts from bungee.yml, brands a ping through
 * the real API's ServerPing, answers /nb status and tab completion, and stops its engine.
 */
package si.torsara.nullbrand.stub.bungee;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.md_5.bungee.api.ProxyServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.torsara.nullbrand.stub.console.Console;

class BungeeHostTest {

    @Test
    void startsBrandsPingsAnswersCommandsAndStops(@TempDir Path server) throws Exception {
        String log = Console.capture("ping 127.0.0.1 3 100\nnb status\ntab nb maintenance \nstop\n",
                () -> BungeeHost.main(new String[] {System.getProperty("nullbrand.jar"), server.toString()}));

        assertTrue(Files.isRegularFile(server.resolve("plugins/NullBrand/config.yml")));
        assertTrue(log.contains("NullBrand 2.0.2 online on BungeeCord/Waterfall."));
        // The default global profile, its colours and placeholders filled.
        assertTrue(log.contains("\nmotd: §f§5§lNull§d§lBrand §8| §7Welcome to the server"
                + "\\n§x§f§f§8§8§0§0Online: §f3§7/§f100\n"));
        assertTrue(log.contains("\nplayers: 3/100\n"));
        assertTrue(log.contains("\nsample: "));
        assertTrue(log.contains("\nfavicon: no\n"));
        assertTrue(log.replaceAll("§.", "").contains("Platform: BungeeCord"));
        assertTrue(log.contains("\non\noff\n"));
        // After stop the API, read from the plug-in's own class loader, has no engine.
        Method api = ProxyServer.getInstance().getPluginManager().getPlugin("NullBrand").getClass()
                .getClassLoader().loadClass("si.torsara.nullbrand.api.NullBrandAPI").getMethod("getActiveProfile");
        assertInstanceOf(IllegalStateException.class,
                assertThrows(InvocationTargetException.class, () -> api.invoke(null)).getCause());
    }
}
