package us.selraro.restictray.ui;

import java.net.InetAddress;
import java.net.ServerSocket;

import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;

public class DuplicateCheckThread extends Thread {
    /**
     * The field is static, so each new instance replaces the UI that every instance notifies.
     */
    private static ResticTrayShell main_ui;
    /**
     * Held for the program's life: a socket that is garbage collected is closed, and the lock goes
     * with it.
     */
    private static ServerSocket serverSocket;
    
    public DuplicateCheckThread(ResticTrayShell notify_ui){
        main_ui = notify_ui;
    }
    
    private void checkForDuplicateInstance() {
        try {
            // Binding the fixed local port acts as a single-instance lock; failing to bind means another instance holds it.
            serverSocket = new ServerSocket(ResticTrayDefaults.CHECK_SOCKET_NUMBER, 5, InetAddress.getByName("127.0.0.1"));

            // accept() blocks until the first incoming connection, which is closed at once. The port
            // stays bound afterwards, since the field keeps the socket.
            serverSocket.accept().close();
            SelraroLogger.getLogger(DuplicateCheckThread.class).info("check socket active "+ serverSocket.isBound());

        } catch (Exception ex) {
            // Any exception here is reported as a duplicate instance, not only a port that is
            // already bound.
            SelraroLogger.getLogger(DuplicateCheckThread.class).error("socket failed");
            main_ui.DuplicateInstanceNotify();

        }
    }
    
    @Override
    public void run(){
        SelraroLogger.getLogger(DuplicateCheckThread.class).info("DuplicateCheckThread started");
        checkForDuplicateInstance();
        SelraroLogger.getLogger(DuplicateCheckThread.class).info("DuplicateCheckThread ended");
    }
    
}
