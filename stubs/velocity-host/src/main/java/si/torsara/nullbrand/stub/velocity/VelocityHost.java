/*
 * Stand-in for the Velocity proxy, which no registry serves: it loads the plug-in jar from
 * <server>/plugins/ as Velocity does (velocity-plugin.json, Guice injection, @Subscribe events)
 * and drives it from console lines. It runs no network listener.
 */
package si.torsara.nullbrand.stub.velocity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.velocitypowered.api.command.Command;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.ServerPing;
import com.velocitypowered.api.util.Favicon;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import si.torsara.nullbrand.stub.console.Console;

public final class VelocityHost extends Console implements ProxyServer, EventManager, CommandManager {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character('§').hexColors().useUnusualXRepeatedCharacterHexFormat().build();

    /** The console holds every permission and prints each message as legacy text. */
    private static final CommandSource CONSOLE = new CommandSource() {
        @Override
        public boolean hasPermission(String permission) { return true; }

        @Override
        public void sendMessage(Component message) { System.out.println(LEGACY.serialize(message)); }
    };

    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final URLClassLoader loader;

    private VelocityHost(Path jar, Path server) throws IOException, ReflectiveOperationException {
        loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, VelocityHost.class.getClassLoader());
        JsonObject description;
        try (Reader in = new InputStreamReader(
                loader.findResource("velocity-plugin.json").openStream(), StandardCharsets.UTF_8)) {
            description = JsonParser.parseReader(in).getAsJsonObject();
        }
        String id = description.get("id").getAsString();
        Class<?> main = loader.loadClass(description.get("main").getAsString());
        Logger logger = LoggerFactory.getLogger(id);
        Path dataDirectory = server.resolve("plugins").resolve(id);
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(logger);
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(main);
        register(plugin, plugin);
        fire(new ProxyInitializeEvent());
    }

    /** Starts the proxy: {@code <plugin jar> <server folder>}. */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showLogName", "false");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
        Path server = Files.createDirectories(Path.of(args[1]));
        new VelocityHost(install(Path.of(args[0]), server), server).run();
    }

    @Override
    public EventManager getEventManager() { return this; }

    @Override
    public CommandManager getCommandManager() { return this; }

    @Override
    public void register(Object plugin, Object listener) { listeners.add(listener); }

    /** Calls every @Subscribe method whose parameter takes this event. */
    private void fire(Object event) {
        // Listeners run one after another on the calling thread, and the ping is printed only
        // after all have returned. In Velocity, firing returns a CompletableFuture and handlers
        // run on its event executor.
        deliver(listeners, Subscribe.class, event);
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        List<String> aliases = new ArrayList<>(List.of(alias));
        Object[] owner = new Object[1];
        return new CommandMeta.Builder() {
            @Override
            public CommandMeta.Builder aliases(String... more) { aliases.addAll(Arrays.asList(more)); return this; }

            @Override
            public CommandMeta.Builder plugin(Object plugin) { owner[0] = plugin; return this; }

            @Override
            public CommandMeta build() {
                return new CommandMeta() {
                    @Override
                    public Collection<String> getAliases() { return aliases; }

                    @Override
                    public Object getPlugin() { return owner[0]; }
                };
            }
        };
    }

    @Override
    public void register(CommandMeta meta, Command command) {
        meta.getAliases().forEach(a -> commands.put(a.toLowerCase(Locale.ROOT), command));
    }

    @Override
    protected void ping(InetSocketAddress from, int online, int max) {
        // The response the listeners start from has no version and a fixed plain description.
        // Velocity builds its own from the proxy's configuration, with the version included.
        ServerPing response = new ServerPing(new ServerPing.Players(online, max, List.of()),
                Component.text("A Minecraft Server"), null);
        ProxyPingEvent event = new ProxyPingEvent(() -> from, response);
        fire(event);
        ServerPing ping = event.getPing();
        ServerPing.Players players = ping.getPlayers().orElse(new ServerPing.Players(0, 0, List.of()));
        printPing(LEGACY.serialize(ping.getDescriptionComponent()), players.getOnline(), players.getMax(),
                players.getSample().stream().map(ServerPing.SamplePlayer::getName).toList(),
                ping.getFavicon().map(Favicon::getBase64Url).orElse(null));
    }

    /** The console's run of a command: the words after its alias are the arguments. */
    private static SimpleCommand.Invocation invocation(String[] words) {
        String[] arguments = Arrays.copyOfRange(words, 1, words.length);
        return new SimpleCommand.Invocation() {
            @Override
            public CommandSource source() { return CONSOLE; }

            @Override
            public String[] arguments() { return arguments; }
        };
    }

    @Override
    protected void command(String line) {
        String[] words = line.split("\\s+");
        if (!(commands.get(words[0].toLowerCase(Locale.ROOT)) instanceof SimpleCommand command)) {
            System.out.println("Unknown command.");
            return;
        }
        SimpleCommand.Invocation invocation = invocation(words);
        if (command.hasPermission(invocation)) {
            command.execute(invocation);
        } else {
            System.out.println("You do not have permission to run this command.");
        }
    }

    @Override
    protected List<String> tab(String line) {
        // A trailing space means one more, empty, argument.
        String[] words = line.split(" ", -1);
        if (commands.get(words[0].toLowerCase(Locale.ROOT)) instanceof SimpleCommand command) {
            SimpleCommand.Invocation invocation = invocation(words);
            if (command.hasPermission(invocation)) return command.suggest(invocation);
        }
        return List.of();
    }

    @Override
    protected void stop() {
        fire(new ProxyShutdownEvent());
        try {
            loader.close();
        } catch (IOException ignored) {
        }
    }
}
