/*
 * Owns the running side of the brand. load reads the configuration, builds favicons, the profile
 * manager, and the animation, fake-player, placeholder, maintenance and rate-limit objects, and
 * packs them into one EngineState. It publishes that state through an AtomicReference, so callers
 * of state() see either the old snapshot or the new one, never a mix. One daemon thread runs an
 * optional 50 ms tick for animations and random fake players and an optional profile-rotation
 * timer, and both read the current snapshot on every run. load, reload and shutdown are
 * synchronized, and load refuses to run after shutdown.
 */
package si.torsara.nullbrand.engine;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import si.torsara.nullbrand.animation.AnimationEngine;
import si.torsara.nullbrand.cache.PingRateLimiter;
import si.torsara.nullbrand.config.BrandConfig;
import si.torsara.nullbrand.config.ConfigLoader;
import si.torsara.nullbrand.favicon.FaviconStore;
import si.torsara.nullbrand.maintenance.MaintenanceManager;
import si.torsara.nullbrand.model.FakePlayerMode;
import si.torsara.nullbrand.model.MotdProfile;
import si.torsara.nullbrand.placeholder.PlaceholderEngine;
import si.torsara.nullbrand.playercount.FakePlayerEngine;
import si.torsara.nullbrand.profile.ProfileManager;
import si.torsara.nullbrand.util.LogUtil;

public final class BrandEngine {

    // ── State snapshot (swapped atomically on config reload) ─────────────────

    public static final class EngineState {

        final BrandConfig config;
        final FaviconStore globalFavicon;
        final Map<String, FaviconStore> profileFavicons;
        final ProfileManager profileManager;
        final AnimationEngine animationEngine;
        final FakePlayerEngine fakePlayerEngine;
        final PlaceholderEngine placeholderEngine;
        final MaintenanceManager maintenanceManager;
        final PingRateLimiter rateLimiter;
        /**
         * Maps every configured profile name to the engine serving its fake players. A profile
         * whose settings object is the same instance as the global settings shares the global
         * engine instead of getting its own.
         */
        final Map<String, FakePlayerEngine> profileFakePlayers;
        /**
         * The same engines and the global one without duplicates, so tick advances a shared engine
         * once per tick rather than once for every profile that uses it.
         */
        final Set<FakePlayerEngine> uniqueFakePlayers;

        EngineState(
                BrandConfig config,
                FaviconStore globalFavicon,
                Map<String, FaviconStore> profileFavicons,
                ProfileManager profileManager,
                AnimationEngine animationEngine,
                FakePlayerEngine fakePlayerEngine,
                PlaceholderEngine placeholderEngine,
                MaintenanceManager maintenanceManager,
                PingRateLimiter rateLimiter
        ) {
            this.config = config;
            this.globalFavicon = globalFavicon;
            this.profileFavicons = profileFavicons;
            this.profileManager = profileManager;
            this.animationEngine = animationEngine;
            this.fakePlayerEngine = fakePlayerEngine;
            this.placeholderEngine = placeholderEngine;
            this.maintenanceManager = maintenanceManager;
            this.rateLimiter = rateLimiter;

            Map<String, FakePlayerEngine> engines = new HashMap<>();
            // The test is reference identity (==), not equals. Only a profile holding the global
            // settings object itself shares the engine; any other settings object, however alike,
            // gets a separate FakePlayerEngine.
            config.getProfiles().forEach((name, profile) -> engines.put(
                    name,
                    profile.getFakePlayerSettings() == config.getGlobalFakePlayerSettings()
                            ? fakePlayerEngine : new FakePlayerEngine(profile.getFakePlayerSettings())));
            // Map.copyOf and Set.copyOf give unmodifiable copies, so these two fields cannot
            // change after construction.
            this.profileFakePlayers = Map.copyOf(engines);
            List<FakePlayerEngine> all = new ArrayList<>(engines.values());
            all.add(fakePlayerEngine);
            this.uniqueFakePlayers = Set.copyOf(all);
        }

        /**
         * While maintenance is active, the profile named in the maintenance settings wins over
         * rotation and the active profile. Through getProfile, an unknown name there still
         * resolves to "global" or the built-in default.
         */
        public MotdProfile resolveProfile() {
            return maintenanceManager.isActive()
                    ? config.getProfile(config.getMaintenanceSettings().getProfile())
                    : profileManager.resolve();
        }

        /**
         * A profile name missing from the map falls back to the global engine.
         */
        public FakePlayerEngine fakePlayersFor(MotdProfile profile) {
            return profileFakePlayers.getOrDefault(profile.getName(), fakePlayerEngine);
        }

        public BrandConfig config() { return config; }
        public FaviconStore globalFavicon() { return globalFavicon; }
        public Map<String, FaviconStore> profileFavicons() { return profileFavicons; }
        public ProfileManager profileManager() { return profileManager; }
        public AnimationEngine animationEngine() { return animationEngine; }
        public FakePlayerEngine fakePlayerEngine() { return fakePlayerEngine; }
        public PlaceholderEngine placeholderEngine() { return placeholderEngine; }
        public MaintenanceManager maintenanceManager() { return maintenanceManager; }
        public PingRateLimiter rateLimiter() { return rateLimiter; }

