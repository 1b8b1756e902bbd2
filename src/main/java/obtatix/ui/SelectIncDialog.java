/*
 * Shows a modal list of files, lets the user pick at most one, and reports the pick and whether it
 * was confirmed. The constructor fills the list model from the given files and preselects the
 * first one. The caller then makes the dialog visible, which blocks until Apply, Cancel or the
 * window's close button disposes it. Only Apply sets the toApply flag, so after the dialog returns
 * the caller reads isToApply() and, when it is true, getSelectedFile().
 */
package obtatix.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 *
 * A dialog to select which of the missing INC files used by a texture to create
 */
public class SelectIncDialog extends JDialog {

    /**
     * Stays false unless Apply is pressed, so closing the window or pressing Cancel both read as
     * "not applied".
     */
    boolean toApply = false;

    /**
     * Modal: showing this dialog blocks the caller until dispose() runs, so getSelectedFile() and
     * isToApply() can be read right after it returns. The first file starts selected.
     */
    public SelectIncDialog(Frame parent, List<File> files) {
        super(parent, true);
        initComponents();

        // The model holds only File objects, which is what lets getSelectedFile() cast its value.
        // With an empty list, JList ignores setSelectedIndex(0) because index 0 is past the end,
        // so nothing is selected.
        DefaultListModel model = new DefaultListModel();
        for (File file : files) {
            model.addElement(file);
        }
        incList.setModel(model);
        incList.setSelectedIndex(0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        incLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        incList = new JList();
        cancelButton = new JButton();
        applyButton = new JButton();

        // Closing with the window button disposes the dialog just as Cancel does, which also ends
        // the modal wait and leaves toApply false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select INC file");

        incLabel.setText("INC file to create");

        // Single selection limits getSelectedValue() to one file at most.
        incList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(incList);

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label and list stretch with the window, and the list starts at a preferred width of
        // 498 pixels. The zero-minimum gap before the buttons takes the spare width, which keeps
        // Apply (211 px) and Cancel (103 px) at the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(incLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(applyButton, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // Vertically only the list stretches, from a preferred height of 150 pixels. The label and
        // the buttons keep their preferred heights, and the two buttons share a baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(incLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(applyButton))
                .addContainerGap())
                );

        // pack() sizes the dialog to the layout's preferred sizes, so it has to run after both
        // groups are set.
        pack();
    }

    private void applyButtonActionPerformed(ActionEvent evt) {
        // The flag is set before dispose(), so it is already true when the modal wait ends and the
        // caller reads it.
        toApply = true;
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * @return the toApply
     */
    public boolean isToApply() {
        return toApply;
    }

    public File getSelectedFile() {
        // Returns null when nothing is selected, for instance when the dialog was given no files.
        return (File)incList.getSelectedValue();
    }

    private JButton applyButton;
    private JButton cancelButton;
    private JLabel incLabel;
    private JList incList;
    private JScrollPane jScrollPane1;
}
