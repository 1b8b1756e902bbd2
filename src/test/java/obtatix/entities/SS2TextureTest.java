/*
 * Checks SS2Texture without the UI. A one-texture set is built from the fixture's CRF, MTL and mod
 * folders. The tests then check the include and image files resolved from the scripts, and the
 * original's size taken from extraction or from a Toolkit image.
 */
package obtatix.entities;

import static obtatix.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obtatix.Fixture;
import obtatix.entities.process.SS2TextureExtractor;

public class SS2TextureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only one texture is added, so it is always element 0.
     */
    private static SS2Texture texture(Fixture fixture, String path) {
        SS2TextureSet set = new SS2TextureSet(fixture.crf.getPath(), fixture.mtl.getPath(), fixture.mod.getPath(), "../acc/", "fam\\acc\\");
        set.addTexture(path);
        return set.getTextureList().get(0);
    }

    @Test
    public void includesAndImagesResolveTwoLevelsFromAbsoluteFolders() throws Exception {
        Fixture fixture = new Fixture(tmp.getRoot());
        // Included from a.inc, so the second level; its own include is not followed.
        write(new File(fixture.mtl, "inc/c.inc"), "illum_map \"tex/$texture_glow\"\ninclude ../inc/d.inc\n");
        // A plain name is beside the MTL.
        write(new File(fixture.mtl, "fam/wall.MTL"), "texture tex/$TEXTURE\ninclude ../inc/a.inc\ninclude ../inc/b.inc\ninclude wall.inc\n");
        SS2Texture wall = texture(fixture, "fam/wall.pcx");

        File inc = new File(fixture.mtl, "inc");
        // The MTL's own includes come first in script order: the missing b.inc is still listed,
        // and wall.inc resolves beside the MTL. Then a.inc's c.inc follows. c.inc's own d.inc does
        // not appear.
        assertEquals(Arrays.asList(new File(inc, "a.inc"), new File(inc, "b.inc"), new File(fixture.mtl, "fam/wall.inc"), new File(inc, "c.inc")),
                wall.getINCFiles());
        File tex = new File(fixture.mod, "tex");
        // tex/$TEXTURE becomes wall.pcx.png and tex/wall_env becomes wall_env.png. The quoted
        // "tex/$texture_glow" becomes wall.pcx_glow.png, with the quotes dropped.
        assertEquals(Arrays.asList(new File(tex, "wall.pcx.png"), new File(tex, "wall_env.png"), new File(tex, "wall.pcx_glow.png")),
                wall.getNewImageFiles());
    }

    @Test
    public void extractedOriginalKeepsItsSize() throws Exception {
        SS2Texture floor = texture(new Fixture(tmp.getRoot()), "fam/floor.pcx");
        // doInBackground is called directly on the test thread, so no worker is needed.
        floor.setOriginalImage(new SS2TextureExtractor(floor.textureSet, floor).doInBackground());
        assertEquals(64, floor.getOriginalWidth());
        assertEquals(32, floor.getOriginalHeight());
    }

    @Test
    public void toolkitImageIsBufferedWhole() throws Exception {
        BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        png.setRGB(2, 1, 0xff0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);

        SS2Texture texture = texture(new Fixture(tmp.getRoot()), "fam/wall.pcx");
        // A Toolkit image decodes lazily. The size checks and the pixel read show the stored image
        // is a complete copy.
        texture.setOriginalImage(Toolkit.getDefaultToolkit().createImage(bytes.toByteArray()));
        assertEquals(3, texture.getOriginalWidth());
        assertEquals(2, texture.getOriginalHeight());
        // getRGB returns ARGB, so the opaque red pixel reads 0xffff0000.
        assertEquals(0xffff0000, texture.getOriginalImage().getRGB(2, 1));
    }
}
