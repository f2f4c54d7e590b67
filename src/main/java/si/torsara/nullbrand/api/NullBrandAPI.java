/*
 * Exposes a static facade over the single live BrandEngine for other plugins. The bootstrap sets
 * the engine on startup and clears it on shutdown. Each query first checks that an engine is set,
 * then reads engine.state(); when that state is null it returns a neutral default or does nothing
 * instead of failing.
 */
package si.torsara.nullbrand.api;

import si.torsara.nullbrand.engine.BrandEngine;

/**
 * Public entry point for the NullBrand API.
 *
 * <p>All methods except {@link #init(BrandEngine)} throw
 * {@link IllegalStateException} while no engine has been set.
 */
public final class NullBrandAPI {

    /**
     * Volatile, so an engine set or cleared on the lifecycle thread is seen by callers on other
     * threads.
     */
    private static volatile BrandEngine engine;

    /**
     * Called by the plugin bootstrap — do not call yourself.
     *
     * @param e the loaded {@link BrandEngine}, or {@code null} on shutdown
     */
    public static void init(BrandEngine e) {
        engine = e;
    }

    /**
     * Reloads all configuration.
     *
     * @return {@code true} on success
     */
    public static boolean reload() {
        return checkInitialized().reload();
    }

    /**
     * Switches to the named profile instantly.
     *
     * @param profileName name of the profile
     * @return {@code true} if the profile was switched
     */
    public static boolean setProfile(String profileName) {
        // Without state the switch is reported as failed rather than attempted.
        BrandEngine.EngineState state = checkInitialized().state();
        if (state == null) {
            return false;
        }
        return state.profileManager().setProfile(profileName);
    }

    /**
     * Returns the name of the currently active MOTD profile.
     */
    public static String getActiveProfile() {
        BrandEngine.EngineState state = checkInitialized().state();
        if (state == null) {
            // Falls back to the literal name default when no state is available.
            return "default";
        }
        return state.profileManager().getActiveProfileName();
    }

    /**
     * Globally enables or disables maintenance mode.
     *
     * @param active {@code true} to show all players the maintenance MOTD
     */
    public static void setMaintenance(boolean active) {
        BrandEngine.EngineState state = checkInitialized().state();
        // With no state the call is silently ignored.
        if (state != null) {
            state.maintenanceManager().setActive(active);
        }
    }

    /**
     * Returns {@code true} if maintenance mode is currently active.
     */
    public static boolean isMaintenance() {
        BrandEngine.EngineState state = checkInitialized().state();
        return state != null && state.maintenanceManager().isActive();
    }

    /**
     * Sets a static fake-player count override.
     *
     * <p>Negative values are clamped to {@code 0}.
     *
     * @param amount number of fake players to display
     */
    public static void setFakePlayers(int amount) {
        BrandEngine.EngineState state = checkInitialized().state();
        if (state != null) {
            // Unlike /nb fakeplayers, which rejects negative input, this path always stores a
            // non-negative value.
            state.fakePlayerEngine().setStaticOverride(Math.max(0, amount));
        }
    }

    /**
     * Returns the player count to display for the current online amount.
     *
     * @param realOnline actual connected count
     */
    public static int getDisplayedPlayers(int realOnline) {
        BrandEngine.EngineState state = checkInitialized().state();
        if (state == null) {
            // Without state the real count passes through unchanged.
            return realOnline;
        }
        return state.fakePlayerEngine().computeDisplayed(realOnline);
    }

    /** Reads the field once, so a shutdown clearing it after the check cannot reach the caller. */
    private static BrandEngine checkInitialized() {
        BrandEngine e = engine;
        if (e == null) {
            throw new IllegalStateException(
                    "NullBrand has not been initialized yet.");
        }
        return e;
    }
}
