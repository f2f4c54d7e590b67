/*
 * Stand-in for a Paper server (stubs/), not part of the plug-in: the Spigot stand-in with Paper's
 * classes, firing Paper's ping event and printing its component MOTD, online count and sample.
 */
package si.torsara.nullbrand.stub.paper;

import com.destroystokyo.paper.event.server.PaperServerListPingEvent;
import com.destroystokyo.paper.profile.PlayerProfile;
import java.net.InetSocketAddress;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import si.torsara.nullbrand.stub.bukkit.BukkitHost;

public class PaperHost extends BukkitHost {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character('§').hexColors().useUnusualXRepeatedCharacterHexFormat().build();

    /** Arguments: the plug-in jar and the server folder. */
    public static void main(String[] args) throws Exception {
        new PaperHost().start(args);
    }

    @Override
    protected void ping(InetSocketAddress from, int online, int max) {
        PaperServerListPingEvent event = new PaperServerListPingEvent(() -> from, Component.text(MOTD), online, max);
        callEvent(event);
        // A cancelled ping gets no answer at all.
        if (event.isCancelled()) return;
        printPing(LEGACY.serialize(event.motd()), event.getNumPlayers(), event.getMaxPlayers(),
                event.getListedPlayers().stream().map(PaperServerListPingEvent.ListedPlayerInfo::name).toList(),
                data(event.getServerIcon()));
    }

    @Override
    public PlayerProfile createProfile(UUID uuid, String name) {
        return new Profile(uuid, name);
    }

    private record Profile(UUID uuid, String name) implements PlayerProfile {
    }
}
