/*
 * Stand-in for Jimi's com.sun.jimi.core.Jimi, the image decoder, which no reachable registry
 * serves. It keeps the one member this program calls, and hands the decoding on to ImageIO, where
 * TwelveMonkeys' imageio-pcx reads PCX pictures.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {

    /**
     * Null when no ImageIO reader knows the file's format.
     */
    public static Image getImage(String filename) throws IOException {
        return ImageIO.read(new File(filename));
    }
}
