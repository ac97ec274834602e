/*
 * Shows a modal about box: an HTML message, sized from the user's font setting and carrying the
 * version, build time and current year, is put in a read-only editor pane and handed to a plain
 * message dialog. Activated links in that pane go through openURL, which prefers the desktop
 * browse action and falls back to launching xdg-open. main sets the FlatLaf light look and feel
 * and shows the box with no parent window on the event thread.
 */
package us.selraro.restictray.ui;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Desktop;
import java.net.URI;
import java.time.Year;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ResticTraySettings;

public class AboutDialog{

    /**
     * Returns right after a successful browse. If browsing is unsupported or browse throws (logged
     * at info level), control falls through to starting xdg-open with the URI string, and a
     * failure there is logged as an error.
     */
    private static void openURL(URI uri) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(uri);
                return;
            }catch(Exception ex) {
                SelraroExceptionToJSON.JSONExceptionHandlerLogInfo(ex, AboutDialog.class);
            }
        }
        try {
            new ProcessBuilder("xdg-open", uri.toString()).start();
        }catch(Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, AboutDialog.class);
        }
    }
    
    
    public static void showAboutDialog(JFrame parent_window) {
        String currentYear =  Year.now().toString();
                
        // The text is one point below the configured size, and the body is 21 pixels wide per
        // point: a setting of 13 gives 12pt text in a 252 pixel wide body.
        final int fontsize = ResticTraySettings.getInstance().getFont_size()-1;
        final int body_width = (21*fontsize);
        final String application_name = "Restictray";
                
        SelraroLogger.getLogger(AboutDialog.class).info("fontsize: "+ fontsize);
        String htmlMessage = "<html>" +
                             "<body style='font-family: Noto Sans; width: "+ body_width +"px;font-size: "+ fontsize +"pt;'>" +
                             "<h2 style='margin: 0px;'>"+ application_name +"</h2><p>"+ application_name +" "+ ResticTrayDefaults.RESTICTRAY_VERSION +"<BR>" +
                             "Built on "+ ResticTrayDefaults.getClassBuildTime() +".</p>" +
                             "<p>Copyright \u00a9\ufe0f "+ currentYear +"<BR>Written by Alex Example</p>" +
                             "<p>"+ application_name +" is licensed under <a href=\"https://www.apache.org/licenses/LICENSE-2.0\" target=\"_new\">Apache License Version 2.0.</a></p>" +
                             "</body></html>";

        JEditorPane editorPane = new JEditorPane("text/html", htmlMessage);
        editorPane.setEditable(false);
        // Uses the look and feel's panel color so the pane blends with the dialog around it.
        editorPane.setBackground(UIManager.getColor("Panel.background"));
                
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks (ACTIVATED) open a link, so hover enter and exit events do nothing.
                // toURI can throw for a malformed URL, and that exception is logged here.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        openURL(e.getURL().toURI());
                    }catch(Exception ex) {
                        SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, AboutDialog.class);
                    }
                }
            }
        });
        

        JOptionPane.showMessageDialog(parent_window,	
                                      editorPane,	
                                      "About "+ application_name,
                                      JOptionPane.PLAIN_MESSAGE);

    }
    
    public static void main(String[] args){
        
        try {
            UIManager.setLookAndFeel(new FlatLightLaf());
        }catch(UnsupportedLookAndFeelException ex) {
            SelraroLogger.getLogger(AboutDialog.class).error("Failed to initialize LaF");
        }
        SwingUtilities.invokeLater(()->{
            showAboutDialog(null);
        });
    }
}
