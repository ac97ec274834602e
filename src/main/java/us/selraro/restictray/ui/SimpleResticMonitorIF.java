package us.selraro.restictray.ui;

/**
 *  Callbacks through which Restic operations report their progress.
 *
 */
public interface SimpleResticMonitorIF {

  /**
   * Notify interface class that actor has started a backup operation.
   */
  public void notifyBackupStarted();
  /**
   * Backup progress text, reported between notifyBackupStarted and notifyBackupDone.
   */
  public void notifyBackupStatus(String status);
  /**
   * Notify interface class that the backup operation has completed.
   */
  public void notifyBackupDone();

  /**
   * Notify interface class that actor has started a forget operation.
   */
  public void notifyForgetStarted();
  /**
   * Forget progress text, reported between notifyForgetStarted and notifyForgetDone.
   */
  public void notifyForgetStatus(String status);
  /**
   * Notify interface class that the forget operation has completed.
   */
  public void notifyForgetDone();

  /**
   * Notify interface class that actor has started a partial or full restore operation.
   */
  public void notifyRestoreStarted();
  /**
   * Restore progress text for partial or full restores, reported before notifyRestoreDone.
   */
  public void notifyRestoreStatus(String status);
  /**
   * Notify interface class that operation has completed.
   */
  public void notifyRestoreDone();

  /**
   * Notify interface class that activities have completed and we are now in a standby state.
   */
  public void nofityIdle();

  /**
   * Notify interface class that a dialog prompt is active.
   */
  public void notifyPromptActive();
  /**
   * Pairs with notifyPromptActive; signals the dialog prompt has ended.
   */
  public void notifyPromptDone();

  /**
   * Returns whether something is actively going on with Restic processes.
   */
  public boolean isResticActive();


}
