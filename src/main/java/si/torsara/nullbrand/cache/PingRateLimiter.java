/*
 * Decides per source IP whether a server-list ping comes too soon after the last one let through.
 * It uses a monotonic millisecond clock and a bounded map of last-allowed times.
 */
package si.torsara.nullbrand.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

import si.torsara.nullbrand.model.PingProtectionSettings;

/**
 * Per-IP ping rate limiter.
 *
 * <p>State is kept in a size-bounded, access-ordered LRU map so memory stays
 * bounded even under a flood from many distinct source IPs.
 */
public final class PingRateLimiter {

    /**
     * Upper bound on tracked IPs; on overflow the least-recently-seen entry
     * is evicted.
     */
    private static final int MAX_ENTRIES = 16_384;

    private final PingProtectionSettings settings;
    private final LongSupplier clock;
    /**
     * Access order is true, so every get or put moves the key to the newest end; removeEldestEntry
     * then drops the oldest key once a put pushes the size past MAX_ENTRIES.
     */
    private final Map<String, Long> lastPing = new LinkedHashMap<String, Long>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public PingRateLimiter(PingProtectionSettings settings) {
        this(settings, () -> TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));
    }

    PingRateLimiter(PingProtectionSettings settings, LongSupplier clock) {
        this.settings = settings;
        this.clock = clock;
    }

    /**
     * Returns {@code true} if the given IP should be considered rate-limited
     * (i.e. it was last let through within the cooldown window).
     *
     * <p>When the IP is <em>not</em> blocked the timestamp is updated so
     * subsequent calls within the same cooldown window return {@code true}.
     */
    public synchronized boolean isBlocked(String ip) {
        if (!settings.isEnabled() || ip == null) {
            return false;
        }

        long now  = clock.getAsLong();
        // Even this get reorders the access-ordered map, which is why the method is synchronized.
        Long prev = lastPing.get(ip);

        // Blocked pings leave the stored time untouched, so the window runs from the last allowed
        // ping: with a 1000 ms cooldown, pings at 0, 500 and 1000 ms are allowed, blocked,
        // allowed.
        if (prev != null && (now - prev) < settings.getCooldownMs()) {
            return true;
        }

        lastPing.put(ip, now);
        return false;
    }
}
