/*
 * The ping-protection window: it runs from the last ping let through, per address.
 */
package si.torsara.nullbrand.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import si.torsara.nullbrand.model.PingProtectionSettings;

/**
 * Drives PingRateLimiter with a clock held in an AtomicLong, so the test sets each call's time by
 * hand; one address's passed ping never blocks another, and disabled settings block nothing.
 */
class PingRateLimiterTest {

    @Test
    void blockedPingsDoNotExtendTheWindow() {
        AtomicLong now = new AtomicLong();
        PingRateLimiter limiter = new PingRateLimiter(new PingProtectionSettings(true, 1000, 20), now::get);
        assertFalse(limiter.isBlocked("a"));
        now.set(500);
        assertTrue(limiter.isBlocked("a"));
        assertFalse(limiter.isBlocked("b"));
        // Passes at 1000 because the window counts from the pass at 0; had the blocked ping at 500
        // restarted it, "a" would still be blocked here.
        now.set(1000);
        assertFalse(limiter.isBlocked("a"));
        assertTrue(limiter.isBlocked("a"));
        assertFalse(new PingRateLimiter(PingProtectionSettings.DISABLED, now::get).isBlocked("a"));
    }
}
