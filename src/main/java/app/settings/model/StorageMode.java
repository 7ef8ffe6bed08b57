package app.settings.model;

/** Where the app prefers to store its files. */
public enum StorageMode {

    /**
     * The only constant, so a StorageMode always means this preference.
     */
    PREFER_EXTERNAL

}
