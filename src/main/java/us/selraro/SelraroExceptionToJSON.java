package us.selraro;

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
        String msg = JSONExceptionHandler(ex, source);
        SelraroLogger.getLogger(source).error(msg);
        return msg;
    }

    public static String JSONExceptionHandlerLogWarn(Throwable ex, Class<?> source) {
        String msg = JSONExceptionHandler(ex, source);
        SelraroLogger.getLogger(source).warn(msg);
        return msg;
    }

    public static String JSONExceptionHandlerLogInfo(Throwable ex, Class<?> source) {
        String msg = JSONExceptionHandler(ex, source);
        SelraroLogger.getLogger(source).info(msg);
        return msg;
    }
}
