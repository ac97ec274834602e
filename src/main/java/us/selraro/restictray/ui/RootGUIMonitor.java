package us.selraro.restictray.ui;

/**
 *  Part of monitoring system for status icons.
 */
public interface RootGUIMonitor {

    /**
     * Called when application settings have been updated.
     */
    public void notifySettingsChanged();

    /**
     * Status icon variants, one method per color.
     */
    public void setGreenStatusIcon();
    public void setBlueStatusIcon();
    public void setYellowStatusIcon();
    public void setRedStatusIcon();
    public void setNeutralStatusIcon();

    /**
     * Icons named for up, down and clean states rather than a color.
     */
    public void setUpStatusIcon();
    public void setDownStatusIcon();
    public void setCleanStatusIcon();

}
