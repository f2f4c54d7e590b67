/*
 * Implements the nullbrand admin command once and adapts it to three platforms. Each platform
 * class wraps its native sender in the small Sender interface, which only sends a colour-coded
 * string and checks a permission. It passes the raw arguments to dispatch along with the engine,
 * data directory and class loader captured at construction. dispatch picks the subcommand from the
 * first argument, checks its permission, reads or changes the engine's current state and replies
 * with texts from the language settings. Tab completion is shared the same way through suggest,
 * which needs no engine.
 */
package si.torsara.nullbrand.command;

import com.velocitypowered.api.command.SimpleCommand;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

import si.torsara.nullbrand.engine.BrandEngine;
import si.torsara.nullbrand.model.LangSettings;
import si.torsara.nullbrand.util.ColorUtil;

/**
 * Command handler for {@code /nullbrand} (alias {@code /nb}).
 *
 * <p>Subcommands:
 * <ul>
 *   <li>{@code /nb} — show usage</li>
 *   <li>{@code /nb reload} — hot-reload configuration</li>
 *   <li>{@code /nb profile <name>} — switch active MOTD profile</li>
 *   <li>{@code /nb maintenance [on|off]} — toggle / set maintenance mode</li>
 *   <li>{@code /nb fakeplayers <amount>} — set static fake-player override</li>
 *   <li>{@code /nb status} — print engine status to the sender</li>
 * </ul>
 *
 * <p>Platform-specific sender abstractions and argument handling are kept
 * minimal. The shared logic lives in {@link #dispatch} so that platform
 * glue is a thin wrapper.
 */
public final class NullBrandCommand {

    private NullBrandCommand() {
    }

    /* ── Shared dispatch ────────────────────────────────────── */

    interface Sender {
        /**
         * Receives messages still in ampersand form; each platform adapter passes them through
         * ColorUtil.translate before delivery.
         */
        void send(String msg);

        boolean hasPermission(String perm);
    }

    static class Result {
        static final String USAGE = "/nb <reload|profile|maintenance|fakeplayers|status>";
    }

    /**
     * Executes a subcommand.
     *
     * @param sender  the send-message callback (already platform-mapped)
     * @param args    all arguments after the root {@code /nullbrand}
     * @param engine  live engine reference
     * @param dataDir plugin data directory (for reload)
     * @param cl      classloader (for reload)
     */
    static void dispatch(Sender sender, String[] args, BrandEngine engine,
                         java.nio.file.Path dataDir, ClassLoader cl) {
        // An empty argument list prints usage without touching the engine, so it works even while
        // no state exists.
        if (args.length == 0) {
            sender.send("&7Usage: " + Result.USAGE);
            return;
        }

        BrandEngine.EngineState state = engine.state();
        // Replies use the loaded language texts when state exists and LangSettings.defaults()
        // otherwise, so permission errors can still be reported.
        LangSettings lang = state != null
                ? state.config().getLangSettings()
                : LangSettings.defaults();

        // Locale.ROOT keeps case folding independent of the server's default locale, so RELOAD and
        // Reload both match reload.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> {
                // Every subcommand accepts its own node or nullbrand.admin, except status, which
                // requires admin alone.
                if (!sender.hasPermission("nullbrand.reload") && !sender.hasPermission("nullbrand.admin")) {
                    sender.send(lang.getNoPermission());
                    return;
                }
                // Reload calls load with the directory and class loader this handler was built
                // with, the same arguments used at startup.
                boolean ok = engine.load(dataDir, cl);
                if (ok) {
                    sender.send(lang.getReload());
                } else {
                    sender.send("&cReload failed — check console for errors.");
                }
            }

            case "profile" -> {
                if (!sender.hasPermission("nullbrand.profile.switch") && !sender.hasPermission("nullbrand.admin")) {
                    sender.send(lang.getNoPermission());
                    return;
                }
                if (args.length < 2) {
                    sender.send("&7Usage: /nb profile <name>");
                    return;
                }
                String name = args[1];
                // Each branch that changes the engine re-reads state and stops with a fixed
                // message when it is null, before touching any manager.
                BrandEngine.EngineState s = engine.state();
                if (s == null) {
                    sender.send("&cEngine not initialized.");
                    return;
                }
                if (s.profileManager().setProfile(name)) {
                    // The requested name is echoed through the %profile% placeholder in both the
                    // success text and the unknown-profile text.
                    sender.send(lang.getProfileSwitched().replace("%profile%", name));
                } else {
                    sender.send(lang.getUnknownProfile().replace("%profile%", name));
                }
            }

