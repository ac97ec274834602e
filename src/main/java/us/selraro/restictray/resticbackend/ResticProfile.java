/*
 * Holds one user's restic backup settings and stores them in a profile file as JSON encrypted by
 * AESBackend. It also turns those settings into restic argument lists wrapped in command objects.
 * Every command builder starts with the repository URL chosen by restic_proto and points restic at
 * a per-profile key file through -p. A caller must run createResticKeyFile before launching any of
 * those commands and destroyResticKeyFile afterwards. REST credentials reach restic through
 * getResticEnvironment. isProfileReady and pingResticServer gate a run, and checkForResticError
 * sorts out restic output that should stop one.
 */
package us.selraro.restictray.resticbackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.io.ShellCommand;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.security.AES;

public class ResticProfile {

    /**
     * Kept free of duplicates by addExcludeDir, in insertion order; each entry becomes its own
     * "--exclude" pair in the backup command.
     */
    private LinkedList<String> exclude_list;
    private String backup_root_path;
    private int max_concurrent_files;
    /**
     * Passed unchanged as the value of restic's --exclude-larger-than, so it keeps restic's size
     * syntax rather than a number.
     */
    private String max_input_file_size;
    private String restic_user;
    private String restic_password;
    private String restic_key;
    private String restic_proto;
    private String restic_server;
    /**
     * Appended after the server and a "/" in the REST URL; its default is copied from restic_user
     * once, at construction, so a later setRestic_user leaves it alone.
     */
    private String resitc_repo_suffix;
    private String restic_local_path;
    private boolean restic_vss_enabled;
    /**
     * Free text that splitArguments breaks into options for "forget".
     */
    private String retention_plan;
    /**
     * Not written by toJSON, so each constructed or loaded profile gets a fresh random path.
     */
    private String repo_key_file_path;
    private Logger logger = SelraroLogger.getLogger(this.getClass());

    private static final String HTTPS_REST_PROTO = "rest:https://";
    private static final String LOCAL_PROTO = "local";

    /**
     * These constants are matched as substrings of restic output; checkForResticError tests six of
     * them, and error_restic_profile_not_ready is the message ResticRestoreCommand throws.
     */
    public static final String error_no_repo_at_location = "Is there a repository at the following location?";
    public static final String error_http_unauthorized = "unexpected HTTP response (401): 401 Unauthorized";
    public static final String error_repo_key_incorrect = "Fatal: wrong password or no key found";
    public static final String error_no_such_host = "no such host";
    public static final String error_connection_refused = "connection refused";
    public static final String error_restic_profile_not_ready = "Restic profile not ready";
    public static final String error_restic_vss_error = "VSS error";
    public static final String error_restic_restore_exit_error = "\"message_type\":\"exit_error\"";
    
    public ResticProfile() {
        super();

        //set defaults
        exclude_list = new LinkedList<String>();
        backup_root_path = ResticTrayDefaults.DEFAULT_HOME_PATH;
        max_input_file_size = ResticTrayDefaults.DEFAULT_MAX_INPUT_FILE_SIZE;
        max_concurrent_files = ResticTrayDefaults.DEFAULT_CONCURRENT_FILES;
        restic_user = ResticTrayDefaults.DEFAULT_USERNAME;
        restic_password = "";
        restic_key = "";
        restic_proto = HTTPS_REST_PROTO;
        restic_server = "";
        restic_local_path = "";
        restic_vss_enabled = false;
        resitc_repo_suffix = restic_user; //default the the same as the restic_user name
        retention_plan = ResticTrayDefaults.DEFAULT_RESTIC_RETENTION_PLAN;
        // The constructor runs for every loaded profile too, since loadfromJSON starts from a
        // default instance and overwrites fields.
        repo_key_file_path = generateKeyFilePath();

    }

    /**
     * The linear contains check keeps a path from producing two identical --exclude pairs.
     */
    public void addExcludeDir(String dir_path) {
        if (exclude_list.contains(dir_path) == false) {
            exclude_list.add(dir_path);
        }
    }

    public void removeExcludeDir(String dir_path) {
        exclude_list.remove(dir_path);
    }

    /**
     * Copies in list order, so the array matches the order the excludes appear on the command
     * line.
     */
    public String[] getExcludeArray() {
        Iterator<String> it = exclude_list.iterator();
        String[] return_array = new String[exclude_list.size()];
        int index = 0;
        while (it.hasNext()) {
            return_array[index] = it.next();
            index++;
        }
        return return_array;
    }

