package app.core.model;

/**
 * A device that is allowed to run the app, with the name of its owner or the device.
 */
public class AuthorizedDevice {
    /**
     * Both values are stored as given and never change after construction.
     */
    private final String deviceId;
    private final String name;

    public AuthorizedDevice(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
