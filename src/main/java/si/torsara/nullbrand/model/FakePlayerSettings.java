/*
 * Immutable settings read by FakePlayerEngine, one group per mode: amount feeds STATIC, min and
 * max bound RANDOM, and multiplier with minimum drives SMART. The minimum also floors TIME_BASED,
 * and cacheTicks sets how many ticks pass between RANDOM rerolls.
 */
package si.torsara.nullbrand.model;

public final class FakePlayerSettings {
    public static final FakePlayerSettings DISABLED =
            new FakePlayerSettings(false, FakePlayerMode.STATIC, 0, 0, 0, 1.0, 0, 20);

    private final boolean enabled;
    private final FakePlayerMode mode;


    private final int amount;


    private final int min;
    private final int max;


    /**
     * SMART takes realOnline times this value, so 1.0 gives no gain and minimum alone decides the
     * extra.
     */
    private final double multiplier;


    private final int minimum;


    private final int cacheTicks;

    public FakePlayerSettings(boolean enabled, FakePlayerMode mode, int amount, int min, int max, double multiplier, int minimum, int cacheTicks) {
        this.enabled = enabled;
        this.mode = mode;
        this.amount = amount;
        this.min = min;
        this.max = max;
        this.multiplier = multiplier;
        this.minimum = minimum;
        // A cacheTicks of 0 or less becomes 1, which makes RANDOM reroll on every tick.
        this.cacheTicks = Math.max(1, cacheTicks);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FakePlayerMode getMode() {
        return mode;
    }

    public int getAmount() {
        return amount;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getCacheTicks() {
        return cacheTicks;
    }
}
