/*
 * Renders MOTD text in the config's colour notation for the platforms that take adventure
 * components (Velocity, Paper): ColorUtil first turns it into legacy section-sign text, which
 * adventure's legacy reader, with hex colours, then turns into a Component.
 */
package si.torsara.nullbrand.render;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import si.torsara.nullbrand.util.ColorUtil;

public final class MotdRenderer {

    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.builder().character('§').hexColors().build();

    private MotdRenderer() {}

    public static Component toMotdComponent(String motd) {
        return LEGACY.deserialize(ColorUtil.translate(motd));
    }

    /** Sample entries are plain strings, so they stay legacy text. */
    public static String toLegacy(String text) {
        return ColorUtil.translate(text);
    }
}
