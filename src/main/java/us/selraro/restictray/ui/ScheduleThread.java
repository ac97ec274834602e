package us.selraro.restictray.ui;

import java.text.NumberFormat;
import java.util.Date;

import org.apache.logging.log4j.Logger;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.io.SelraroLogger;
import us.selraro.restictray.ResticTraySettings;
import us.selraro.restictray.ui.notify.ScheduleThreadDespatchIF;

/**
 * Schedule thread is intended to run independently of the main thread and will call the scheduled items according to the current schedule.
 * 
 */
public class ScheduleThread extends Thread {

    /**
     * Times are milliseconds since the epoch, taken from getCurrentTime().
     */
    private long last_trip_time = 0;
    private long next_trip_time = 0; //time for schedule to trigger

    private volatile boolean loop_enabled = true; // controls the loop enable thread running state
    /**
     * The inner loop runs i = 0..15 inclusive, which is 16 one-second sleeps, so the trigger is
     * checked about every 16 seconds.
     */
    private int thread_sleep_time = 15;

    private ScheduleThreadDespatchIF target_action_obj;
    private Logger logger = SelraroLogger.getLogger(ScheduleThread.class);

    /**
     * constructor
     */
    public ScheduleThread(ScheduleThreadDespatchIF dispatched_target) {

        ResticTraySettings pref = ResticTraySettings.getInstance();
        // If auto backups are disabled at construction, run() skips the loop entirely and only
        // posts the "--:--:--" placeholder.
        loop_enabled = pref.isAuto_backups_enabled();
        this.target_action_obj = dispatched_target;
        // The first trigger comes one full interval after construction, not immediately.
        updateNextTripTime();
    }

    /**
     * returns the current time in milliseconds since the epoch
     *
     * @return
     */
    public static long getCurrentTime() {
        Date d = new Date();
        return d.getTime();
    }

    private String getTimeRemaining() {
        String out_str = "00:00:00";

        long current_time = getCurrentTime();
        // The delta is truncated to whole seconds. For example, 3725 s gives 01:02:05. Hours are
        // not wrapped at 24.
        long delta = (next_trip_time - current_time) / 1000;
        long hours = delta / 3600;
        delta -= (hours * 3600);
        long mins = delta / 60;
        delta -= (mins * 60);
        long secs = delta;

        // This uses the default-locale format with at least two digits. Large hour counts may
        // therefore get grouping separators.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);

        out_str = nf.format(hours) + ":" + nf.format(mins) + ":" + nf.format(secs);

        return out_str;
    }

    /**
     * records the last trip time and calculates the next trip time from the backup interval
     */
    private void updateNextTripTime() {

        long current_time = getCurrentTime();
        last_trip_time = current_time;
        ResticTraySettings pref = ResticTraySettings.getInstance();

        // The interval in seconds is converted to milliseconds. For example, 3600 s becomes
        // 3,600,000 ms after the current time.
        next_trip_time = current_time + (1000 * pref.getBackup_interval_secs());
    }

    /**
     * delays the trip time when the scheduled action did not complete
     */
    private void delayTripTime() {
        // The hour is added to the previous trip time, not to the current time.
        next_trip_time += 1000 * 60 * 60; //Add an hour. The timer will continue to casually reminding the user
    }

    /**
     * Main thread method that runs in a background.
     *
     * between checks it sleeps in one second steps, reporting the remaining time after each step.
     */
    @Override
    public void run() {

        logger.info("schedule thread started");

        while (loop_enabled == true) {
            if (getCurrentTime() > next_trip_time) {
                // A successful action restarts the full interval from now. A failed one retries an
                // hour after the missed trip time.
                if (scheduledAction() == true) {
                    updateNextTripTime();
                } else {
                    delayTripTime();
                }
            } else {
                String time_remaining = getTimeRemaining();
                this.target_action_obj.notifyScheduleTriggerTimeRemaining(time_remaining);
            }

            // first time sleep, then check if we iterate or exit the loop_enabled
            for (int i = 0; i <= thread_sleep_time && loop_enabled; i++) {
                try {
                    // An interrupt is only logged and the loop continues, so interrupting this
                    // thread does not stop it.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    String msg = SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
                    logger.error(msg);
                }

                String time_remaining = getTimeRemaining();
                this.target_action_obj.notifyScheduleTriggerTimeRemaining(time_remaining);
            }
        }

        logger.info("schedule thread done");
        this.target_action_obj.notifyScheduleTriggerTimeRemaining("--:--:--");

    }

    /**
     * handles the loop enable flag functions (if disabled the loop will finish its off-cycle sleep and then exit back in read state.
     */
    public void setThreadLoopState(boolean state) {
        // Setting false makes run() return after the current one-second step. Setting true after
        // run() has returned does not restart anything.
        loop_enabled = state;
    }

    /**
     * this method will be called when the scheduler is fired.
     *
     *
     * @return
     */
    private boolean scheduledAction() {
        logger.info("sched triped");
        // The target runs on this schedule thread, and its return value decides between
        // rescheduling and a one-hour delay.
        return this.target_action_obj.TriggeredAction();
    }

    /**
     * test driver code
     *
     * @param args
     */
    public static void main(String[] args) {
    }
}