    private JSONArray getExcludeJSONArray() {
        JSONArray return_array = new JSONArray(exclude_list);
        return return_array;
    }

    /**
     * Includes the password and repository key in plain form; saveProfiletoFile encrypts the whole
     * string. Key names, including the "resitc_repo_suffix" spelling, must match the ones
     * loadfromJSON reads.
     */
    public JSONObject toJSON() {
        JSONObject return_jo = new JSONObject();
        return_jo.put("backup_root_path", this.backup_root_path);
        return_jo.put("max_input_file_size", this.max_input_file_size);
        return_jo.put("max_concurrent_files", this.max_concurrent_files);
        return_jo.put("restic_key", this.restic_key);
        return_jo.put("restic_proto", this.restic_proto);
        return_jo.put("restic_server", this.restic_server);
        return_jo.put("retention_plan", this.retention_plan);
        return_jo.put("exclude_list", this.exclude_list);
        return_jo.put("restic_user", this.restic_user);
        return_jo.put("restic_password", this.restic_password);
        return_jo.put("resitc_repo_suffix", this.resitc_repo_suffix);
        return_jo.put("restic_vss_enabled", this.restic_vss_enabled);
        return_jo.put("restic_local_path",this.restic_local_path);
        return return_jo;
    }

    /**
     * Every key is optional: an absent key leaves the constructor default. A present key of the
     * wrong type throws JSONException, which is logged and rethrown; loadProfilefromFile catches
     * it and falls back to defaults.
     */
    public static ResticProfile loadfromJSON(String json_str) {
        try {
            JSONObject jo = new JSONObject(json_str);
            ResticProfile return_obj = new ResticProfile();

            if (jo.has("backup_root_path")) {
                return_obj.backup_root_path = jo.getString("backup_root_path");
            }

            if (jo.has("max_input_file_size")) {
                return_obj.max_input_file_size = jo.getString("max_input_file_size");
            }

            if (jo.has("restic_user")) {
                return_obj.restic_user = jo.getString("restic_user");
            }

            if (jo.has("restic_password")) {
                return_obj.restic_password = jo.getString("restic_password");
            }

            if (jo.has("restic_key")) {
                return_obj.restic_key = jo.getString("restic_key");
            }

            if (jo.has("restic_proto")) {
                return_obj.restic_proto = jo.getString("restic_proto");
            }
            if (jo.has("restic_server")) {
                return_obj.restic_server = jo.getString("restic_server");
            }
            if (jo.has("retention_plan")) {
                return_obj.retention_plan = jo.getString("retention_plan");
            }
            if (jo.has("max_concurrent_files")) {
                return_obj.max_concurrent_files = jo.getInt("max_concurrent_files");
            }
            if (jo.has("resitc_repo_suffix")) {
                return_obj.resitc_repo_suffix = jo.getString("resitc_repo_suffix");
            }
            if (jo.has("restic_local_path")) {
                return_obj.restic_local_path = jo.getString("restic_local_path");
            }
             if (jo.has("restic_vss_enabled")) {
                return_obj.restic_vss_enabled = jo.getBoolean("restic_vss_enabled");
            }
            if (jo.has("exclude_list")) {
                JSONArray tmp_array = jo.getJSONArray("exclude_list");
                // A saved list replaces the default list wholesale rather than merging, and is not
                // deduplicated.
                return_obj.exclude_list = new LinkedList<String>();
                Iterator<Object> it = tmp_array.iterator();

                while (it.hasNext()) {
                    // Each element must be a JSON string; anything else fails the cast with
                    // ClassCastException, which this catch does not handle.
                    String rec = (String) it.next();
                    return_obj.exclude_list.add(rec);
                }
            }
            return return_obj;
        } catch (JSONException ex) {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
            throw ex;
        }
    }

    /**
     * Serializes, encrypts and writes in one go. Any failure is only logged, so the caller gets no
     * signal that the file was not saved.
     */
    public void saveProfiletoFile(String path) {
        try {

            System.out.println("Save profile to: " + path);
            AESBackend aes = AESBackend.getInstance();
            // FileOutputStream truncates an existing profile file before the new text is written.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));

            String json_str = toJSON().toString();
            String encrypted_str = aes.encyrpt(json_str);
            bw.write(encrypted_str);
            bw.close();

        } catch (Exception ex) {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
        }
    }

