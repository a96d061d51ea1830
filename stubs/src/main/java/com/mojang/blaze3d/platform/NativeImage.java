// Stand-in for Blaze3D's NativeImage: an image decoded with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a readable image");
        return new NativeImage(image);
    }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

    /** The alpha byte of the pixel, as the real one gives for an RGBA image. */
    public byte getLuminanceOrAlpha(int x, int y) { return (byte) (image.getRGB(x, y) >>> 24); }

    @Override
    public void close() { }
}
