/*
 * Stand-in for the BungeeCord proxy program, which no registry serves. Around it everything is the
 * real bungeecord-api: its PluginManager finds the plug-in through bungee.yml in <server>/plugins/,
 * loads it with its own PluginClassloader, fires the real ProxyPingEvent over a real ServerPing and
 * dispatches commands and tab completion. This file holds only the server's part: a ProxyServer
 * that answers what the API asks of it, the console sender and the console lines.
 */
package si.torsara.nullbrand.stub.bungee;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import si.torsara.nullbrand.stub.console.Console;

public final class BungeeHost extends Console {

    private final Server server;

    private BungeeHost(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Path folder = Files.createDirectories(Path.of(args[1]));
        install(Path.of(args[0]), folder);
        Server server = new Server(folder.resolve("plugins").toFile());
        ProxyServer.setInstance(server);
        PluginManager plugins = server.getPluginManager();
        plugins.detectPlugins(server.getPluginsFolder());
        plugins.loadPlugins();
        plugins.enablePlugins();
        new BungeeHost(server).run();
    }

    @Override
    protected void ping(InetSocketAddress from, int online, int max) {
        PendingConnection connection = (PendingConnection) java.lang.reflect.Proxy.newProxyInstance(
                PendingConnection.class.getClassLoader(), new Class<?>[] {PendingConnection.class},
                (p, method, a) -> switch (method.getName()) {
                    // Only these methods answer; every other PendingConnection call, such as the
                    // client's name or version, throws, where BungeeCord's connection answers
                    // them.
                    case "getSocketAddress", "getAddress" -> from;
                    case "toString" -> "[" + from + "] <-> InitialHandler";
                    default -> throw new UnsupportedOperationException(method.getName());
                });
        // Version text, protocol number and MOTD are fixed, and no favicon is set, where
        // BungeeCord builds them from its name, game version, the client's protocol and the
        // listener's configured MOTD and favicon.
        ServerPing response = new ServerPing(new ServerPing.Protocol("BungeeCord 1.21", 767),
                new ServerPing.Players(max, online, null), new TextComponent("A Minecraft Server"), null);
        // As the proxy does, the response goes out from the callback once every listener is done.
        server.getPluginManager().callEvent(new ProxyPingEvent(connection, response, (event, error) -> {
            ServerPing r = event.getResponse();
            ServerPing.PlayerInfo[] sample = r.getPlayers().getSample();
            printPing(r.getDescriptionComponent().toLegacyText(), r.getPlayers().getOnline(),
                    r.getPlayers().getMax(), sample == null ? List.of()
                            : Arrays.stream(sample).map(ServerPing.PlayerInfo::getName).toList(),
                    r.getFavicon());
        }));
    }

    @Override
    protected void command(String line) {
        if (!server.getPluginManager().dispatchCommand(server.getConsole(), line)) {
            System.out.println("Command not found");
        }
    }

    @Override
    protected List<String> tab(String line) {
        List<String> suggestions = new ArrayList<>();
        server.getPluginManager().dispatchCommand(server.getConsole(), line, suggestions);
        return suggestions;
    }

