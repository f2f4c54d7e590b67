/*
 * Immutable maintenance flag plus the name of the profile to show while it is on.
 */
package si.torsara.nullbrand.model;

public final class MaintenanceSettings {
    public static final MaintenanceSettings DISABLED = new MaintenanceSettings(false, "maintenance");

    private final boolean enabled;
    private final String profile;

    public MaintenanceSettings(boolean enabled, String profile) {
        this.enabled = enabled;
        // A null or empty profile name falls back to "maintenance".
        this.profile = (profile == null || profile.isEmpty()) ? "maintenance" : profile;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getProfile() {
        return profile;
    }
}