    /**
     * Never returns null: an unreadable, undecryptable or unparsable file yields a fresh default
     * profile.
     */
    public static ResticProfile loadProfilefromFile(String path) {
        try {
            System.out.println("Load profile from: " + path);
            AESBackend aes = AESBackend.getInstance();
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String aes_encrypted_data = "";
            // Only the last line read survives the loop, which matches the single encrypted string
            // saveProfiletoFile writes.
            while (br.ready()) {
                aes_encrypted_data = br.readLine();
            }
            br.close();
            String json_str = aes.decyrpt(aes_encrypted_data);
            return ResticProfile.loadfromJSON(json_str);
        } catch (Exception ex) {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
            return new ResticProfile();
        }
    }


    /**
     * Picks an integer from 0 to 999999999 and passes its decimal text through
     * AES.stringToHexString. The result is appended to the home path after the
     * ".restictray_repo_key." marker that cleanupOldKeyFiles looks for. For example, a random
     * value of 0.1234567891 gives 123456789.
     */
    private static String generateKeyFilePath()
    {
        double rand = Math.random();
        int rand_int = (int)(rand*1000000000);
        String rand_int_hex = AES.stringToHexString(""+rand_int);
        String rv = ResticTrayDefaults.DEFAULT_HOME_PATH+".restictray_repo_key."+rand_int_hex;
        return rv;
    }



    
    /**
     * Writes the repository key unencrypted to repo_key_file_path so restic can read it through
     * -p. Errors are only logged, so a command can still start without the file.
     */
    public void createResticKeyFile()
    {
        try 
        {
          System.out.println("created repo key file at: "+this.repo_key_file_path);
          BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.repo_key_file_path)));
          bw.write(this.restic_key);
          bw.close();
        } 
        catch (Exception ex) 
        {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
        }
    }    



    /**
     * File.delete reports failure by returning false, which is ignored here, so a missing file is
     * not an error.
     */
    public void destroyResticKeyFile()
    {
        try 
        {
          System.out.println("destroyed repo key file: "+this.repo_key_file_path);
          File f = new File(this.repo_key_file_path);
          f.delete();
        } 
        catch (Exception ex) 
        {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
        }
    }

    
    /**
     * Deletes every file in the home directory whose name contains the key-file marker. Calling it
     * while a command is running would remove that command's key file as well.
     */
    public static void cleanupOldKeyFiles()
    {
        File home_dir = new File(ResticTrayDefaults.DEFAULT_HOME_PATH);
        File[] files = home_dir.listFiles();
        for(int i=0;i<files.length;i++)
        {
          File f = files[i];
          if(f.getName().contains(".restictray_repo_key."))
          {
             f.delete();
             System.out.println(f.getAbsolutePath());
          }
         
        }//for
    }
    
    //<editor-fold defaultstate="collapsed" desc="Restic Command Strings">
    private String getResticRepoURL() {
        // Exact string match on the whole protocol value; anything other than the two constants
        // yields an empty repository URL for -r.
        if (this.restic_proto.compareTo(HTTPS_REST_PROTO) == 0) {
            this.logger.info("getResticRepoURL(), Returning rest:https url");
            return getResticRestHTTPSRepoURL();
        } else if (this.restic_proto.compareTo(LOCAL_PROTO) == 0) {
            this.logger.info("getResticRepoURL(), Returning local url");
            return getResticLocalRepoURL();
        } else {
            this.logger.info("getResticRepoURL(), proto is not defined");
            return "";
        }
    }

    private String getResticRestHTTPSRepoURL() {

        // The user and password are left out: getResticEnvironment hands them to restic.
        String repo_url = null;
        if (resitc_repo_suffix.trim().length() != 0) {
            repo_url = restic_proto + restic_server + "/" + resitc_repo_suffix;
        } else {
            repo_url = restic_proto + restic_server + "/";
        }

        return repo_url;
    }

    /**
     * The REST server's user and password go to restic in its environment, which only this user
     * can read, and not on its command line, which every local user sees in the process list.
     */
    public Map<String, String> getResticEnvironment() {
        // Only the REST protocol gets credentials; a local repository gets an empty, immutable
        // map.
        if (this.restic_proto.compareTo(HTTPS_REST_PROTO) == 0) {
            return Map.of("RESTIC_REST_USERNAME", restic_user, "RESTIC_REST_PASSWORD", restic_password);
        }
        return Map.of();
    }

    // Splits typed options at spaces. A part in double or single quotes stays one argument.
    static List<String> splitArguments(String text) {
        LinkedList<String> args = new LinkedList<String>();
        // The alternatives are tried in order: double-quoted text, single-quoted text, then any
        // run of non-space characters. The quote marks themselves are dropped. For example,
        // `--keep-daily 7 --keep-tag "a b"` gives four arguments, the last being a b. An empty or
        // blank string gives an empty list.
        Matcher m = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(text);
        while (m.find()) {
            args.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        return args;
    }

    private String getResticLocalRepoURL() {
        return this.restic_local_path;
    }

    /**
     * Returns true whenever ShellCommand runs "restic version" without throwing, and prints its
     * output.
     */
    public static boolean checkForResticInstall() {
        try {
            ShellCommand sc = new ShellCommand("restic", "version");
            System.out.println(sc.getSTDOut());
            return true;
        } catch (Exception ex) {
            String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            SelraroLogger.getLogger(ResticProfile.class).error(msg);
            return false;
        }
    }

    //Any errors that should result in the immediate termination of the backup command exec'd here.
    public static boolean checkForResticError(String msg) {
        // Matching is a case-sensitive substring test on whatever text was handed in, so one chunk
        // holding several lines is checked as a whole.
        if ((msg.contains(error_connection_refused))
                || (msg.contains(error_http_unauthorized))
                || (msg.contains(error_no_repo_at_location))
                || (msg.contains(error_no_such_host))
                || (msg.contains(error_repo_key_incorrect))
                || (msg.contains(error_restic_vss_error))
            
           ) {
          
            return true;
        } else {
            return false;
        }
    }

    /**
     * restic runs in the parent directory and is given only the last path component, so the
     * snapshot records paths relative to it. For example, "/home/u/docs" runs in "/home/u" with
     * the argument "docs".
     */
    public ResticBackupCommand getRestBackupCommand() {
        File backup_source_dir = new File(backup_root_path);
        String backup_source_dir_name = backup_source_dir.getName();
        // getParentFile returns null for a root path, which would throw NullPointerException here.
        String backup_source_dir_parent_path = backup_source_dir.getParentFile().getAbsolutePath();
        String key_file_path = this.repo_key_file_path;
        System.out.println("backup_source_dir_name: " + backup_source_dir_name);
        System.out.println("backup_source_dir_parent_path: " + backup_source_dir_parent_path);
        String repo_url = getResticRepoURL();

        //generate exclude statement
        LinkedList<String> exclude_statment = new LinkedList<String>();
        String vss_statment = "";

        Iterator<String> it = exclude_list.iterator();

        // Each exclude path becomes a separate argument after its own flag, so paths with spaces
        // need no quoting.
        while (it.hasNext()) {
            exclude_statment.add("--exclude");
            exclude_statment.add(it.next());
        }

        if (this.restic_vss_enabled)
        {
            vss_statment = "--use-fs-snapshot";
        }
        else
        {
            vss_statment = "";
        }
        

        // An argument list: each path reaches restic whole, spaces and all.
        LinkedList<String> command = new LinkedList<String>(List.of("restic",
                "-r", repo_url,
                "-p", key_file_path,
                "backup",
                "--exclude-larger-than", max_input_file_size));
        // Only added when set, so a disabled VSS option never becomes an empty argument.
        if (!vss_statment.isEmpty()) {
            command.add(vss_statment);
        }
        command.addAll(List.of("--read-concurrency", "" + max_concurrent_files));
        command.addAll(exclude_statment);
        // The --json option makes restic emit JSON for the output monitor; the source directory
        // name must come last.
        command.addAll(List.of("--json", backup_source_dir_name));

        // The joined string is for the log only; paths with spaces appear unquoted in it.
        System.out.println("command_rv: " + String.join(" ", command));
        ResticBackupCommand return_value = new ResticBackupCommand(command, new File(backup_source_dir_parent_path), this);
        return return_value;

    }

    public ResticSnapshotsCommand getRestSnapshotsCommand() {
        String key_file_path = this.repo_key_file_path;
        String repo_url = getResticRepoURL();

        List<String> command = List.of("restic",
                "-r", repo_url,
                "-p", key_file_path,
                "snapshots", "--json");

        System.out.println("command_rv: " + String.join(" ", command));

        ResticSnapshotsCommand return_value = new ResticSnapshotsCommand(command, this);
        return return_value;

    }

    public ResticForgetCommand getRestForgetCommand() {
        String key_file_path = this.repo_key_file_path;
        String repo_url = getResticRepoURL();

        LinkedList<String> command = new LinkedList<String>(List.of("restic",
                "-r", repo_url,
                "-p", key_file_path,
                "forget"));
        // An empty retention plan adds nothing, leaving "forget --prune".
        command.addAll(splitArguments(this.retention_plan));
        command.add("--prune");

        System.out.println("command_rv: " + String.join(" ", command));

        ResticForgetCommand return_value = new ResticForgetCommand(command, this);
        return return_value;
    }

    public ResticUnlockCommand getRestUnlockCommand() {
        String key_file_path = this.repo_key_file_path;
        String repo_url = getResticRepoURL();

        List<String> command = List.of("restic",
                "-r", repo_url,
                "-p", key_file_path,
                "unlock");

        System.out.println("command_rv: " + String.join(" ", command));

        ResticUnlockCommand return_value = new ResticUnlockCommand(command, this);
        return return_value;
    }

    public ResticRestoreCommand getRestRestoreCommand(ResticRestoreOptions restore_options) {
        String key_file_path = this.repo_key_file_path;
        String repo_url = getResticRepoURL();

        LinkedList<String> command = new LinkedList<String>(List.of("restic",
                "-r", repo_url,
                "-p", key_file_path,
                "restore",
                "--target", restore_options.getRestore_path()));
        // The overwrite policy is split so it can hold an option together with its value; the
        // target path stays one argument.
        command.addAll(splitArguments(restore_options.getOverwrite_policy()));
        command.add("--json");
        if (restore_options.isDelete_nonsnapshot_files() == true) {
            command.add("--delete");
        }

        // The snapshot id must be the last argument, after all options.
        command.add(restore_options.getSnapshot_short_id());

        this.logger.debug("getRestRestoreCommand(): "+String.join(" ", command));
        ResticRestoreCommand return_value = new ResticRestoreCommand(command, this);
        return return_value;
    }

    public ResticMiscCommand getResticMiscCommand(String sub_command) {
        String key_file_path = this.repo_key_file_path;
        String repo_url = getResticRepoURL();

        LinkedList<String> command = new LinkedList<String>(List.of("restic",
                "-r", repo_url,
                "-p", key_file_path));
        // The caller passes the subcommand and its options as one string, for example "check
        // --read-data".
        command.addAll(splitArguments(sub_command));

        System.out.println("command_rv: " + String.join(" ", command));

        ResticMiscCommand return_value = new ResticMiscCommand(command, this);
        return return_value;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getters/setters">
    public String getBackup_root_path() {
        return backup_root_path;
    }

    public void setBackup_root_path(String backup_root_path) {
        this.backup_root_path = backup_root_path;
    }

    public int getMax_concurren_files() {
        return max_concurrent_files;
    }

    public void setMax_concurren_files(int max_concurren_files) {
        this.max_concurrent_files = max_concurren_files;
    }

    public String getMax_input_file_size() {
        return max_input_file_size;
    }

    public void setMax_input_file_size(String max_input_file_size) {
        this.max_input_file_size = max_input_file_size;
    }

    public String getRestic_user() {
        return restic_user;
    }

    public void setRestic_user(String restic_user) {
        this.restic_user = restic_user;
    }

    public String getRestic_password() {
        return restic_password;
    }

    public void setRestic_password(String restic_password) {
        this.restic_password = restic_password;
    }

    public String getRestic_key() {
        return restic_key;
    }

    public void setRestic_key(String restic_key) {
        this.restic_key = restic_key;
    }

    public String getRestic_proto() {
        return restic_proto;
    }

    public void setRestic_proto(String restic_proto) {
        this.restic_proto = restic_proto;
    }

    public String getRestic_server() {
        return restic_server;
    }

    public void setRestic_server(String restic_server) {
        this.restic_server = restic_server;
    }

    public String getRetention_plan() {
        return retention_plan;
    }

    public void setRetention_plan(String retention_plan) {
        this.retention_plan = retention_plan;
    }

    public String getResticLocalPath() {
        return restic_local_path;
    }

    public void setResticLocalPath(String path) {
        this.restic_local_path  = path;
    }
    //</editor-fold>

    public static void writeTest() {
        ResticProfile p = new ResticProfile();
        p.addExcludeDir("/home/exampleuser/.local/share/Steam");
        p.addExcludeDir("/home/exampleuser/Downloads");
        p.addExcludeDir("/home/exampleuser/Downloads1");
        System.out.println(p.getExcludeJSONArray().toString());
        System.out.println(p.toJSON().toString());
        p.saveProfiletoFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
    }

    public static void readTest() {
        ResticProfile p = loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        System.out.println(p.toJSON().toString());
    }

    
    /**
     * A local repository is ready when its path is not blank. Otherwise the server must be
     * non-null and at least 6 characters after trimming. If it contains a colon, the text after
     * the first colon must parse as an int. For example, "nas:abc" gives false and "nas:8000"
     * gives true. The parsed host and port are only checked here, not used.
     */
    public boolean isProfileReady()
    {
        
        String ping_hostname = this.restic_server;
        int ping_port = 443;
        // A local repository has no server: its path is all it needs.
        if (LOCAL_PROTO.equals(this.restic_proto)) {
            return this.restic_local_path.trim().length() > 0;
        }
        try {
            if(ping_hostname == null)
            {
                return false;
            } 
            else if (ping_hostname.trim().length() < 6)
            {
                return false;
            }
            else if (ping_hostname.contains(":")) {
                String tokens[] = ping_hostname.split(":");
                ping_hostname = tokens[0];
                ping_port = Integer.parseInt(tokens[1]);
            }
            return true;
        } catch (NumberFormatException ex) {
             SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
       
            return false;
        }
    
    
    
    }
    
    
    /**
     * A local repository counts as reachable without any network check. Otherwise "host:port" is
     * split, defaulting to port 443, and a TCP connect is tried with a 10-second timeout. An
     * unparsable port or other exception is logged and yields false.
     */
    public boolean pingResticServer() {
        String ping_hostname = this.restic_server;
        int ping_port = 443;
        if (LOCAL_PROTO.equals(this.restic_proto)) {
            return true;
        }
        try {
            if (ping_hostname.contains(":")) {
                String tokens[] = ping_hostname.split(":");
                ping_hostname = tokens[0];
                ping_port = Integer.parseInt(tokens[1]);
            }
            boolean return_value = isReachableByPort(ping_hostname, ping_port, 10000);
            this.logger.info("ping_hostname: " + ping_hostname + ", reachable: " + return_value);
            return return_value;
        } catch (Exception ex) {
            String ex_object = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            this.logger.error(ex_object);
            return false;
        }
    }

    public static boolean pingGoogleDNS() {
        // The host comes from the restictray.check_host system property and falls back to the
        // built-in address; the port comes from InternetChecker.
        String ping_hostname = System.getProperty("restictray.check_host", "8.8.8.8");
        Logger logger = SelraroLogger.getLogger(ResticProfile.class);
        try {

            boolean return_value = isReachableByPort(ping_hostname, InternetChecker.getCHECK_PORT(), 10000);

            logger.info("ping_hostname: " + ping_hostname + ", reachable: " + return_value);
            return return_value;
        } catch (Exception ex) {
            String ex_object = SelraroExceptionToJSON.JSONExceptionHandler(ex, ResticProfile.class);
            System.out.println(ex_object);
            logger.error(ex_object);
            return false;
        }
    }

    /**
     * Opens a TCP connection and closes it at once; connecting at all is the only test. A timeout,
     * a refusal or an unresolved host each surface as IOException and give false.
     */
    private static boolean isReachableByPort(String addr, int openPort, int timeOutMillis) {
        // Any Open port on other machine
        // openPort =  22 - ssh, 80 or 443 - webserver, 25 - mailserver etc.
        try {
            try (Socket soc = new Socket()) {
                soc.connect(new InetSocketAddress(addr, openPort), timeOutMillis);
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }


    /**
     * A manual check that loads the default profile and runs both reachability tests.
     */
    public static void main(String[] args) {
        ResticProfile p = loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
        p.pingResticServer();
        ResticProfile.pingGoogleDNS();

    }

    public String getResitc_repo_suffix() {
        return resitc_repo_suffix;
    }

    public void setResitc_repo_suffix(String resitc_repo_suffix) {
        this.resitc_repo_suffix = resitc_repo_suffix;
    }

    public boolean isRestic_vss_enabled() {
        return restic_vss_enabled;
    }

    public void setRestic_vss_enabled(boolean restic_vss_enabled) {
        this.restic_vss_enabled = restic_vss_enabled;
    }
    
}
