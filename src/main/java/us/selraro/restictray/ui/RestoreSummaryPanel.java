/*
 * Shows the outcome of a restore as a read-only text area, filled through setSummaryLabel, above a
 * button that opens a dialog listing the error strings given at construction. Each constructor
 * runs initComponents first, then postInit, which enables the button only for a non-null,
 * non-empty list. Only the no-argument constructor also calls updateFonts, which switches the text
 * to a monospaced font and sets a preferred size scaled by the user interface scale factor.
 * setError_rate_flag stores the flag and, when it is true, shows a modal warning.
 */
package us.selraro.restictray.ui;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTraySettings;

/**
 * Restore Summary panel provides a summary description of the restore completion status.
 * 
 */
public class RestoreSummaryPanel extends javax.swing.JPanel {

    /**
     * The list reference is stored as given and handed to the error dialog on each click, but the
     * button's enabled state is decided once in postInit, so a list that was empty at construction
     * stays unreachable.
     */
    private LinkedList<String> error_list;
    /**
     * Starts false in both constructors and changes only through setError_rate_flag.
     */
    private boolean error_rate_flag;
    private Logger logger = SelraroLogger.getLogger(RestoreSummaryPanel.class);
    /**
     * Base size at scale factor 1.0; updateFonts multiplies both values by the configured factor.
     */
    private int intial_dialog_width = 600;
    private int intial_dialog_height = 300;

    /**
     * Creates new form RestoreSummaryPanel
     *
     * @param errors The list of errors
     */
    public RestoreSummaryPanel(LinkedList<String> errors) {
        // initComponents must come first because postInit reads error_button, which would still be
        // null and throw a NullPointerException.
        initComponents();
        this.error_list = errors;
        this.error_rate_flag = false;
        postInit();

    }

    /**
     * With no list the error button always ends up disabled.
     */
    public RestoreSummaryPanel() {
        initComponents();
        this.error_list = null;
        this.error_rate_flag = false;
        postInit();
        updateFonts();

    }

    /**
     * A null list and an empty list are treated alike: both leave the button disabled.
     */
    private void postInit() {
        // Enable or disable the errors jButton
        if (error_list == null) {
            error_button.setEnabled(false);
        } else {
            if (error_list.size() == 0) {
                error_button.setEnabled(false);
            } else {
                error_button.setEnabled(true);
            }
        }

    }

    private void updateFonts() {
        //realign the uniform fonts
        ResticTraySettings pref = ResticTraySettings.getInstance();

        Font f = summary_label.getFont();
        int font_size = f.getSize();
        // The text area drops to one point below its current size, for example 14 to 13.
        Font new_font1 = new Font("Monospaced", Font.PLAIN, font_size - 1);
        summary_label.setFont(new_font1);

        double init_width = intial_dialog_width;
        double init_height = this.getSize().height;
        double height_plus = 7.0f * pref.getUi_scale_factor();

        logger.info("height_plus: " + height_plus);

        // The cast truncates, so a factor of 1.5 gives 900 by 450, and 1.25 gives 750 by 375.
        int n_width = (int) (init_width * pref.getUi_scale_factor());
        int n_height = (int) (intial_dialog_height * pref.getUi_scale_factor());
        logger.info("pref.getUi_scale_factor(): " + pref.getUi_scale_factor());
        logger.info("init_width: " + init_width + ", init_height: " + init_height);
        logger.info("n_width: " + n_width + ", n_height: " + n_height);
        // The preferred size, not the actual size, is set, because JOptionPane lays out its
        // message component from its preferred size.
        setPreferredSize(new Dimension(n_width, n_height));
    }

    private void showErrorDialog() {

        // A new panel is built on every click and given the same list instance.
        RestoreErrorPanel error_panel = new RestoreErrorPanel();

        error_panel.setErrorEntries(error_list);
        // Modal: the click handler does not return until the dialog is closed.
        JOptionPane.showMessageDialog(this, error_panel, "Restore Errors", JOptionPane.PLAIN_MESSAGE);

    }