    /** On shutdown the proxy disables each plug-in in turn. */
    @Override
    protected void stop() {
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            // Nothing is caught here: an exception from one onDisable ends the loop and the
            // plug-ins after it get no call, while BungeeCord catches and logs each plug-in's
            // failure.
            plugin.onDisable();
        }
    }

    /** The console: it holds every permission and prints each message as legacy text. */
    private static final class ConsoleSender implements CommandSender {
        @Override public String getName() { return "CONSOLE"; }
        @Override public void sendMessage(String message) { System.out.println(message); }
        @Override public void sendMessages(String... messages) { Arrays.stream(messages).forEach(this::sendMessage); }
        @Override public void sendMessage(BaseComponent... message) { sendMessage(BaseComponent.toLegacyText(message)); }
        @Override public void sendMessage(BaseComponent message) { sendMessage(message.toLegacyText()); }
        @Override public Collection<String> getGroups() { return List.of(); }
        @Override public void addGroups(String... groups) { throw no(); }
        @Override public void removeGroups(String... groups) { throw no(); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void setPermission(String permission, boolean value) { throw no(); }
        @Override public Collection<String> getPermissions() { return List.of(); }
    }

    private static RuntimeException no() {
        return new UnsupportedOperationException("not part of the BungeeCord stand-in");
    }

    /** The proxy as the API sees it; what the plug-in and the PluginManager never ask for throws. */
    private static final class Server extends ProxyServer {
        private final File pluginsFolder;
        private final Logger logger = logger();
        private final CommandSender console = new ConsoleSender();
        private final PluginManager pluginManager;

        Server(File pluginsFolder) {
            this.pluginsFolder = pluginsFolder;
            pluginManager = new PluginManager(this);
        }

        @Override public String getName() { return "BungeeCord"; }
        @Override public String getVersion() { return "stand-in"; }
        /**
         * Returns the key itself, so a message the API looks up, such as its refusal for a missing
         * permission, prints as the bare key rather than BungeeCord's translated text.
         */
        @Override public String getTranslation(String name, Object... args) { return name; }
        @Override public Logger getLogger() { return logger; }
        /**
         * No player is ever online here: the lookups find none and getOnlineCount gives 0.
         */
        @Override public Collection<ProxiedPlayer> getPlayers() { return List.of(); }
        @Override public ProxiedPlayer getPlayer(String name) { return null; }
        @Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
        @Override public Map<String, ServerInfo> getServers() { return Map.of(); }
        @Override public ServerInfo getServerInfo(String name) { return null; }
        @Override public PluginManager getPluginManager() { return pluginManager; }
        @Override public ConfigurationAdapter getConfigurationAdapter() { throw no(); }
        @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw no(); }
        @Override public ReconnectHandler getReconnectHandler() { throw no(); }
        @Override public void setReconnectHandler(ReconnectHandler handler) { throw no(); }
        @Override public void stop() { throw no(); }
        @Override public void stop(String reason) { throw no(); }
        @Override public void registerChannel(String channel) { throw no(); }
        @Override public void unregisterChannel(String channel) { throw no(); }
        @Override public Collection<String> getChannels() { return List.of(); }
        @Override public String getGameVersion() { return "1.21"; }
        @Override public int getProtocolVersion() { return 767; }
        @Override public ServerInfo constructServerInfo(String n, InetSocketAddress a, String m, boolean r) { throw no(); }
        @Override public ServerInfo constructServerInfo(String n, SocketAddress a, String m, boolean r) { throw no(); }
        @Override public CommandSender getConsole() { return console; }
        @Override public File getPluginsFolder() { return pluginsFolder; }
        /**
         * Throws, unlike BungeeCord's scheduler, so a plug-in that schedules a task fails here.
         */
        @Override public TaskScheduler getScheduler() { throw no(); }
        @Override public int getOnlineCount() { return 0; }
        @Override public void broadcast(String message) { throw no(); }
        @Override public void broadcast(BaseComponent... message) { throw no(); }
        @Override public void broadcast(BaseComponent message) { throw no(); }
        @Override public Collection<String> getDisabledCommands() { return List.of(); }
        @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return List.of(); }
        @Override public Title createTitle() { throw no(); }
        @Override public ProxyServer.Unsafe unsafe() { throw no(); }

        /** The proxy's config.yml; the PluginManager reads only whether to log commands. */
        @Override public ProxyConfig getConfig() {
            // Each call builds a new view that answers only isLogCommands, always false; any other
            // setting read throws.
            return (ProxyConfig) java.lang.reflect.Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
                    new Class<?>[] {ProxyConfig.class}, (p, method, a) -> {
                        if (method.getName().equals("isLogCommands")) return false;
                        throw new UnsupportedOperationException(method.getName());
                    });
        }
    }
}
