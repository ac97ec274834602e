package us.selraro.restictray.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import us.selraro.restictray.ResticTrayDefaults;

/**
 * Takes a repository URL of the form rest:https://user:password@host:port/suffix and the
 * repository key, and hands them back as the profile fields they stand for.
 */
public class URLImportPanel extends javax.swing.JPanel {

    /**
     * The password runs to the last '@'; the suffix is whatever follows the first '/' after the
     * server.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(Pattern.quote(ResticTrayDefaults.DEFAULT_RESTIC_PROTO) + "([^:@/]+):(.*)@([^@/]+)(?:/(.*))?");

    /**
     * Creates new form URLImportPanel
     */
    public URLImportPanel() {
        initComponents();
    }

    /**
     * Returns null when the URL doesn't parse. The keys restic_suffix and restic_key are there
     * only when the URL has a suffix and the key field is filled.
     */
    public JSONObject toJSON() {
        Matcher m = URL_PATTERN.matcher(url_field.getText().trim());
        if (!m.matches()) {
            return null;
        }
        JSONObject jo = new JSONObject();
        jo.put("restic_proto", ResticTrayDefaults.DEFAULT_RESTIC_PROTO);
        jo.put("restic_username", m.group(1));
        jo.put("restic_password", m.group(2));
        jo.put("restic_server", m.group(3));
        if (m.group(4) != null && !m.group(4).isEmpty()) {
            jo.put("restic_suffix", m.group(4));
        }
        if (!key_field.getText().isEmpty()) {
            jo.put("restic_key", key_field.getText());
        }
        return jo;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        url_label = new javax.swing.JLabel();
        url_field = new javax.swing.JTextField();
        key_label = new javax.swing.JLabel();
        key_field = new javax.swing.JTextField();

        url_label.setFont(url_label.getFont().deriveFont((url_label.getFont().getStyle() & ~java.awt.Font.ITALIC), url_label.getFont().getSize()+2));
        url_label.setText("Repository URL:");

        url_field.setFont(url_field.getFont().deriveFont((url_field.getFont().getStyle() & ~java.awt.Font.ITALIC), url_field.getFont().getSize()+2));
        url_field.setToolTipText("rest:https://user:password@host:port/suffix");

        key_label.setFont(key_label.getFont().deriveFont((key_label.getFont().getStyle() & ~java.awt.Font.ITALIC), key_label.getFont().getSize()+2));
        key_label.setText("Restic Repo Key:");

        key_field.setFont(key_field.getFont().deriveFont((key_field.getFont().getStyle() & ~java.awt.Font.ITALIC), key_field.getFont().getSize()+2));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(url_label)
                    .addComponent(key_label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(url_field, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(key_field))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(url_label)
                    .addComponent(url_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(key_label)
                    .addComponent(key_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField key_field;
    private javax.swing.JLabel key_label;
    private javax.swing.JTextField url_field;
    private javax.swing.JLabel url_label;
    // End of variables declaration//GEN-END:variables
}
