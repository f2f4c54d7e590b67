/*
 * Immutable animation settings: an enabled flag, a tick interval and an unmodifiable copy of the
 * frame list, with DISABLED as the shared off value.
 */
package si.torsara.nullbrand.model;

import java.util.Collections;
import java.util.List;

public final class AnimationSettings {
    public static final AnimationSettings DISABLED = new AnimationSettings(false, 20, Collections.emptyList());

    private final boolean enabled;
    private final int interval;

    private final List<String> frames;

    public AnimationSettings(boolean enabled, int interval, List<String> frames) {
        this.enabled = enabled;
        // Zero or negative intervals become 1, and List.copyOf below throws on a null list or a
        // null frame.
        this.interval = Math.max(1, interval);
        this.frames = List.copyOf(frames);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getInterval() {
        return interval;
    }

    public List<String> getFrames() {
        return frames;
    }

    public boolean hasFrames() {
        return !frames.isEmpty();
    }
}
