package app.settings.model.view;

import app.core.model.version.VersionSupport;

/**
 * Options of the app's screens.
 */
public class ScreenOptions {

	/**
	 * Created with the options and final, so every call to the getter returns the same instance.
	 */
	private final VersionSupport versionSupport = new VersionSupport();

	/**
	 * The Android versions the hardware features support; never null.
	 */
	public VersionSupport getVersionSupport() {
		return versionSupport;
	}

}
