/*
 * Stand-in for Bukkit's static server holder (org.bukkit.Bukkit), which no registry serves: the
 * calls the plug-in makes, handed on to the server the host sets.
 */
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.awt.image.BufferedImage;
import java.util.UUID;
import org.bukkit.util.CachedServerIcon;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static CachedServerIcon loadServerIcon(BufferedImage image) throws Exception {
        return server.loadServerIcon(image);
    }

    /** Paper's addition: on Spigot the profile type is missing and the plug-in never calls this. */
    public static PlayerProfile createProfile(UUID uuid, String name) {
        return server.createProfile(uuid, name);
    }
}
