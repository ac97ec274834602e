/*
 * Swing dialog that edits one backup profile together with the application-wide settings
 * singleton, and writes both to disk on Save. A caller passes a ResticProfile to setResticProfile,
 * which copies its values into the form, fills the exclude list, applies the stored dialog size
 * and UI values, and shows either the server fields or the local-path fields to match the selected
 * protocol. Save reads every field back and parses the numeric ones. It then pushes the values
 * into the profile and the settings, writes both, hides the dialog and notifies the optional
 * RootGUIMonitor. Export and the two import actions move a profile between the form and JSON, and
 * every resize of the dialog stores its size in the settings.
 */
package us.selraro.restictray.ui;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.resticbackend.ResticProfile;
import us.selraro.restictray.ui.notify.RootGUIMonitor;

/**
 * Keeps only a profile reference and a monitor reference as state of its own; settings values are
 * fetched from the ResticTraySettings singleton each time they are read or written.
 */
public class ResticTraySettingsDialog extends javax.swing.JDialog {

    /**
     * Set in the constructor before initComponents and setDialogFont run, because setDialogFont
     * writes to it.
     */
    private Logger logger = null;
    /**
     * Null until setResticProfile runs; saveAction, exportProfile, loadExcludeList and both
     * exclude-dir actions dereference it, so setResticProfile must be called before the user can
     * reach those buttons. importProfile replaces it with a newly parsed object.
     */
    private ResticProfile restic_profile;
    boolean dialog_init;
    /**
     * Optional listener; saveAction skips the notification when it was never set.
     */
    private RootGUIMonitor root_gui_monitor;

    /**
     * Base width in pixels, multiplied by the UI scale factor in setDialogFont to give the
     * dialog's preferred width.
     */
    private int intial_dialog_width = 700;
    private javax.swing.JTextField backup_interval_field;
    private javax.swing.JLabel backup_interval_label;
    private javax.swing.JButton cancel_button;
    private javax.swing.JPanel dest_tab_panel;
    private javax.swing.JCheckBox enable_auto_backups_checkbox;
    private javax.swing.JButton exclude_add_button;
    private javax.swing.JButton exclude_delete_button;
    /**
     * Shows the profile's exclude directories; loadExcludeList replaces its contents after every
     * add, delete or profile load.
     */
    private javax.swing.JList<String> exclude_dir_list;
    /**
     * Hidden by setDialogFont, yet still filled by loadUISettings and parsed by saveAction, so its
     * stored value is written back unchanged on Save.
     */
    private javax.swing.JTextField font_size_field;
    private javax.swing.JButton import_button;
    private javax.swing.JButton import_url_button;
    private javax.swing.JButton export_button;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel ui_font_size_label;
    private javax.swing.JLabel main_window_width_label;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextField key_field;
    private javax.swing.JLabel key_label;
    private javax.swing.JButton local_path_browse_button;
    private javax.swing.JTextField local_path_field;
    private javax.swing.JLabel local_url_label;
    private javax.swing.JTextField max_concorrent_files_field;
    private javax.swing.JTextField max_input_file_field;
    private javax.swing.JLabel next_backup_label;
    private javax.swing.JPasswordField password_field;
    private javax.swing.JLabel password_label;
    private javax.swing.JLabel proto_label;
    /**
     * Holds the two entries set in initComponents; its selection decides which destination fields
     * updateProtoStateUI shows.
     */
    private javax.swing.JComboBox<String> restic_proto_field;
    private javax.swing.JTextField restic_repo_suffix_field;
    private javax.swing.JLabel restic_repo_suffix_label;
    private javax.swing.JTextField retention_plan_field;
    private javax.swing.JTextField root_backup_path_field;
    private javax.swing.JCheckBox same_as_username_checkbox;
    private javax.swing.JButton save_button;
    private javax.swing.JPanel schedule_panel;
    private javax.swing.JTextField server_base_field;
    private javax.swing.JLabel server_base_label;
    private javax.swing.JLabel settings_schedule_status_label;
    private javax.swing.JButton source_path_browse_button;
    private javax.swing.JPanel source_tab_panel;
    private javax.swing.JTextField ui_scale_factor_field;
    private javax.swing.JPanel ui_setttings_panel;
    /**
     * Hidden like font_size_field, and round-tripped through loadUISettings and saveAction in the
     * same way.
     */
    private javax.swing.JTextField ui_shell_width_field;
    private javax.swing.JTextField username_field;
    private javax.swing.JLabel username_label;
    private javax.swing.JCheckBox vss_enable_checkbox;


    /**
     * Creates new form ResticTraySettingsDialog
     */
    public ResticTraySettingsDialog(java.awt.Frame parent, boolean modal) {
        // With modal true, a caller's setVisible(true) blocks until Save, Cancel or the window
        // close hides or disposes the dialog.
        super(parent, modal);

        this.logger = SelraroLogger.getLogger(ResticTraySettingsDialog.class);

        // Must run before setDialogFont, which reads and hides components that are created here.
        initComponents();
        // Runs after the layout is built so its pack() measures the real component heights.
        setDialogFont();
        // The form starts without a profile; its fields keep their placeholder text until
        // setResticProfile fills them.
        restic_profile = null;

    }

    /**
     * Despite its name, it sets no font: it hides the font-size and window-width rows and gives
     * the dialog a preferred size scaled by the settings' UI scale factor.
     */
    private void setDialogFont ()
    {
        ResticTraySettings pref = ResticTraySettings.getInstance();

        // Only the label and field widgets are hidden; their values still pass through
        // loadUISettings and saveAction.
        ui_font_size_label.setVisible(false);
        main_window_width_label.setVisible(false);
        this.font_size_field.setVisible(false);
        this.ui_shell_width_field.setVisible(false);


        // This first pack lays the dialog out without the hidden rows, so the height read next is
        // the one the remaining rows need.
        pack();

        double init_width = intial_dialog_width;
        double init_height = this.getSize().height;

        // Adds 7 pixels of height per unit of scale: a factor of 1.0 adds 7.0 and a factor of 1.5
        // adds 10.5.
        double height_plus  = 7 * pref.getUi_scale_factor();

        logger.info("height_plus: " + height_plus);

        // Width scales from the fixed 700 while height grows only by height_plus; for a factor of
        // 1.5 and a packed height of 500, n_width is (int)1050.0 = 1050 and n_height is (int)510.5
        // = 510.
        int n_width = (int)(init_width * pref.getUi_scale_factor());
        int n_height = (int)(init_height + height_plus);

        logger.info("pref.getUi_scale_factor(): " + pref.getUi_scale_factor());
        logger.info("init_width: " + init_width + ", init_height: " + init_height);
        logger.info("n_width: " + n_width + ", n_height: " + n_height);

        // pack() sizes a window to its preferred size, so setting it first makes the second pack
        // apply the scaled dimensions.
        setPreferredSize(new Dimension(n_width, n_height));

        pack();
    }

