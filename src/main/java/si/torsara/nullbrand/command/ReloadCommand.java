/*
 * Only names remain here: the nested Velocity, Bungee and Spigot types have no members, and the
 * private constructor keeps the outer class from being instantiated.
 */
package si.torsara.nullbrand.command;

/**
 * Deprecated empty placeholders; commands are handled by {@link NullBrandCommand}.
 */
@Deprecated
public final class ReloadCommand {

    private ReloadCommand() {
    }

    /* ── Velocity ──────────────────────────────────────────── */

    @Deprecated
    public static final class Velocity {
    }

    /* ── BungeeCord ────────────────────────────────────────── */

    @Deprecated
    public static final class Bungee {
    }

    /* ── Spigot ─────────────────────────────────────────────── */

    @Deprecated
    public static final class Spigot {
    }
}