    /**
     * call this function to set the summary text field
     *
     * @param text a string of text to set
     */
    public void setSummaryLabel(String text) {
        // The target is a JTextArea, so newline characters in the text start new lines, as the
        // test driver shows.
        summary_label.setText(text);

    }

    /**
     * Test driver code
     *
     * @param args
     */
    public static void main(String[] args) {

        // These properties are set before any Swing component is created, so Java2D picks up the
        // 1.5 scale when it initializes.
        System.setProperty("sun.java2d.uiScale.enabled", "true");
        System.setProperty("sun.java2d.uiScale", "1.5");

        try {
            // If the look and feel fails, the driver prints a message and continues with the
            // default one.
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception ex) {
            System.err.println("Failed to initialize LaF");
        }

        RestoreSummaryPanel panel = new RestoreSummaryPanel();

        panel.setSummaryLabel("Line one\nLine Two");

        JOptionPane.showMessageDialog(null, panel, "Restore Errors", JOptionPane.PLAIN_MESSAGE);

        SelraroLogger.getLogger(URLImportPanel.class);

    }

    /**
     * if this flag is set then the errors encountered exceeded the maximum tollerable rate.<br> Meaning some restored data
     * might be missing.
     *
     * @return the error_rate_flag
     */
    public boolean isError_rate_flag() {
        return error_rate_flag;
    }

    /**
     * set the error flag and popup a modal notification
     *
     * @param error_rate_flag the error_rate_flag to set
     * @param parent parent UI component that the popup will be relative to
     */
    public void setError_rate_flag(boolean error_rate_flag, Component parent) {
        // The flag is stored before the popup, so isError_rate_flag already reports the new value
        // while the modal warning is open. Passing false shows nothing.
        this.error_rate_flag = error_rate_flag;

        if (error_rate_flag) {
            JOptionPane.showMessageDialog(parent,
                    "There was a high amount of restore errors\n"
                    + "Some restored files might be missing.",
                    "Restore warning",
                    JOptionPane.ERROR_MESSAGE
            );
        }

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        error_button = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        summary_label = new javax.swing.JTextArea();

        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Restore Summary", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, this.getFont()));
        // The border title was created one line earlier with the original font, so only components
        // that read this.getFont() afterwards get the font enlarged by two points.
        setFont(this.getFont().deriveFont(this.getFont().getSize()+2f));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        error_button.setFont(this.getFont());
        error_button.setText("Errors and Warinings");
        error_button.addActionListener(this::error_buttonActionPerformed);

        summary_label.setEditable(false);
        summary_label.setBackground(new java.awt.Color(255, 255, 255));
        // Twenty columns and five rows set the text area's preferred size inside the scroll pane.
        summary_label.setColumns(20);
        summary_label.setFont(this.getFont());
        summary_label.setRows(5);
        summary_label.setFocusable(false);
        summary_label.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                summary_labelComponentShown(evt);
            }
        });
        jScrollPane1.setViewportView(summary_label);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane and the button share one column that stretches to the panel width, with
        // 500 as the scroll pane's preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(error_button, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Extra vertical space goes to the scroll pane, whose preferred height is 166, while the
        // button keeps its preferred height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(error_button)
                .addContainerGap())
        );
    }// </editor-fold>                        

    private void error_buttonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        showErrorDialog();
    }                                            

    private void formComponentShown(java.awt.event.ComponentEvent evt) {                                    
        // Writes to standard output rather than to the class logger.
        System.out.println("formComponentShown");
    }                                   

    private void summary_labelComponentShown(java.awt.event.ComponentEvent evt) {                                             
        System.out.println("summary_labelComponentShown");
    }                                            
    // Variables declaration - do not modify                     
    private javax.swing.JButton error_button;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea summary_label;
    // End of variables declaration                   
}
