/*
 * Test fixture: a BrandEngine loaded, as the platform entry points load it, from a config.yml in a
 * temporary folder, with its log lines kept. Pings go through the Velocity listener and commands
 * through the Spigot command handler, each with a sender that holds the given permissions.
 */
package si.torsara.nullbrand;

import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.proxy.server.ServerPing;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import si.torsara.nullbrand.command.NullBrandCommand;
import si.torsara.nullbrand.engine.BrandEngine;
import si.torsara.nullbrand.listener.MotdListener;
import si.torsara.nullbrand.util.LogUtil;

public final class Fixture {

    public final Path dir;
    public final List<String> log = new ArrayList<>();
    public final BrandEngine engine;

    /** Writes config.yml unless yaml is null, which leaves the default config to be copied. */
    public Fixture(Path dir, String yaml) throws IOException {
        this.dir = dir;
        if (yaml != null) write(yaml);
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getLevel() + " " + r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        engine = new BrandEngine(new LogUtil(logger, false), "Velocity");
        engine.load(dir, Fixture.class.getClassLoader());
    }

    public void write(String yaml) throws IOException {
        Files.writeString(dir.resolve("config.yml"), yaml);
    }

    /** The response a client sees for a ping from ip over a server answer of those counts. */
    public ServerPing ping(String ip, int online, int max) {
        ServerPing server = new ServerPing(new ServerPing.Players(online, max, List.of()), null, null);
        ProxyPingEvent event = new ProxyPingEvent(() -> new InetSocketAddress(ip, 25565), server);
        new MotdListener.Velocity(engine).onPing(event);
        return event.getPing();
    }

    public String motd(String ip) {
        ServerPing ping = ping(ip, 10, 100);
        return ping.getDescriptionComponent() == null
                ? null : LegacyComponentSerializer.legacySection().serialize(ping.getDescriptionComponent());
    }

    public int displayed() {
        return ping("127.0.0.1", 10, 100).getPlayers().orElseThrow().getOnline();
    }

    /** Runs /nb with those arguments as a sender holding every permission; answers the replies. */
    public List<String> command(String... args) {
        return command(Set.of("nullbrand.admin"), args);
    }

    public List<String> command(Set<String> permissions, String... args) {
        List<String> replies = new ArrayList<>();
        org.bukkit.command.CommandSender sender = new org.bukkit.command.CommandSender() {
            @Override public void sendMessage(String message) { replies.add(message); }
            @Override public boolean hasPermission(String name) { return permissions.contains(name); }
        };
        new NullBrandCommand.Spigot(engine, dir, Fixture.class.getClassLoader())
                .onCommand(sender, null, "nb", args);
        return replies;
    }
}
