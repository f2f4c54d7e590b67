/*
 * Stand-in for a Spigot server (stubs/), not part of the plug-in: it puts the plug-in jar into
 * <server>/plugins/, reads its plugin.yml, loads its main class through a class loader of its own,
 * enables it, and then fires server-list pings and runs console commands from standard input.
 * It has no Paper classes, so the plug-in takes its Spigot path.
 */
package si.torsara.nullbrand.stub.bukkit;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import javax.imageio.ImageIO;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.CachedServerIcon;
import org.yaml.snakeyaml.Yaml;
import si.torsara.nullbrand.stub.console.Console;

public class BukkitHost extends Console implements Server, PluginManager {

    /** The server's own MOTD, before any plug-in changes it. */
    protected static final String MOTD = "A Minecraft Server";

    private final List<Listener> listeners = new ArrayList<>();
    /** The commands of plugin.yml, each under its name and its aliases. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private URLClassLoader loader;
    private JavaPlugin plugin;

    /** Arguments: the plug-in jar and the server folder. */
    public static void main(String[] args) throws Exception {
        new BukkitHost().start(args);
    }

    @SuppressWarnings("unchecked")
    protected final void start(String[] args) throws Exception {
        Path server = Files.createDirectories(Path.of(args[1]));
        Path jar = install(Path.of(args[0]), server);
        Map<String, Object> description;
        try (JarFile file = new JarFile(jar.toFile())) {
            description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, spec) -> {
            PluginCommand command = new PluginCommand();
            commands.put(label.toLowerCase(), command);
            Object aliases = spec == null ? null : spec.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        Bukkit.setServer(this);
        loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, BukkitHost.class.getClassLoader());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, server.resolve("plugins").resolve(name).toFile(), logger(), commands);
        plugin.onEnable();
        run();
    }

    @Override
    protected void ping(InetSocketAddress from, int online, int max) {
        ServerListPingEvent event = new ServerListPingEvent(from.getAddress(), MOTD, online, max);
        callEvent(event);
        printPing(event.getMotd(), event.getNumPlayers(), event.getMaxPlayers(), List.of(), data(event.getServerIcon()));
    }

    /** The icon's data URI, or null. */
    protected static String data(CachedServerIcon icon) {
        return icon == null ? null : icon.getData();
    }

    /** Hands the event to each @EventHandler method of the registered listeners that takes it. */
    protected final void callEvent(Object event) {
        deliver(listeners, EventHandler.class, event);
    }

    @Override
    protected void command(String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        // A command with no executor counts as unknown here, while in Bukkit a PluginCommand with
        // no executor set runs its owning plug-in's onCommand.
        if (command == null || command.getExecutor() == null) {
            System.out.println("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The boolean result is dropped, so a false return prints nothing; Bukkit then sends the
        // command's usage text, if plugin.yml gives one.
        command.getExecutor().onCommand(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    protected List<String> tab(String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return List.of();
        List<String> suggestions = command.getTabCompleter()
                .onTabComplete(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return suggestions == null ? List.of() : suggestions;
    }

    @Override
    protected void stop() {
        plugin.onDisable();
        try {
            loader.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public CachedServerIcon loadServerIcon(BufferedImage image) throws Exception {
        // No size check: Bukkit's server rejects an icon that is not 64 by 64 pixels, while here
        // any image is encoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String data = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        return () -> data;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored: Bukkit ties the handlers to it and refuses registration
        // from a plug-in that is not enabled, while here every call adds the listener.
        listeners.add(listener);
    }
}
