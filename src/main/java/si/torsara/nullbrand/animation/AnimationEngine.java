/*
 * Keeps one frame counter per animation key and advances all of them on a shared tick, so ping
 * handlers can pick a frame without doing any timing themselves. register creates or replaces a
 * counter from the settings' frame count and interval. tick is called repeatedly from elsewhere to
 * move the counters. currentFrame maps a counter onto the caller's frame list.
 */
package si.torsara.nullbrand.animation;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import si.torsara.nullbrand.model.AnimationSettings;

/**
 * Thread-safe animation frame advancer.
 *
 * <p>Each named animation has a frame counter and a tick counter. Every call
 * to {@link #tick()} advances all animations whose intervals have elapsed.
 *
 * <p>Event callbacks read the current frame via {@link #currentFrame(String, List)}.
 */
public final class AnimationEngine {

    private static final class AnimState {
        final int frameCount;
        final int interval;
        final AtomicInteger frameIndex    = new AtomicInteger(0);
        final AtomicLong    ticksSinceAdvance = new AtomicLong(0);

        AnimState(int frameCount, int interval) {
            this.frameCount = frameCount;
            this.interval   = interval;
        }

        /**
         * Advances once the tick count reaches interval: with interval 3 and 4 frames the frame
         * moves on ticks 3, 6, 9 and 12, wrapping from 3 back to 0 on tick 12. An interval of zero
         * or less advances on every tick.
         */
        void tick() {
            long ticks = ticksSinceAdvance.incrementAndGet();
            if (ticks >= interval) {
                ticksSinceAdvance.set(0);
                frameIndex.updateAndGet(i -> (i + 1) % frameCount);
            }
        }

        int currentFrame() {
            return frameIndex.get();
        }
    }

    private final ConcurrentHashMap<String, AnimState> states = new ConcurrentHashMap<>();

    /** Registers or re-registers an animation by name; removes it if disabled or without frames. */
    public void register(String key, AnimationSettings settings) {
        if (settings == null || !settings.isEnabled() || settings.getFrames().isEmpty()) {
            states.remove(key);
            return;
        }
        // A fresh AnimState is stored even when the key already exists, so re-registering restarts
        // that animation at frame 0.
        states.put(key, new AnimState(settings.getFrames().size(), settings.getInterval()));
    }

    /** Advances every registered animation by one tick. */
    public void tick() {
        for (AnimState state : states.values()) {
            state.tick();
        }
    }

    /**
     * Returns the currently active frame for the named animation, or
     * {@code null} if no animation is registered under that key or no
     * frames are given.
     */
    public String currentFrame(String key, List<String> frames) {
        AnimState state = states.get(key);
        if (state == null || frames == null || frames.isEmpty()) {
            return null;
        }
        int idx = state.currentFrame();
        // The index is counted against the frame count given at register time, so a shorter list
        // here can leave it out of range; index 4 against a 3-item list then returns
        // frames.get(0).
        return (idx >= 0 && idx < frames.size()) ? frames.get(idx) : frames.get(0);
    }

    public void clear() {
        states.clear();
    }
}
