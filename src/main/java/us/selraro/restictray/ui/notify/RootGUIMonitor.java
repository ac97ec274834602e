package us.selraro.restictray.ui.notify;

/**
 * Lets background processes update the tray's widgets without holding the widgets themselves.
 */
public interface RootGUIMonitor 
{
	public void notifySettingsChanged();
	// provide a way for backgrounded processes to update widgets
	public void setGreenStatusIcon();
	public void setBlueStatusIcon();
	public void setYellowStatusIcon();
	public void setRedStatusIcon();
	public void setNeutralStatusIcon();

	/**
	 * A second icon set, kept apart from the colour status icons above.
	 */
	public void setUpStatusIcon();
	public void setDownStatusIcon();
	public void setCleanStatusIcon();
}
