package us.selraro.restictray;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;

public class ResticTrayDefaults {

    /**
     * Returns the last-modified time of this class file as Date.toString(), or "unknown" if the
     * lookup throws.
     */
    public static String getClassBuildTime() {
        String ret = "unknown";
        try {
            // A null result makes openConnection throw, which ends in the "unknown" return.
            URL url = ResticTrayDefaults.class.getResource("/us/selraro/restictray/ResticTrayDefaults.class");
                // URLConnection reports 0 when the time is not known, which gives the epoch date
                // rather than "unknown".
                // The connection opens the file; closing its stream releases it.
                URLConnection connection = url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Date d = new Date(connection.getLastModified());
                    return d.toString();
                }
        } catch (Exception e) {
            Logger logger = SelraroLogger.getLogger(ResticTrayDefaults.class);
                    logger.error(e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Version string for restic tray
     */
    public static final String RESTICTRAY_VERSION = "1.5.5";

    /**
     * Default concurrent files value
     */
    public static final int DEFAULT_CONCURRENT_FILES = 5;

    /**
     * Default maximum input file size value
     */
    public static final String DEFAULT_MAX_INPUT_FILE_SIZE = "10G";

    /**
     * Default restic url protocol prefix:
     */
    public static final String DEFAULT_RESTIC_PROTO = "rest:https://";

    /**
     * Restic backup snapshot retention plan defaults
     */
    public static final String DEFAULT_RESTIC_RETENTION_PLAN = "-l 0 -H 0 -d 7 -w 8 -m 12";

    /**
     * Restic network test timeout in seconds
     */
    public static final int RESTIC_NET_TIMEOUT = 300; // 5 minutes


    /**
     * Ends with the separator so file names can be appended directly; fixed when the class is
     * loaded.
     */
    public static final String DEFAULT_HOME_PATH = System.getProperty("user.home") + System.getProperty("file.separator");

    /**
     * Default user name for multi tennant repos
     */
    public static final String DEFAULT_USERNAME = System.getProperty("user.name");

    /**
     * Default location of restic config profile
     */
    public static final String DEFAULT_RESTIC_PROFILE_PATH = DEFAULT_HOME_PATH + ".restictray_profile";

    /**
     * Default location of aes key
     */
    public static final String DEFAULT_AES_KEY_PATH = DEFAULT_HOME_PATH + ".restictray_aes.key";

    /**
     * Which socket number to test for connectivity
     */
    public static final int CHECK_SOCKET_NUMBER = 4097;

    /**
     * Which host to test for connectivity
     */
    public static final String CHECK_HOST = "1.1.1.1"; // CloudFlare DNS host

}
