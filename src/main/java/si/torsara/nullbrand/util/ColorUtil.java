/*
 * Turns the config's colour notation into legacy section-sign text: &-codes for colours and
 * formats become §-codes, and &#RRGGBB becomes §x§R§R§G§G§B§B, the hex form that BungeeCord,
 * Spigot and adventure's legacy reader (with hex colours) all take.
 */
package si.torsara.nullbrand.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorUtil {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private ColorUtil() {}

    public static String translate(String text) {
        if (text == null || text.indexOf('&') < 0) return text;
        Matcher hex = HEX.matcher(text);
        StringBuilder out = new StringBuilder(text.length() + 16);
        while (hex.find()) {
            StringBuilder code = new StringBuilder("§x");
            for (char c : hex.group(1).toCharArray()) {
                code.append('§').append(c);
            }
            hex.appendReplacement(out, code.toString());
        }
        hex.appendTail(out);
        return CODE.matcher(out).replaceAll(m -> "§" + m.group(1).toLowerCase(Locale.ROOT));
    }
}
