package app.core.model.version;

/**
 * The range of Android SDK versions that a feature supports. By default every version is.
 */
public class VersionSupport {
    private int minSdk = 1;
    private int maxSdk = Integer.MAX_VALUE;

    public boolean isSupported(int sdk) {
        // Both bounds are inclusive. With the defaults, only sdk values below 1 fail.
        return (sdk >= minSdk) && (sdk <= maxSdk);
    }
}
