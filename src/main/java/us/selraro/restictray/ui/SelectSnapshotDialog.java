package us.selraro.restictray.ui;

import java.util.Iterator;

import javax.swing.DefaultListModel;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.resticbackend.ResticSnapshotRecord;

/**
 * Snapshot Dialog will present a list of snapshots to select and use in restore.
 * 
 */
public class SelectSnapshotDialog extends javax.swing.JDialog {

    /**
     * This stays null until Ok with a selection or Select Latest is used. Cancel, Ok with nothing
     * selected and the window close button leave it unchanged.
     */
    private ResticSnapshotRecord selected_snapshot = null;  // the snapshot to be selected
    /**
     * This holds the record with the smallest age seen so far. On equal ages the earlier record is
     * kept. It stays null if no snapshots were supplied.
     */
    private ResticSnapshotRecord latest_snapshot = null;

    private Logger logger = null;

    /**
     * This is initialised as a field, before the constructor body runs, because initComponents
     * binds snapshot_jlist to this model.
     */
    private DefaultListModel<ResticSnapshotRecord> default_list_model = new DefaultListModel<>();

    /**
     * Creates new form SelectSnapshotDialog
     */
    public SelectSnapshotDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        logger = SelraroLogger.getLogger(SelectSnapshotDialog.class);
        initComponents();
        // This must follow initComponents, whose pack() produces the size being scaled. For
        // example, a packed size of 600 x 400 at scale 1.5 becomes 900 x 600.
        updateWindowSize();

    }

    /**
     * Intended to be called from a constructor and updates the windows size based off the system scale factor
     */
    public void updateWindowSize() {
        ResticTraySettings pref = ResticTraySettings.getInstance();

        double init_width;
        double init_height;

        init_width = this.getSize().width;
        init_height = this.getSize().height;
        this.setSize((int) (init_width * pref.getUi_scale_factor()), (int) (init_height * pref.getUi_scale_factor()));

    }

    /**
     * Set the list of snapshots to select from.
     *
     * @param snaps_it
     */
    public void setSnapshots(Iterator<ResticSnapshotRecord> snaps_it) {

        // Records are appended to the model and compared against latest_snapshot. Repeated calls
        // therefore accumulate entries and keep the newest record across all calls.
        while (snaps_it.hasNext()) {
            ResticSnapshotRecord element = snaps_it.next();

            if (latest_snapshot == null) {
                latest_snapshot = element;
            } else {
                if (element.getSnapshotAgeInSeconds() < latest_snapshot.getSnapshotAgeInSeconds()) {
                    latest_snapshot = element;
                }
            }

            default_list_model.addElement(element);
            this.logger.info("setSnapshots(), addElement:" + element);

        }
        this.logger.info("setSnapshots(), list_model:" + default_list_model.getSize());
        
        try {
            // The calling thread pauses for 50 ms before revalidating. An interrupt is printed and
            // otherwise ignored.
            Thread.sleep( 50l);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        
        revalidate();
        repaint();

    }

    /**
     * present the dialog to the user
     */
    public void showDialog() {
        // The dialog is positioned over its parent before it becomes visible.
        this.setLocationRelativeTo(this.getParent());
        repaint();
        this.snapshot_jlist.updateUI();
        // For a modal dialog this call blocks until an action hides the dialog, after which
        // getSelectedSnapshot() reflects the choice.
        this.setVisible(true);
    }

    /**
     * the user has selected ok and the snapshot index needs to be set and the window closed.
     */
    public void okAction() {
        int selected_index = this.snapshot_jlist.getSelectedIndex();

        // With nothing selected the index is -1, and Ok closes the dialog as Cancel does.
        if (selected_index >= 0) {
            this.selected_snapshot = default_list_model.getElementAt(selected_index);

            SelraroLogger.getLogger(SelectSnapshotDialog.class).info(this.selected_snapshot.toJSONString());
        }

        setVisible(false);
    }

    /**
     * the user has selected cancel and the dialog needs to be hidden. no action is taken, snapshot selection should be ignored
     */
    public void cancelAction() {

        setVisible(false);
    }

    /**
     * the user has selected the "Select Latest" button, so the latest snapshot needs to be selected and the dialog needs to be exited
     */
    public void selectLatestAction() {
        this.selected_snapshot = latest_snapshot;
        // This highlights and scrolls to the chosen record before the dialog hides. The match is
        // found by equals against the model's elements.
        snapshot_jlist.setSelectedValue(selected_snapshot, true);
        // With no snapshots supplied latest_snapshot is null, and the dialog closes with no choice.
        if (this.selected_snapshot != null) {
            SelraroLogger.getLogger(SelectSnapshotDialog.class).info(this.selected_snapshot.toJSONString());
        }
        setVisible(false);
    }

    /**
     * @return the selected_snapshot
     */
    public ResticSnapshotRecord getSelectedSnapshot() {
        return selected_snapshot;

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        snapshot_jlist = new javax.swing.JList<>();
        jPanel2 = new javax.swing.JPanel();
        cancel_button = new javax.swing.JButton();
        ok_button = new javax.swing.JButton();
        latest_button = new javax.swing.JButton();

        // Closing the window disposes it without touching selected_snapshot, so it behaves like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select snapshot");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Select Restore Snapshot"));

        // The font is enlarged by 2 points with the italic bit cleared and other style bits kept.
        // The buttons below use the same pattern.
        snapshot_jlist.setFont(snapshot_jlist.getFont().deriveFont(snapshot_jlist.getFont().getStyle() & ~java.awt.Font.ITALIC, snapshot_jlist.getFont().getSize()+2));
        snapshot_jlist.setModel(default_list_model);
        // Single selection guarantees okAction reads at most one index.
        snapshot_jlist.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(snapshot_jlist);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                .addContainerGap())
        );

        cancel_button.setFont(cancel_button.getFont().deriveFont(cancel_button.getFont().getStyle() & ~java.awt.Font.ITALIC, cancel_button.getFont().getSize()+2));
        cancel_button.setText("Cancel");
        cancel_button.addActionListener(this::cancel_buttonActionPerformed);

        ok_button.setFont(ok_button.getFont().deriveFont(ok_button.getFont().getStyle() & ~java.awt.Font.ITALIC, ok_button.getFont().getSize()+2));
        ok_button.setText("Ok");
        ok_button.addActionListener(this::ok_buttonActionPerformed);

        latest_button.setFont(latest_button.getFont().deriveFont(latest_button.getFont().getStyle() & ~java.awt.Font.ITALIC, latest_button.getFont().getSize()+2));
        latest_button.setText("Select Latest");
        latest_button.addActionListener(this::latest_buttonActionPerformed);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(latest_button)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 393, Short.MAX_VALUE)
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
                    .addComponent(ok_button)
                    .addComponent(latest_button))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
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

        // pack() sets the initial size that updateWindowSize then scales.
        pack();
    }// </editor-fold>                        

    private void ok_buttonActionPerformed(java.awt.event.ActionEvent evt) {                                          
        okAction();
    }                                         

    private void cancel_buttonActionPerformed(java.awt.event.ActionEvent evt) {                                              
        cancelAction();
    }                                             

    private void latest_buttonActionPerformed(java.awt.event.ActionEvent evt) {                                              
        selectLatestAction();
    }                                             
    // Variables declaration - do not modify                     
    private javax.swing.JButton cancel_button;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton latest_button;
    private javax.swing.JButton ok_button;
    private javax.swing.JList<ResticSnapshotRecord> snapshot_jlist;
    // End of variables declaration                   
}
