package us.selraro.restictray.ui;

/**
 * Interface for logic that is activated by a schedule.
 */
public interface ScheduleThreadDespatchIF {

  /**
   * Called when the schedule triggers.
   * @return true if schedule should cause action to occur
   */
  public boolean TriggeredAction();
  /**
   * Reports time left until the schedule next triggers, as text.
   */
  public void notifyScheduleTriggerTimeRemaining(String remaining);

}
