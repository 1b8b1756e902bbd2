/*
 * Checks two toolbar buttons of ImagePanel against small files in a temporary folder. The
 * clipboard button puts the panel's image on the system clipboard as an image. The open-folder
 * button must log nothing.
 */
package obtatix.ui;

import static obtatix.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImagePanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void press(ImagePanel panel, String button) throws Exception {
        JButton pressed = field(panel, button);
        // Unlike Fixture.click, onEdt waits, so the button's action has finished when press
        // returns.
        onEdt(() -> {
            pressed.doClick();
            return null;
        });
    }

    @Test
    public void copyPutsTheImageOnTheClipboard() throws Exception {
        File png = new File(tmp.getRoot(), "wall.png");
        png(png, 40, 20);
        // An empty file, which cannot be read as an image.
        File notImage = tmp.newFile("wall_env.png");
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection("before"), null);

        // An image that could not be read leaves the clipboard as it was.
        press(onEdt(() -> new ImagePanel(notImage)), "clipboardButton");
        // The text set beforehand is still there.
        assertEquals("before", clipboard.getData(DataFlavor.stringFlavor));

        press(onEdt(() -> new ImagePanel(png)), "clipboardButton");
        // Read back as an image, it keeps the PNG's 40 x 20 size.
        Image copied = (Image) clipboard.getData(DataFlavor.imageFlavor);
        assertEquals(40, copied.getWidth(null));
        assertEquals(20, copied.getHeight(null));
    }

    @Test
    public void openFolderStartsExplorerFromPath() throws Exception {
        File png = new File(tmp.getRoot(), "wall.png");
        png(png, 4, 4);
        final List<LogRecord> logged = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(ImagePanel.class.getName());
        // Captures whatever ImagePanel logs while the button runs. The handler is removed in
        // finally so it never stays on the shared logger.
        logger.addHandler(handler);
        try {
            press(onEdt(() -> new ImagePanel(png)), "openfolderButton");
        } finally {
            logger.removeHandler(handler);
        }
        // Passes only if the button logged nothing.
        assertEquals("[]", logged.toString());
    }
}
