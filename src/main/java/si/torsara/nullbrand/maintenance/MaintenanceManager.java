/*
 * Holds whether maintenance mode is on, starting from the configured flag. Commands and API calls
 * change it on one thread while pings read it on others, so the flag is atomic.
 */
package si.torsara.nullbrand.maintenance;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MaintenanceManager {

    private final AtomicBoolean active;

    public MaintenanceManager(boolean active) {
        this.active = new AtomicBoolean(active);
    }

    public boolean isActive() {
        return active.get();
    }

    public void setActive(boolean active) {
        this.active.set(active);
    }

    /** Flips the flag and returns the new value. */
    public boolean toggle() {
        boolean was;
        do {
            was = active.get();
        } while (!active.compareAndSet(was, !was));
        return !was;
    }
}