    /**
     * Stores the monitor that saveAction notifies after both files are written; passing null turns
     * the notification off.
     */
    public void setRootGUIMontior(RootGUIMonitor tray_icon) {
        this.root_gui_monitor = tray_icon;
    }

    /**
     * Copies each profile value into its widget, refreshes the protocol-dependent visibility, the
     * exclude list and the settings-backed fields; the profile object itself is kept and is what
     * Save later updates and writes.
     */
    public void setResticProfile(ResticProfile p) {
        this.restic_profile = p;

        username_field.setText(p.getRestic_user());
        password_field.setText(p.getRestic_password());
        key_field.setText(p.getRestic_key());
        server_base_field.setText(p.getRestic_server());

        // On this non-editable combo box, setSelectedItem leaves the selection unchanged when the
        // value is neither of the two entries; when the selection does change, the item listener
        // fires and updates the visible fields.
        if (p.getRestic_proto().contains("rest:http")) {
            restic_proto_field.setSelectedItem(p.getRestic_proto());
        } else {
            restic_proto_field.setSelectedItem(p.getRestic_proto());
        }
        // Called directly because the item listener only fires when the selection changes, so
        // loading a profile with the protocol already selected would otherwise leave the
        // visibility as it was.
        updateProtoStateUI();
        restic_repo_suffix_field.setText(p.getResitc_repo_suffix());
        retention_plan_field.setText(p.getRetention_plan());
        root_backup_path_field.setText(p.getBackup_root_path());

        // Concatenation with an empty string turns the numeric value into its decimal text, for
        // example 4 becomes "4".
        max_concorrent_files_field.setText("" + p.getMax_concurren_files());
        max_input_file_field.setText(p.getMax_input_file_size());

        // restic_profile already refers to p here, so these read the same object as the lines
        // above.
        vss_enable_checkbox.setSelected(restic_profile.isRestic_vss_enabled());
        local_path_field.setText(restic_profile.getResticLocalPath());

        // Replaces the placeholder items from initComponents with the profile's exclude array.
        loadExcludeList();
        // Must run after username_field is filled: when the same-as-username flag is stored as on,
        // loadUISettings copies the username into the suffix field, overwriting the suffix set a
        // few lines above.
        loadUISettings();
    }

    private void updateProtoStateUI() {
        if (restic_proto_field.getSelectedItem().toString().contains("rest:http")) //rest:http, rest:https
        {
            local_url_label.setVisible(false);
            local_path_field.setVisible(false);
            local_path_browse_button.setVisible(false);

            restic_repo_suffix_label.setVisible(true);
            restic_repo_suffix_field.setVisible(true);
            same_as_username_checkbox.setVisible(true);

            server_base_field.setVisible(true);
            server_base_label.setVisible(true);

            password_field.setVisible(true);
            password_label.setVisible(true);

            username_field.setVisible(true);
            username_label.setVisible(true);

            key_label.setVisible(true);
            key_field.setVisible(true);

            // Re-packs so the window shrinks or grows to the rows now visible; the size change
            // fires componentResized, which stores the new size through saveGeometry.
            pack();
        } else {
            local_url_label.setVisible(true);
            local_path_field.setVisible(true);
            local_path_browse_button.setVisible(true);

            restic_repo_suffix_label.setVisible(false);
            restic_repo_suffix_field.setVisible(false);
            same_as_username_checkbox.setVisible(false);

            server_base_field.setVisible(false);
            server_base_label.setVisible(false);

            password_field.setVisible(false);
            password_label.setVisible(false);

            username_field.setVisible(false);
            username_label.setVisible(false);

            key_label.setVisible(false);
            key_field.setVisible(false);
            // Same re-pack for the local layout, which has fewer visible rows.
            pack();
        }
    }

    /**
     * Reached from the item listener, which fires once for the deselected item and once for the
     * selected one, so each change runs updateProtoStateUI twice; both runs read the current
     * selection and give the same result.
     */
    private void protoComboboxSelectionAction() {
        logger.info("protoComboboxSelectionAction");
        updateProtoStateUI();
    }

    /**
     * setListData installs a new list model, which also drops any selection, so deleteExcludeDir
     * sees null until the user picks a row again.
     */
    private void loadExcludeList() {
        String[] exclude_dirs = restic_profile.getExcludeArray();
        exclude_dir_list.setListData(exclude_dirs);
    }

    /**
     * Applies the values stored in the settings singleton: dialog size, the UI and schedule
     * fields, the suffix flag and the auto-backup flag, plus the OS-dependent state of the VSS
     * checkbox.
     */
    private void loadUISettings() {
        System.out.println(this.getSize());


        ResticTraySettings pref = ResticTraySettings.getInstance();
        // Overrides the size computed in setDialogFont with the stored one; the resize event this
        // causes writes the same width and height back through saveGeometry.
        this.setSize(new Dimension(pref.getSettings_dialog_width(), pref.getSettings_dialog_height()));

        this.font_size_field.setText("" + pref.getUi_font_size());
        this.ui_scale_factor_field.setText("" + pref.getUi_scale_factor());
        this.ui_shell_width_field.setText("" + pref.getMain_shell_width());
        this.backup_interval_field.setText("" + pref.getBackup_interval_secs());

        this.same_as_username_checkbox.setSelected(pref.isSuffix_same_as_username());
        // Applies the flag to the suffix field and also writes the settings file, so loading a
        // profile saves the settings even if the user later cancels.
        sameAsUsernameCheckbox();

        this.enable_auto_backups_checkbox.setSelected(pref.isAuto_backups_enabled());

        System.out.println("backup_interval_label: " + this.backup_interval_label.getWidth());

        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");

        logger.info("osName {}", osName);
        logger.info("osVersion {}", osVersion);

        // The VSS option can be toggled only when the os.name property contains "windows",
        // ignoring case; elsewhere it is disabled and cleared, so saveAction always stores false
        // for it.
        if (osName.toLowerCase().contains("windows")) {
            vss_enable_checkbox.setEnabled(true);
        } else {
            vss_enable_checkbox.setEnabled(false);
            vss_enable_checkbox.setSelected(false);
        }
    }

