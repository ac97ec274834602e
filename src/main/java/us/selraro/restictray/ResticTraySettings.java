/*
 * Keeps one shared set of window sizes, UI scale and font values and automatic-backup options, and
 * stores them as a JSON file in the user's home directory. The first getInstance call builds the
 * object, sets defaults and loads the file, so the file replaces only the defaults for keys it
 * contains. saveSettings writes every value back through the getters. Two static helpers report
 * whether the OS is Windows and whether admin rights are held there.
 */
package us.selraro.restictray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.prefs.Preferences;

import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;

public class ResticTraySettings {

    /**
     * Both loadSettings and saveSettings use this file; the home path already ends in a separator,
     * so the file sits directly in the home directory.
     */
    private static String config_path = us.selraro.restictray.ResticTrayDefaults.DEFAULT_HOME_PATH + ".restic_tray.json";

    private int main_shell_width = 600;
    private int settings_dialog_width = 200;
    private int settings_dialog_height = 200;
    private float ui_scale_factor = 1.0f;
    private int ui_font_size = 14;
    private int tools_dialog_location_x = 100;
    private int tools_dialog_location_y = 100;
    private int backup_interval_secs;
    private boolean auto_backups_enabled;
    private boolean suffix_same_as_username;
    private int font_size = 13;

    private static ResticTraySettings instance = null;

    /**
     * Defaults are set before loadSettings, so a key missing from the file, or a missing or
     * unreadable file, leaves them in place; load errors go to the exception handler instead of
     * being thrown.
     */
    private ResticTraySettings() {
        backup_interval_secs = 28800; // 8 hours
        auto_backups_enabled = false;
        suffix_same_as_username = true;
        System.out.println("getInstance new");
        loadSettings();
    }

    /**
     * The object is created on the first call and reused afterwards, so values changed through
     * setters are shared by all callers until saveSettings writes them.
     */
    public static ResticTraySettings getInstance() {
        if(instance == null) {
            instance = new ResticTraySettings();
        }
        return instance;
    }

    /**
     * A JSONObject built from a bean reads each public getter and lowercases the first letter of
     * the name after get or is, so getMain_shell_width becomes the key main_shell_width, matching
     * the names loadFromJSON looks up; renaming a getter changes the saved key.
     */
    private String toJSON() {
        JSONObject jo = new JSONObject(this);
        return jo.toString();

    }


