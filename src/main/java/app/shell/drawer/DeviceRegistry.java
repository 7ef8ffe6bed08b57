package app.shell.drawer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the ids of this device that the access checks match against the access policy: the
 * Android id, and the phone's device id where reading it is allowed. Reading the phone's id needs
 * a runtime permission, which is requested with request code 200.
 */
public class DeviceRegistry {
    /**
     * READ_PHONE_STATE is the only permission checked and requested here.
     */
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    /**
     * The request result reaches the activity's onRequestPermissionsResult with this code, so 200
     * must match what that activity expects.
     */
    private static final int REQUEST_CODE = 200;

    private final Context context;

    public DeviceRegistry(Context context) {
        this.context = context;
    }

    /**
     * The permission is checked at run time before the device id is read.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public List<String> getDeviceIds() {
        // The order is the Android id first, then the phone's id if it differs, so the first entry
        // is the Android id whenever one is readable.
        List<String> ids = new ArrayList<>();
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (StringUtil.isNotEmpty(androidId)) {
            ids.add(androidId);
        }
        // apps may no longer read the phone's device id from Android 10 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, PERMISSION)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephony =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = (telephony != null) ? telephony.getDeviceId() : null;
            if (StringUtil.isNotEmpty(deviceId) && !ids.contains(deviceId)) {
                ids.add(deviceId);
            }
        }
        return ids;
    }

    /**
     * This reads the ids afresh on every call.
     */
    public boolean hasDeviceIds() {
        return !getDeviceIds().isEmpty();
    }

    /**
     * Runtime permissions exist from Android 6; the phone's id is unreadable from Android 10.
     */
    public boolean isPermissionRequired() {
        // Below Android 6 the permission is granted at install, and from Android 10 granting it no
        // longer yields an id, so asking is pointless outside this range.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public boolean hasPermission(PermissionGrant grant) {
        return ContextCompat.checkSelfPermission(grant.getActivity(), PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(PermissionGrant grant) {
        ActivityCompat.requestPermissions(grant.getActivity(), new String[]{PERMISSION},
                REQUEST_CODE);
    }
}
