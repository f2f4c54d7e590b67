/*
 * Reads <dataDir>/config.yml into one BrandConfig, first copying the default config.yml out of the
 * plugin jar when the file is missing. Parsing is safe: plain maps, lists and scalars only, with
 * every global tag refused. A value of the wrong type, an unknown fake-player mode or a profile
 * name that is not defined is recoverable: it becomes a warning naming the fallback, collected in
 * getWarnings. A file that is not valid YAML, or not a mapping of keys, throws.
 */
package si.torsara.nullbrand.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import si.torsara.nullbrand.internal.yaml.LoaderOptions;
import si.torsara.nullbrand.internal.yaml.Yaml;
import si.torsara.nullbrand.internal.yaml.constructor.SafeConstructor;
import si.torsara.nullbrand.internal.yaml.inspector.UnTrustedTagInspector;
import si.torsara.nullbrand.model.AnimationSettings;
import si.torsara.nullbrand.model.FakePlayerMode;
import si.torsara.nullbrand.model.FakePlayerSettings;
import si.torsara.nullbrand.model.LangSettings;
import si.torsara.nullbrand.model.MaintenanceSettings;
import si.torsara.nullbrand.model.MaxPlayersSettings;
import si.torsara.nullbrand.model.MotdProfile;
import si.torsara.nullbrand.model.PingProtectionSettings;
import si.torsara.nullbrand.model.PlayerCountSettings;
import si.torsara.nullbrand.model.RotationSettings;

/**
 * Each instance gathers warnings across every load call made on it, because load adds to the list
 * and nothing here clears it; the caller reads them through getWarnings after load returns or
 * throws.
 */
public final class ConfigLoader {

    /**
     * Warnings are kept in the order the keys are read: the global fake-players, max-players and
     * player-count sections, then each profile, then active-profile, maintenance, rotation and
     * ping-protection, as ConfigTest's expected list shows.
     */
    private final List<String> warnings = new ArrayList<>();

    /**
     * Returns the live list itself, not a copy, so later loads on this instance keep appending to
     * what the caller holds.
     */
    public List<String> getWarnings() {
        return warnings;
    }

    /**
     * Ensures the file exists, parses it to plain maps, then builds every settings object through
     * the typed reads below, which never throw; only the copy, the read and the root check can end
     * the load with an exception.
     */
    public BrandConfig load(Path dataDir, ClassLoader classLoader) throws IOException {
        Path file = dataDir.resolve("config.yml");
        // Only a missing file is replaced, so a user's edited config is never overwritten;
        // createDirectories runs first because Files.copy does not create parent folders, which
        // matters on a first start into a folder that does not exist yet.
        if (Files.notExists(file)) {
            Files.createDirectories(dataDir);
            try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
                // getResourceAsStream answers null rather than throwing when the jar has no such
                // entry.
                if (in == null) throw new IOException("The default config.yml is missing from the plugin jar.");
                Files.copy(in, file);
            }
        }

