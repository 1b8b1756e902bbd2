package obtatix;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: a CRF archive, MTL and INC scripts and mod images under a temporary folder, and
 * the few Swing steps the tests take as a user would.
 */
public class Fixture {
    public final File crf;
    public final File mtl;
    public final File mod;

    /**
     * The archive holds fam/wall.pcx (64 x 64), fam/floor.pcx (64 x 32), fam/zz_bad.pcx (not a
     * picture) and readme.txt, unsorted. Only wall has an MTL; it includes inc/a.inc, which
     * exists, and inc/b.inc, which does not; a.inc includes inc/c.inc, which does not exist.
     */
    public Fixture(File root) throws Exception {
        crf = new File(root, "FAM.CRF");
        mtl = new File(root, "mtl");
        mod = new File(root, "mod");

        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(crf));
        entry(zip, "fam/wall.pcx", resource("wall.pcx"));
        entry(zip, "readme.txt", "not a texture".getBytes());
        entry(zip, "fam/zz_bad.pcx", "not a picture".getBytes());
        entry(zip, "fam/floor.pcx", resource("floor.pcx"));
        zip.close();

        write(new File(mtl, "fam/wall.MTL"), "texture tex/$TEXTURE\ninclude ../inc/a.inc\ninclude ../inc/b.inc\n");
        write(new File(mtl, "inc/a.inc"), "env_map tex/wall_env\ninclude ../inc/c.inc\n");
        png(new File(mod, "tex/wall.pcx.png"), 40, 20);
        png(new File(mod, "tex/wall_env.png"), 30, 30);
    }

    private static byte[] resource(String name) throws Exception {
        return Files.readAllBytes(new File(Fixture.class.getResource(name).toURI()).toPath());
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    public static void png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * Saves the paths as the program keeps them; the test run keeps preferences under target/.
     */
    public static void savePrefs(String crfFile, String mtlPath, String modPath) {
        ToolPreferences prefs = new ToolPreferences();
        prefs.load();
        prefs.setCrfFilename(crfFile);
        prefs.setMtlPath(mtlPath);
        prefs.setModPath(modPath);
        prefs.save();
    }

    public void savePrefs() {
        savePrefs(crf.getPath(), mtl.getPath(), mod.getPath());
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return call.call();
        }
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Clicks later on the event thread, so a modal dialog that the click opens does not block
     * the test.
     */
    public static void click(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    public static <T extends Window> T window(final Class<T> type, final String title) throws Exception {
        final Window[] found = new Window[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()
                        && title.equals(window instanceof JDialog ? ((JDialog) window).getTitle() : ((MainFrame) window).getTitle())) {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    public static JDialog dialog(String title) throws Exception {
        return window(JDialog.class, title);
    }

    /**
     * Answers the message dialog of that title with the value, and returns its message.
     */
    public static String answer(String title, final Object value) throws Exception {
        final JOptionPane pane = (JOptionPane) dialog(title).getContentPane().getComponent(0);
        return onEdt(() -> {
            String message = String.valueOf(pane.getMessage());
            pane.setValue(value);
            return message;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static void disposeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }
}
