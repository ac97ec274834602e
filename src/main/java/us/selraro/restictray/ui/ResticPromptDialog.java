/*
 * An interactive command prompt dialog. Typed text is turned into a ResticMiscCommand by the
 * profile loaded from the default path, and the command is started with this dialog as its
 * notification target. The command's output comes back through the notify callbacks and is
 * appended to the output pane. The controls lock while a command runs and unlock on done or error,
 * and both events are passed on to an optional monitor. Sent commands go into a most-recent-first
 * history of at most 20 entries, which the Up and Down keys browse.
 */
package us.selraro.restictray.ui;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.UIManager;

import org.apache.logging.log4j.Logger;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.resticbackend.ResticMiscCommand;
import us.selraro.restictray.resticbackend.ResticProfile;
import us.selraro.restictray.ui.notify.SimpleResticMonitorIF;
import us.selraro.restictray.ui.notify.notifyResticMiscStatus;

public class ResticPromptDialog extends javax.swing.JDialog implements notifyResticMiscStatus{

    private Logger logger = SelraroLogger.getLogger(ResticPromptDialog.class);
    private ResticProfile restic_profile;
    /**
     * Newest command first, so index 0 is the last one sent. updateCommandHistory trims it to
     * command_history_limit.
     */
    private LinkedList<String> command_history;
    /**
     * Position of the history entry currently shown while browsing with Up and Down. It is reset
     * to 0 after each send.
     */
    private int command_history_index;
    /**
     * When true, the next Up shows the entry at the current index without advancing, so the first
     * Up after a send shows that command instead of skipping it.
     */
    private boolean command_history_first_up;
    private static final int command_history_limit = 20;
    /**
     * Optional, and may stay null. lockControls and unlockControls check it before notifying.
     */
    private SimpleResticMonitorIF simple_restic_montor;
    
    /**
     * Creates new form ResticPromptDialog
     */
    public ResticPromptDialog(java.awt.Frame parent, boolean modal) {
        // initComponents must run before updateFonts, which reads the created components and
        // scales the size that pack gave the dialog.
        super(parent, modal);

        initComponents();
        updateFonts();
        command_history = new LinkedList<String>();
        command_history_index = 0;
        command_history_first_up = true;
        // Loads a profile here so sendAction has one even before showDialog is first called.
        loadResticProfile();
        command_text_field.grabFocus();
    }
    
    /**
     * Reloads the profile on every show, so changes to the profile file take effect the next time
     * the dialog opens. For a modal dialog setVisible blocks until the dialog is hidden, so the
     * last grabFocus runs only after that.
     */
    public void showDialog(){
        command_text_field.grabFocus();
        loadResticProfile();
        this.setVisible(true);
        command_text_field.grabFocus();
    }
    
    public void hideDialog(){
        this.setVisible(false);
    }
    
    public void setSimpleResticMonitor(SimpleResticMonitorIF input){
        simple_restic_montor = input;
    }
    
    private void loadResticProfile(){
        restic_profile = ResticProfile.loadProfilefromFile(ResticTrayDefaults.DEFAULT_RESTIC_PROFILE_PATH);
    }
    
    /**
     * Switches the output pane to a monospaced font at its current size, and gives the command
     * field and Send button the same font four points larger (12 becomes 16). It then multiplies
     * the dialog's current size by the UI scale factor: 1000x400 at 1.5 becomes 1500x600.
     */
    public void updateFonts(){
        ResticTraySettings pref = ResticTraySettings.getInstance();
        Font f = output_text_pane.getFont();
        int font_size = f.getSize();
        Font new_font1 = new Font("Monospaced", Font.PLAIN, font_size);
        Font new_font2 = new Font("Monospaced", Font.PLAIN, font_size+4);

        output_text_pane.setFont(new_font1);
        command_text_field.setFont(new_font2);
        send_button.setFont(new_font2);
        double init_width = this.getSize().width;
        double init_height = this.getSize().height;
        this.setSize((int)(init_width*pref.getUi_scale_factor()), (int)(init_height*pref.getUi_scale_factor()));
        output_text_pane.setBackground(Color.WHITE);
    }

    private void sendAction(){
        String command_string = command_text_field.getText();
        // Whatever is in the field is sent, including an empty string.
        ResticMiscCommand misc_command = restic_profile.getResticMiscCommand(command_string);
        misc_command.setNotifyUI(this);
        // The controls lock before the command starts, so a command that fails at once unlocks
        // them again. They stay locked until notifyResticMiscDone or notifyResticMiscError runs.
        lockControls();
        misc_command.startCommand();
        // After the command starts, the field is cleared and the command is recorded. Resetting
        // command_history_first_up makes the next Up recall this command.
        command_text_field.setText("");
        updateCommandHistory(command_string);
        command_history_first_up = true;
        // Moving the caret to the end scrolls the pane to the newest output.
        output_text_pane.setCaretPosition(output_text_pane.getDocument().getLength());
        this.setTitle("Restic Prompt: "+ command_string);
        // Once the pane holds more than 100 characters, a separator line marks where this run's
        // output begins.
        if(output_text_pane.getText().length() > 100){
            output_text_pane.setText(output_text_pane.getText() +"\n==============================================================================");
        }
        
    }
    
    /**
     * Adds at the front and drops from the back. With 20 entries, a 21st send raises the size to
     * 21, and one removeLast discards the oldest.
     */
    private void updateCommandHistory(String new_command){
        command_history.addFirst(new_command);
        command_history_index = 0;
        while(command_history.size() > command_history_limit){
            command_history.removeLast();
        }
    }

