/*
 * Loads one 64x64 PNG favicon from a directory and holds it as a data URI plus Velocity,
 * BungeeCord and Bukkit icon objects. load checks containment, size, format and dimensions, then
 * re-encodes the decoded image. Any failed check or error returns the shared EMPTY instance.
 * Callers test hasFavicon, then type-check the platform getter they need.
 */
package si.torsara.nullbrand.favicon;

import com.velocitypowered.api.util.Favicon;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.bukkit.Bukkit;

public final class FaviconStore {

    private final String base64;
    private final Object velocityFavicon;
    private final Object bungeeFavicon;
    private final Object spigotFavicon;

    private FaviconStore(final String base64, final Object velocity, final Object bungee, final Object spigot) {
        this.base64 = base64;
        this.velocityFavicon = velocity;
        this.bungeeFavicon = bungee;
        this.spigotFavicon = spigot;
    }

    /**
     * Returned for a null or empty name and for every failure; all fields are null, so hasFavicon
     * is false.
     */
    public static final FaviconStore EMPTY = new FaviconStore(null, null, null, null);

    public static FaviconStore load(final Path faviconDir, final String name) {
        if (name == null || name.isEmpty()) return EMPTY;
        try {
            final Path root = faviconDir.toRealPath();
            // normalize folds .. segments, so a name like ../x resolves outside root and fails the
            // startsWith check.
            final Path path = root.resolve(name).normalize();
            if (!path.startsWith(root) || !Files.isRegularFile(path))
                return EMPTY;
            // Resolve any symlink and re-check containment so a symlink in the
            // favicon directory cannot point at a file outside it.
            if (!path.toRealPath().startsWith(root) || Files.size(path) > 1024 * 1024)
                return EMPTY;

            final BufferedImage image;
            try (final ImageInputStream in = ImageIO.createImageInputStream(path.toFile())) {
                if (in == null) return EMPTY;
                final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (!readers.hasNext()) return EMPTY;
                final ImageReader reader = readers.next();
                try {
                    reader.setInput(in, true, true);
                    // Checked before read(0), so for example a 128x128 PNG is rejected without its
                    // pixels being decoded.
                    if (!reader.getFormatName().equalsIgnoreCase("png")
                            || reader.getWidth(0) != 64 || reader.getHeight(0) != 64) {
                        return EMPTY;
                    }
                    image = reader.read(0);
                } finally {
                    // Runs in finally so the reader is released on early returns and exceptions
                    // too.
                    reader.dispose();
                }
            }
            if (image == null) return EMPTY;

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bos);
            final String enc = "data:image/png;base64," + Base64.getEncoder().encodeToString(bos.toByteArray());

            Object velocity = null;
            Object bungee = null;
            Object spigot = null;
            // Each platform call is isolated: a LinkageError from a missing API, or a runtime
            // failure, leaves only that one field null.
            try { velocity = Favicon.create(image); } catch (LinkageError | RuntimeException ignored) {
            }
            try { bungee = net.md_5.bungee.api.Favicon.create(image); } catch (LinkageError | RuntimeException ignored) {
            }
            // loadServerIcon declares a checked Exception, hence the wider catch here.
            try { spigot = Bukkit.loadServerIcon(image); } catch (LinkageError | Exception ignored) {
            }
            return new FaviconStore(enc, velocity, bungee, spigot);
        } catch (IOException | RuntimeException e) {
            return EMPTY;
        }
    }

    /**
     * True once encoding succeeded, even if every platform object is null.
     */
    public boolean hasFavicon() { return base64 != null; }
    public String getBase64() { return base64; }
    public Object getVelocity() { return velocityFavicon; }
    public Object getBungee() { return bungeeFavicon; }
    public Object getSpigot() { return spigotFavicon; }
}
