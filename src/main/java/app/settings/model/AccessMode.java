package app.settings.model;

/** How the app decides who may use it (see BaseDrawerActivity.requestAccess). */
public enum AccessMode {

    /**
     * The default mode of AccessPolicy, which lets every device use the app.
     */
    ANY_DEVICE,
    RESTRICTED_DEVICES,
    CODE_REQUIRED,
    REGISTER,
    CALCULATOR

}
