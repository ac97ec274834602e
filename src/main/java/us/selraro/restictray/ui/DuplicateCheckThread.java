package us.selraro.restictray.ui;

import java.net.InetAddress;
import java.net.ServerSocket;

import us.selraro.io.SelraroLogger;

public class DuplicateCheckThread extends Thread {
    /**
     * The field is static, so each new instance replaces the UI that every instance notifies.
     */
    private static ResticTrayShell main_ui;
    
    public DuplicateCheckThread(ResticTrayShell notify_ui){
        main_ui = notify_ui;
    }
    
    private void checkForDuplicateInstance() {
        try {
            // Binding the fixed local port acts as a single-instance lock; failing to bind means another instance holds it.
            ServerSocket serverSocket = new ServerSocket(4097, 5, InetAddress.getByName("127.0.0.1"));

            // accept() blocks, so the port stays bound while the thread waits. The first incoming
            // connection ends the wait.
            serverSocket.accept();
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
