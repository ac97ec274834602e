package us.selraro.restictray.ui;

import java.util.LinkedList;

import javax.swing.DefaultListModel;

/**
 * Lists the errors and warnings of a restore, one entry a line.
 */
public class RestoreErrorPanel extends javax.swing.JPanel {

    private DefaultListModel<String> error_list_model = new DefaultListModel<>();

    /**
     * Creates new form RestoreErrorPanel
     */
    public RestoreErrorPanel() {
        initComponents();
    }

    public void setErrorEntries(LinkedList<String> errors) {
        error_list_model.clear();
        error_list_model.addAll(errors);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        error_jlist = new javax.swing.JList<>();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Restore Errors and Warnings"));

        error_jlist.setFont(error_jlist.getFont().deriveFont(error_jlist.getFont().getStyle() & ~java.awt.Font.ITALIC, error_jlist.getFont().getSize()+2));
        error_jlist.setModel(error_list_model);
        jScrollPane1.setViewportView(error_jlist);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList<String> error_jlist;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
