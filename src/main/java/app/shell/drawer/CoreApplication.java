package app.shell.drawer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.core.AppConfig;
import app.core.text.LabelResolver;
import app.dict.model.IndexBuilder;
import app.lexicon.core.android.base.DbHelper;
import app.lexicon.core.android.base.Loader;
import app.lexicon.core.android.base.Resolver;
import app.reader.audio.BaseFragment;
import app.shell.drawer.sync.SyncController;

/**
 * The application object behind the drawer activities. It holds the process-wide objects (the
 * attached lexicon, the device registry, the access state, the sync controller), tracks whether an
 * activity is in the foreground, and parks a permission result that arrives while none is, so the
 * next resumed activity can handle it.
 */
public abstract class CoreApplication extends Application {
    /**
     * How long after an activity pauses the app counts as in the background when no activity
     * resumes meanwhile; switching from one activity to the next takes less.
     */
    private static final long BACKGROUND_DELAY_MS = 1000;

    /**
     * Null until attachLexicon runs.
     */
    private AppConfig appConfig = null;
    private DeviceRegistry deviceRegistry = null;
    private AccessState accessState = null;
    private SyncController syncController = null;
    /**
     * Starts true, so the process counts as in the foreground before any activity reports in.
     */
    private boolean inForeground = true;
    /**
     * 0 means no request is parked, so a request code of 0 cannot be parked.
     */
    private int pendingRequestCode = 0;
    /**
     * Bound to the main looper, so backgroundCheck runs on the same thread as the activity
     * lifecycle calls that set and cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            // Runs only when no activity resumed within BACKGROUND_DELAY_MS after a pause.
            inForeground = false;
        }
    };

    /**
     * What the access checks found out about this device.
     */
    public static class AccessState {
        private String deviceName;

        /**
         * Records the name under which the access policy lists this device.
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    public abstract DbHelper getDbHelper();

    public abstract Loader getBaseLoader();

    public abstract Resolver getResolver();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here and not in field initialisers, because the application's Context is only
        // usable once onCreate runs. Before that the getters return null.
        deviceRegistry = new DeviceRegistry(this);
        accessState = new AccessState();
        syncController = new SyncController();
    }

    /**
     * Returns the attached lexicon, or null before one is loaded.
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Attaches the loaded lexicon: its app name is the package (the store id of the market and
     * share links), and its interface strings become the labels.
     */
    public void attachLexicon(IndexBuilder lexicon) {
        appConfig = lexicon;
        lexicon.setAppName(getPackageName());
        LabelResolver.INSTANCE.bind(lexicon.getConfig());
    }

    /**
     * The preferences file that the app's screens share.
     */
    public SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app. Android hands back the same
        // instance for the same name on every call.
        return getSharedPreferences(BaseFragment.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Finds the activity class named "<name>Activity" in the package of the application class,
     * or null when the app has none.
     */
    public Class<?> getActivityClass(String name) {
        try {
            // getClass() is the concrete subclass, so the app's own package is searched, not
            // app.shell.drawer. For example, "Main" in package a.b gives a.b.MainActivity.
            return Class.forName(getClass().getPackage().getName() + "." + name + "Activity");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Class<?> getMainActivityClass() {
        return getActivityClass("Main");
    }

    public DeviceRegistry getDeviceRegistry() {
        return deviceRegistry;
    }

    public AccessState getAccessState() {
        return accessState;
    }

    public SyncController getSyncController() {
        return syncController;
    }

    public void activityResumed() {
        // Cancels every pending background check, so a quick switch between activities never marks
        // the app as being in the background.
        handler.removeCallbacks(backgroundCheck);
        inForeground = true;
    }

    public void activityPaused() {
        // Delayed so the next activity's resume can cancel it. For example, a pause at 0 ms
        // followed by a resume at 300 ms keeps the flag true.
        handler.postDelayed(backgroundCheck, BACKGROUND_DELAY_MS);
    }

    /**
     * True from the start of the process and while an activity is resumed, including the moment
     * between one activity pausing and the next one resuming.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    public boolean hasPendingRequest() {
        // Any nonzero code counts as parked.
        return pendingRequestCode != 0;
    }

    public int getPendingRequestCode() {
        return pendingRequestCode;
    }

    public void clearPendingRequest() {
        pendingRequestCode = 0;
    }

    public void setPendingRequestCode(int requestCode) {
        // Setting 0 has the same effect as clearPendingRequest. A new code replaces one that is
        // already parked.
        pendingRequestCode = requestCode;
    }
}
