/*
 * Drives the script panels of MainFrame. The MTL panel creates a script for a texture that has
 * none, fills it from the macro menu, and saves it after a confirmation. The include tab's New
 * panel creates a missing INC file chosen in SelectIncDialog. Each test builds its own fixture and
 * starts through MainFrameTest.start, so the list holds floor, wall and zz_bad in that order.
 */
package obtatix;

import static obtatix.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obtatix.entities.SS2Texture;
import obtatix.ui.ScriptPanel;

public class ScriptPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    @Test
    public void createMacrosAndSaveTheMTL() throws Exception {
        Fixture fixture = new Fixture(tmp.getRoot());
        MainFrame frame = MainFrameTest.start(fixture);
        ScriptPanel panel = field(frame, "mtlScriptPanel");
        JTabbedPane tabs = field(frame, "tabbedPane");
        JList list = field(frame, "textureList");
        SS2Texture floor = (SS2Texture) list.getModel().getElementAt(0);
        // fam/floor.pcx is selected first: no MTL marks the Scripts tab, and terrain_scale waits
        // for the original's size.
        waitFor(() -> tabs.getIconAt(1) != null && floor.getOriginalImage() != null);

        click(field(panel, "createButton"));
        File mtl = new File(fixture.mtl, "fam/floor.MTL");
        // Create writes an empty floor.MTL, which the later length check confirms. Once the script
        // exists, the marker icon leaves the Scripts tab.
        waitFor(() -> mtl.exists() && tabs.getIconAt(1) == null);

        JPopupMenu macros = field(panel, "popupMenu");
        onEdt(() -> {
            // The menu may hold separators, so only menu items are pressed. Each is pressed once,
            // in menu order.
            for (Component item : macros.getComponents()) {
                if (item instanceof JMenuItem) {
                    ((JMenuItem) item).doClick();
                }
            }
            return null;
        });
        String block = "// texture fam/floor.pcx\nterrain_scale 64 32\nrender_material_only 1\n"
                + "render_pass\n\t{\n\ttexture fam\\acc\\floor\n\tshaded\n\t}";
        // The items' output in menu order. terrain_scale 64 32 is floor's 64 x 32 original, and
        // floor's name follows the acc folder in the include and texture lines.
        String expected = "include ../acc/floor.inc\nterrain_scale 64 32\nrender_material_only 1\n"
                + "render_pass\n\t{\n\ttexture fam\\acc\\floor\n\tshaded\n\t}\n"
                + "// texture fam/floor.pcx\n" + block;
        JEditorPane editor = field(panel, "editorPane");
        assertEquals(expected, onEdt(editor::getText));

        // Closing the confirmation unanswered writes nothing.
        click(field(panel, "saveButton"));
        JDialog confirm = dialog("Confirm");
        onEdt(() -> {
            // Closing the option pane through the window counts as no answer, so nothing is saved.
            confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        click(field(panel, "saveButton"));
        dialog("Confirm");
        // Still the empty file Create wrote: neither the closed confirmation nor the open one has
        // written anything.
        assertEquals(0, mtl.length());
        assertEquals("Confirm save to [" + mtl.getPath() + "]", answer("Confirm", JOptionPane.YES_OPTION));
        // The write may finish after answer returns, so the file's contents are polled.
        waitFor(() -> expected.equals(new String(Files.readAllBytes(mtl.toPath()))));

        // Another texture's MTL shows in the same editor.
        MainFrameTest.select(frame, 1);
        waitFor(() -> editor.getText().startsWith("texture tex/$TEXTURE\ninclude ../inc/a.inc\n"));
    }

    /**
     * wall's MTL shows the existing a.inc and New; New creates one of the missing includes.
     */
    private static ScriptPanel newIncPanel(MainFrame frame) throws Exception {
        // Tab 0 is the existing a.inc. The panel is ready once the last tab is titled New.
        MainFrameTest.select(frame, 1);
        JTabbedPane inc = field(frame, "incTabbedPane");
        waitFor(() -> inc.getTabCount() > 1 && "New".equals(inc.getTitleAt(inc.getTabCount() - 1)));
        return onEdt(() -> (ScriptPanel) inc.getComponentAt(inc.getTabCount() - 1));
    }

    @Test
    public void createAMissingIncludeChosenInTheDialog() throws Exception {
        Fixture fixture = new Fixture(tmp.getRoot());
        MainFrame frame = MainFrameTest.start(fixture);
        File b = new File(fixture.mtl, "inc/b.inc");

        click(field(newIncPanel(frame), "createButton"));
        JDialog dialog = dialog("Select INC file");
        JList files = field(dialog, "incList");
        // The two missing includes: b.inc from wall's MTL and c.inc, reached through a.inc, in
        // that order.
        assertEquals(2, files.getModel().getSize());
        assertEquals(new File(fixture.mtl, "inc/c.inc"), files.getModel().getElementAt(1));
        click(field(dialog, "cancelButton"));
        waitFor(() -> !dialog.isShowing());
        // Cancel creates no file.
        assertFalse(b.exists());

        click(field(newIncPanel(frame), "createButton"));
        JDialog again = dialog("Select INC file");
        // The dialog preselects its first file, b.inc.
        assertEquals(b, onEdt(((JList) field(again, "incList"))::getSelectedValue));
        click(field(again, "applyButton"));
        JTabbedPane inc = field(frame, "incTabbedPane");
        // b.inc lands at index 1 between a.inc and New, giving three tabs, and is created empty.
        waitFor(() -> b.exists() && inc.getTabCount() == 3 && "b.inc".equals(inc.getTitleAt(1)));
        assertEquals(0, b.length());
    }

    @Test
    public void createWithNoIncludeMissingSaysSo() throws Exception {
        Fixture fixture = new Fixture(tmp.getRoot());
        // With b.inc and c.inc both present, no include used by wall is missing.
        write(new File(fixture.mtl, "inc/b.inc"), "");
        write(new File(fixture.mtl, "inc/c.inc"), "");
        MainFrame frame = MainFrameTest.start(fixture);

        click(field(newIncPanel(frame), "createButton"));
        assertEquals("No INC file used is missing", answer("Error", JOptionPane.OK_OPTION));
    }
}
