package us.selraro.restictray;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;

public class ResticTray {
    /**
     * Entry point that only writes one info line through the shared logger.
     */
    public static void main( String[] args ) {

        Logger l = SelraroLogger.getLogger(ResticTray.class);
        l.info("ResticTray info");
    }
}
