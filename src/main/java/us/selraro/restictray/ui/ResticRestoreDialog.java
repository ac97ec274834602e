/*
 * Collects the inputs for a restic restore (a snapshot, a destination folder, an overwrite policy
 * and the delete option) and hands them back as a ResticRestoreOptions object. The snapshot comes
 * from a SelectSnapshotDialog passed to the constructor, the destination from a folder chooser
 * opened at the parent of the profile's backup root, and the policy from a four-entry combo box.
 * Each snapshot or destination change re-runs updateStartButtonState, so Start Restore is enabled
 * only once both look filled in. okAction or cancelAction records a result code and hides the
 * dialog, after which callers read getDialogResult and getRestoreOptions.
 */
package us.selraro.restictray.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.resticbackend.ResticProfile;
import us.selraro.restictray.resticbackend.ResticRestoreOptions;
import us.selraro.restictray.resticbackend.ResticSnapshotRecord;

/**
 * okAction and cancelAction only hide the dialog rather than dispose it, so its fields and options
 * stay readable after a modal setVisible call returns.
 */
public class ResticRestoreDialog extends javax.swing.JDialog {
    /**
     * Backing model for the overwrite combo box, built in the constructor after initComponents and
     * searched by findValue.
     */
    private final DefaultComboBoxModel<ComboBoxItem> overwrite_policy_combobox_model;
    
    private final SelectSnapshotDialog snapshot_select_dialog;
    /**
     * Null until the snapshot dialog supplies a record; both validation methods test this first.
     */
    private ResticSnapshotRecord selected_snapshot;
    /**
     * Changes only in okAction (ACCEPT_RESULT) or cancelAction (CANCEL_RESULT). Closing the window
     * with its title-bar button leaves INIT_RESULT, so callers should treat anything but
     * ACCEPT_RESULT as no restore.
     */
    private int dialog_result = ResticRestoreDialog.INIT_RESULT;
    
    /**
     * One options object per dialog, filled in by okAction and returned by reference from
     * getRestoreOptions.
     */
    private final ResticRestoreOptions restore_options = new ResticRestoreOptions();
    
    /**
     * Distinct codes for getDialogResult; INIT_RESULT means neither button has completed its
     * action.
     */
    public static final int INIT_RESULT = 1;
    public static final int ACCEPT_RESULT = 2;
    public static final int CANCEL_RESULT = 3;

    /**
     * Creates new form ResticRestoreDialog
     */
    public ResticRestoreDialog(Frame parent, boolean modal, SelectSnapshotDialog snaps_dialog) {
        super(parent, modal);
        
        this.snapshot_select_dialog = snaps_dialog;
        this.selected_snapshot = null;
        
        // Must run before the model is set below, because it creates overwrite_policy_combobox.
        initComponents();
        
        // Entry order sets the default: DefaultComboBoxModel selects the first element added to an
        // empty model, so the box starts on Always.
        this.overwrite_policy_combobox_model = new DefaultComboBoxModel();
        this.overwrite_policy_combobox_model.addElement(new ComboBoxItem("Always","--overwrite always"));
        this.overwrite_policy_combobox_model.addElement(new ComboBoxItem("Only Modified","--overwrite if-changed"));
        this.overwrite_policy_combobox_model.addElement(new ComboBoxItem("Only Newer","--overwrite if-newer"));
        this.overwrite_policy_combobox_model.addElement(new ComboBoxItem("Never","--overwrite never"));
        
        this.overwrite_policy_combobox.setModel(this.overwrite_policy_combobox_model);
        // Refreshes the combo box's look-and-feel delegate after the model swap.
        this.overwrite_policy_combobox.updateUI();
        
        // The label is pre-filled from the snapshot dialog's current selection as time followed by
        // the short id in parentheses. updateStartButtonState is not called here, so Start Restore
        // stays disabled until a select or browse action runs.
        if(this.snapshot_select_dialog != null){
            this.selected_snapshot = snapshot_select_dialog.getSelectedSnapshot();
            this.snapshot_label.setText(this.selected_snapshot.getTime() + " (" + this.selected_snapshot.getShort_id() + ")");
        }
    }
    
    /**
     * Centers on the parent, fits to preferred sizes, then shows. For a modal dialog setVisible
     * blocks until okAction or cancelAction hides it, so the result is ready when this returns.
     */
    public void showDialog(){
        this.setLocationRelativeTo(this.getParent());
        this.pack();
        this.setVisible(true);
    }

