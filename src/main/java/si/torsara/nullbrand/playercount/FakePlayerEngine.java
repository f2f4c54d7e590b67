/*
 * Works out the player count to display by adding fake players to the real count, with the amount
 * chosen by the FakePlayerSettings mode. RANDOM uses a cached roll that tick refreshes every
 * cacheTicks calls. STATIC can be overridden at runtime through setStaticOverride, and SMART and
 * TIME_BASED derive the extra from the real count.
 */
package si.torsara.nullbrand.playercount;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import si.torsara.nullbrand.model.FakePlayerMode;
import si.torsara.nullbrand.model.FakePlayerSettings;

public final class FakePlayerEngine {

    private static final Random RANDOM = new Random();

    private final FakePlayerSettings settings;
    /**
     * A value of -1 means no override; setStaticOverride only stores values of 0 or more.
     */
    private final AtomicInteger staticOverride = new AtomicInteger(-1);
    private final AtomicInteger cachedRandom = new AtomicInteger(0);
    private final AtomicLong randomTick = new AtomicLong(0);

    public FakePlayerEngine(FakePlayerSettings settings) {
        this.settings = settings;
        // Seeds the cache so that pings arriving before the first reroll do not show 0 extra.
        if (settings.isEnabled() && settings.getMode() == FakePlayerMode.RANDOM) {
            refreshRandom();
        }
    }

    public int computeDisplayed(int realOnline) {
        if (!settings.isEnabled()) return realOnline;

        int extra =
                switch (settings.getMode()) {
                    case STATIC -> staticOverride.get() >= 0
                            ? staticOverride.get()
                            : settings.getAmount();
                    case RANDOM -> cachedRandom.get();
                    case SMART -> {
                        // For example, 40 real players with multiplier 1.5 give computed 60 and
                        // extra 20, or minimum if that is larger; the int cast truncates toward
                        // zero.
                        int computed = (int) (realOnline * settings.getMultiplier());
                        yield Math.max(computed - realOnline, settings.getMinimum());
                    }
                    case TIME_BASED -> computeTimeBased(realOnline);
                };

        // The sum is taken in long and clamped to the range 0 to Integer.MAX_VALUE, so a negative
        // extra cannot go below 0 and a large one cannot overflow.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE,
                (long) realOnline + extra));
    }

    public void tick() {
        // Only RANDOM mode keeps a cached value that needs refreshing.
        if (!settings.isEnabled() || settings.getMode() != FakePlayerMode.RANDOM) return;

        long tick = randomTick.incrementAndGet();
        if (tick >= settings.getCacheTicks()) {
            randomTick.set(0);
            refreshRandom();
        }
    }

    public void setStaticOverride(int amount) {
        staticOverride.set(Math.max(0, amount));
    }

    public FakePlayerSettings getSettings() {
        return settings;
    }

    private void refreshRandom() {
        int min = settings.getMin();
        int max = settings.getMax();
        // Equal or inverted bounds yield min, which avoids nextLong's error on an empty range.
        if (max <= min) {
            cachedRandom.set(min);
            return;
        }

        cachedRandom.set((int) ThreadLocalRandom.current().nextLong(min, (long) max + 1));
    }

    private int computeTimeBased(int realOnline) {
        LocalTime now = LocalTime.now();
        int hour = now.getHour();
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        boolean isWeekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;

        double factor;
        if (hour >= 17 && hour < 22) {
            factor = isWeekend ? 2.5 : 2.0;
        } else if (hour >= 12 && hour < 17) {
            factor = isWeekend ? 1.8 : 1.4;
        } else if (hour >= 7 && hour < 12) {
            factor = 1.2;
        } else {
            factor = 0.3;
        }

        // For example, 10 real players at 18:00 on a weekday give factor 2.0 and a bonus of 10. At
        // 03:00, factor 0.3 gives -7, which minimum replaces when it is larger.
        int bonus = (int) (realOnline * (factor - 1.0));
        return Math.max(bonus, settings.getMinimum());
    }
}
