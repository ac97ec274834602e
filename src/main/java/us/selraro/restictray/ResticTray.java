package us.selraro.restictray;

import com.formdev.flatlaf.FlatLightLaf;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ui.ResticTrayShell;

public class ResticTray {
    /**
     * Entry point: writes one info line through the shared logger, sets the look and feel and
     * starts the tray shell on the event thread.
     */
    public static void main( String[] args ) {

        Logger l = SelraroLogger.getLogger(ResticTray.class);
        l.info("ResticTray info");
        try {
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception ex) {
            l.error("Failed to initialize LaF");
        }
        SwingUtilities.invokeLater(ResticTrayShell::new);
    }
}