    /**
     * Multiplies the current size by the settings' UI scale factor; e.g. 400 x 300 at factor 1.5
     * becomes 600 x 450, and the int casts truncate fractions (401 x 1.25 = 501.25 gives 501).
     * Each call scales the size it finds, so calling it twice compounds the factor.
     */
    public void updateWindowSize(){
        ResticTraySettings pref = ResticTraySettings.getInstance();
        double init_width = this.getSize().width;
        double init_height = this.getSize().height;
        this.setSize((int) (init_width * pref.getUi_scale_factor()), (int) (init_height * pref.getUi_scale_factor()));
    }
    
    
    /**
     * Linear scan using compareTo on each item's value string. It returns null when nothing
     * matches and the last match when several do, since the loop never breaks. value_string must
     * be non-null.
     */
    public ComboBoxItem findValue(String value_string){
        ComboBoxItem item = null;
        
        for(int i=0;i<overwrite_policy_combobox_model.getSize();i++){
            if(overwrite_policy_combobox_model.getElementAt(i).getValue_String().compareTo(value_string) == 0){
                item = overwrite_policy_combobox_model.getElementAt(i);
            }
        }
        return item;
    }
    
    /**
     * Shows the snapshot dialog over this one, then reads its selection once setVisible returns
     * and refreshes the label. Without a snapshot dialog only the button state is refreshed.
     */
    public void selectSnapshotAction(){
        if(this.snapshot_select_dialog != null){
            snapshot_select_dialog.setLocationRelativeTo(this);
            snapshot_select_dialog.setVisible(true);
            this.selected_snapshot = snapshot_select_dialog.getSelectedSnapshot();
            this.snapshot_label.setText(this.selected_snapshot.getTime() + " (" + this.selected_snapshot.getShort_id() + ")");
        }
        this.updateStartButtonState();
    }
    
    /**
     * Reloads the profile from the default path on every click, so the chooser always opens in the
     * parent folder of the current backup root.
     */
    public void destBrowseAction(){
        ResticProfile p = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        
        JFileChooser fc = new JFileChooser(new File(p.getBackup_root_path()).getParentFile());
        fc.setDialogTitle("Select a restore folder");
        fc.setApproveButtonText("Select folder");
        
        // Hides plain files from the listing; together with DIRECTORIES_ONLY only a folder can be
        // approved.
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }

