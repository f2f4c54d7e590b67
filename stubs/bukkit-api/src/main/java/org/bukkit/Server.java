/*
 * Stand-in for Bukkit's Server interface (org.bukkit), which no registry serves: the members the
 * plug-in reaches through Bukkit and JavaPlugin.
 */
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.awt.image.BufferedImage;
import java.util.UUID;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.CachedServerIcon;

public interface Server {

    PluginManager getPluginManager();

    CachedServerIcon loadServerIcon(BufferedImage image) throws Exception;

    /** Paper's addition; a Spigot server has none, so only a Paper server overrides this. */
    default PlayerProfile createProfile(UUID uuid, String name) {
        throw new UnsupportedOperationException("createProfile needs Paper");
    }
}
