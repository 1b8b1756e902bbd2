package obtatix.entities.process;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Copies any image into a BufferedImage of the same size.
 */
public class BufferedImageBuilder {

    /**
     * A Toolkit image loads in the background. ImageIcon waits with a MediaTracker until it has
     * fully loaded, so its size is known and it is drawn whole.
     */
    public BufferedImage bufferImage(Image image) {
        Image loaded = new ImageIcon(image).getImage();

        BufferedImage ret = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = ret.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();

        return ret;
    }
}
