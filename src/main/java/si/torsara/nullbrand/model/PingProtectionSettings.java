/*
 * Immutable ping rate-limit settings: an enabled flag, a cooldown in milliseconds and a per-second
 * ceiling.
 */
package si.torsara.nullbrand.model;

public final class PingProtectionSettings {
    public static final PingProtectionSettings DISABLED =
            new PingProtectionSettings(false, 1_000L, 20);

    private final boolean enabled;
    private final long cooldownMs;
    private final int maxPerSecond;

    public PingProtectionSettings(boolean enabled, long cooldownMs, int maxPerSecond) {
        this.enabled = enabled;
        // A negative cooldown becomes 0, and a maxPerSecond below 1 becomes 1, so 0 gives 1.
        this.cooldownMs = Math.max(0L, cooldownMs);
        this.maxPerSecond = Math.max(1, maxPerSecond);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getCooldownMs() {
        return cooldownMs;
    }

    public int getMaxPerSecond() {
        return maxPerSecond;
    }
}
