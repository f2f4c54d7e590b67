/*
 * Holds one loaded configuration as a set of final values: global switches, the active profile
 * name, the global favicon file name, the settings groups and the named MOTD profiles. The
 * constructor only stores what it is given. The profile lookup falls back first to the profile
 * called "global" and then to a fixed built-in profile, so callers always get a profile object
 * back.
 */
package si.torsara.nullbrand.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import si.torsara.nullbrand.model.FakePlayerSettings;
import si.torsara.nullbrand.model.LangSettings;
import si.torsara.nullbrand.model.MaintenanceSettings;
import si.torsara.nullbrand.model.MaxPlayersSettings;
import si.torsara.nullbrand.model.MotdProfile;
import si.torsara.nullbrand.model.PingProtectionSettings;
import si.torsara.nullbrand.model.PlayerCountSettings;
import si.torsara.nullbrand.model.RotationSettings;

/**
 * Instances never change their fields after construction; one instance describes one load of the
 * configuration and is replaced as a whole on reload.
 */
public final class BrandConfig {

    private final boolean debug;
    private final boolean motdEnabled;
    private final String activeProfile;
    private final String globalFaviconName; // empty string = no global favicon file
    private final MaintenanceSettings maintenanceSettings;
    private final FakePlayerSettings globalFakePlayerSettings;
    private final MaxPlayersSettings globalMaxPlayersSettings;
    private final PlayerCountSettings globalPlayerCountSettings;
    private final RotationSettings rotationSettings;
    private final PingProtectionSettings pingProtectionSettings;
    private final LangSettings langSettings;
    /**
     * Keyed by profile name. The constructor keeps the very map reference it receives, so whatever
     * that map allows shows through getProfiles and getProfile.
     */
    private final Map<String, MotdProfile> profiles;

    public BrandConfig(
            boolean debug,
            boolean motdEnabled,
            String activeProfile,
            String globalFaviconName,
            MaintenanceSettings maintenanceSettings,
            FakePlayerSettings globalFakePlayerSettings,
            MaxPlayersSettings globalMaxPlayersSettings,
            PlayerCountSettings globalPlayerCountSettings,
            RotationSettings rotationSettings,
            PingProtectionSettings pingProtectionSettings,
            LangSettings langSettings,
            Map<String, MotdProfile> profiles
    ) {
        this.debug = debug;
        this.motdEnabled = motdEnabled;
        this.activeProfile = activeProfile;
        this.globalFaviconName = globalFaviconName;
        this.maintenanceSettings = maintenanceSettings;
        this.globalFakePlayerSettings = globalFakePlayerSettings;
        this.globalMaxPlayersSettings = globalMaxPlayersSettings;
        this.globalPlayerCountSettings = globalPlayerCountSettings;
        this.rotationSettings = rotationSettings;
        this.pingProtectionSettings = pingProtectionSettings;
        this.langSettings = langSettings;
        this.profiles = profiles;
    }

    public boolean isDebug() { return debug; }
    public boolean isMotdEnabled() { return motdEnabled; }
    public String getActiveProfile() { return activeProfile; }
    public String getGlobalFaviconName() { return globalFaviconName; }
    public MaintenanceSettings getMaintenanceSettings() { return maintenanceSettings; }
    public FakePlayerSettings getGlobalFakePlayerSettings() { return globalFakePlayerSettings; }
    public MaxPlayersSettings getGlobalMaxPlayersSettings() { return globalMaxPlayersSettings; }
    public PlayerCountSettings getGlobalPlayerCountSettings() { return globalPlayerCountSettings; }
    public RotationSettings getRotationSettings() { return rotationSettings; }
    public PingProtectionSettings getPingProtectionSettings() { return pingProtectionSettings; }
    public LangSettings getLangSettings() { return langSettings; }
    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, MotdProfile> getProfiles() { return profiles; }

    /**
     * Looks the name up exactly. A name that is not a key falls through to the "global" entry, and
     * if that is absent too, to a default profile with one MOTD line, an empty list and false.
     * Example: with only "global" and "event" defined, getProfile("lobby") returns the "global"
     * profile. The default is built on every miss, even when "global" exists, because
     * getOrDefault's argument is evaluated before the call.
     */
    public MotdProfile getProfile(String name) {
        MotdProfile p = profiles.get(name);
        if (p != null) return p;
        return profiles.getOrDefault("global", new MotdProfile(
                List.of("&5Null&dBrand"),
                Collections.emptyList(),
                false
        ));
    }
}
