package us.selraro;

import org.apache.logging.log4j.Level;
import org.json.JSONObject;

import us.selraro.io.SelraroLogger;

/**
 * Turns an exception into a JSON string, optionally logging it under the given class.
 */
public class SelraroExceptionToJSON {

    /**
     * The result always holds "exception_msg"; an exception without a message gives its
     * toString() there.
     */
    public static String JSONExceptionHandler(Throwable ex, Class<?> source) {
        JSONObject jo = new JSONObject();
        jo.put("exception_class", ex.getClass().getName());
        jo.put("exception_msg", ex.getMessage() != null ? ex.getMessage() : ex.toString());
        jo.put("source_class", source.getName());
        String msg = jo.toString();
        SelraroLogger.getLogger(source).debug(msg);
        return msg;
    }

    public static String JSONExceptionHandlerLogError(Throwable ex, Class<?> source) {
        return logged(ex, source, Level.ERROR);
    }

    public static String JSONExceptionHandlerLogWarn(Throwable ex, Class<?> source) {
        return logged(ex, source, Level.WARN);
    }

    public static String JSONExceptionHandlerLogInfo(Throwable ex, Class<?> source) {
        return logged(ex, source, Level.INFO);
    }

    private static String logged(Throwable ex, Class<?> source, Level level) {
        String msg = JSONExceptionHandler(ex, source);
        SelraroLogger.getLogger(source).log(level, msg);
        return msg;
    }
}
