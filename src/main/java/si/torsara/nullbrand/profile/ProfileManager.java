/*
 * Tracks which configured MOTD profile is active, starting from the config's active profile and
 * changed by explicit selection or by stepping through the rotation list. Both the name and the
 * rotation position are atomic, so callers on different threads see single updates.
 */
package si.torsara.nullbrand.profile;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import si.torsara.nullbrand.config.BrandConfig;
import si.torsara.nullbrand.model.MotdProfile;

public final class ProfileManager {
    private final BrandConfig config;
    private final AtomicReference<String> activeProfileName;
    private final AtomicInteger rotationIndex = new AtomicInteger(0);

    public ProfileManager(BrandConfig config) {
        this.config = config;
        this.activeProfileName = new AtomicReference<>(config.getActiveProfile());
    }

    public MotdProfile resolve() {
        return config.getProfile(activeProfileName.get());
    }

    public boolean setProfile(String name) {
        // Unknown names are rejected and the active profile stays as it was.
        if (!config.getProfiles().containsKey(name)) return false;
        activeProfileName.set(name);
        return true;
    }

    public String getActiveProfileName() {
        return activeProfileName.get();
    }

    public void rotateNext() {
        List<String> rota = config.getRotationSettings().getProfiles();
        if (rota.isEmpty()) return;
        // The index starts at 0, so the first call picks entry 1: with three entries, calls yield
        // 1, 2, 0.
        int idx = rotationIndex.updateAndGet(i -> (i + 1) % rota.size());
        String next = rota.get(idx);
        // Names missing from the profiles are skipped, but the index has still advanced.
        if (config.getProfiles().containsKey(next)) {
            activeProfileName.set(next);
        }
    }
}