            case "maintenance" -> {
                if (!sender.hasPermission("nullbrand.maintenance") && !sender.hasPermission("nullbrand.admin")) {
                    sender.send(lang.getNoPermission());
                    return;
                }
                BrandEngine.EngineState s = engine.state();
                if (s == null) {
                    sender.send("&cEngine not initialized.");
                    return;
                }
                if (args.length >= 2) {
                    // Only on or true, in any letter case, switch maintenance on; any other
                    // argument, such as off, no or a typo, switches it off.
                    boolean active = args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("true");
                    s.maintenanceManager().setActive(active);
                    sender.send(active ? lang.getMaintenanceOn() : lang.getMaintenanceOff());
                } else {
                    // With no argument the mode flips, and the reply follows the value that toggle
                    // returns.
                    boolean toggled = s.maintenanceManager().toggle();
                    sender.send(toggled ? lang.getMaintenanceOn() : lang.getMaintenanceOff());
                }
            }

            case "fakeplayers" -> {
                if (!sender.hasPermission("nullbrand.fakeplayers") && !sender.hasPermission("nullbrand.admin")) {
                    sender.send(lang.getNoPermission());
                    return;
                }
                if (args.length < 2) {
                    sender.send("&7Usage: /nb fakeplayers <amount>");
                    return;
                }
                BrandEngine.EngineState s = engine.state();
                if (s == null) {
                    sender.send("&cEngine not initialized.");
                    return;
                }
                try {
                    // Non-numbers, values outside int range such as 2147483648, and negatives like
                    // -3 all reach the same catch and the same message; 0 is accepted.
                    int amount = Integer.parseInt(args[1]);
                    if (amount < 0) throw new NumberFormatException();
                    s.fakePlayerEngine().setStaticOverride(amount);
                    sender.send(lang.getFakePlayersSet().replace("%amount%", String.valueOf(amount)));
                } catch (NumberFormatException e) {
                    sender.send("&cInvalid amount. Must be a non-negative integer.");
                }
            }

            case "status" -> {
                if (!sender.hasPermission("nullbrand.admin")) {
                    sender.send(lang.getNoPermission());
                    return;
                }
                BrandEngine.EngineState s = engine.state();
                if (s == null) {
                    sender.send("&cEngine not initialized.");
                    return;
                }
                boolean maint  = s.maintenanceManager().isActive();
                boolean fake   = s.config().getGlobalFakePlayerSettings().isEnabled();
                // Only the mode name of the global fake-player settings is shown, and only when
                // those settings are enabled.
                String  fakeInfo = fake
                        ? s.config().getGlobalFakePlayerSettings().getMode().name()
                        : "disabled";
                // The status text may span several lines; after the placeholders are filled it is
                // split on newline characters, so each line reaches the sender as its own message.
                String status = lang.getStatus()
                        .replace("%platform%", engine.platform())
                        .replace("%profile%",  s.profileManager().getActiveProfileName())
                        .replace("%maintenance%", maint ? "ENABLED" : "disabled")
                        .replace("%fakeplayers%", fakeInfo);
                for (String line : status.split("\n")) {
                    sender.send(line);
                }
            }

