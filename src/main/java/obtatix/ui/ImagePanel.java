/*
 * Shows one image file from disk in a scrollable label and titles the panel border with its path
 * and pixel size. The panel offers two buttons: one copies the image to the clipboard, and one
 * opens Explorer with the file selected. If the file cannot be read, or ImageIO has no reader for
 * its format, the panel stays blank with an empty title and image stays null, which the clipboard
 * action then receives.
 */
package obtatix.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import obtatix.entities.process.CopyImagetoClipBoard;

public class ImagePanel extends JPanel {
    File file;
    BufferedImage image;
    
    /** Creates new form ImagePanel */
    public ImagePanel(File file) {
        // Must run first, because it creates imageLabel and the titled border that the rest of the
        // constructor fills in.
        initComponents();

        this.file = file;

        try {
            image = ImageIO.read(file);
        } catch (IOException ex) {
            Logger.getLogger(ImagePanel.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }

        // ImageIO returns null for unsupported formats
        if (image == null) {
            return;
        }

        imageLabel.setIcon(new ImageIcon(this.image));

        // The cast relies on initComponents having set a TitledBorder.
        TitledBorder tb = (TitledBorder)getBorder();
        // Produces a title such as "C:\mods\sky1.png [256 x 256]".
        String title = String.format("%s [%d x %d]", file.getPath(), image.getWidth(), image.getHeight());
        tb.setTitle(title);
    }

    /** Called from within the constructor to initialize the form. */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        imageLabel = new javax.swing.JLabel();
        clipboardButton = new javax.swing.JButton();
        openfolderButton = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        imageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jScrollPane1.setViewportView(imageLabel);

        clipboardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtatix/icons/clipboard.png"))); // NOI18N
        clipboardButton.setToolTipText("Copy to clipboard");
        clipboardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clipboardButtonActionPerformed(evt);
            }
        });

        openfolderButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtatix/icons/folder.png"))); // NOI18N
        openfolderButton.setToolTipText("Open file folder");
        openfolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openfolderButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(clipboardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(openfolderButton, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
                .addComponent(clipboardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openfolderButton)
                .addGap(0, 195, Short.MAX_VALUE))
        );
    }

    /**
     * Passes the image read in the constructor, which is null if that read failed.
     */
    private void clipboardButtonActionPerformed(java.awt.event.ActionEvent evt) {
        CopyImagetoClipBoard copy = new CopyImagetoClipBoard();
        copy.copyImage(this.image);
    }

    private void openfolderButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The "/select," argument makes Windows Explorer open the containing folder with the
            // file highlighted. Any failure to start the process is only logged.
            new ProcessBuilder("explorer.exe", String.format("/select,%s", file.getPath())).start();
        } catch (IOException ex) {
            Logger.getLogger(ImagePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private javax.swing.JLabel imageLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton openfolderButton;
    private javax.swing.JButton clipboardButton;

}