        /**
         * Order is the profile's own favicon if it loaded, then the global one, then
         * FaviconStore.EMPTY. Example: a profile whose file failed to load has an entry whose
         * hasFavicon is false, so it gets the global favicon.
         */
        public FaviconStore faviconFor(String profileName) {
            FaviconStore ps = profileFavicons.get(profileName);
            if (ps != null && ps.hasFavicon()) return ps;
            if (globalFavicon.hasFavicon()) return globalFavicon;
            return FaviconStore.EMPTY;
        }

        /**
         * Decides whether the 50 ms tick is needed. A MOTD animation counts only when it is
         * enabled and has frames, while a player-count animation counts when it is merely enabled.
         */
        boolean hasAnimations() {
            for (MotdProfile p : config.getProfiles().values()) {
                if (p.getMotdAnimation().isEnabled() && p.getMotdAnimation().hasFrames()) return true;
                if (p.getPlayerCountSettings().getAnimation().isEnabled()) return true;
            }
            return false;
        }

        /**
         * The other reason for the tick: fake players in RANDOM mode, enabled either globally or
         * in any profile.
         */
        boolean hasFakePlayerRandom() {
            if (config.getGlobalFakePlayerSettings().isEnabled() &&
                    config.getGlobalFakePlayerSettings().getMode() == FakePlayerMode.RANDOM) return true;
            for (MotdProfile p : config.getProfiles().values()) {
                if (p.getFakePlayerSettings().isEnabled() &&
                        p.getFakePlayerSettings().getMode() == FakePlayerMode.RANDOM) return true;
            }
            return false;
        }
    }

    /**
     * Empty until the first successful load; tick and rotateProfile return early while it is null.
     */
    private final AtomicReference<EngineState> stateRef = new AtomicReference<>();
    /**
     * Single daemon thread, so tick and rotateProfile never run at the same time as each other,
     * and the thread does not keep the JVM alive.
     */
    private final ScheduledExecutorService scheduler;
    /**
     * Null whenever the task is not scheduled.
     */
    private volatile ScheduledFuture<?> tickTask;
    private volatile ScheduledFuture<?> rotationTask;
    private final LogUtil log;
    private final String platform;
    /**
     * Set only after a successful load. reload uses them to repeat that load and returns false
     * while they are unset.
     */
    private Path loadedDirectory;
    private ClassLoader loadedClassLoader;