            @Override
            public String getDescription() {
                return "File Folders";
            }
        });
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int return_value = fc.showOpenDialog(this);
        if(return_value == JFileChooser.APPROVE_OPTION){
            File selected_file = fc.getSelectedFile();
            // The field is not editable, so this is the only place the destination receives a real
            // path; cancelling the chooser leaves it unchanged.
            this.restore_dest_field.setText(selected_file.getAbsolutePath());
        }
        // Runs whether or not a folder was chosen, keeping the button in step with the field.
        this.updateStartButtonState();
    }

    
    /**
     * Shows an error and returns false for the first failing check, snapshot before destination. A
     * length under 2 counts as empty: the destination field starts as a single space (length 1),
     * so it fails until Browse fills it.
     */
    private boolean checkDialogInput(){
        if(this.selected_snapshot == null || this.snapshot_label.getText().length() < 2){
            JOptionPane.showMessageDialog(this,"No snapshot selected","Snapshot error",JOptionPane.ERROR_MESSAGE);
            return false;
        }else if(this.restore_dest_field.getText().length() < 2){
            JOptionPane.showMessageDialog(this,"Restore destination is empty","Destination error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        this.updateStartButtonState();
        return true;
    }
    
    /**
     * Same tests as checkDialogInput but silent. Start Restore is disabled unless a snapshot is
     * set and the destination holds at least two characters.
     */
    private void updateStartButtonState(){
        if(this.selected_snapshot == null || this.snapshot_label.getText().length() < 2){
            this.ok_button.setEnabled(false);
            return;
        }
        if(this.restore_dest_field.getText().length() < 2){
            this.ok_button.setEnabled(false);
            return;
        }
        this.ok_button.setEnabled(true);
    }
    
    /**
     * Called after every checkbox click. Only ticking asks for confirmation, and unticking is
     * accepted as is.
     */
    private void verifyDeleteCheckbox(){
        if(this.delete_policy_checkbox.isSelected()){
            
            String [] options={"YOLO","No"};
            // Returns the index of the pressed button in options, with No (index 1) as the default
            // button.
            int selection = JOptionPane.showOptionDialog(this, "Are you sure?"
                    + "\n\nAny files not present in the restore snapshot will be "
                    + "DELETED.\nIf you aren't sure what this means select No.",
                    "Delete Confirmation",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
            
            // Closing the confirmation without choosing counts as "No"
            if(selection >= 0 && (options[selection].toLowerCase().contains("yolo") || options[selection].toLowerCase().contains("yes"))){
                // Reached only for index 0, "YOLO", so the tick stays; index 1 removes it.
                this.delete_policy_checkbox.setSelected(true);
            }else{
                this.delete_policy_checkbox.setSelected(false);
            }
        }
    }
    
    
    /**
     * Marks the dialog cancelled and hides it; restore_options keeps whatever it held before.
     */
    public void cancelAction(){
        dialog_result = ResticRestoreDialog.CANCEL_RESULT;
        this.setVisible(false);
    }
    /**
     * Copies the inputs into restore_options before validating, so a rejected attempt still leaves
     * them there while the dialog stays open. The stored overwrite policy is the selected item's
     * value string.
     */
    public void okAction(){
        restore_options.setSnapshot_short_id(selected_snapshot.getShort_id());
        restore_options.setRestore_path(restore_dest_field.getText());
        ComboBoxItem selected_tiem = (ComboBoxItem) this.overwrite_policy_combobox.getSelectedItem();
        restore_options.setOverwrite_policy(selected_tiem.getValue_String());
        restore_options.setDelete_nonsnapshot_files(this.delete_policy_checkbox.isSelected());
        
        // The result is set before hiding, so a caller blocked in setVisible sees ACCEPT_RESULT
        // when it resumes.
        if(checkDialogInput()){
            dialog_result = ResticRestoreDialog.ACCEPT_RESULT;
            this.setVisible(false);
        }
    }
    
    /**
     * Re-fits the dialog to its components' current preferred sizes.
     */
    public void repack(){
        this.pack();
    }
    
    /**
     * Read after the dialog is hidden to learn which button closed it.
     */
    public int getDialogResult(){
        return dialog_result;
    }

    /**
     * Returns the live options object, whose fields reflect the most recent okAction.
     */
    public ResticRestoreOptions getRestoreOptions() {
        return restore_options;
    }

    
    
    
    
    
    /**
     * Builds every widget with a non-bold, non-italic font two points above its default. It wires
     * each button and the checkbox to a handler and lays out the options panel above the button
     * row.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
        javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
        snapshot_label = new javax.swing.JLabel();
        snap_select_button = new javax.swing.JButton();
        dest_browse_button = new javax.swing.JButton();
        overwrite_policy_combobox = new javax.swing.JComboBox<>();
        delete_policy_checkbox = new javax.swing.JCheckBox();
        restore_dest_field = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        cancel_button = new javax.swing.JButton();
        ok_button = new javax.swing.JButton();

        // Disposing from the title bar sets no result code, so getDialogResult stays at
        // INIT_RESULT.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Restore Options");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Restore Options"));

        // Each font line clears the italic and bold style bits and adds 2 to the point size; e.g.
        // a 12-point bold label becomes 14-point plain.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, jLabel1.getFont().getSize()+2));
        jLabel1.setText("Snapshot");

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, jLabel2.getFont().getSize()+2));
        jLabel2.setText("Restore Destination");

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, jLabel3.getFont().getSize()+2));
        jLabel3.setText("Overwrite Policy");

        snapshot_label.setFont(snapshot_label.getFont().deriveFont(snapshot_label.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, snapshot_label.getFont().getSize()+2));
        // Placeholder text until the constructor or selectSnapshotAction replaces it. Its length
        // (7) passes the length test, so the null-snapshot test is what rejects it.
        snapshot_label.setText("jLabel5");

        snap_select_button.setFont(snap_select_button.getFont().deriveFont(snap_select_button.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, snap_select_button.getFont().getSize()+2));
        snap_select_button.setText("Select");
        snap_select_button.addActionListener(this::snap_select_buttonActionPerformed);

        dest_browse_button.setFont(dest_browse_button.getFont().deriveFont(dest_browse_button.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, dest_browse_button.getFont().getSize()+2));
        dest_browse_button.setText("Browse");
        dest_browse_button.addActionListener(this::dest_browse_buttonActionPerformed);

        overwrite_policy_combobox.setFont(overwrite_policy_combobox.getFont().deriveFont(overwrite_policy_combobox.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, overwrite_policy_combobox.getFont().getSize()+2));
        overwrite_policy_combobox.setToolTipText("Action to take when extisiting files are encoutered during a restore");

        delete_policy_checkbox.setFont(delete_policy_checkbox.getFont().deriveFont(delete_policy_checkbox.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, delete_policy_checkbox.getFont().getSize()+2));
        delete_policy_checkbox.setText("Remove files not if snapshot (--delete)");
        delete_policy_checkbox.setToolTipText("BE CAREFUL this can destory data.");
        delete_policy_checkbox.addActionListener(this::delete_policy_checkboxActionPerformed);

        // Read-only, so the path can come only from the folder chooser.
        restore_dest_field.setEditable(false);
        restore_dest_field.setFont(restore_dest_field.getFont().deriveFont(restore_dest_field.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, restore_dest_field.getFont().getSize()+2));
        // A single space is below the two-character threshold, so validation treats the field as
        // empty.
        restore_dest_field.setText(" ");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(snapshot_label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(restore_dest_field))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(dest_browse_button)
                            .addComponent(snap_select_button, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(overwrite_policy_combobox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(delete_policy_checkbox, javax.swing.GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(snapshot_label)
                    .addComponent(snap_select_button))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(dest_browse_button)
                    .addComponent(restore_dest_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(overwrite_policy_combobox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(delete_policy_checkbox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cancel_button.setFont(cancel_button.getFont().deriveFont(cancel_button.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, cancel_button.getFont().getSize()+2));
        cancel_button.setText("Cancel");
        cancel_button.addActionListener(this::cancel_buttonActionPerformed);

        ok_button.setFont(ok_button.getFont().deriveFont(ok_button.getFont().getStyle() & ~java.awt.Font.ITALIC & ~java.awt.Font.BOLD, ok_button.getFont().getSize()+2));
        ok_button.setText("Start Restore");
        // Starts disabled; only updateStartButtonState enables it.
        ok_button.setEnabled(false);
        ok_button.addActionListener(this::ok_buttonActionPerformed);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // A stretching gap pushes Start Restore and Cancel to the right edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(ok_button)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancel_button)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancel_button)
                    .addComponent(ok_button))
                .addContainerGap())
        );

        // Stacks the options panel over the button row; the options panel can grow vertically,
        // while the button row is fixed at its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each click, ticking or unticking, goes through verifyDeleteCheckbox.
     */
    private void delete_policy_checkboxActionPerformed(ActionEvent evt) {
        this.verifyDeleteCheckbox();
    }

    /**
     * These handlers only forward to the public actions, which can also be called directly.
     */
    private void snap_select_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_snap_select_buttonActionPerformed
        selectSnapshotAction();
    }//GEN-LAST:event_snap_select_buttonActionPerformed

    private void cancel_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancel_buttonActionPerformed
        cancelAction();
    }//GEN-LAST:event_cancel_buttonActionPerformed

    private void ok_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ok_buttonActionPerformed
        okAction();
    }//GEN-LAST:event_ok_buttonActionPerformed

    private void dest_browse_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dest_browse_buttonActionPerformed
        this.destBrowseAction();
    }//GEN-LAST:event_dest_browse_buttonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Switches to Nimbus when it is installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ReflectiveOperationException | UnsupportedLookAndFeelException ex) {
            // A failed look-and-feel switch is logged as JSON, and the dialog still opens.
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticRestoreDialog.class);
            SelraroLogger.getLogger(ResticRestoreDialog.class).error(msg);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A null snapshot dialog is accepted by the constructor. Pressing Select here
                // then only refreshes the Start Restore button.
                ResticRestoreDialog dialog = new ResticRestoreDialog(new javax.swing.JFrame(), true, null);
                // Standalone run: closing the window ends the JVM because no caller waits for a
                // result.
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancel_button;
    private javax.swing.JCheckBox delete_policy_checkbox;
    private javax.swing.JButton dest_browse_button;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton ok_button;
    /**
     * Holds the ComboBoxItem entries from the model the constructor installs.
     */
    private javax.swing.JComboBox<ComboBoxItem> overwrite_policy_combobox;
    private javax.swing.JTextField restore_dest_field;
    private javax.swing.JButton snap_select_button;
    private javax.swing.JLabel snapshot_label;
    // End of variables declaration//GEN-END:variables
}
