/*
 * Immutable player-count display options: a master flag, an optional text override with its value,
 * and an animation. A null text becomes an empty string and a null animation becomes
 * AnimationSettings.DISABLED, so the getters never return null.
 */
package si.torsara.nullbrand.model;

public final class PlayerCountSettings {
    public static final PlayerCountSettings DISABLED =
            new PlayerCountSettings(false, false, "", AnimationSettings.DISABLED);

    private final boolean enabled;

    private final boolean textEnabled;
    private final String textValue;
    private final AnimationSettings animation;

    public PlayerCountSettings(boolean enabled, boolean textEnabled, String textValue, AnimationSettings animation) {
        this.enabled = enabled;
        this.textEnabled = textEnabled;
        // Only null is replaced; an empty value is kept as it is.
        this.textValue = textValue == null ? "" : textValue;
        this.animation = animation == null ? AnimationSettings.DISABLED : animation;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public boolean isTextEnabled() {
        return textEnabled;
    }

    public String getTextValue() {
        return textValue;
    }

    public AnimationSettings getAnimation() {
        return animation;
    }
}