            // Unknown subcommands get the same usage line as an empty command.
            default -> sender.send("&7Usage: " + Result.USAGE);
        }
    }

    /** Tab-completion suggestions for the current arg list. */
    static List<String> suggest(String[] args) {
        // With zero or one argument, all subcommand names are returned whether or not they match
        // what has been typed so far.
        if (args.length <= 1) {
            return Arrays.asList("reload", "profile", "maintenance", "fakeplayers", "status");
        }
        // Only maintenance has second-argument suggestions; profile names and amounts get none.
        if (args.length == 2 && args[0].equalsIgnoreCase("maintenance")) {
            return Arrays.asList("on", "off");
        }
        return List.of();
    }

    /* ══════════════════════════════════════════════════════════════
     * Velocity
     * ══════════════════════════════════════════════════════════════ */

    public static final class Velocity implements SimpleCommand {

        /**
         * Turns the translated string into an Adventure component, reading section-sign colour
         * codes and hex colours.
         */
        private static final LegacyComponentSerializer LEGACY =
                LegacyComponentSerializer.builder().character('§').hexColors().build();

        private final BrandEngine engine;
        private final java.nio.file.Path dataDir;
        private final ClassLoader cl;

        public Velocity(BrandEngine engine, java.nio.file.Path dataDir, ClassLoader cl) {
            this.engine  = engine;
            this.dataDir = dataDir;
            this.cl      = cl;
        }

        @Override
        public void execute(Invocation inv) {
            // The anonymous Sender captures inv, so replies and permission checks go to whoever
            // issued this invocation.
            Sender sender = new Sender() {
                @Override
                public void send(String msg) {
                    inv.source().sendMessage(LEGACY.deserialize(ColorUtil.translate(msg)));
                }

                @Override
                public boolean hasPermission(String perm) {
                    return inv.source().hasPermission(perm);
                }
            };
            dispatch(sender, inv.arguments(), engine, dataDir, cl);
        }

        @Override
        public boolean hasPermission(Invocation inv) {
            // Lets a sender in if they hold at least one of these nodes, and dispatch still checks
            // the exact node per subcommand; because status needs nullbrand.admin, which is in
            // this list, it is never blocked here.
            return inv.source().hasPermission("nullbrand.admin")
                    || inv.source().hasPermission("nullbrand.reload")
                    || inv.source().hasPermission("nullbrand.profile.switch")
                    || inv.source().hasPermission("nullbrand.maintenance")
                    || inv.source().hasPermission("nullbrand.fakeplayers");
        }

        @Override
        public List<String> suggest(Invocation inv) {
            return NullBrandCommand.suggest(inv.arguments());
        }
    }

    /* ══════════════════════════════════════════════════════════════
     * BungeeCord / Waterfall
     * ══════════════════════════════════════════════════════════════ */

    public static final class Bungee extends Command implements TabExecutor {

        private final BrandEngine engine;
        private final java.nio.file.Path dataDir;
        private final ClassLoader cl;

        public Bungee(BrandEngine engine, java.nio.file.Path dataDir, ClassLoader cl) {
            // A null permission turns off BungeeCord's own check, so any sender reaches execute
            // and permissions are enforced only in dispatch; nb is registered as the alias.
            super("nullbrand", null, "nb");
            this.engine  = engine;
            this.dataDir = dataDir;
            this.cl      = cl;
        }

        @Override
        public void execute(net.md_5.bungee.api.CommandSender sender, String[] args) {
            Sender s = new Sender() {
                @Override
                public void send(String msg) {
                    // The translated string is sent as the text of a single TextComponent.
                    sender.sendMessage(new net.md_5.bungee.api.chat.TextComponent(
                            ColorUtil.translate(msg)));
                }

                @Override
                public boolean hasPermission(String perm) {
                    return sender.hasPermission(perm);
                }
            };
            NullBrandCommand.dispatch(s, args, engine, dataDir, cl);
        }

        @Override
        public Iterable<String> onTabComplete(net.md_5.bungee.api.CommandSender sender,
                                              String[] args) {
            return NullBrandCommand.suggest(args);
        }
    }

    /* ══════════════════════════════════════════════════════════════
     * Spigot / Paper
     * ══════════════════════════════════════════════════════════════ */

    public static final class Spigot implements org.bukkit.command.CommandExecutor,
                                                org.bukkit.command.TabCompleter {

        private final BrandEngine engine;
        private final java.nio.file.Path dataDir;
        private final ClassLoader cl;

        public Spigot(BrandEngine engine, java.nio.file.Path dataDir, ClassLoader cl) {
            this.engine  = engine;
            this.dataDir = dataDir;
            this.cl      = cl;
        }

        @Override
        public boolean onCommand(org.bukkit.command.CommandSender sender,
                                 org.bukkit.command.Command cmd,
                                 String label, String[] args) {
            Sender s = new Sender() {
                @Override
                public void send(String msg) {
                    sender.sendMessage(ColorUtil.translate(msg));
                }

                @Override
                public boolean hasPermission(String perm) {
                    return sender.hasPermission(perm);
                }
            };
            NullBrandCommand.dispatch(s, args, engine, dataDir, cl);
            // Returning true tells Bukkit the command was handled, so it never prints the
            // descriptor's usage even for bad input; dispatch sends its own usage instead.
            return true;
        }

        @Override
        public List<String> onTabComplete(org.bukkit.command.CommandSender sender,
                                          org.bukkit.command.Command cmd,
                                          String alias, String[] args) {
            // Bukkit passes only the arguments after the label, the same shape suggest receives on
            // the other platforms.
            return NullBrandCommand.suggest(args);
        }
    }
}