    public BrandEngine(LogUtil log, String platform) {
        this.log = log;
        this.platform = platform;
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "NullBrand-Engine");
            t.setDaemon(true);
            return t;
        });
    }

    public synchronized boolean load(Path dataDir, ClassLoader classLoader) {
        // A shut-down scheduler rejects new tasks, so loading is refused rather than publishing
        // state whose tasks could not be scheduled.
        if (scheduler.isShutdown()) return false;

        log.debug("Starting config load from: " + dataDir);

        ConfigLoader loader = new ConfigLoader();
        BrandConfig config;
        try {
            config = loader.load(dataDir, classLoader);
        } catch (Throwable t) {
            log.error("Fatal error loading config — keeping previous state.", t);
            return false;
        }
        for (String warning : loader.getWarnings()) {
            log.warn(warning);
        }

        // Applied before the remaining steps, so later debug messages of this load already follow
        // the new setting.
        log.setDebug(config.isDebug());

        Path faviconDir = dataDir.resolve("favicons");

        // The name is passed as is, even when empty. The warning fires only when a name was given
        // but no usable favicon came of it.
        FaviconStore globalFav = FaviconStore.load(faviconDir, config.getGlobalFaviconName());
        if (!config.getGlobalFaviconName().isEmpty() && !globalFav.hasFavicon()) {
            log.warn("Global favicon unavailable: use a PNG of 64x64 pixels, at most 1 MiB, inside favicons/.");
        }

        ConcurrentHashMap<String, FaviconStore> profileFavicons = new ConcurrentHashMap<>();
        for (Map.Entry<String, MotdProfile> entry : config.getProfiles().entrySet()) {
            String fn = entry.getValue().getFaviconName();
            // Profiles without a favicon name get no entry, so faviconFor goes straight to the
            // global favicon for them.
            if (fn != null && !fn.isEmpty()) {
                profileFavicons.put(entry.getKey(), FaviconStore.load(faviconDir, fn));
            }
        }

        ProfileManager profileManager = new ProfileManager(config);
        AnimationEngine animationEngine = new AnimationEngine();
        FakePlayerEngine fakePlayerEngine = new FakePlayerEngine(config.getGlobalFakePlayerSettings());
        PlaceholderEngine placeholderEngine = new PlaceholderEngine(platform);
        MaintenanceManager maintenanceManager =
                new MaintenanceManager(config.getMaintenanceSettings().isEnabled());
        PingRateLimiter rateLimiter = new PingRateLimiter(config.getPingProtectionSettings());

        // Each profile registers two animations under prefixed keys, "motd:<name>" and
        // "pc:<name>", so the MOTD and player-count animations of one profile get distinct keys.
        for (Map.Entry<String, MotdProfile> entry : config.getProfiles().entrySet()) {
            String name = entry.getKey();
            MotdProfile profile = entry.getValue();
            animationEngine.register("motd:" + name, profile.getMotdAnimation());
            animationEngine.register("pc:" + name, profile.getPlayerCountSettings().getAnimation());
        }

        EngineState newState = new EngineState(
                config,
                globalFav,
                Collections.unmodifiableMap(profileFavicons),
                profileManager,
                animationEngine,
                fakePlayerEngine,
                placeholderEngine,
                maintenanceManager,
                rateLimiter
        );

        // The new snapshot is published before the tasks are restarted. Old tasks still running
        // read stateRef on each run, so they already use the new state.
        stateRef.set(newState);
        loadedDirectory = dataDir;
        loadedClassLoader = classLoader;

        // cancel(false) lets a run already in progress finish. Tasks are then scheduled again only
        // if the new configuration needs them.
        stopBackgroundTasks();
        startBackgroundTasks(newState);
        logStartup(config);
        return true;
    }

    public synchronized boolean reload() {
        // Runs under the same lock as load. The && skips load entirely when nothing has been
        // loaded yet.
        return loadedDirectory != null && load(loadedDirectory, loadedClassLoader);
    }

    public String platform() { return platform; }
    public EngineState state() { return stateRef.get(); }

    /**
     * Order is: cancel the tasks, stop accepting new ones, wait up to 2 seconds for a running
     * task, then force a stop. An interrupt also forces the stop, and the interrupt flag is
     * restored for the caller.
     */
    public synchronized void shutdown() {
        stopBackgroundTasks();
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
        log.debug("Engine shut down.");
    }

    private void stopBackgroundTasks() {
        ScheduledFuture<?> tt = tickTask;
        if (tt != null) { tt.cancel(false); tickTask = null; }
        ScheduledFuture<?> rt = rotationTask;
        if (rt != null) { rt.cancel(false); rotationTask = null; }
    }

    private void startBackgroundTasks(EngineState state) {
        if (state.hasAnimations() || state.hasFakePlayerRandom()) {
            // First run after 50 ms, then every 50 ms, which is 20 ticks per second.
            tickTask = scheduler.scheduleAtFixedRate(this::tick, 50, 50, TimeUnit.MILLISECONDS);
        }
        if (state.config().getRotationSettings().isEnabled()) {
            // The interval serves as both initial delay and period in seconds, so the first
            // rotation comes one full interval after load. scheduleAtFixedRate rejects a period of
            // zero or less.
            long intervalSec = state.config().getRotationSettings().getInterval();
            rotationTask = scheduler.scheduleAtFixedRate(
                    this::rotateProfile, intervalSec, intervalSec, TimeUnit.SECONDS);
            log.debug("Profile rotation enabled, interval: " + intervalSec + "s");
        }
    }

    private void tick() {
        EngineState s = stateRef.get();
        if (s == null) return;
        // Animations first, then each distinct fake-player engine once. All of them come from the
        // same snapshot s, even if a reload swaps stateRef during the tick.
        s.animationEngine.tick();
        for (FakePlayerEngine engine : s.uniqueFakePlayers) {
            engine.tick();
        }
    }

    private void rotateProfile() {
        EngineState s = stateRef.get();
        if (s == null) return;
        // Advances the ProfileManager of the current snapshot. Each load builds a new
        // ProfileManager, so rotation state does not carry over a reload.
        s.profileManager.rotateNext();
        log.debug("Rotated to profile: " + s.profileManager.getActiveProfileName());
    }

    private void logStartup(BrandConfig config) {
        log.info("Loaded " + config.getProfiles().size() + " profile(s).");
        log.info("Active profile: " + config.getActiveProfile());
        if (config.getGlobalFakePlayerSettings().isEnabled()) {
            log.info("Fake players active: mode=" + config.getGlobalFakePlayerSettings().getMode());
        }
        if (config.getMaintenanceSettings().isEnabled()) {
            log.info("Maintenance mode is ENABLED (profile: " + config.getMaintenanceSettings().getProfile() + ")");
        }
        if (config.getRotationSettings().isEnabled()) {
            log.info("Profile rotation: " + config.getRotationSettings().getProfiles().size()
                    + " profiles, interval=" + config.getRotationSettings().getInterval() + "s");
        }
        // Counts only profiles with an enabled MOTD animation, with or without frames;
        // player-count animations are not counted here.
        long animCount = config.getProfiles().values().stream()
                .filter(p -> p.getMotdAnimation().isEnabled()).count();
        if (animCount > 0) {
            log.info("Animated profiles: " + animCount);
        }
    }
}
