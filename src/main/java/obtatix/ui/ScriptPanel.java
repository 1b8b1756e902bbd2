/*
 * A Swing panel that shows one script file for a texture in an editor, or a "File not found" card
 * with a create button when the file is absent. setScriptFile has to be called before any button
 * is used: it stores the type, texture and file that every handler reads, loads the text and picks
 * the card. Save writes the editor text back after the user confirms and then asks mainFrame to
 * refresh. The Macros popup builds script lines from the texture's size, its path and preference
 * paths, and appends them through addString. Create makes either a chosen missing INC file or the
 * texture's MTL file.
 */
package obtatix.ui;

import java.awt.CardLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import obtatix.MainFrame;
import obtatix.entities.SS2Texture;

public class ScriptPanel extends javax.swing.JPanel {

    /**
     * Chooses which branch createButtonActionPerformed takes: INC picks from missing include
     * files, any other value creates the MTL file.
     */
    ScriptType type;
    MainFrame mainFrame;
    /**
     * Source of the paths and original dimensions used by every macro snippet and by file
     * creation; set only by setScriptFile.
     */
    SS2Texture texture;
    /**
     * File currently shown; set by setScriptFile and may be null or missing, in which case the
     * create card is shown instead of the editor.
     */
    File file;

    /**
     * Creates new form ScriptPanel
     *
     * @param mainFrame
     */
    public ScriptPanel(MainFrame mainFrame) {
        // initComponents runs before mainFrame is assigned, which works only because no generated
        // code reads mainFrame during construction.
        initComponents();
        this.mainFrame = mainFrame;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popupMenu = new javax.swing.JPopupMenu();
        incMenuItem = new javax.swing.JMenuItem();
        terrainscaleMenuItem = new javax.swing.JMenuItem();
        rendermaterialonlyMenuItem = new javax.swing.JMenuItem();
        renderpassMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        commentMenuItem = new javax.swing.JMenuItem();
        basicMatMenuItem = new javax.swing.JMenuItem();
        noScriptPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        createButton = new javax.swing.JButton();
        editorPanel = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        editorPane = new javax.swing.JEditorPane();
        jToolBar1 = new javax.swing.JToolBar();
        saveButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        openFolderButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        macroButton = new javax.swing.JButton();

        // Each popup item appends one snippet through addString; the separator added below splits
        // the single-directive items from the comment and full-material items.
        incMenuItem.setText("include");
        incMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                incMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(incMenuItem);

        terrainscaleMenuItem.setText("terrain_scale");
        terrainscaleMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                terrainscaleMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(terrainscaleMenuItem);

        rendermaterialonlyMenuItem.setText("render_material_only");
        rendermaterialonlyMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rendermaterialonlyMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(rendermaterialonlyMenuItem);

        renderpassMenuItem.setText("render_pass");
        renderpassMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renderpassMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(renderpassMenuItem);
        popupMenu.add(jSeparator3);

        commentMenuItem.setText("Default comment");
        commentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commentMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(commentMenuItem);

        basicMatMenuItem.setText("Basic Material");
        basicMatMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                basicMatMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(basicMatMenuItem);

        // The border must stay a TitledBorder, because setScriptFile casts getBorder() to
        // TitledBorder to show the file path as its title.
        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        // Two cards are added in order, the create card and then the editor card, so
        // CardLayout.first and last in setScriptFile select them without using the card names.
        setLayout(new java.awt.CardLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD, jLabel2.getFont().getSize()+2));
        jLabel2.setForeground(new java.awt.Color(255, 0, 0));
        jLabel2.setText("File not found");

