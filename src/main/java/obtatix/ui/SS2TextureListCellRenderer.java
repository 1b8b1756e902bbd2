/*
 * Renders SS2Texture items in a JList by their path, coloured black or red to show whether the
 * texture's replacement looks complete; other values keep the default rendering. The constructor
 * flag picks the test: an existence check of the MTL script alone, or a check that every image
 * named by the scripts exists.
 */
package obtatix.ui;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import obtatix.entities.SS2Texture;

public class SS2TextureListCellRenderer extends DefaultListCellRenderer {

    boolean showIncompleteWhenMissingFiles;

    public SS2TextureListCellRenderer(boolean showIncompleteWhenMissingFiles){
        this.showIncompleteWhenMissingFiles = showIncompleteWhenMissingFiles;
    }


    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass applies the selection colours and default text first. The branch below
        // then overrides text and foreground, which includes the foreground of selected rows.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value == null){
            return label;
        }

        // Only exact SS2Texture instances are recoloured; a subclass keeps the default look.
        if (value.getClass() == SS2Texture.class) {
            SS2Texture texture = (SS2Texture)value;
            label.setText(texture.getPath());

            // The strict mode rereads all scripts on every repaint. A texture is black only when
            // its scripts name at least one image and every named file exists, so a texture with
            // no MTL or no image lines is red.
            if (showIncompleteWhenMissingFiles){
                List<File> imgs = texture.getNewImageFiles();
                if (!imgs.isEmpty()) {
                    boolean missing = false;
                    for (File file : imgs) {
                        if (!file.exists()) {
                            label.setForeground(Color.RED);
                            missing = true;
                            break;
                        }
                    }

                    if (!missing){
                        label.setForeground(Color.BLACK);
                    }
                } else {
                    label.setForeground(Color.RED);
                }
            } else {
                label.setForeground(texture.hasMTLFile() ? Color.BLACK : Color.RED);
            }
         }

         return label;
    }
}
