/*
 * Immutable named MOTD profile bundling the description lines, hover lines and hover flags with
 * the animation, fake-player, max-player and player-count settings and an optional favicon name.
 * The main constructor copies both lists and replaces any null settings object with that type's
 * DISABLED value, so those getters never return null. The three-argument constructor builds a
 * plain profile named _legacy_ with every feature off and no favicon.
 */
package si.torsara.nullbrand.model;

import java.util.List;

public final class MotdProfile {

    private final String name;
    private final List<String> lines;

    private final List<String> hoverLines;

    private final boolean hoverEnabled;
    private final boolean hoverRandom;
    private final AnimationSettings motdAnimation;
    private final FakePlayerSettings fakePlayerSettings;
    private final MaxPlayersSettings maxPlayersSettings;
    private final PlayerCountSettings playerCountSettings;
    private final String faviconName;
    private final String joinedStatic;

    public MotdProfile(String name, List<String> lines, List<String> hoverLines,
                       boolean hoverEnabled, boolean hoverRandom,
                       AnimationSettings motdAnimation,
                       FakePlayerSettings fakePlayerSettings,
                       MaxPlayersSettings maxPlayersSettings,
                       PlayerCountSettings playerCountSettings,
                       String faviconName) {
        this.name = name;
        // List.copyOf throws on a null list or a null element, so callers must pass lists, which
        // may be empty.
        this.lines = List.copyOf(lines);
        this.hoverLines = List.copyOf(hoverLines);
        this.hoverEnabled = hoverEnabled;
        this.hoverRandom = hoverRandom;
        this.motdAnimation = motdAnimation != null ? motdAnimation : AnimationSettings.DISABLED;
        this.fakePlayerSettings = fakePlayerSettings != null ? fakePlayerSettings : FakePlayerSettings.DISABLED;
        this.maxPlayersSettings = maxPlayersSettings != null ? maxPlayersSettings : MaxPlayersSettings.DISABLED;
        this.playerCountSettings = playerCountSettings != null ? playerCountSettings : PlayerCountSettings.DISABLED;
        // Stored as given and may be null, as the legacy constructor passes it.
        this.faviconName = faviconName;
        // Joined once here so getJoined does no work per call; for lines A and B it returns A, a
        // newline, then B.
        this.joinedStatic = String.join("\n", lines);
    }

    public MotdProfile(List<String> lines, List<String> hoverLines, boolean hoverEnabled) {

        this("_legacy_", lines, hoverLines, hoverEnabled, false,
                AnimationSettings.DISABLED, FakePlayerSettings.DISABLED,
                MaxPlayersSettings.DISABLED, PlayerCountSettings.DISABLED, null);
    }

    public String getName() {
        return name;
    }

    public List<String> getLines() {
        return lines;
    }

    public List<String> getHoverLines() {
        return hoverLines;
    }

    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public boolean isHoverRandom() {
        return hoverRandom;
    }

    public AnimationSettings getMotdAnimation() {
        return motdAnimation;
    }

    public FakePlayerSettings getFakePlayerSettings() {
        return fakePlayerSettings;
    }

    public MaxPlayersSettings getMaxPlayersSettings() {
        return maxPlayersSettings;
    }

    public PlayerCountSettings getPlayerCountSettings() {
        return playerCountSettings;
    }

    public String getFaviconName() {
        return faviconName;
    }

    /**
     * Ignores motdAnimation and always returns the static joined text.
     */
    public String getJoined() {
        return joinedStatic;
    }
}