    /**
     * Every key is optional and only overwrites its field when present; a key whose value has the
     * wrong type makes its getter throw, so later keys are skipped while earlier ones stay
     * applied, and loadSettings catches the exception.
     */
    private void loadFromJSON(String json_str) {
        JSONObject jo = new JSONObject(json_str);
        if(jo.has("main_shell_width")) {
            main_shell_width = jo.getInt("main_shell_width");
        }
        if(jo.has("ui_scale_factor")) {
            ui_scale_factor = jo.getFloat("ui_scale_factor");
        }
        if(jo.has("settings_dialog_width")) {
            settings_dialog_width = jo.getInt("settings_dialog_width");
        }
        if(jo.has("settings_dialog_height")) {
            settings_dialog_height = jo.getInt("settings_dialog_height");
        }
        if(jo.has("ui_font_size")) {
            ui_font_size = jo.getInt("ui_font_size");
        }
        if(jo.has("tools_dialog_location_x")) {
            tools_dialog_location_x = jo.getInt("tools_dialog_location_x");
        }
        if(jo.has("tools_dialog_location_y")) {
            tools_dialog_location_y = jo.getInt("tools_dialog_location_y");
        }
        if(jo.has("backup_interval_secs")) {
            backup_interval_secs = jo.getInt("backup_interval_secs");
        }
        if(jo.has("auto_backups_enabled")) {
            auto_backups_enabled = jo.getBoolean("auto_backups_enabled");
        }
        if(jo.has("suffix_same_as_username")) {
            suffix_same_as_username = jo.getBoolean("suffix_same_as_username");
        }
        if(jo.has("font_size")) {
            font_size = jo.getInt("font_size");
        }
    }
    public  void saveSettings() {
        try {
            String config_json = toJSON();
            // Opening the stream creates the file if it is absent and replaces any earlier
            // contents.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(config_path)));
            bw.write(config_json);
            bw.close();
            System.out.println("Wrote settings file: " + config_path);
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticTraySettings.class);

        }

    }
    public  void loadSettings() {
        try {
            String config_json = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(config_path)));
            // readLine drops line breaks, so the lines are joined end to end; for example a file
            // of "{", "\"font_size\": 13" and "}" on three lines becomes {"font_size": 13}, which
            // still parses.
            while (br.ready()) {
                config_json += br.readLine();
            }
            br.close();
            // An empty file gives an empty string, which JSONObject rejects with an exception, so
            // all defaults stay.
            loadFromJSON(config_json);
            System.out.println("loaded settings file: " + config_path);
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticTraySettings.class);
        }

    }

    public int getMain_shell_width() {
        return main_shell_width;
    }

    public void setMain_shell_width(int main_shell_width) {
        this.main_shell_width = main_shell_width;
    }

    public int getSettings_dialog_width() {
        return settings_dialog_width;
    }

    public void setSettings_dialog_width(int settings_dialog_width) {
        this.settings_dialog_width = settings_dialog_width;
    }

    public int getSettings_dialog_height() {
        return settings_dialog_height;
    }

    public void setSettings_dialog_height(int settings_dialog_height) {
        this.settings_dialog_height = settings_dialog_height;
    }

    public float getUi_scale_factor() {
        return ui_scale_factor;
    }

    public void setUi_scale_factor(float ui_scale_factor) {
        this.ui_scale_factor = ui_scale_factor;
    }

    public int getUi_font_size() {
        return ui_font_size;
    }

    public void setUi_font_size(int ui_font_size) {
        this.ui_font_size = ui_font_size;
    }

    public int getTools_dialog_location_x() {
        return tools_dialog_location_x;
    }

    public void setTools_dialog_location_x(int tools_dialog_location_x) {
        this.tools_dialog_location_x = tools_dialog_location_x;
    }

    public int getTools_dialog_location_y() {
        return tools_dialog_location_y;
    }

    public void setTools_dialog_location_y(int tools_dialog_location_y) {
        this.tools_dialog_location_y = tools_dialog_location_y;
    }

    public int getBackup_interval_secs() {
        return backup_interval_secs;
    }

    public void setBackup_interval_secs(int backup_interval_secs) {
        this.backup_interval_secs = backup_interval_secs;
    }

    public boolean isAuto_backups_enabled() {
        return auto_backups_enabled;
    }

    public void setAuto_backups_enabled(boolean auto_backups_enabled) {
        this.auto_backups_enabled = auto_backups_enabled;
    }

    public boolean isSuffix_same_as_username() {
        return suffix_same_as_username;
    }

    public void setSuffix_same_as_username(boolean suffix_same_as_username) {
        this.suffix_same_as_username = suffix_same_as_username;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    /**
     * The check ignores case, so any os.name containing "windows", such as one starting with
     * "Windows", returns true.
     */
    public static boolean runningOnWindows() {
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().contains("windows")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Off Windows this returns false without any probe. On Windows it writes, removes and flushes
     * a throwaway key under the system preferences root, and any exception counts as missing admin
     * rights and is passed to the handler.
     */
    public static boolean isRunningAsAdmin() {
        if(!(runningOnWindows())) {
            return false;
        }
        try {

            // Writing to the system preferences root needs admin rights
            Preferences sysRoot = java.util.prefs.Preferences.systemRoot();
            sysRoot.put("foo", "bar");
            sysRoot.remove("foo");
            sysRoot.flush();

        } catch (Exception e) {
            SelraroExceptionToJSON.JSONExceptionHandlerLogInfo(e, ResticTraySettings.class);
            return false;
        }
        return true;
    }


    /**
     * Creating the instance loads any existing file, and saving then writes it straight back, so a
     * run leaves a settings file holding the loaded or default values.
     */
    public  static void main (String [] a) {
        ResticTraySettings settings = ResticTraySettings.getInstance();
        settings.saveSettings();
    }


}