    /**
     * An index at or past the end leaves the field unchanged. Any exception from the lookup is
     * logged as a warning instead of propagating to the key handler.
     */
    private void getHistoricCommand(int index){
        try{
            logger.info("getHistoricCommand index: "+ index);
            if(command_history.size() > index){
                command_text_field.setText(command_history.get(index));
            }
        }catch(Exception ex){
            SelraroExceptionToJSON.JSONExceptionHandlerLogWarn(ex, ResticPromptDialog.class);
        }
    }
    
    /**
     * Trace with history [b, a], index 0 and first_up true. Up shows b and clears first_up. Up
     * again moves to index 1 and shows a. A further Up stays put because index 1 is size-1. Down
     * shows b at index 0. Down again goes to -1, which clears the field and restores index 0 and
     * first_up.
     */
    private void handleKeyAction(KeyEvent evt){
        if(evt.getKeyCode() == KeyEvent.VK_UP){
            System.out.println("Up arrow pressed!");
            if(command_history_first_up){
                command_history_first_up = false;
                getHistoricCommand(command_history_index);
            }else{
                if(command_history_index < (command_history.size()-1)){
                    command_history_index++;
                    getHistoricCommand(command_history_index);
                }
            }
        }
        if(evt.getKeyCode() == KeyEvent.VK_DOWN){
            System.out.println("down arrow pressed!");
            command_history_index--;
            if(command_history_index < 0){
                command_text_field.setText("");
                command_history_index = 0;
                command_history_first_up = true;
            }else{
                getHistoricCommand(command_history_index);
            }
        }
        // The field has no action listener, so Enter sends a command only through this key path.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            System.out.println("enter pressed!");
            sendAction();
        }
    }
    
    /**
     * Disables input and greys out and unfocuses the output pane while a command runs. It also
     * tells the monitor that a prompt is active.
     */
    private void lockControls(){
        command_text_field.setEnabled(false);
        send_button.setEnabled(false);
        output_text_pane.setBackground(new Color(242,242,242));
        output_text_pane.setForeground(new Color(153,153,153));
        output_text_pane.setFocusable(false);
        if(simple_restic_montor != null){
            simple_restic_montor.notifyPromptActive();
        }
    }
    
    /**
     * Reverses lockControls, returns focus to the command field, and restores the plain title that
     * sendAction replaced with the command text.
     */
    private void unlockControls(){
        command_text_field.setEnabled(true);
        send_button.setEnabled(true);
        output_text_pane.setFocusable(true);
        output_text_pane.setBackground(Color.WHITE);
        output_text_pane.setForeground(Color.BLACK);
        command_text_field.grabFocus();
        this.setTitle("Restic Prompt");
        if(simple_restic_montor != null){
            simple_restic_montor.notifyPromptDone();
        }
    }
    
    @Override
    public void notifyResticMiscStatus(String status){
        // Appends by rebuilding the whole text, then moves the caret to the end to keep the latest
        // line in view.
        output_text_pane.setText(output_text_pane.getText() +"\n"+ status);
        output_text_pane.setCaretPosition(output_text_pane.getDocument().getLength());
    }
    
    @Override
    public void notifyResticMiscError(String msg){
        output_text_pane.setText(output_text_pane.getText() +"\n"+ msg);
        output_text_pane.setCaretPosition(output_text_pane.getDocument().getLength());
        // An error ends the run just as done does, so the controls unlock here as well.
        unlockControls();
    }
    
    @Override
    public void notifyResticMiscDone(){
        output_text_pane.setText(output_text_pane.getText() +"\n");
        output_text_pane.setCaretPosition(output_text_pane.getDocument().getLength());
        unlockControls();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        output_text_pane = new javax.swing.JTextPane();
        command_text_field = new javax.swing.JTextField();
        send_button = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Restic Prompt");

        output_text_pane.setEditable(false);
        // Starts in the same grey as the locked state until the first unlock sets it to black.
        output_text_pane.setForeground(new java.awt.Color(153, 153, 153));
        jScrollPane1.setViewportView(output_text_pane);

        // Reacts to keyPressed, so Up, Down and Enter are handled as the key goes down.
        command_text_field.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                command_text_fieldKeyPressed(evt);
            }
        });

        send_button.setText("Send");
        send_button.addActionListener(this::send_buttonActionPerformed);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The command field stretches to fill the width, while the Send button keeps its preferred
        // size beside it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(command_text_field, javax.swing.GroupLayout.DEFAULT_SIZE, 968, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(send_button)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(command_text_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(send_button))
                .addContainerGap())
        );

        // The packed size is what updateFonts then scales.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void send_buttonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_send_buttonActionPerformed
        sendAction();      
    }//GEN-LAST:event_send_buttonActionPerformed

    private void command_text_fieldKeyPressed(KeyEvent evt) {//GEN-FIRST:event_command_text_fieldKeyPressed
        handleKeyAction(evt);  
    }//GEN-LAST:event_command_text_fieldKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField command_text_field;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane output_text_pane;
    private javax.swing.JButton send_button;
    // End of variables declaration//GEN-END:variables

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // This Nimbus choice is replaced when the event-thread task below sets FlatLightLaf,
            // because the later setLookAndFeel call wins.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ReflectiveOperationException | javax.swing.UnsupportedLookAndFeelException ex) {
            SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, ResticPromptDialog.class);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                System.setProperty("sun.java2d.uiScale.enabled", "true");
                System.setProperty("sun.java2d.uiScale", "1.0");
                try {
                    UIManager.setLookAndFeel(new FlatLightLaf());
                }catch(Exception ex) {
                    System.err.println( "Failed to initialize LaF" );
                }
                // Shows the dialog as modal, owned by a new, never-shown frame.
                ResticPromptDialog dialog = new ResticPromptDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the dialog window ends the whole process.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