        createButton.setText("Create file");
        createButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout noScriptPanelLayout = new javax.swing.GroupLayout(noScriptPanel);
        noScriptPanel.setLayout(noScriptPanelLayout);
        noScriptPanelLayout.setHorizontalGroup(
            noScriptPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, noScriptPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(noScriptPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                    .addComponent(createButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        noScriptPanelLayout.setVerticalGroup(
            noScriptPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(noScriptPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(createButton)
                .addContainerGap(392, Short.MAX_VALUE))
        );

        // Added first so that cl.first(this) shows it when the file is null or missing.
        add(noScriptPanel, "card2");

        jScrollPane3.setViewportView(editorPane);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(saveButton);
        jToolBar1.add(jSeparator1);

        openFolderButton.setText("Open file folder");
        openFolderButton.setFocusable(false);
        openFolderButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openFolderButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openFolderButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(openFolderButton);
        jToolBar1.add(jSeparator2);

        macroButton.setText("Macros");
        macroButton.setFocusable(false);
        macroButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        macroButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        macroButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                macroButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(macroButton);

        javax.swing.GroupLayout editorPanelLayout = new javax.swing.GroupLayout(editorPanel);
        editorPanel.setLayout(editorPanelLayout);
        editorPanelLayout.setHorizontalGroup(
            editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(editorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        editorPanelLayout.setVerticalGroup(
            editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(editorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Added last so that cl.last(this) shows the editor once a file has been loaded.
        add(editorPanel, "card3");
    }// </editor-fold>//GEN-END:initComponents

    private void openFolderButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openFolderButtonActionPerformed
        try {
            // The "/select," argument opens Explorer on the containing folder with the file
            // highlighted; if the process cannot be started, the IOException is only logged.
            new ProcessBuilder("explorer.exe", String.format("/select,%s", file.getPath())).start();
        } catch (IOException ex) {
            Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_openFolderButtonActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // Any answer other than Yes, including closing the dialog, cancels without touching the
        // file.
        if ( JOptionPane.showConfirmDialog(this,
                String.format("Confirm save to [%s]", file.getPath()),
                "Confirm",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                != JOptionPane.YES_OPTION ) {
            return;
        }

        Writer output = null;
        try {
            // FileWriter replaces the existing content of the file and uses the platform default
            // charset.
            output = new BufferedWriter(new FileWriter(file));
            output.write(editorPane.getText());
            output.close();
            // The view is refreshed only after the write and close have both succeeded; on failure
            // the user sees the exception message instead.
            mainFrame.refreshView();
        } catch ( IOException ex) {
            Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this,
                String.format("Error writing the file\n\n%s", ex.getMessage()));
        } finally {
            // Closing a writer closed above does nothing.
            try {
                // output stays null if opening the FileWriter failed, so the check avoids calling
                // close on nothing.
                if (output != null)
                    output.close();
            } catch ( IOException ex) {
                Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_saveButtonActionPerformed

    private void macroButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_macroButtonActionPerformed
        // The popup opens at the button's top-left corner, offset (0, 0).
        popupMenu.show(macroButton, 0, 0);
    }//GEN-LAST:event_macroButtonActionPerformed

    private void incMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_incMenuItemActionPerformed
        // The preference path and the texture path are concatenated with no separator between
        // them, e.g. "inc/" and "rock/stone" give "include inc/rock/stone.inc", so the preference
        // must end with its own separator.
        addString(String.format("include %s%s.inc",
                mainFrame.getPrefs().getDefaultIncPath(),
                texture.getPathNameWithoutExtension()));
    }//GEN-LAST:event_incMenuItemActionPerformed

    private void terrainscaleMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_terrainscaleMenuItemActionPerformed
        addString(getTerrainScale());
    }//GEN-LAST:event_terrainscaleMenuItemActionPerformed

    private void rendermaterialonlyMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rendermaterialonlyMenuItemActionPerformed
        addString(getRenderMaterialOnly());
    }//GEN-LAST:event_rendermaterialonlyMenuItemActionPerformed

    private void renderpassMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_renderpassMenuItemActionPerformed
        addString(getRenderPass());
    }//GEN-LAST:event_renderpassMenuItemActionPerformed

    private void basicMatMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_basicMatMenuItemActionPerformed
        // Joins the four snippets with "\n" in the order comment, terrain_scale,
        // render_material_only, render_pass, and appends them as one block.
        addString(getDefaultComment() + "\n" +
                getTerrainScale() + "\n" +
                getRenderMaterialOnly() + "\n" +
                getRenderPass());
    }//GEN-LAST:event_basicMatMenuItemActionPerformed

    private void commentMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commentMenuItemActionPerformed
        addString(getDefaultComment());
    }//GEN-LAST:event_commentMenuItemActionPerformed

    private void createButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createButtonActionPerformed
        if ( type == ScriptType.INC ) {
            List<File> missing_files = new ArrayList<File>();
            // Collects the include files the texture refers to that do not yet exist; this loop
            // variable shadows the field of the same name.
            for ( File file : texture.getINCFiles() ) {
                if ( !file.exists() ) {
                    missing_files.add(file);
                }
            }
            // With no missing include file there is nothing to offer, so an error is shown and no
            // dialog opens.
            if ( missing_files.isEmpty() ) {
                JOptionPane.showMessageDialog(this,
                    "No INC file used is missing",
                    "Error", JOptionPane.ERROR_MESSAGE);

                return;
            }

            SelectIncDialog dialog = new SelectIncDialog(mainFrame, missing_files);

            dialog.setLocationRelativeTo(mainFrame);
            dialog.setVisible(true);

            // The choice is read right after setVisible returns, so the dialog has to block until
            // the user closes it for this result to be meaningful.
            if ( dialog.isToApply() ) {
                try {
                    File new_file = dialog.getSelectedFile();
                    // createNewFile makes an empty file; its boolean result is ignored, so a file
                    // that already exists is left as it is and the view is still refreshed.
                    new_file.createNewFile();
                    mainFrame.refreshView();
                } catch ( IOException ex) {
                    Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this,
                        String.format("Error creating the file\n\n%s", ex.getMessage()),
                        "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

        } else { // it's MTL
            // An MTL file that already exists makes the button do nothing, with no message.
            File new_file = texture.getMTLFile();
            if ( new_file.exists() )
                return;

            try {
                new_file.createNewFile();
                mainFrame.refreshView();
            } catch ( IOException ex) {
                Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this,
                    String.format("Error creating the file\n\n%s", ex.getMessage()),
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
        }


    }//GEN-LAST:event_createButtonActionPerformed

    /**
     * Entry point that binds the panel to a texture's script: it stores all three values first, so
     * the create button still has the type and texture even when the file is absent.
     */
    public void setScriptFile(ScriptType type, SS2Texture texture, File file) {
        this.type = type;
        this.texture = texture;
        this.file = file;

        // For a null or missing file the title, editor text and save tooltip are cleared and the
        // create card is shown, so stale text from a previous file never remains.
        if ( file == null || !file.exists() ) {
            ((javax.swing.border.TitledBorder)getBorder()).setTitle("");
            editorPane.setText("");
            saveButton.setToolTipText("");

            CardLayout cl = (CardLayout)(getLayout());
            cl.first(this);

            repaint();

            return;
        }

        ((javax.swing.border.TitledBorder)getBorder()).setTitle(file.getPath());

        try {
            StringBuilder text = new StringBuilder();
            // Every line is re-terminated with the platform separator, so mixed endings are
            // normalised and a last line without a newline gains one, e.g. "a\r\nb" becomes "a" +
            // NL + "b" + NL.
            String NL = System.getProperty("line.separator");

            // Scanner decodes the stream with the platform default charset, the same one
            // FileWriter uses when saving.
            Scanner scanner = new Scanner(new FileInputStream(file));
            try {
                while (scanner.hasNextLine()){
                    text.append(scanner.nextLine() + NL);
                }
            } finally {
                // Closing the Scanner in finally also closes the FileInputStream, even if reading
                // fails partway through.
                scanner.close();
            }

            editorPane.setText(text.toString());
            // Collapsing the selection to offset 0 puts the caret at the start, so the editor
            // opens scrolled to the top.
            editorPane.setSelectionStart(0);
            editorPane.setSelectionEnd(0);
        } catch ( Exception ex ) {
            // On any read error the user is told and the editor is emptied, but execution still
            // continues to the editor card with the path in the title and tooltip.
            String msg = String.format("Error reading file [%s]", file.getPath());
            JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
            editorPane.setText("");
        }

        // The tooltip shows the path that Save will write to.
        saveButton.setToolTipText(file.getPath());

        CardLayout cl = (CardLayout)(getLayout());
        // Reached both after a successful read and after a read error, so the editor card is shown
        // in both cases.
        cl.last(this);

        repaint();

    }

    /**
     * Appends a snippet on a new line: an empty editor takes the text as is; otherwise "\n" is
     * inserted only when the content lacks one, e.g. "a" plus "b" gives "a\nb", and "a\n" plus "b"
     * also gives "a\nb". No newline is added after the text.
     */
    private void addString(String text) {
        if ( editorPane.getText().isEmpty() ) {
            editorPane.setText(text);
            return;
        }

        String content = editorPane.getText();

        if ( !content.endsWith("\n"))
            content += "\n";
        content += text;

        editorPane.setText(content);
    }

    private String getTerrainScale() {
        String terrainScale;

        // Uses the original dimensions: 512x512 gives "terrain_scale 512", while 512x256 gives
        // "terrain_scale 512 256", width first.
        if (texture.getOriginalWidth() == texture.getOriginalHeight())
            terrainScale = String.format("terrain_scale %d", texture.getOriginalWidth());
        else
            terrainScale = String.format("terrain_scale %d %d", texture.getOriginalWidth(), texture.getOriginalHeight());

        return terrainScale;
    }

    private String getRenderMaterialOnly() {
        return "render_material_only 1";
    }

    private String getRenderPass() {
        // Builds a multi-line block with tab-indented braces; as with include, the texture-path
        // preference and the extensionless texture path are joined directly with no separator.
        return String.format("render_pass\n" +
                "\t{\n" +
                "\ttexture %s%s\n" +
                "\tshaded\n" +
                "\t}",
                mainFrame.getPrefs().getDefaultTexturePath(),
                texture.getPathNameWithoutExtension());
    }

    private String getDefaultComment() {
        // The comment names the texture by its full getPath(), including the extension, unlike the
        // include and render_pass snippets.
        return "// texture " + texture.getPath();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem basicMatMenuItem;
    private javax.swing.JMenuItem commentMenuItem;
    private javax.swing.JButton createButton;
    /**
     * Holds the whole script text; save, addString and setScriptFile all work on the complete text
     * through getText and setText.
     */
    private javax.swing.JEditorPane editorPane;
    private javax.swing.JPanel editorPanel;
    private javax.swing.JMenuItem incMenuItem;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton macroButton;
    private javax.swing.JPanel noScriptPanel;
    private javax.swing.JButton openFolderButton;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JMenuItem rendermaterialonlyMenuItem;
    private javax.swing.JMenuItem renderpassMenuItem;
    private javax.swing.JButton saveButton;
    private javax.swing.JMenuItem terrainscaleMenuItem;
    // End of variables declaration//GEN-END:variables
}
