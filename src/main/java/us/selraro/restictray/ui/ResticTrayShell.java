package us.selraro.restictray.ui;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;

import us.selraro.io.SelraroLogger;

/**
 * The program's hidden main window: it owns the tray icon and its menu, and is the parent of
 * every dialog.
 */
public class ResticTrayShell extends JFrame {

    private final Logger logger = SelraroLogger.getLogger(ResticTrayShell.class);

    /**
     * Plain placeholder images, one a status.
     */
    final Image neutral_icon = statusImage(Color.GRAY);

    final TrayIcon tray_icon = new TrayIcon(neutral_icon, "ResticTray");

    public ResticTrayShell() {
        super("ResticTray");
        new DuplicateCheckThread(this).start();

        PopupMenu menu = new PopupMenu();
        addMenuItem(menu, "About", this::aboutAction);
        menu.addSeparator();
        addMenuItem(menu, "Exit", this::exitAction);

        tray_icon.setImageAutoSize(true);
        tray_icon.setPopupMenu(menu);
        try {
            SystemTray.getSystemTray().add(tray_icon);
        } catch (AWTException ex) {
            logger.error("The system tray refused the icon: " + ex.getMessage());
        }
    }

    private static MenuItem addMenuItem(PopupMenu menu, String label, Runnable action) {
        MenuItem item = new MenuItem(label);
        item.addActionListener(evt -> action.run());
        menu.add(item);
        return item;
    }

    private static Image statusImage(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(4, 4, 56, 56);
        g.setColor(color.darker());
        g.setStroke(new BasicStroke(4));
        g.drawOval(4, 4, 56, 56);
        g.dispose();
        return img;
    }

    void aboutAction() {
        AboutDialog.showAboutDialog(this);
    }

    void exitAction() {
        SystemTray.getSystemTray().remove(tray_icon);
        System.exit(0);
    }

    /**
     * Called by DuplicateCheckThread when another instance holds the check port.
     */
    public void DuplicateInstanceNotify() {
        SwingUtilities.invokeLater(() -> {
            JOptionPane.showMessageDialog(this, "ResticTray is already running.", "ResticTray", JOptionPane.WARNING_MESSAGE);
            exitAction();
        });
    }
}
