package us.selraro.restictray.resticbackend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import us.selraro.io.SelraroLogger;

public class InternetChecker {

    private static final String CHECK_HOST = "1.1.1.1";
    private static final int CHECK_PORT = 53; // Port 53 for DNS
    private static final int TIMEOUT_MS = 1500;

    /**
     * Checks if the internet is available by attempting to connect to a
     * well-known host.
     *
     * @return true if the internet is accessible, false otherwise.
     */
    public static boolean isInternetAvailable() {
        // This is a TCP connect to an IP literal, so no name lookup is needed and no data is sent.
        // Any IOException, including the 1500 ms timeout, counts as offline.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(getCHECK_HOST(), getCHECK_PORT()), TIMEOUT_MS);
            SelraroLogger.getLogger(InternetChecker.class).info("isInternetAvailable[" + getCHECK_HOST() + "]: true");
            return true;
        } catch (IOException e) {
            SelraroLogger.getLogger(InternetChecker.class).info("isInternetAvailable[" + getCHECK_HOST() + "]: false");
            return false;
        }
    }

    /**
     * The system properties restictray.check_host and restictray.check_port, when set, replace the
     * host and port.
     */
    public static String getCHECK_HOST() {
        return System.getProperty("restictray.check_host", CHECK_HOST);
    }

    public static int getCHECK_PORT() {
        return Integer.getInteger("restictray.check_port", CHECK_PORT);
    }

    public static void main(String[] args) {
        if (isInternetAvailable()) {
            System.out.println("Internet is connected.");
        } else {
            System.out.println("No internet connection.");
        }
    }
}
