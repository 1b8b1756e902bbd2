/*
 * Drives MainFrame end to end, the way a user would. Each test builds a fresh Fixture in the
 * rule's temporary folder, starts the program with the fixture's paths saved, and reads private
 * widgets by reflection to check the texture list, status line, list colours and image panel.
 * Widget reads and changes go through onEdt, so they run on the event thread. Clicks that open a
 * modal dialog go through click instead, which leaves the test thread free to find and answer that
 * dialog.
 */
package obtatix;

import static obtatix.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obtatix.entities.SS2Texture;

public class MainFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Rebuilt before every test, so a test that deletes an image or writes a script cannot change
     * what the next test starts from.
     */
    Fixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new Fixture(tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // Closes every window, dialogs left open by a failed assert included, so the next test's
        // title search cannot find a frame from an earlier test.
        disposeAll();
    }

    /**
     * Starts the program as its users do, with the fixture's paths saved, and waits for the list.
     */
    static MainFrame start(Fixture fixture) throws Exception {
        // Nothing else hands the paths to the program, so the list can only fill from the saved
        // preferences.
        fixture.savePrefs();
        startOnEdt();
        MainFrame frame = window(MainFrame.class, "ObtaTix build 0001");
        JList list = field(frame, "textureList");
        // The archive has four entries but only three end in .pcx. A size of 3 shows the archive
        // has been listed, with readme.txt left out.
        waitFor(() -> list.getModel().getSize() == 3);
        return frame;
    }

    /**
     * main() sets the look and feel, which updates every titled border made so far. On the event
     * thread this cannot race a worker of an earlier test that still ends there.
     */
    static void startOnEdt() throws Exception {
        // main runs inside one event-thread task, so the look-and-feel change cannot interleave
        // with Swing work queued by an earlier test.
        onEdt(() -> {
            MainFrame.main(new String[0]);
            return null;
        });
    }

    static void select(MainFrame frame, int index) throws Exception {
        JList list = field(frame, "textureList");
        onEdt(() -> {
            // setSelectedIndex fires the list's selection listeners at once on this thread, as a
            // click on the row would.
            list.setSelectedIndex(index);
            return null;
        });
    }

    static String status(MainFrame frame) throws Exception {
        JLabel label = field(frame, "statusLabel");
        // The label's text is read on the event thread, so it is the value the last Swing update
        // left.
        return onEdt(label::getText);
    }

    @Test
    public void savedPathsLoadTheSortedArchiveAtStart() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once. The original stream is put back in
        // finally, so later tests print normally even after a timeout.
        System.setOut(new PrintStream(printed, true));
        MainFrame frame;
        try {
            frame = start(fixture);
            // Waiting inside the try keeps the whole load under capture. "1 new" counts wall, the
            // only texture with an MTL; once floor.MTL is written, the same count reads 2.
            waitFor(() -> "3 textures 1 new".equals(status(frame)));
        } finally {
            System.setOut(out);
        }

        JList list = field(frame, "textureList");
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            paths.add(((SS2Texture) list.getModel().getElementAt(i)).getPath());
        }
        // The zip holds wall, readme, zz_bad and floor in that order, so this checks that the list
        // is sorted by path.
        assertEquals("[fam/floor.pcx, fam/wall.pcx, fam/zz_bad.pcx]", paths.toString());
        // readme.txt is reported as found even though it never reaches the list.
        assertTrue(printed.toString().contains("Texture found: readme.txt"));
    }

    @Test
    public void selectPathsChecksEachPathThenLoads() throws Exception {
        // With all three paths empty, the program asks for them in the Select paths dialog instead
        // of loading.
        savePrefs("", "", "");
        startOnEdt();
        // Cancelled at start, nothing is loaded and Refresh has no counts to show.
        click(field(dialog("Select paths"), "cancelButton"));
        MainFrame frame = window(MainFrame.class, "ObtaTix build 0001");
        JButton refresh = field(frame, "refreshButton");
        // Refresh runs with nothing loaded. Any exception would come back through the FutureTask
        // and fail the test.
        onEdt(() -> {
            refresh.doClick();
            return null;
        });
        click(field(frame, "selectButton"));
        JDialog dialog = dialog("Select paths");
        JTextField crf = field(dialog, "crfTextField");
        JTextField mtl = field(dialog, "mtlTextField");
        JTextField mod = field(dialog, "modTextField");
        String missing = new File(tmp.getRoot(), "missing").getPath();

        // Each step supplies one more valid path, so the error always names the first path still
        // missing: CRF, then MTL, then mod.
        String[][] steps = {
            {missing, missing, missing, "CRF file not found"},
            {fixture.crf.getPath(), missing, missing, "MTL folder not found"},
            {fixture.crf.getPath(), fixture.mtl.getPath(), missing, "Mod folder not found"}};
        for (String[] step : steps) {
            onEdt(() -> {
                crf.setText(step[0]);
                mtl.setText(step[1]);
                mod.setText(step[2]);
                return null;
            });
            click(field(dialog, "applyButton"));
            // answer waits for the Error dialog, closes it with OK and returns its message. The
            // Select paths dialog must still be showing afterwards.
            assertEquals(step[3], answer("Error", JOptionPane.OK_OPTION));
            assertTrue(onEdt(dialog::isShowing));
        }

        onEdt(() -> {
            mod.setText(fixture.mod.getPath());
            return null;
        });
        click(field(dialog, "applyButton"));
        JList list = field(frame, "textureList");
        // With all three paths valid, Apply closes the dialog and the archive loads.
        waitFor(() -> list.getModel().getSize() == 3);

        // The toolbar opens the dialog again, filled with the paths in use.
        click(field(frame, "selectButton"));
        JTextField again = field(dialog("Select paths"), "crfTextField");
        assertEquals(fixture.crf.getPath(), onEdt(again::getText));
    }

    @Test
    public void closingTheWindowSavesThePaths() throws Exception {
        MainFrame frame = start(fixture);
        File otherMod = tmp.newFolder("othermod");
        click(field(frame, "selectButton"));
        JDialog dialog = dialog("Select paths");
        JTextField mod = field(dialog, "modTextField");
        onEdt(() -> {
            mod.setText(otherMod.getPath());
            return null;
        });
        click(field(dialog, "applyButton"));
        // Waiting until the dialog is gone ensures the new mod path has been applied before the
        // window closes.
        waitFor(() -> !dialog.isShowing());

        onEdt(() -> {
            // Disposes instead of ending the test run; the closing listener runs all the same.
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // dispatchEvent runs the window listeners on this thread before returning, so the
            // preferences are already saved when the test reads them.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        ToolPreferences prefs = new ToolPreferences();
        prefs.load();
        assertEquals(otherMod.getPath(), prefs.getModPath());
        // The mod path is the one set in the dialog; the CRF path is the one saved at start.
        assertEquals(fixture.crf.getPath(), prefs.getCrfFilename());
    }

    @Test
    public void listColoursFollowTheScriptsOrTheirImages() throws Exception {
        MainFrame frame = start(fixture);
        JList list = field(frame, "textureList");
        // Index 0 is fam/floor.pcx, with no MTL; 1 is fam/wall.pcx.
        assertEquals(Color.RED, colour(list, 0));
        // floor has no MTL and is red. wall has an MTL and is black while its images exist.
        assertEquals(Color.BLACK, colour(list, 1));

        click((JToggleButton) field(frame, "incompleteMissingFilesToggleButton"));
        // click only queues the press, so wait until the toggle has taken effect.
        waitFor(() -> Color.BLACK.equals(colour(list, 1)));
        new File(fixture.mod, "tex/wall_env.png").delete();
        // This check follows the delete with no wait, so the renderer must look at the image files
        // each time it renders.
        assertEquals(Color.RED, colour(list, 1));
        assertEquals(Color.RED, colour(list, 0));

        // Refresh re-reads the scripts for the counts too.
        write(new File(fixture.mtl, "fam/floor.MTL"), "");
        click((JButton) field(frame, "refreshButton"));
        waitFor(() -> "3 textures 2 new".equals(status(frame)));
    }

    private static Color colour(JList list, int index) throws Exception {
        // Unselected and unfocused, so the foreground is the state colour rather than the
        // selection colour.
        return onEdt(() -> list.getCellRenderer().getListCellRendererComponent(
                list, list.getModel().getElementAt(index), index, false, false).getForeground());
    }

    @Test
    public void originalPanelShowsTheImageAndClearsWhenExtractionFails() throws Exception {
        MainFrame frame = start(fixture);
        JList list = field(frame, "textureList");
        JLabel image = field(frame, "originalImageLabel");
        TitledBorder border = (TitledBorder) ((JPanel) field(frame, "originalPanel")).getBorder();
        // floor is the first texture selected, and its title carries the original's size.
        waitFor(() -> image.getIcon() != null);
        assertEquals("fam/floor.pcx [64 x 32]", onEdt(border::getTitle));

        // Back on floor before wall's extraction ends: the late wall image is kept, not shown.
        SS2Texture wall = (SS2Texture) list.getModel().getElementAt(1);
        onEdt(() -> {
            // Both changes run in one event-thread task, so wall's extraction starts while floor
            // ends up selected. Once wall's image is stored, the title must still be floor's.
            list.setSelectedIndex(1);
            list.setSelectedIndex(0);
            return null;
        });
        waitFor(() -> wall.getOriginalImage() != null);
        assertEquals("fam/floor.pcx [64 x 32]", onEdt(border::getTitle));

        select(frame, 2);
        // zz_bad.pcx is not a picture. The icon is cleared and the title loses its size part.
        waitFor(() -> "Cannot extract image fam/zz_bad.pcx".equals(status(frame)));
        assertNull(onEdt(image::getIcon));
        assertEquals("fam/zz_bad.pcx", onEdt(border::getTitle));
    }
}
