/*
 * Boots one BrandEngine per platform and ties it to that host's lifecycle: the outer class serves
 * Velocity, while the nested Bungee and Spigot classes do the same for those servers. Each startup
 * path builds a LogUtil and an engine tagged with the platform name, publishes it through
 * NullBrandAPI, loads configuration from the plugin data directory, then registers the ping
 * listener and the nullbrand command. Each shutdown path stops the engine and clears the API
 * reference. Engine and logger are assigned only during startup, so shutdown must tolerate them
 * being null.
 */
package si.torsara.nullbrand;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.slf4j.Logger;

import si.torsara.nullbrand.api.NullBrandAPI;
import si.torsara.nullbrand.command.NullBrandCommand;
import si.torsara.nullbrand.engine.BrandEngine;
import si.torsara.nullbrand.listener.MotdListener;
import si.torsara.nullbrand.util.LogUtil;

/**
 * Velocity plugin entry point, plus bootstrap shells for BungeeCord and Spigot/Paper.
 *
 * <p>All heavy lifting is delegated to {@link BrandEngine}; these classes
 * only handle platform lifecycle hooks.
 */
@Plugin(id = "nullbrand", name = "NullBrand", version = "2.0.2",
        description = "Premium server-list branding engine — MOTD, favicon, fake players, animations & more.",
        authors = {"Example Dev Team"})
public final class NullBrand {

    /* ══════════════════════════════════════════════════════════════════
     * Velocity
     * ══════════════════════════════════════════════════════════════════ */

    private final ProxyServer    proxy;
    private final Logger         slf4jLogger;
    private final Path           dataDirectory;

    // Stays null until the proxy fires its initialize event; the shutdown handler checks for that
    // case.
    private BrandEngine engine;
    private LogUtil     log;

    // Velocity's injector supplies the proxy, the logger and the per-plugin data directory; no
    // work happens until the initialize event.
    @Inject
    public NullBrand(ProxyServer proxy, Logger slf4jLogger, @DataDirectory Path dataDirectory) {
        this.proxy         = proxy;
        this.slf4jLogger   = slf4jLogger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        log    = LogUtil.ofSlf4j(slf4jLogger, false);
        engine = new BrandEngine(log, "Velocity");

        // The engine is published before loading, so a failed load still leaves API calls working
        // instead of throwing IllegalStateException.
        NullBrandAPI.init(engine);

        // A failed load is only logged; the listener and command are still registered, so the
        // files can be corrected and applied with /nb reload.
        if (!engine.load(dataDirectory, getClass().getClassLoader())) {
            log.error("Failed to load configuration. Plugin may not function correctly.");
        }

        proxy.getEventManager().register(this, new MotdListener.Velocity(engine));
        // The command receives the same data directory and class loader as the startup load,
        // because its reload subcommand calls engine.load with them.
        proxy.getCommandManager().register(
            proxy.getCommandManager().metaBuilder("nullbrand")
                .aliases("nb")
                .plugin(this)
                .build(),
            new NullBrandCommand.Velocity(engine, dataDirectory, getClass().getClassLoader()));

        log.info("NullBrand 2.0.2 online on Velocity.");
    }

    @Subscribe
    public void onProxyShutdown(ProxyShutdownEvent event) {
        if (engine != null) {
            engine.shutdown();
        }
        // Clearing the reference makes every NullBrandAPI method except init throw
        // IllegalStateException after shutdown.
        NullBrandAPI.init(null);
    }

    /* ══════════════════════════════════════════════════════════════════
     * BungeeCord / Waterfall
     * ══════════════════════════════════════════════════════════════════ */

    public static final class Bungee extends net.md_5.bungee.api.plugin.Plugin {

        private BrandEngine engine;
        private LogUtil     log;

        @Override
        public void onEnable() {
            // BungeeCord hands out a java.util.logging logger, so LogUtil is built with its
            // constructor rather than ofSlf4j.
            log    = new LogUtil(getLogger(), false);
            engine = new BrandEngine(log, "BungeeCord");

            NullBrandAPI.init(engine);

            // Converted to a Path so the engine and the reload command use the same directory type
            // on every platform.
            Path dataDir = getDataFolder().toPath();
            if (!engine.load(dataDir, getClass().getClassLoader())) {
                log.error("Failed to load configuration. Plugin may not function correctly.");
            }

            getProxy().getPluginManager().registerListener(this, new MotdListener.Bungee(engine));
            getProxy().getPluginManager().registerCommand(this,
                new NullBrandCommand.Bungee(engine, dataDir, getClass().getClassLoader()));

            log.info("NullBrand 2.0.2 online on BungeeCord/Waterfall.");
        }

        @Override
        public void onDisable() {
            // The null check covers a disable that arrives before onEnable assigned the engine.
            if (engine != null) {
                engine.shutdown();
            }
            NullBrandAPI.init(null);
        }
    }

    /* ══════════════════════════════════════════════════════════════════
     * Spigot / Paper
     * ══════════════════════════════════════════════════════════════════ */

    public static final class Spigot extends JavaPlugin {

        private BrandEngine engine;
        private LogUtil     log;

        @Override
        public void onEnable() {
            log    = new LogUtil(getLogger(), false);
            engine = new BrandEngine(log, "Spigot");

            NullBrandAPI.init(engine);

            Path dataDir = getDataFolder().toPath();
            if (!engine.load(dataDir, getClass().getClassLoader())) {
                log.error("Failed to load configuration. Plugin may not function correctly.");
            }

            // Paper gets its own ping event listener; plain Spigot gets the fallback.
            Listener listener;
            try {
                // The class is looked up only to test for its presence; the result is discarded,
                // and the catch block is the normal path on servers that lack it.
                Class.forName("com.destroystokyo.paper.event.server.PaperServerListPingEvent");
                listener = new MotdListener.Paper(engine);
            } catch (ClassNotFoundException legacySpigot) {
                listener = new MotdListener.Spigot(engine);
            }
            getServer().getPluginManager().registerEvents(listener, this);

            // getCommand returns null when the command is not declared in the plugin's descriptor;
            // the command is then left unwired and the plugin keeps running.
            PluginCommand cmd = getCommand("nullbrand");
            if (cmd != null) {
                // One handler instance serves as both executor and tab completer.
                NullBrandCommand.Spigot handler =
                    new NullBrandCommand.Spigot(engine, dataDir, getClass().getClassLoader());
                cmd.setExecutor(handler);
                cmd.setTabCompleter(handler);
            }

            log.info("NullBrand 2.0.2 online on Spigot/Paper.");
        }

        @Override
        public void onDisable() {
            if (engine != null) {
                engine.shutdown();
            }
            NullBrandAPI.init(null);
        }
    }
}
