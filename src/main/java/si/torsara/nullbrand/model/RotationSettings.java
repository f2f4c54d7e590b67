/*
 * Immutable profile rotation settings: an enabled flag, an interval clamped to at least 10, and a
 * copied list of profile names.
 */
package si.torsara.nullbrand.model;

import java.util.Collections;
import java.util.List;

public final class RotationSettings {
    public static final RotationSettings DISABLED = new RotationSettings(false, 300, Collections.emptyList());

    private final boolean enabled;
    private final int interval;

    private final List<String> profiles;

    public RotationSettings(boolean enabled, int interval, List<String> profiles) {
        this.enabled = enabled;
        this.interval = Math.max(10, interval);
        this.profiles = List.copyOf(profiles);
    }

    public boolean isEnabled() {
        // Rotation reports enabled only when there are two or more profiles, so a list such as
        // ["main"] gives false even when the flag is true.
        return enabled && profiles.size() > 1;
    }

    public int getInterval() {
        return interval;
    }

    public List<String> getProfiles() {
        return profiles;
    }
}
