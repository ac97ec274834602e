package us.selraro.io;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hands out the log4j2 logger named after a class; log4j2.xml on the classpath sets the output.
 */
public class SelraroLogger {

    public static Logger getLogger(Class<?> c) {
        return LogManager.getLogger(c);
    }
}
