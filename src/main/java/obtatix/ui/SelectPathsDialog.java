/*
 * A modal dialog that edits five settings: a CRF file path, an MTL folder, a Mod folder, and two
 * free-text default paths. The constructor builds the form and copies the given values into text
 * fields. The "..." buttons open file choosers that overwrite those fields. Apply checks that the
 * three locations exist, then sets the apply flag and disposes the dialog; Cancel or closing the
 * window disposes it with the flag still false. Because the dialog is modal, a caller that shows
 * it blocks until it is disposed, and can then read isToApply and the getters, which read the text
 * fields directly.
 */
package obtatix.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

/**
 *
 * A dialog to select paths to files (CRF file, MTL and Mod directories)
 * and the default paths used in scripts
 */
public class SelectPathsDialog extends JDialog {

    /**
     * Becomes true only after Apply passes all three existence checks. Cancel and the window close
     * button both leave it false, so callers can tell a confirmed edit from an abandoned one.
     */
    boolean toApply = false;

    /**
     * The true argument makes the dialog modal. initComponents must run before the setText calls,
     * because the text fields are only created there and would still be null otherwise.
     */
    public SelectPathsDialog(Frame parent, String crfFile, String mtlPath, String modPath, String defaultIncPath, String defaultTexturePath) {
        super(parent, true);
        initComponents();

        crfTextField.setText(crfFile);
        mtlTextField.setText(mtlPath);
        modTextField.setText(modPath);
        defaultINCTextField.setText(defaultIncPath);
        defaultTextureTextField.setText(defaultTexturePath);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        crfTextField = new JTextField();
        crfButton = new JButton();
        modLabel = new JLabel();
        modTextField = new JTextField();
        modButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();
        mtlLabel = new JLabel();
        mtlTextField = new JTextField();
        mtlButton = new JButton();
        defaultINCTextField = new JTextField();
        defaultINCLabel = new JLabel();
        defaultTextureLabel = new JLabel();
        defaultTextureTextField = new JTextField();

        // Closing the window only disposes it, so it behaves like Cancel and toApply stays false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select paths");

        jLabel1.setText("CRF file (ex. C:\\SHOCK2\\Data\\res\\FAM.CRF)");

        crfButton.setText("...");
        crfButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                crfButtonActionPerformed(evt);
            }
        });

        modLabel.setText("Mod files folder (ex. C:\\SHOCK2\\DataPermMods)");

        modButton.setText("...");
        modButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                modButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        applyButton.setText("Apply");
        applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        mtlLabel.setText("MTL files folder (ex. C:\\SHOCK2\\DataPermMods\\Fam)");

        mtlButton.setText("...");
        mtlButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mtlButtonActionPerformed(evt);
            }
        });

        defaultINCLabel.setText("Default INC file path in MTL scripts");

        defaultTextureLabel.setText("Default texture file path in scripts");

        // Every row sits in one column. The horizontal group only sets widths and alignment, so
        // the order of components inside it does not matter. The vertical group alone decides the
        // top-to-bottom order: CRF, MTL, Mod, INC, texture, then the buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Text fields stretch up to Short.MAX_VALUE, so they widen with the dialog. The 447 and
        // 498 preferred widths set the initial width. In the button row, a gap with zero minimum
        // and unbounded maximum pushes Apply (211 wide) and Cancel (103 wide) to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(crfTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(crfButton))
                .addComponent(modLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(modTextField, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(modButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(applyButton, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                .addComponent(mtlLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(mtlTextField, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mtlButton))
                .addComponent(defaultINCLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(defaultINCTextField)
                .addComponent(defaultTextureLabel, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                .addComponent(defaultTextureTextField))
                .addContainerGap())
                );
        // Each text field is paired with its "..." button on a shared baseline. The final RELATED
        // gap has an unbounded maximum, so any extra height goes above the button row and keeps
        // the buttons at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(crfTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(crfButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mtlLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(mtlTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mtlButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(modLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(modTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(modButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultINCLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultINCTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultTextureLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultTextureTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(applyButton))
                .addContainerGap())
                );

        // Sizes the dialog to the preferred sizes set by the layout, so its first width comes from
        // the 447 and 498 hints above.
        pack();
    }

    /**
     * Validation runs in the order CRF, MTL, Mod and stops at the first failure, showing one error
     * and leaving the dialog open so the user can correct the field. Only existence is tested, so
     * exists() passes a file or a directory alike. The two default-path fields are not checked at
     * all.
     */
    private void applyButtonActionPerformed(ActionEvent evt) {
        File f = getCRFFile();
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "CRF file not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        f = getMtlFile();
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "MTL folder not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        f = getModFile();
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "Mod folder not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The flag is set before dispose, so the caller sees true as soon as the modal call
        // returns.
        toApply = true;
        dispose();
    }

    /**
     * Only disposes; toApply keeps whatever value it already has, which is false because any
     * successful Apply would have closed the dialog.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * A fresh chooser is made on each click, so it does not remember the last folder. The field
     * changes only when the user approves a choice; cancelling the chooser leaves the current text
     * as it was.
     */
    private void crfButtonActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new CRFFileFilter());
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            crfTextField.setText(file.getPath());
        }
    }

    /**
     * DIRECTORIES_ONLY together with PathFileFilter means only folders can be listed and chosen.
     * The chosen folder's full path replaces the Mod field text.
     */
    private void modButtonActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setFileFilter(new PathFileFilter());
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            modTextField.setText(file.getPath());
        }
    }

    /**
     * Works the same way as the Mod chooser, but writes the chosen folder into the MTL field.
     */
    private void mtlButtonActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setFileFilter(new PathFileFilter());
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            mtlTextField.setText(file.getPath());
        }
    }

    /**
     * @return the toApply
     */
    public boolean isToApply() {
        return toApply;
    }

    /**
     * Builds a new File from the current field text on every call, so it reflects the last edit,
     * including any leading or trailing spaces. It still works after dispose, because the
     * components stay referenced.
     */
    public File getCRFFile() {
        return new File(crfTextField.getText());
    }

    public File getModFile() {
        return new File(modTextField.getText());
    }

    public File getMtlFile() {
        return new File(mtlTextField.getText());
    }

    /**
     * Both default paths are returned exactly as typed, with no existence check or normalisation,
     * unlike the three File getters.
     */
    public String getDefaultIncPath() {
        return defaultINCTextField.getText();
    }

    public String getDefaultTexturePath() {
        return defaultTextureTextField.getText();
    }

    /**
     * Every component field is assigned only in initComponents, which the constructor calls first.
     */
    private JButton applyButton;
    private JButton cancelButton;
    private JButton crfButton;
    private JTextField crfTextField;
    private JLabel defaultINCLabel;
    private JTextField defaultINCTextField;
    private JLabel defaultTextureLabel;
    private JTextField defaultTextureTextField;
    private JLabel jLabel1;
    private JButton modButton;
    private JLabel modLabel;
    private JTextField modTextField;
    private JButton mtlButton;
    private JLabel mtlLabel;
    private JTextField mtlTextField;

    /**
     * Used as the chooser filter for the CRF file. It lists directories so the user can navigate,
     * and lists files only when they pass the suffix test below.
     */
    private class CRFFileFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isFile()) {
                // The path is lowercased and only its last three characters are compared, with no
                // dot required. For example, "C:\SHOCK2\Data\res\FAM.CRF" becomes "...fam.crf",
                // ends with "crf" and is accepted, while "fam.txt" is rejected.
                if (f.getPath().toLowerCase().endsWith("crf")) {
                    return true;
                }
            }
            // Returning true for directories keeps them visible, so the user can browse down to
            // the file. FILES_ONLY still stops a directory from being selected.
            if (f.isDirectory()) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "CRF file (.crf)";
        }
    }

    /**
     * Shows only directories. It is used by both the Mod and the MTL choosers.
     */
    private class PathFileFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            // The same description appears for both folder choosers, including the MTL one.
            return "Mod folder";
        }
    }
}