        LoaderOptions options = new LoaderOptions();
        options.setTagInspector(new UnTrustedTagInspector());
        Object data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Yaml(new SafeConstructor(options)).load(reader);
        }
        // An empty file loads as null, and a top-level list or scalar is not a Map, so both fail
        // this pattern and stop the load.
        if (!(data instanceof Map<?, ?> root)) {
            throw new IOException("config.yml is empty or not a mapping of keys.");
        }

        // The global sections are built before the profiles, because a profile without its own
        // section reuses these same objects; a missing section reads as an empty map, so each of
        // its keys takes its fallback.
        FakePlayerSettings fakePlayers = fakePlayers(section(root, "", "fake-players"), "fake-players.");
        MaxPlayersSettings maxPlayers = maxPlayers(section(root, "", "max-players"), "max-players.");
        PlayerCountSettings playerCount = playerCount(section(root, "", "player-count"), "player-count.");

        // A LinkedHashMap keeps the profiles in file order; keys go through String.valueOf, so a
        // profile named 1 in YAML is stored as "1".
        Map<String, MotdProfile> profiles = new LinkedHashMap<>();
        Map<?, ?> profileSections = section(root, "", "profiles");
        for (Map.Entry<?, ?> entry : profileSections.entrySet()) {
            String name = String.valueOf(entry.getKey());
            String path = "profiles." + name + ".";
            // A profile written with no body (a null value) becomes an empty section with no
            // warning, so it loads with empty lines and all defaults.
            Map<?, ?> p = asSection(entry.getValue(), "profiles." + name);
            // Without a hover section, hover reads as disabled with no lines.
            Map<?, ?> hover = section(p, path, "hover");
            // A profile without a section of its own gets the global settings object itself, which
            // BrandEngine recognises by identity to share the global fake-player engine.
            profiles.put(name, new MotdProfile(
                    name,
                    list(p, path, "lines"),
                    list(hover, path + "hover.", "lines"),
                    bool(hover, path + "hover.", "enabled", false),
                    bool(hover, path + "hover.", "random", false),
                    animation(section(p, path, "animation"), path + "animation."),
                    p.containsKey("fake-players")
                            ? fakePlayers(section(p, path, "fake-players"), path + "fake-players.") : fakePlayers,
                    p.containsKey("max-players")
                            ? maxPlayers(section(p, path, "max-players"), path + "max-players.") : maxPlayers,
                    p.containsKey("player-count")
                            ? playerCount(section(p, path, "player-count"), path + "player-count.") : playerCount,
                    text(p, path, "favicon", "")));
        }

        // Without an active-profile key, the name "global" is used.
        String activeProfile = text(root, "", "active-profile", "global");
        // An undefined name only warns; activeProfile keeps the name as written, and the fallback
        // is left to BrandConfig.getProfile.
        checkProfile(profiles, "active-profile", activeProfile);
        Map<?, ?> m = section(root, "", "maintenance");
        MaintenanceSettings maintenance = new MaintenanceSettings(
                bool(m, "maintenance.", "enabled", false), text(m, "maintenance.", "profile", "maintenance"));
        // The maintenance profile name defaults to "maintenance", so a profile with that name is
        // picked up without any maintenance.profile key.
        checkProfile(profiles, "maintenance.profile", maintenance.getProfile());
        Map<?, ?> r = section(root, "", "rotation");
        // Rotation defaults to disabled, with an interval of 300 and an empty profile list.
        RotationSettings rotation = new RotationSettings(
                bool(r, "rotation.", "enabled", false), integer(r, "rotation.", "interval", 300),
                list(r, "rotation.", "profiles"));
        // Undefined rotation names stay in the settings; each one gets a warning, but none is
        // removed.
        for (String name : rotation.getProfiles()) {
            if (!profiles.containsKey(name)) {
                warnings.add("rotation.profiles: profile '" + name + "' is not defined; rotation skips it.");
            }
        }
        Map<?, ?> pp = section(root, "", "ping-protection");
        // Defaults when keys are missing: disabled, a cooldown-ms of 1000 and a max-per-second of
        // 20.
        PingProtectionSettings pingProtection = new PingProtectionSettings(
                bool(pp, "ping-protection.", "enabled", false),
                integer(pp, "ping-protection.", "cooldown-ms", 1000),
                integer(pp, "ping-protection.", "max-per-second", 20));

        // The profile map is wrapped as unmodifiable, so BrandConfig users cannot add or remove
        // profiles after loading.
        return new BrandConfig(
                bool(root, "", "debug", false),
                bool(root, "", "motd-enabled", true),
                activeProfile,
                text(root, "", "favicon", ""),
                maintenance,
                fakePlayers,
                maxPlayers,
                playerCount,
                rotation,
                pingProtection,
                messages(section(root, "", "messages")),
                Collections.unmodifiableMap(profiles));
    }

    /**
     * The mode is read before the other keys, so its warning comes first; for example, {mode:
     * LOTS, amount: ten} warns about LOTS, then about amount, and ends with STATIC and 0.
     */
    private FakePlayerSettings fakePlayers(Map<?, ?> s, String path) {
        String modeName = text(s, path, "mode", "STATIC");
        FakePlayerMode mode;
        try {
            mode = FakePlayerMode.valueOf(modeName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            warnings.add(path + "mode: unknown mode '" + modeName + "'; using STATIC.");
            mode = FakePlayerMode.STATIC;
        }
        // Defaults: disabled, amounts of 0, a multiplier of 1.0 and a cache-ticks value of 20.
        return new FakePlayerSettings(bool(s, path, "enabled", false), mode,
                integer(s, path, "amount", 0), integer(s, path, "min", 0), integer(s, path, "max", 0),
                decimal(s, path, "multiplier", 1.0), integer(s, path, "minimum", 0),
                integer(s, path, "cache-ticks", 20));
    }

    private MaxPlayersSettings maxPlayers(Map<?, ?> s, String path) {
        return new MaxPlayersSettings(bool(s, path, "enabled", false), integer(s, path, "amount", 0));
    }

    /**
     * The optional text subsection and the animation subsection are read with their own key paths,
     * so a warning names the full path, such as player-count.text.value.
     */
    private PlayerCountSettings playerCount(Map<?, ?> s, String path) {
        Map<?, ?> t = section(s, path, "text");
        return new PlayerCountSettings(bool(s, path, "enabled", false),
                bool(t, path + "text.", "enabled", false), text(t, path + "text.", "value", ""),
                animation(section(s, path, "animation"), path + "animation."));
    }

    /**
     * Without keys, an animation is disabled, with an interval of 20 and no frames.
     */
    private AnimationSettings animation(Map<?, ?> s, String path) {
        return new AnimationSettings(bool(s, path, "enabled", false), integer(s, path, "interval", 20),
                list(s, path, "frames"));
    }

    /**
     * Each message missing from the section keeps its built-in text, so a section that sets only
     * reload, as CommandTest's config does, leaves the other seven messages at their defaults.
     */
    private LangSettings messages(Map<?, ?> s) {
        LangSettings d = LangSettings.defaults();
        String path = "messages.";
        return new LangSettings(
                text(s, path, "reload", d.getReload()),
                text(s, path, "no-permission", d.getNoPermission()),
                text(s, path, "profile-switched", d.getProfileSwitched()),
                text(s, path, "maintenance-on", d.getMaintenanceOn()),
                text(s, path, "maintenance-off", d.getMaintenanceOff()),
                text(s, path, "unknown-profile", d.getUnknownProfile()),
                text(s, path, "fake-players-set", d.getFakePlayersSet()),
                text(s, path, "status", d.getStatus()));
    }

    /** Pings fall back as BrandConfig.getProfile does: to "global", else to its built-in profile. */
    private void checkProfile(Map<String, MotdProfile> profiles, String key, String name) {
        // The wording names the fallback that pings will use: the profile called "global" if one
        // is defined, otherwise the built-in profile.
        if (!profiles.containsKey(name)) {
            warnings.add(key + ": profile '" + name + "' is not defined; using "
                    + (profiles.containsKey("global") ? "the 'global' profile." : "the built-in default profile."));
        }
    }

    /* ── Typed reads: a missing key gives the fallback, a wrong type a warning and the fallback ── */

    private Map<?, ?> section(Map<?, ?> s, String path, String key) {
        // The path is joined to the key only for the warning text; a missing key gives an empty
        // map without a warning.
        return asSection(s.get(key), path + key);
    }

    /**
     * The empty map returned is immutable; callers only call get on it, and every get answers
     * null, so each read falls back.
     */
    private Map<?, ?> asSection(Object v, String key) {
        if (v instanceof Map<?, ?> map) return map;
        if (v != null) warnings.add(key + " must be a section; using its defaults.");
        return Map.of();
    }

    /**
     * Only a real Boolean counts; a quoted "true" is a string and warns, while YAML's unquoted yes
     * is read as true, which is why ConfigTest expects no warning for enabled: yes.
     */
    private boolean bool(Map<?, ?> s, String path, String key, boolean fallback) {
        Object v = s.get(key);
        if (v instanceof Boolean b) return b;
        if (v != null) warnings.add(path + key + " must be true or false; using " + fallback + ".");
        return fallback;
    }

    /**
     * Only an Integer is accepted, so a number such as 2.5 warns and uses the fallback instead of
     * being truncated.
     */
    private int integer(Map<?, ?> s, String path, String key, int fallback) {
        Object v = s.get(key);
        if (v instanceof Integer i) return i;
        if (v != null) warnings.add(path + key + " must be a whole number; using " + fallback + ".");
        return fallback;
    }

    /**
     * Any Number is accepted, so multiplier: 3, which is parsed as an Integer, becomes 3.0.
     */
    private double decimal(Map<?, ?> s, String path, String key, double fallback) {
        Object v = s.get(key);
        if (v instanceof Number n) return n.doubleValue();
        if (v != null) warnings.add(path + key + " must be a number; using " + fallback + ".");
        return fallback;
    }

    /**
     * Any scalar becomes its string form: favicon: 5 gives "5" and true gives "true"; only a map
     * or a list is refused.
     */
    private String text(Map<?, ?> s, String path, String key, String fallback) {
        Object v = s.get(key);
        if (v instanceof Map || v instanceof List) {
            warnings.add(path + key + " must be a single value; using '" + fallback + "'.");
            return fallback;
        }
        // A key that is present with an empty value parses to null and so also takes the fallback.
        return v != null ? String.valueOf(v) : fallback;
    }

    /**
     * Each item goes through String.valueOf, so numbers become digits and a null item becomes the
     * text "null"; a single scalar where a list is expected warns and gives no items.
     */
    private List<String> list(Map<?, ?> s, String path, String key) {
        Object v = s.get(key);
        if (v instanceof List<?> items) {
            List<String> out = new ArrayList<>(items.size());
            for (Object item : items) out.add(String.valueOf(item));
            return out;
        }
        if (v != null) warnings.add(path + key + " must be a list; using an empty list.");
        return List.of();
    }
}
