/* Stand-in for Velocity's Favicon (com.velocitypowered.api), which no registry serves. */
package com.velocitypowered.api.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import javax.imageio.ImageIO;

/** A server icon held as a PNG data URI. */
public final class Favicon {
    private final String base64Url;

    public Favicon(String base64Url) {
        this.base64Url = base64Url;
    }

    public String getBase64Url() { return base64Url; }

    /** Encodes the image as a PNG data URI. */
    public static Favicon create(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Favicon("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
    }
}
