/*
 * Replaces %token% placeholders in MOTD and message text with values from a PingContext, the
 * platform name given at construction, and the current local time and date. resolve runs one chain
 * of literal String.replace calls, so each token is replaced wherever it appears. Text inserted
 * early in the chain, such as the profile name, is still scanned by the later replacements.
 */
package si.torsara.nullbrand.placeholder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class PlaceholderEngine {

    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final String platform;

    public PlaceholderEngine(String platform) {
        this.platform = platform;
    }

    public String resolve(String text, PingContext context) {
        // Text with no percent sign, including null, is returned unchanged without building any
        // replacement.
        if (text == null || text.isEmpty() || !text.contains("%")) {
            return text;
        }

        // Read once so %time% and %date% come from the same instant.
        LocalDateTime now = LocalDateTime.now();

        return text
                .replace("%online%", String.valueOf(context.realOnline()))
                .replace("%max_players%", String.valueOf(context.realMax()))
                .replace("%fake_online%", String.valueOf(context.fakeOnline()))
                .replace("%display_online%", String.valueOf(context.displayOnline()))
                .replace("%display_max%", String.valueOf(context.displayMax()))
                .replace("%motd_name%", safe(context.profileName()))
                .replace("%proxy%", platform)
                .replace("%platform%", platform)
                .replace("%time%", now.format(TIME_FMT))
                .replace("%date%", now.format(DATE_FMT))
                .replace("%newline%", "\n")
                .replace("%profile%", safe(context.profileName()))
                .replace("%maintenance%", String.valueOf(context.maintenance()))
                .replace("%fakeplayers%", context.fakePlayersInfo());
    }

    /**
     * Turns a null profile name into an empty string before it is substituted.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }

    public record PingContext(
            int realOnline,
            int realMax,
            int fakeOnline,
            int displayOnline,
            int displayMax,
            String profileName,
            boolean maintenance,
            String fakePlayersInfo
    ) {}
}