    /**
     * Runs on every componentResized event, including those caused by pack() and setSize, and
     * writes the settings file each time.
     */
    private void saveGeometry() {
        ResticTraySettings pref = ResticTraySettings.getInstance();
        int width = (int) this.getSize().getWidth();
        int height = (int) this.getSize().getHeight();

        pref.setSettings_dialog_width(width);
        pref.setSettings_dialog_height(height);
        pref.saveSettings();
    }

    /**
     * Removes the selected exclude directory from the in-memory profile after a yes/no
     * confirmation and refreshes the list.
     */
    private void deleteExcludeDir() {
        String selected_value = exclude_dir_list.getSelectedValue();

        // No row selected, for example right after the list was reloaded, so there is nothing to
        // remove.
        if (selected_value == null) {
            return;
        }


        int result = JOptionPane.showConfirmDialog(this,
                "Do you want to remove: " + selected_value + "?", "Remove Exclude Dir", JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the confirmation window, leaves the list
        // unchanged.
        if (result == JOptionPane.YES_OPTION) {
            System.out.println("yes");
            // Changes only the profile object; the profile file is rewritten only when saveAction
            // runs.
            restic_profile.removeExcludeDir(selected_value);
            loadExcludeList();
        } else {
            System.out.println("no");
        }
    }

    /**
     * Lets the user pick a directory and adds its absolute path to the profile's exclude list.
     */
    private void addExcludeDir() {

        // Starts browsing at the source path currently typed in the form, not the saved one, so an
        // unsaved edit to the source path is respected.
        JFileChooser fc = new JFileChooser(new File(root_backup_path_field.getText()));
        fc.setDialogTitle("Select a Exclude folder");
        fc.setApproveButtonText("Select folder");
        // The filter shows only directories, matching the DIRECTORIES_ONLY mode set below.
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {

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
        if (return_value == JFileChooser.APPROVE_OPTION) {
            File selected_file = fc.getSelectedFile();
            // Like a delete, the addition lives only in the profile object until Save writes the
            // profile file.
            restic_profile.addExcludeDir(selected_file.getAbsolutePath());
            loadExcludeList();
        }
    }

    /**
     * Chooses the backup source directory and writes it into the source path field only; the
     * profile changes when Save is pressed.
     */
    public void backup_src_BrowseAction() {
        // Reads the profile stored at the default path on disk, so the chooser starts from the
        // last saved source path rather than from the text in the form.
        ResticProfile p = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        // Starts in the parent of the saved source folder, so that folder itself is listed and can
        // be chosen again.
        JFileChooser fc = new JFileChooser(new File(p.getBackup_root_path()).getParentFile());
        fc.setDialogTitle("Select a Backup folder");
        fc.setApproveButtonText("Select folder");
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {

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
        if (return_value == JFileChooser.APPROVE_OPTION) {
            File selected_file = fc.getSelectedFile();
            root_backup_path_field.setText(selected_file.getAbsolutePath());
        }
    }

    /**
     * Chooses a directory for the local repository path; only the text field changes, and Save
     * copies it into the profile.
     */
    public void local_path_BrowseAction() {
        ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);

        // Browsing always starts in the default home path, whatever the field holds.
        JFileChooser fc = new JFileChooser(new File(ResticTrayDefaults.DEFAULT_HOME_PATH));
        fc.setDialogTitle("Select a Restic Repository folder");
        fc.setApproveButtonText("Select folder");
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {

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
        if (return_value == JFileChooser.APPROVE_OPTION) {
            File selected_file = fc.getSelectedFile();
            local_path_field.setText(selected_file.getAbsolutePath());
        }
    }

    /**
     * Reads every form field, parses the numeric ones, updates the settings singleton and the
     * profile, writes the profile file and then the settings file, hides the dialog and notifies
     * the monitor.
     */
    private void saveAction() {
        String username = username_field.getText();
        // getPassword returns a char array, which is turned into a String for the profile setter.
        String password = new String(password_field.getPassword());
        String key = key_field.getText();
        String server_base = server_base_field.getText();
        String proto = restic_proto_field.getSelectedItem().toString();
        String suffix = restic_repo_suffix_field.getText();
        String local_path = local_path_field.getText();
        String src_backup_root = root_backup_path_field.getText();
        String max_input_file_size = max_input_file_field.getText();

        String retention_plan = retention_plan_field.getText();

        // These parse before any setter runs, so non-numeric text such as "" or "1h" throws
        // NumberFormatException out of this method; nothing is stored and the dialog stays open.
        // Values parse directly, for example "3600" gives 3600 and "1.5" gives 1.5f.
        int font_size = Integer.parseInt(this.font_size_field.getText());
        float ui_scale_factor = Float.parseFloat(this.ui_scale_factor_field.getText());
        int ui_shell_width = Integer.parseInt(this.ui_shell_width_field.getText());
        int backup_interval = Integer.parseInt(this.backup_interval_field.getText());

        // Parsed up front with the other numbers, so a bad entry here also stops the whole save
        // before any state changes.
        int max_concrrent_files = Integer.parseInt(this.max_concorrent_files_field.getText());

        // The settings are changed in memory here, but the file is written only after the profile
        // file has been saved.
        ResticTraySettings pref = ResticTraySettings.getInstance();
        pref.setUi_font_size(font_size);
        pref.setUi_scale_factor(ui_scale_factor);
        pref.setMain_shell_width(ui_shell_width);

        pref.setBackup_interval_secs(backup_interval);
        pref.setAuto_backups_enabled(this.enable_auto_backups_checkbox.isSelected());
        // Stores the checkbox state even when the user toggled it after the last
        // sameAsUsernameCheckbox call, for example after a URL import set it directly.
        pref.setSuffix_same_as_username(this.same_as_username_checkbox.isSelected());

        restic_profile.setRestic_user(username);
        restic_profile.setRestic_password(password);
        restic_profile.setRestic_key(key);
        restic_profile.setRestic_server(server_base);
        restic_profile.setRestic_proto(proto);
        restic_profile.setResitc_repo_suffix(suffix);

        restic_profile.setBackup_root_path(src_backup_root);
        restic_profile.setMax_input_file_size(max_input_file_size);

        restic_profile.setRetention_plan(retention_plan);

        restic_profile.setMax_concurren_files(max_concrrent_files);
        restic_profile.setRestic_vss_enabled(this.vss_enable_checkbox.isSelected());
        restic_profile.setResticLocalPath(local_path);

        // Writes the profile, including any exclude-list edits made earlier in the dialog, to the
        // default profile path.
        restic_profile.saveProfiletoFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);

        pref.saveSettings();

        // The dialog is hidden before the monitor is notified, so a modal caller's
        // setVisible(true) returns after the files are written.
        setVisible(false);

        if (root_gui_monitor != null) {
            root_gui_monitor.notifySettingsChanged();
        }
    }

    /**
     * Writes the in-memory profile as JSON to a user-chosen file; the JSON reflects what the
     * profile object holds, so text-field edits not yet saved are not included, while exclude-list
     * changes and imported profiles are.
     */
    private void exportProfile() {
        String profile_json = restic_profile.toJSON().toString();

        JFileChooser fc = new JFileChooser(new File(ResticTrayDefaults.DEFAULT_HOME_PATH));
        fc.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String filename = file.getName();
                // Lists directories and any file whose lower-cased name ends in "json", with no
                // dot required: "backup.JSON" and "myjson" both show, "notes.txt" does not.
                if (!filename.toLowerCase().endsWith("json") && !file.isDirectory()) {
                    return false;
                }
                return true;
            }

            @Override
            public String getDescription() {
                return "json files";
            }
        });

        int return_value = fc.showSaveDialog(this);
        if (return_value == JFileChooser.APPROVE_OPTION) {
            // The path is used exactly as chosen or typed; no ".json" extension is appended.
            String save_path = fc.getSelectedFile().getAbsolutePath();
            System.out.println(save_path);
            try {
                // OutputStreamWriter without a charset encodes with the platform default charset.
                // An existing file at save_path is overwritten.
                // The writer is closed, and flushed, even when a write fails.
                try (BufferedWriter bo = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(save_path)))) {
                    bo.write(profile_json);
                }

                // Shown only after the try-with-resources block has closed the writer without an
                // exception.
                JOptionPane.showMessageDialog(this, "Export saved at: " + save_path, "Export done", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticTraySettingsDialog.class);
                JOptionPane.showMessageDialog(this, "Export failed: " + save_path, "Export failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Reads a JSON profile file chosen by the user, parses it and loads it into the form as the
     * dialog's current profile.
     */
    private void importProfile() {
        String profile_json = "";
        JFileChooser fc = new JFileChooser(new File(ResticTrayDefaults.DEFAULT_HOME_PATH));
        fc.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String filename = file.getName();
                // Same filter as exportProfile: directories plus names ending in "json", ignoring
                // case.
                if (!filename.toLowerCase().endsWith("json") && !file.isDirectory()) {
                    return false;
                }
                return true;
            }

            @Override
            public String getDescription() {
                return "json files";
            }
        });

        int return_value = fc.showOpenDialog(this);
        if (return_value == JFileChooser.APPROVE_OPTION) {
            String save_path = fc.getSelectedFile().getAbsolutePath();
            System.out.println(save_path);
            try {
                profile_json = "";
                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(save_path)))) {
                    // Reads while the reader reports data ready; readLine strips the line
                    // terminators and the lines are joined with nothing between them, so "{",
                    // "\"a\":1" and "}" on three lines become {"a":1}.
                    while (br.ready()) {
                        profile_json += br.readLine();
                    }
                }

                // Any parse error thrown here skips the rest of the try block, so the form keeps
                // its previous profile.
                ResticProfile p = ResticProfile.loadfromJSON(profile_json);

                // Replaces restic_profile with the imported object and refills every field;
                // nothing is written to disk until Save.
                setResticProfile(p);


                JOptionPane.showMessageDialog(this, "Import loaded from: " + save_path, "Import done", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                // The handler's result is wrapped in a JSONObject so its exception_msg entry can
                // be shown in the error dialog.
                JSONObject exception_obj = new JSONObject(SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticTraySettingsDialog.class));

                JOptionPane.showMessageDialog(this, "Import failed: " + save_path + "\n" + exception_obj.getString("exception_msg"),
                        "Import failed\n", JOptionPane.ERROR_MESSAGE);

            }
        }
    }

    /**
     * Only hides the dialog: changes already applied to restic_profile, such as exclude-list edits
     * or an imported profile, remain on that object, and settings written by
     * sameAsUsernameCheckbox or saveGeometry stay on disk.
     */
    private void cancelAction() {
        setVisible(false);
    }

    /**
     * Replaces the text next to the "Next backup:" label, which starts as ".".
     */
    public void setSettingsStatusLabel(String msg) {
        this.settings_schedule_status_label.setText(msg);
    }

    /**
     * Writes the same-as-username flag to the settings file immediately, then locks the suffix
     * field to the username or unlocks it.
     */
    public void sameAsUsernameCheckbox()
    {
        ResticTraySettings pref = ResticTraySettings.getInstance();
        pref.setSuffix_same_as_username(same_as_username_checkbox.isSelected());
        pref.saveSettings();



        // When checked, the suffix becomes a copy of the username and cannot be edited;
        // username_fieldKeyReleased keeps the copy current while typing.
        if (same_as_username_checkbox.isSelected())
        {
            restic_repo_suffix_field.setEnabled(false);
            restic_repo_suffix_field.setText(username_field.getText());
        }
        else
        {
            // When unchecked, the field is editable again and keeps whatever text it last held.
            restic_repo_suffix_field.setEnabled(true);
        }
    }

    /**
     * Shows a URLImportPanel in a confirm dialog and, on OK, copies the values it parsed into the
     * form fields; the profile and the settings change only when Save runs.
     */
    public void importURLAction()
    {
        URLImportPanel panel = new URLImportPanel();

        int result = JOptionPane.showConfirmDialog(this, panel, "URL Import", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Read whether or not OK was pressed; a null result means the panel produced nothing and
        // the form is left alone.
        JSONObject jo = panel.toJSON();

        Logger logger = SelraroLogger.getLogger(URLImportPanel.class);
        if (jo != null)
        {
            if (result == JOptionPane.OK_OPTION)
            {
                // log a copy with the credentials masked
                JSONObject log_jo = new JSONObject(jo.toString());
                if (log_jo.has("restic_password"))
                    log_jo.put("restic_password", "****");
                if (log_jo.has("restic_key"))
                    log_jo.put("restic_key", "****");
                logger.info(log_jo.toString());

                // Selecting the protocol here fires the item listener, which switches the visible
                // fields; a value matching neither entry is ignored by the combo box.
                if (jo.has("restic_proto"))
                    restic_proto_field.setSelectedItem(jo.getString("restic_proto"));
                if (jo.has("restic_key"))
                    key_field.setText(jo.getString("restic_key"));
                // The username arrives under the key "restic_username"; only keys that are present
                // overwrite their fields.
                if (jo.has("restic_username"))
                    username_field.setText(jo.getString("restic_username"));
                if (jo.has("restic_password"))
                    password_field.setText(jo.getString("restic_password"));
                if (jo.has("restic_server"))
                    server_base_field.setText(jo.getString("restic_server"));


                if (jo.has("restic_suffix"))
                {
                    restic_repo_suffix_field.setText(jo.getString("restic_suffix"));

                    // Sets the checkbox directly instead of calling sameAsUsernameCheckbox, so the
                    // flag reaches the settings file only on Save; a suffix "backup1" with
                    // username "backup1" gives checked and locked, while "backup1" with "user2"
                    // gives unchecked and editable.
                    if (restic_repo_suffix_field.getText().compareTo(username_field.getText()) == 0)
                    {
                        same_as_username_checkbox.setSelected(true);
                        restic_repo_suffix_field.setEnabled(false);
                    }
                    else
                    {
                        same_as_username_checkbox.setSelected(false);
                        restic_repo_suffix_field.setEnabled(true);
                    }

                }
                else
                {
                    // With no suffix in the import, the field is cleared and unlocked so the user
                    // can type one.
                    restic_repo_suffix_field.setText("");
                    same_as_username_checkbox.setSelected(false);
                    restic_repo_suffix_field.setEnabled(true);
                }




            }
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget first; the code below then sets fonts and text, attaches listeners
        // and builds a GroupLayout for each panel.
        save_button = new javax.swing.JButton();
        cancel_button = new javax.swing.JButton();
        ui_setttings_panel = new javax.swing.JPanel();
        ui_font_size_label = new javax.swing.JLabel();
        main_window_width_label = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        font_size_field = new javax.swing.JTextField();
        ui_shell_width_field = new javax.swing.JTextField();
        ui_scale_factor_field = new javax.swing.JTextField();
        schedule_panel = new javax.swing.JPanel();
        backup_interval_label = new javax.swing.JLabel();
        backup_interval_field = new javax.swing.JTextField();
        enable_auto_backups_checkbox = new javax.swing.JCheckBox();
        next_backup_label = new javax.swing.JLabel();
        settings_schedule_status_label = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        dest_tab_panel = new javax.swing.JPanel();
        username_label = new javax.swing.JLabel();
        password_label = new javax.swing.JLabel();
        key_label = new javax.swing.JLabel();
        server_base_label = new javax.swing.JLabel();
        proto_label = new javax.swing.JLabel();
        username_field = new javax.swing.JTextField();
        key_field = new javax.swing.JTextField();
        server_base_field = new javax.swing.JTextField();
        password_field = new javax.swing.JPasswordField();
        restic_repo_suffix_label = new javax.swing.JLabel();
        restic_repo_suffix_field = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        retention_plan_field = new javax.swing.JTextField();
        same_as_username_checkbox = new javax.swing.JCheckBox();
        restic_proto_field = new javax.swing.JComboBox<>();
        local_path_field = new javax.swing.JTextField();
        local_url_label = new javax.swing.JLabel();
        local_path_browse_button = new javax.swing.JButton();
        source_tab_panel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        exclude_dir_list = new javax.swing.JList<>();
        jLabel6 = new javax.swing.JLabel();
        exclude_add_button = new javax.swing.JButton();
        exclude_delete_button = new javax.swing.JButton();
        jLabel12 = new javax.swing.JLabel();
        root_backup_path_field = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        max_concorrent_files_field = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        max_input_file_field = new javax.swing.JTextField();
        source_path_browse_button = new javax.swing.JButton();
        vss_enable_checkbox = new javax.swing.JCheckBox();
        import_url_button = new javax.swing.JButton();
        import_button = new javax.swing.JButton();
        export_button = new javax.swing.JButton();

        // Closing the window disposes the dialog, while Save and Cancel only hide it with
        // setVisible(false).
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("ResticTray Settings");
        // Every size change, including those from pack() and setSize, goes to formComponentResized
        // and so to saveGeometry.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // Derives a font two points larger with the italic bit cleared from the style; for example
        // a bold-italic style of 3 becomes 1 (bold), and a plain style stays 0.
        save_button.setFont(save_button.getFont().deriveFont((save_button.getFont().getStyle() & ~java.awt.Font.ITALIC), save_button.getFont().getSize()+2));
        save_button.setText("Save");
        save_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                save_buttonActionPerformed(evt);
            }
        });

        cancel_button.setFont(cancel_button.getFont().deriveFont((cancel_button.getFont().getStyle() & ~java.awt.Font.ITALIC), cancel_button.getFont().getSize()+2));
        cancel_button.setText("Cancel");
        cancel_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel_buttonActionPerformed(evt);
            }
        });

        ui_setttings_panel.setBorder(javax.swing.BorderFactory.createTitledBorder("UI Settings"));

        ui_font_size_label.setFont(ui_font_size_label.getFont().deriveFont((ui_font_size_label.getFont().getStyle() & ~java.awt.Font.ITALIC), ui_font_size_label.getFont().getSize()+2));
        ui_font_size_label.setText("UI Font Size");

        main_window_width_label.setFont(main_window_width_label.getFont().deriveFont((main_window_width_label.getFont().getStyle() & ~java.awt.Font.ITALIC), main_window_width_label.getFont().getSize()+2));
        main_window_width_label.setText("Main Window Width         ");

        jLabel9.setFont(jLabel9.getFont().deriveFont((jLabel9.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel9.getFont().getSize()+2));
        jLabel9.setText("UI Scale Factor          ");

        font_size_field.setFont(font_size_field.getFont().deriveFont((font_size_field.getFont().getStyle() & ~java.awt.Font.ITALIC), font_size_field.getFont().getSize()+2));
        // Placeholder text like this is overwritten by setResticProfile or loadUISettings before
        // the dialog is used.
        font_size_field.setText("jTextField1");

        ui_shell_width_field.setFont(ui_shell_width_field.getFont().deriveFont((ui_shell_width_field.getFont().getStyle() & ~java.awt.Font.ITALIC), ui_shell_width_field.getFont().getSize()+2));
        ui_shell_width_field.setText("jTextField2");

        ui_scale_factor_field.setFont(ui_scale_factor_field.getFont().deriveFont((ui_scale_factor_field.getFont().getStyle() & ~java.awt.Font.ITALIC), ui_scale_factor_field.getFont().getSize()+2));
        ui_scale_factor_field.setText("jTextField3");

        // Two columns: labels on the left in a group that does not resize beyond its content,
        // fields on the right that stretch with the panel.
        javax.swing.GroupLayout ui_setttings_panelLayout = new javax.swing.GroupLayout(ui_setttings_panel);
        ui_setttings_panel.setLayout(ui_setttings_panelLayout);
        ui_setttings_panelLayout.setHorizontalGroup(
            ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ui_setttings_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel9, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(main_window_width_label, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(ui_font_size_label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ui_shell_width_field)
                    .addComponent(ui_scale_factor_field)
                    .addComponent(font_size_field))
                .addContainerGap())
        );
        // One baseline-aligned row per label and field pair, stacked top to bottom with
        // related-gap spacing.
        ui_setttings_panelLayout.setVerticalGroup(
            ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ui_setttings_panelLayout.createSequentialGroup()
                .addGroup(ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ui_font_size_label)
                    .addComponent(font_size_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(main_window_width_label)
                    .addComponent(ui_shell_width_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(ui_setttings_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(ui_scale_factor_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        schedule_panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Backup Profile"));

        backup_interval_label.setFont(backup_interval_label.getFont().deriveFont((backup_interval_label.getFont().getStyle() & ~java.awt.Font.ITALIC), backup_interval_label.getFont().getSize()+2));
        backup_interval_label.setText("Backup Interval (Secs)      ");

        backup_interval_field.setFont(backup_interval_field.getFont().deriveFont((backup_interval_field.getFont().getStyle() & ~java.awt.Font.ITALIC), backup_interval_field.getFont().getSize()+2));
        backup_interval_field.setText("jTextField1");

        enable_auto_backups_checkbox.setFont(enable_auto_backups_checkbox.getFont().deriveFont((enable_auto_backups_checkbox.getFont().getStyle() & ~java.awt.Font.ITALIC), enable_auto_backups_checkbox.getFont().getSize()+2));
        enable_auto_backups_checkbox.setText("Enable Scheduled Backups");
        enable_auto_backups_checkbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enable_auto_backups_checkboxActionPerformed(evt);
            }
        });

        next_backup_label.setFont(next_backup_label.getFont().deriveFont((next_backup_label.getFont().getStyle() & ~java.awt.Font.ITALIC), next_backup_label.getFont().getSize()+2));
        next_backup_label.setText("Next backup:");

        settings_schedule_status_label.setFont(settings_schedule_status_label.getFont().deriveFont((settings_schedule_status_label.getFont().getStyle() & ~java.awt.Font.ITALIC), settings_schedule_status_label.getFont().getSize()+2));
        settings_schedule_status_label.setText(".");

        jLabel18.setFont(jLabel18.getFont().deriveFont((jLabel18.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel18.getFont().getSize()+2));
        jLabel18.setText("Enabled");

        // Same two-column arrangement for the schedule group: interval, enabled checkbox and
        // next-backup status.
        javax.swing.GroupLayout schedule_panelLayout = new javax.swing.GroupLayout(schedule_panel);
        schedule_panel.setLayout(schedule_panelLayout);
        schedule_panelLayout.setHorizontalGroup(
            schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(schedule_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(next_backup_label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(backup_interval_label, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(jLabel18, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(settings_schedule_status_label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(backup_interval_field, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(enable_auto_backups_checkbox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        schedule_panelLayout.setVerticalGroup(
            schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(schedule_panelLayout.createSequentialGroup()
                .addGroup(schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(backup_interval_label)
                    .addComponent(backup_interval_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enable_auto_backups_checkbox)
                    .addComponent(jLabel18))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(schedule_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(next_backup_label)
                    .addComponent(settings_schedule_status_label))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Backup Profile"));

        jTabbedPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        username_label.setFont(username_label.getFont().deriveFont((username_label.getFont().getStyle() & ~java.awt.Font.ITALIC), username_label.getFont().getSize()+2));
        username_label.setText("Restic Username:");

        password_label.setFont(password_label.getFont().deriveFont((password_label.getFont().getStyle() & ~java.awt.Font.ITALIC), password_label.getFont().getSize()+2));
        password_label.setText("Restic Password:");

        key_label.setFont(key_label.getFont().deriveFont((key_label.getFont().getStyle() & ~java.awt.Font.ITALIC), key_label.getFont().getSize()+2));
        key_label.setText("Restic Repo Key:");

        server_base_label.setFont(server_base_label.getFont().deriveFont((server_base_label.getFont().getStyle() & ~java.awt.Font.ITALIC), server_base_label.getFont().getSize()+2));
        server_base_label.setText("Restic Server");

        proto_label.setFont(proto_label.getFont().deriveFont((proto_label.getFont().getStyle() & ~java.awt.Font.ITALIC), proto_label.getFont().getSize()+2));
        proto_label.setText("Restic Proto                ");

        username_field.setFont(username_field.getFont().deriveFont((username_field.getFont().getStyle() & ~java.awt.Font.ITALIC), username_field.getFont().getSize()+2));
        username_field.setText("jTextField1");
        // Key releases in the username field keep the suffix field in step when the
        // same-as-username box is checked.
        username_field.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                username_fieldKeyReleased(evt);
            }
        });

        key_field.setFont(key_field.getFont().deriveFont((key_field.getFont().getStyle() & ~java.awt.Font.ITALIC), key_field.getFont().getSize()+2));
        key_field.setText("jTextField3");

        server_base_field.setFont(server_base_field.getFont().deriveFont((server_base_field.getFont().getStyle() & ~java.awt.Font.ITALIC), server_base_field.getFont().getSize()+2));
        server_base_field.setText("jTextField4");
        // The tooltip shows the expected hostname:port form for the server field.
        server_base_field.setToolTipText("hostname:port");

        password_field.setFont(password_field.getFont().deriveFont((password_field.getFont().getStyle() & ~java.awt.Font.ITALIC), password_field.getFont().getSize()+2));
        password_field.setText("jPasswordField1");

        restic_repo_suffix_label.setFont(restic_repo_suffix_label.getFont().deriveFont((restic_repo_suffix_label.getFont().getStyle() & ~java.awt.Font.ITALIC), restic_repo_suffix_label.getFont().getSize()+2));
        restic_repo_suffix_label.setText("Repo Suffix");

        restic_repo_suffix_field.setFont(restic_repo_suffix_field.getFont().deriveFont((restic_repo_suffix_field.getFont().getStyle() & ~java.awt.Font.ITALIC), restic_repo_suffix_field.getFont().getSize()+2));
        restic_repo_suffix_field.setText("jTextField1");

        jLabel15.setFont(jLabel15.getFont().deriveFont((jLabel15.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel15.getFont().getSize()+2));
        jLabel15.setText("Retention Plan:");

        retention_plan_field.setFont(retention_plan_field.getFont().deriveFont((retention_plan_field.getFont().getStyle() & ~java.awt.Font.ITALIC), retention_plan_field.getFont().getSize()+2));
        retention_plan_field.setText("jTextField4");
        // The tooltip lists the retention options understood in the retention plan text, one per
        // line.
        retention_plan_field.setToolTipText("-l # Keep Last Backups\n-H # Keep Hourly Backups\n-d # Keep Daily Backups\n-w # Keep Weekly Backups\n-m # Keep Monthly Backups");

        same_as_username_checkbox.setFont(same_as_username_checkbox.getFont().deriveFont((same_as_username_checkbox.getFont().getStyle() & ~java.awt.Font.ITALIC), same_as_username_checkbox.getFont().getSize()+2));
        same_as_username_checkbox.setText("Same as Username");
        // Toggling the checkbox runs sameAsUsernameCheckbox, which saves the flag at once.
        same_as_username_checkbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                same_as_username_checkboxActionPerformed(evt);
            }
        });

        // deriveFont with a float argument changes only the size, so unlike the labels this keeps
        // the current style, italic included.
        restic_proto_field.setFont(restic_proto_field.getFont().deriveFont(restic_proto_field.getFont().getSize()+2f));
        // The two entries that updateProtoStateUI tests: the REST entry contains "rest:http", and
        // "local" does not.
        restic_proto_field.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "rest:https://", "local" }));
        // The listener fires on both deselection and selection of an entry, including changes made
        // in code through setSelectedItem.
        restic_proto_field.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                restic_proto_fieldItemStateChanged(evt);
            }
        });

        local_path_field.setFont(local_path_field.getFont().deriveFont(local_path_field.getFont().getSize()+2f));
        // A single space placeholder; setResticProfile replaces it with the profile's local path.
        local_path_field.setText(" ");

        local_url_label.setFont(local_url_label.getFont().deriveFont((local_url_label.getFont().getStyle() & ~java.awt.Font.ITALIC), local_url_label.getFont().getSize()+2));
        local_url_label.setText("Local Repo Path");

        local_path_browse_button.setFont(local_path_browse_button.getFont().deriveFont(local_path_browse_button.getFont().getSize()+2f));
        local_path_browse_button.setText("Browse");
        local_path_browse_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                local_path_browse_buttonActionPerformed(evt);
            }
        });

        // The destination tab aligns eight labels against their fields; the suffix row also holds
        // the checkbox and the local path row the Browse button.
        javax.swing.GroupLayout dest_tab_panelLayout = new javax.swing.GroupLayout(dest_tab_panel);
        dest_tab_panel.setLayout(dest_tab_panelLayout);
        dest_tab_panelLayout.setHorizontalGroup(
            dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dest_tab_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(proto_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(restic_repo_suffix_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(key_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(username_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                    .addComponent(password_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(local_url_label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel15, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(server_base_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(dest_tab_panelLayout.createSequentialGroup()
                        .addComponent(restic_repo_suffix_field, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(same_as_username_checkbox))
                    .addComponent(server_base_field, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(key_field, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(password_field, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(username_field)
                    .addComponent(restic_proto_field, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(retention_plan_field, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(dest_tab_panelLayout.createSequentialGroup()
                        .addComponent(local_path_field)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(local_path_browse_button)))
                .addContainerGap())
        );
        // Rows run protocol, username, password, key, server, suffix, local path, retention;
        // hiding components in updateProtoStateUI lets pack() shrink the tab.
        dest_tab_panelLayout.setVerticalGroup(
            dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(dest_tab_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(restic_proto_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(proto_label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(username_label)
                    .addComponent(username_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(password_label)
                    .addComponent(password_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(key_label)
                    .addComponent(key_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(server_base_label)
                    .addComponent(server_base_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(restic_repo_suffix_label)
                    .addComponent(restic_repo_suffix_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(same_as_username_checkbox))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(local_path_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(local_url_label)
                    .addComponent(local_path_browse_button))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dest_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(retention_plan_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Destination Settings", dest_tab_panel);

        exclude_dir_list.setFont(exclude_dir_list.getFont().deriveFont((exclude_dir_list.getFont().getStyle() & ~java.awt.Font.ITALIC), exclude_dir_list.getFont().getSize()+2));
        // Placeholder list model; loadExcludeList replaces it with the profile's exclude array via
        // setListData.
        exclude_dir_list.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(exclude_dir_list);

        jLabel6.setFont(jLabel6.getFont().deriveFont((jLabel6.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel6.getFont().getSize()+2));
        jLabel6.setText("Exclude Dirs:");

        exclude_add_button.setFont(exclude_add_button.getFont().deriveFont((exclude_add_button.getFont().getStyle() & ~java.awt.Font.ITALIC), exclude_add_button.getFont().getSize()+2));
        exclude_add_button.setText("Add");
        exclude_add_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exclude_add_buttonActionPerformed(evt);
            }
        });

        exclude_delete_button.setFont(exclude_delete_button.getFont().deriveFont((exclude_delete_button.getFont().getStyle() & ~java.awt.Font.ITALIC), exclude_delete_button.getFont().getSize()+2));
        exclude_delete_button.setText("Delete");
        exclude_delete_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exclude_delete_buttonActionPerformed(evt);
            }
        });

        jLabel12.setFont(jLabel12.getFont().deriveFont((jLabel12.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel12.getFont().getSize()+2));
        jLabel12.setText("Source Path:");

        root_backup_path_field.setFont(root_backup_path_field.getFont().deriveFont((root_backup_path_field.getFont().getStyle() & ~java.awt.Font.ITALIC), root_backup_path_field.getFont().getSize()+2));
        root_backup_path_field.setText("jTextField1");

        jLabel13.setFont(jLabel13.getFont().deriveFont((jLabel13.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel13.getFont().getSize()+2));
        jLabel13.setText("Max Concurrent Files:");

        max_concorrent_files_field.setFont(max_concorrent_files_field.getFont().deriveFont((max_concorrent_files_field.getFont().getStyle() & ~java.awt.Font.ITALIC), max_concorrent_files_field.getFont().getSize()+2));
        max_concorrent_files_field.setText("jTextField2");

        jLabel14.setFont(jLabel14.getFont().deriveFont((jLabel14.getFont().getStyle() & ~java.awt.Font.ITALIC), jLabel14.getFont().getSize()+2));
        jLabel14.setText("Large input file limit:");

        max_input_file_field.setFont(max_input_file_field.getFont().deriveFont((max_input_file_field.getFont().getStyle() & ~java.awt.Font.ITALIC), max_input_file_field.getFont().getSize()+2));
        max_input_file_field.setText("jTextField3");

        source_path_browse_button.setFont(source_path_browse_button.getFont().deriveFont(source_path_browse_button.getFont().getSize()+2f));
        source_path_browse_button.setText("Browse");
        source_path_browse_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                source_path_browse_buttonActionPerformed(evt);
            }
        });

        vss_enable_checkbox.setFont(vss_enable_checkbox.getFont().deriveFont(vss_enable_checkbox.getFont().getSize()+2f));
        vss_enable_checkbox.setText("Use Volume Shadow Copy Service (Windows Only)");

        // The source tab puts Add and Delete in a right-aligned row below the exclude list, with
        // the VSS checkbox at the bottom.
        javax.swing.GroupLayout source_tab_panelLayout = new javax.swing.GroupLayout(source_tab_panel);
        source_tab_panel.setLayout(source_tab_panelLayout);
        source_tab_panelLayout.setHorizontalGroup(
            source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(source_tab_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(source_tab_panelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(exclude_add_button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exclude_delete_button))
                    .addGroup(source_tab_panelLayout.createSequentialGroup()
                        .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 160, Short.MAX_VALUE)
                            .addComponent(jLabel14, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel12, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(max_input_file_field, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(max_concorrent_files_field)
                            .addGroup(source_tab_panelLayout.createSequentialGroup()
                                .addComponent(root_backup_path_field)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(source_path_browse_button))
                            .addComponent(vss_enable_checkbox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        source_tab_panelLayout.setVerticalGroup(
            source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(source_tab_panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(root_backup_path_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(source_path_browse_button))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(exclude_delete_button)
                    .addComponent(exclude_add_button))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(max_concorrent_files_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(source_tab_panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(max_input_file_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(vss_enable_checkbox)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Source Settings", source_tab_panel);

        import_url_button.setFont(import_url_button.getFont().deriveFont(import_url_button.getFont().getSize()+2f));
        import_url_button.setText("Import URL");
        import_url_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                import_url_buttonActionPerformed(evt);
            }
        });

        import_button.setFont(import_button.getFont().deriveFont(import_button.getFont().getSize()+2f));
        import_button.setText("Import JSON");
        import_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                import_buttonActionPerformed(evt);
            }
        });

        export_button.setFont(export_button.getFont().deriveFont(export_button.getFont().getSize()+2f));
        export_button.setText("Export JSON");
        export_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                export_buttonActionPerformed(evt);
            }
        });

        // The tabbed pane fills the profile panel, with Export, Import JSON and Import URL aligned
        // right beneath it.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(export_button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(import_button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(import_url_button)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(import_url_button)
                    .addComponent(import_button)
                    .addComponent(export_button))
                .addContainerGap())
        );

        // The content pane stacks the profile panel, the UI settings panel and the schedule panel,
        // with Save and Cancel right-aligned at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(schedule_panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ui_setttings_panel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(save_button)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancel_button)))
                .addContainerGap())
        );
        // Only the schedule panel may grow vertically; an 8-pixel gap separates it from the UI
        // settings panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ui_setttings_panel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(schedule_panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancel_button)
                    .addComponent(save_button))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout; setDialogFont replaces this size right after
        // the constructor calls initComponents.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each handler below forwards its event to a named method of this class.
     */
    private void exclude_delete_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exclude_delete_buttonActionPerformed
        deleteExcludeDir();
    }//GEN-LAST:event_exclude_delete_buttonActionPerformed

    private void exclude_add_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exclude_add_buttonActionPerformed
        addExcludeDir();
    }//GEN-LAST:event_exclude_add_buttonActionPerformed

    private void save_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_save_buttonActionPerformed
        saveAction();
    }//GEN-LAST:event_save_buttonActionPerformed

    private void cancel_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancel_buttonActionPerformed
        cancelAction();
    }//GEN-LAST:event_cancel_buttonActionPerformed

    private void export_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_export_buttonActionPerformed
        exportProfile();


    }//GEN-LAST:event_export_buttonActionPerformed

    private void import_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_import_buttonActionPerformed
        importProfile();
    }//GEN-LAST:event_import_buttonActionPerformed

    /**
     * Stores the new size on every resize, so the next loadUISettings restores it.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized

        saveGeometry();
    }//GEN-LAST:event_formComponentResized

    /**
     * The checkbox state is read only in saveAction, so toggling it changes nothing until Save.
     */
    private void enable_auto_backups_checkboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enable_auto_backups_checkboxActionPerformed
    }//GEN-LAST:event_enable_auto_backups_checkboxActionPerformed

    private void same_as_username_checkboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_same_as_username_checkboxActionPerformed
        sameAsUsernameCheckbox();
    }//GEN-LAST:event_same_as_username_checkboxActionPerformed

    /**
     * keyReleased fires after each typed key, so the suffix shows the username as it is being
     * typed while the box is checked.
     */
    private void username_fieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_username_fieldKeyReleased
        if (same_as_username_checkbox.isSelected())
        {
            restic_repo_suffix_field.setText(username_field.getText());
        }
    }//GEN-LAST:event_username_fieldKeyReleased

    private void import_url_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_import_url_buttonActionPerformed
        importURLAction();
    }//GEN-LAST:event_import_url_buttonActionPerformed

    private void source_path_browse_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_source_path_browse_buttonActionPerformed
        backup_src_BrowseAction();
    }//GEN-LAST:event_source_path_browse_buttonActionPerformed

    /**
     * Forwards both the deselect and select events of a protocol change.
     */
    private void restic_proto_fieldItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_restic_proto_fieldItemStateChanged
        protoComboboxSelectionAction();
    }//GEN-LAST:event_restic_proto_fieldItemStateChanged

    private void local_path_browse_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_local_path_browse_buttonActionPerformed
        local_path_BrowseAction();
    }//GEN-LAST:event_local_path_browse_buttonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // These system properties are set before any Swing or AWT object is created, fixing the
        // Java2D UI scale at 1.0 for this run.
        System.setProperty("sun.java2d.uiScale.enabled", "true");
        System.setProperty("sun.java2d.uiScale", "1.0");

        try {
            // The look and feel must be installed before the dialog is built so its components
            // pick it up; failure only prints a message and the default look and feel is kept.
            javax.swing.UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception ex) {
            System.err.println("Failed to initialize LaF");
        }

        /* Create and display the dialog */
        ResticTraySettingsDialog dialog = new ResticTraySettingsDialog(new javax.swing.JFrame(), true);
        // Closing the dialog's window ends the whole program.
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                System.exit(0);
            }
        });
        // With modal true this call blocks until the dialog is hidden or disposed.
        dialog.setVisible(true);
    }

}
