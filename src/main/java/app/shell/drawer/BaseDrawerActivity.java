/*
 * Supplies a shared base for drawer-based screens: it wires a navigation drawer to the action bar,
 * styles the drawer and window from app configuration, and decides at startup whether the user may
 * proceed. The gate in requestAccess chooses by access mode among any device, a device allow-list,
 * a device-derived access code, user registration or a calculator code, and shows the matching
 * fragment or dialog. Fragments are swapped in one container and found again by fixed string tags,
 * with back-stack names drawn from a running counter. Subclasses must supply the content view,
 * container id, preferences and project before most methods here can work, and can override empty
 * hooks to follow screen changes.
 */
package app.shell.drawer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import org.renvaren.app.android.common.components.AccessCallback;
import org.renvaren.app.android.common.components.ActionCallback;
import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.android.common.components.LoadingDialog;
import org.renvaren.app.android.common.components.SettingChangeListener;

import app.core.AppBase;
import app.core.AppConfig;
import app.lang.config.Entry;
import app.settings.model.AccessMode;
import app.settings.model.AccessPolicy;
import app.core.model.AuthorizedDevice;
import app.settings.model.DialogResult;
import app.settings.model.LayoutDirection;
import app.settings.model.MenuIcon;
import app.settings.model.TrialPeriod;
import app.core.model.menu.MenuEntry;
import app.settings.model.screen.SettingItem;
import app.core.model.version.VersionSupport;
import app.core.text.LabelResolver;
import app.util.StringUtil;
import app.shell.drawer.sync.SyncController;
import app.shell.drawer.ui.AccessCodeDialog;
import app.shell.drawer.ui.CalculatorFragment;
import app.shell.drawer.ui.MessageData;
import app.shell.drawer.ui.MessageDialogFragment;
import app.shell.drawer.ui.MessageListener;
import app.dict.base.android.common.ui.NavigableFragment;
import app.shell.drawer.ui.PinEntryFragment;
import app.shell.drawer.ui.SettingsFragment;
import app.shell.drawer.ui.SettingsListDialog;
import app.shell.drawer.ui.ShareFragment;
import app.shell.drawer.ui.TimeSettingDialog;
import app.shell.drawer.ui.UserFormFragment;
import app.shell.drawer.ui.UserListFragment;
import app.shell.drawer.util.TextTransform;
import app.shell.drawer.util.UiUtils;
import app.shell.view.BaseView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Provides base functionality for the app.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity
        implements SettingChangeListener,
        BaseView.LanguageChangeListener,
        PinEntryFragment.PinEntryListener,
        CalculatorFragment.CalculatorCallback {
    /**
     * Null until setupDrawer runs; most drawer helpers check for null so they can be called before
     * the drawer exists.
     */
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last callback passed to requestAccess so the access check can be run again with it
     * once a permission result arrives.
     */
    private AccessCallback pendingCallback;
    /**
     * Source of all configuration reads; while null, getAppBase returns null and most styling and
     * access methods do nothing.
     */
    private AppConfig project = null;
    /**
     * Records whether the native library is ready; it is set in the same expression that tests it
     * in checkStartupPermissions.
     */
    private boolean startupChecked = false;
    /**
     * Grows by one for each back-stack entry pushed, giving tags "tr-1", "tr-2" and so on.
     */
    private int transactionCounter = 0;
    /**
     * Numeric id of the screen on top; 0 means no navigable fragment is known.
     */
    private int currentFragmentId = 0;
    /**
     * Makes ensureContentView set the content view at most once per activity instance.
     */
    private boolean contentViewReady = false;

    protected boolean isAboutShown() {
        return hasFragment("Fragment-About");
    }

    /**
     * Applies a font and text size to a menu item title.
     */
    private void applyMenuItemFont(MenuItem item, Typeface typeface, float sp) {
        // A title span is needed only when there is a font or a size to apply; otherwise the title
        // is set back to its current value, leaving it unstyled.
        if (typeface != null || sp > 0) {
            SpannableString s = new SpannableString(item.getTitle());
            // The span covers the whole title, from index 0 to its length, so every character gets
            // the font and size.
            s.setSpan(new CustomTypefaceSpan(typeface, this,
                    sp), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(s);
        } else {
            item.setTitle(item.getTitle());
        }
    }

    /**
     * Restyles every top-level drawer item and each item one level down in its submenu with the
     * configured drawer font and a text size scaled from the language weight.
     */
    protected void applyMenuTextStyle() {
        AppBase p = getAppBase();
        if (p != null) {
            Typeface typeface = loadTypeface("ui.drawer.item.text");
            float sp = 0;
            Entry profile = getLanguageProfile();
            if (profile != null) {
                // A weight of exactly 100 keeps sp at 0, so only the font is changed; any other
                // weight scales a 14sp base, for example weight 120 gives 120 * 14 / 100 = 16.8sp.
                if (profile.getWeight() != 100) {
                    sp = (float) ((profile.getWeight() * 14) / 100.0);
                }
            }
            Menu menu = getNavigationView().getMenu();
            for (int x = 0; x < menu.size(); x++) {
                MenuItem menuItem = menu.getItem(x);
                SubMenu subMenu = menuItem.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int y = 0; y < subMenu.size(); y++) {
                        MenuItem subMenuItem = subMenu.getItem(y);
                        applyMenuItemFont(subMenuItem, typeface, sp);
                    }
                }
                // The parent item is styled after its children, so group headers get the same font
                // as the entries beneath them.
                applyMenuItemFont(menuItem, typeface, sp);
            }
        }
    }

    /**
     * Returns true only when the mode is CODE_REQUIRED and one of this device's ids appears in the
     * authorized list; every other mode and a missing AppBase give false.
     */
    protected boolean isAccessCodeRequired() {
        AppBase p = getAppBase();
        if (p != null) {
            AccessPolicy settings = p.getLayoutSettings();
            if (settings.getAccessMode() == AccessMode.CODE_REQUIRED) {
                return isDeviceRestricted(settings);
            }
        }
        return false;
    }

    /**
     * Registration is judged only by a non-empty "registered-user-id" in the subclass-supplied
     * preferences.
     */
    private boolean isUserRegistered() {
        String id = getPreferences().getString("registered-user-id", "");
        if (StringUtil.isNotEmpty(id)) {
            Log.i("Register", "User already registered");
            return true;
        }
        return false;
    }

    protected boolean isSettingsShown() {
        return hasFragment("Fragment-Settings");
    }

    /**
     * Opens the app's page in the market app, falling back to the Play Store web page.
     */
    private void openMarketPage() {
        // The package id comes from the project's app name, so getProject must be non-null here.
        Intent openMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + getProject().getAppName()));
        // These flags open the store in its own task and keep it out of this activity's history.
        openMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            startActivity(openMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getProject().getAppName())));
        }
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected boolean isShareShown() {
        return hasFragment("Fragment-Share");
    }

    /**
     * Returns false only when the native library was not yet loaded, the hardware check passed and
     * the load attempt then failed; in every other case it returns true so startup can go on.
     */
    protected boolean checkStartupPermissions() {
        if (project != null) {
            AppBase p = getAppBase();
            // The assignment stores the loaded state before testing it, so a library already
            // loaded leaves startupChecked true and skips the load.
            if (p != null && !(startupChecked = p.isGrandroidLoaded())) {
                if (isHardwareFeatureAvailable()) {
                    startupChecked = getFontHelper().loadGrandroid(this, project);
                    if (!startupChecked) {
                        // A failed load shows a message only on the API levels handled in
                        // showGrandroidLoadFailure; the method still returns false.
                        showGrandroidLoadFailure();
                    }
                    return startupChecked;
                }
            }
        }

        return true;
    }

    /**
     * Starts from the configured version support for the running API level, then forces false on
     * Lollipop and later and on devices whose brand and manufacturer are both "chromium".
     */
    private boolean isHardwareFeatureAvailable() {
        AppBase p = getAppBase();
        if (p != null) {
            VersionSupport support = p.getScreenOptions().getVersionSupport();
            boolean result = support.isSupported(Build.VERSION.SDK_INT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = false;
            }

            // Null or empty build strings become "" so the equals checks below cannot throw.
            String brand = !StringUtil.isNotEmpty(Build.BRAND) ? "" : Build.BRAND;
            String manufacturer = !StringUtil.isNotEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
            if (brand.equals("chromium") && manufacturer.equals("chromium")) {
                result = false;
            }

            return result;
        }

        return false;
    }

    @SuppressLint("NewApi")
    private void showGrandroidLoadFailure() {
        // On Lollipop and later the first supported ABI is used, earlier the single CPU_ABI; the
        // string only picks a message key below.
        String errorMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        // A message is shown only on API 17 and 18; on other levels a failed load passes silently.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // An ABI containing "x86" selects the Intel message key, any other ABI the other key.
            boolean intel = errorMessage.contains("x86");
            errorMessage = translate(intel ? "Grandroid_Load_Fail_42_43_Intel" :
                    "Grandroid_Load_Fail_42_43_Other");
            showError("", errorMessage);
        }
    }

    protected boolean isRightToLeft() {
        // Depends on getLayoutDirection, which also writes the direction into preferences each
        // time it runs.
        return (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    protected boolean isDrawerOpen() {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START));
    }

    protected boolean isDrawerClosed() {
        return !isDrawerOpen();
    }

    /**
     * A tint id of -1 is what the drawer code passes when it wants the icon drawn with no tint.
     */
    protected Drawable getDrawable(int drawableId, int tintId) {
        return UiUtils.getTintedDrawable(this, drawableId, tintId);
    }

    /**
     * Layout direction on views exists from API 17, so older devices skip both the direction and
     * the indicator update.
     */
    protected void applyLayoutDirection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int direction = getLayoutDirection();
            View view = getWindow().getDecorView();
            view.setLayoutDirection(direction);
            // The drawer icon has mirrored variants, so it is refreshed whenever the direction may
            // have changed.
            updateDrawerIndicator();
        }
    }

    /**
     * A fragment counts as present once the manager can find it by tag, even if it is still being
     * added or removed.
     */
    protected boolean hasFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        return (fragment != null);
    }

    private AppBase getAppBase() {
        return (project != null) ? project.getAppBase() : null;
    }

    protected String translate(String key) {
        // Lookups go through the shared LabelResolver rather than Android string resources.
        return LabelResolver.INSTANCE.getLabel(key);
    }

    /**
     * Shows the trial expiry message once the trial period has run out.
     */
    @SuppressLint("SimpleDateFormat")
    protected void checkTrialExpired() {
        // Only does anything when the trial is enabled; the first run stores today as the start
        // date, and later runs compare that date with today.
        boolean expired = false;
        AppBase p = getAppBase();
        TrialPeriod trial = (p != null) ? p.getViewPrefs() : null;
        if (trial != null && trial.isEnabled()) {
            Calendar installDate = Calendar.getInstance();
            Calendar currentDate;
            // Calendar.HOUR is the 12-hour field, so this sets the hour within the morning or
            // afternoon half to 0 and keeps minutes and seconds.
            installDate.set(Calendar.HOUR, 0);
            SharedPreferences prefs = getPreferences();
            String startDateStr = prefs.getString("start-date", "");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if (StringUtil.isNotEmpty(startDateStr)) {
                try {
                    // The stored value uses the same yyyy-MM-dd pattern it was written with; a
                    // parse failure is logged and the install date stays at now.
                    installDate.setTime(df.parse(startDateStr));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            } else {
                // The first call with an empty start date records today, so the trial counts from
                // the first time this check runs.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("start-date", df.format(installDate.getTime()));
                editor.apply();
            }
            currentDate = Calendar.getInstance();
            currentDate.set(Calendar.HOUR, 0);
            expired = trial.hasExpired(installDate, currentDate);

            if (expired) {
                // Progress reporting is stopped before the message so nothing keeps updating
                // behind it.
                getProgressReporter().stop();
                ActionCallback callback = new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Reads exitsOnExpiry again through getAppBase when the OK button is
                        // pressed, so the activity closes only if exit-on-expiry is configured.
                        if (getAppBase().getViewPrefs().exitsOnExpiry()) {
                            finish();
                        }
                    }
                };
                // The expiry message shows once per AppBase; later calls skip it and close at once
                // when exit-on-expiry is set.
                if (!p.isExpiryShown()) {
                    p.setExpiryShown(true);
                    showMessageWithCallback("", trial.getExpiryMessage(), callback, false);
                } else if (trial.exitsOnExpiry()) {
                    finish();
                }
            }
        }
    }

    /**
     * Does nothing if no message dialog is showing under the "Fragment-Message" tag.
     */
    public void updateMessageProgress(final int progress) {
        MessageDialogFragment fragment = getMessageFragment();
        if (fragment != null) {
            fragment.setProgress(progress);
        }
    }

    /**
     * Subclasses override to supply the reporter that checkTrialExpired stops once the trial has
     * expired.
     */
    protected ProgressReporter getProgressReporter() {
        return null;
    }

    /**
     * Activity classes are looked up by name through the application object.
     */
    private Class<?> findClass(String className) {
        CoreApplication app = getAppInstance();
        return app.getActivityClass(className);
    }

    /**
     * Turns a dp count into pixels for this display; populateMenu uses it to find a 24dp icon.
     */
    protected int resolveDimen(int pixels) {
        return UiUtils.dpToPx(this, pixels);
    }

    /**
     * Before layout the action bar reports height 0, so the theme's actionBarSize attribute is
     * resolved and turned into pixels for this display.
     */
    public int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            if (this.getTheme().resolveAttribute(ActionBarResources.actionBarSize,
                    tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                        getResources().getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }

    /**
     * Returns true only when startActivity did not throw ActivityNotFoundException; a malformed
     * link still reaches startActivity as a Uri.
     */
    private boolean tryStartActivity(String linkUrl, String action) {
        boolean launched = false;
        try {
            Intent callIntent = new Intent(action);
            callIntent.setData(Uri.parse(linkUrl));
            startActivity(callIntent);
            launched = true;
        } catch (android.content.ActivityNotFoundException ex) {
            // ignore
        }
        return launched;
    }

    protected void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private boolean tryOpenUrl(String url) {
        return tryStartActivity(url, Intent.ACTION_VIEW);
    }

    /**
     * The registry is owned by the application object, so it is shared by every activity.
     */
    private DeviceRegistry getDeviceRegistry() {
        return getAppInstance().getDeviceRegistry();
    }

    /**
     * Returns "" when there are no device ids; otherwise the first id is passed through
     * StringUtil.shorten with 2.
     */
    private String getShortDeviceId() {
        String deviceId = "";
        DeviceRegistry registry = getDeviceRegistry();
        List<String> ids = registry.getDeviceIds();
        if (ids != null && !ids.isEmpty()) {
            deviceId = ids.get(0);
            deviceId = StringUtil.shorten(deviceId, 2);
        }
        return deviceId;
    }

    /**
     * Checks this device's ids in order against the policy's authorized devices and stops at the
     * first match.
     */
    private boolean isDeviceRestricted(AccessPolicy accessPolicy) {
        boolean restricted = false;
        DeviceRegistry registry = getDeviceRegistry();
        List<String> ids = registry.getDeviceIds();
        AuthorizedDevice authorizedDevice = null;
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                authorizedDevice = accessPolicy.getAuthorizedDevices().findByDeviceId(id);
                if (authorizedDevice != null) {
                    restricted = true;
                    break;
                }
            }
        }
        // The matched device's configured name is recorded in the shared access state so other
        // screens can show it.
        if (authorizedDevice != null) {
            getAppInstance().getAccessState().setDeviceName(authorizedDevice.getName());
        }
        return restricted;
    }

    /**
     * From API 17 only isDestroyed is consulted; before that isFinishing stands in.
     */
    public boolean isDestroyedOrFinishing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return isFinishing();
    }

    /**
     * Runs after a successful calculator code or after leaving registration, clearing those gate
     * screens so the normal content shows.
     */
    private void resetFragments() {
        // A loading dialog is shown while the subclass rebuilds its screens in onFragmentsReset.
        createProgressDialog();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("Fragment-Calculator");
        if (fragment != null) {
            ft.remove(fragment);
        }
        fragment = fm.findFragmentByTag("Fragment-Users-Register");
        if (fragment != null) {
            ft.remove(fragment);
        }
        // State-loss commits let this run from a delayed handler or a listener after the activity
        // state may already be saved.
        ft.commitAllowingStateLoss();
        unlockDrawer();
        // Hook for subclasses to load the screens that the gate was hiding.
        onFragmentsReset();
    }

    protected void onFragmentsReset() {
        // derived classes may override to be notified
    }

    /**
     * True once showPinEntry has stored a back-stack tag under "transaction-pin".
     */
    protected boolean hasTransactionPin() {
        return StringUtil.isNotEmpty(getTransactionPin());
    }

    /**
     * Does nothing when there is no AppBase.
     */
    protected void clearTransactionPin() {
        AppBase p = getAppBase();
        if (p != null) {
            p.getPreferences().remove("transaction-pin");
        }
    }

    protected String getTransactionPin() {
        return getAppBase().getPreferences().getString("transaction-pin", "");
    }

    /**
     * A new grant object is made for each check and each request, all tied to this activity.
     */
    private PermissionGrant createPermissionGrant() {
        return new PermissionGrant(this);
    }

    public void showMessage(MessageData data) {
        showMessageDialog(data);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(View parent, @NonNull String name,
                             @NonNull Context context,
                             @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Tries the page-specific scheme first so an installed app can open the page, and falls back
     * to the entry's plain link for the current language.
     */
    private void openFacebookLink(MenuEntry entry) {
        String url = entry.getLink(getLanguageProfile().getCode());
        String facebookPageId = entry.getFacebookId(getLanguageProfile().getCode());
        if (StringUtil.isNotEmpty(facebookPageId)) {
            if (tryOpenUrl("fb://page/" + facebookPageId)) {
                return; // done
            }
        }
        tryOpenUrl(url);
    }

    /**
     * Rating entries open the store, social entries go through openFacebookLink, and any other
     * type is treated as a link.
     */
    protected void onMenuItemSelected(MenuEntry entry) {
        switch (entry.getType()) {
            case APP_RATING: {
                openMarketPage();
                break;
            }
            case FACEBOOK: {
                openFacebookLink(entry);
                break;
            }
            default: {
                String url = entry.getLink(getLanguageProfile().getCode());
                Log.i("MenuItem", "Link: " + url);
                String urlLower = url.toLowerCase();
                // Only a "tel:" prefix, in any letter case, opens the dialer; the number is not
                // called directly.
                if (urlLower.startsWith("tel:")) {
                    tryStartActivity(url, Intent.ACTION_DIAL);
                } else {
                    if (!urlLower.contains(":")) {
                        url = "http://" + url;
                    }
                    tryOpenUrl(url);
                }
            }
        }
    }

    /**
     * The right-to-left icon is chosen from the current direction and drawn with no tint.
     */
    protected void updateDrawerIndicator() {
        if (drawerToggle != null) {
            final int resource = (isRightToLeft()) ? DrawerIconResources.drawerMenuRtl :
                    DrawerIconResources.drawerMenu;
            final Drawable drawerImage = getDrawable(resource, -1);
            drawerToggle.setHomeAsUpIndicator(drawerImage);
        }
    }

    protected void disableDrawerIndicator() {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    protected void enableDrawerIndicator() {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Called with the code entered on the calculator; the matching code unlocks the app.
     */
    @Override
    public void onCalculatorCodeEntered(String pin) {
        // The entered code must equal the policy's calculator code exactly; any other entry is
        // ignored and the calculator stays.
        AccessPolicy settings = getAccessPolicy();
        if (settings != null && settings.getCalculatorCode().equals(pin)) {
            // The reset runs 400 ms later on the main thread's handler, giving the calculator's
            // own handling of the tap time to finish before its fragment is removed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetFragments();
                }
            }, 400);
        }
    }

    /**
     * Shows the user list only on a device that passes isAccessCodeRequired; each call pushes a
     * new back-stack entry.
     */
    protected void showUserList() {
        if (isAccessCodeRequired()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            UserListFragment newFragment = UserListFragment.newInstance();
            ft.replace(getContainerId(), newFragment, "Fragment-Users-List");
            ft.addToBackStack(advanceTransactionTag());
            ft.commit();
            onFragmentAttached(newFragment);
            onScreenChanged();
        }
    }

    /**
     * Ids of 0 are skipped, so a fragment that reports no id leaves the current id as it was.
     */
    protected void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof NavigableFragment) {
            int id = ((NavigableFragment) fragment).getFragmentId();
            if (id != 0) {
                setCurrentFragmentId(id);
            }
        }
    }

    protected int getCurrentFragmentId() {
        return currentFragmentId;
    }

    protected void setCurrentFragmentId(int fragmentId) {
        this.currentFragmentId = fragmentId;
    }

    /**
     * Mode 1 is PIN setup, and onPinEntryComplete sends code 1 on to the add-user form.
     */
    protected void showPinSetup() {
        if (isAccessCodeRequired()) {
            showPinEntry(1);
            onScreenChanged();
        }
    }

    /**
     * Mode 2 is PIN recovery, and onPinEntryComplete sends code 2 on to the user list; unlike
     * setup it does not check the device.
     */
    protected void showPinRecovery() {
        showPinEntry(2);
        onScreenChanged();
    }

    /**
     * Pushes the PIN screen and then stores the tag of that back-stack entry under
     * "transaction-pin"; hasTransactionPin reads that key.
     */
    protected void showPinEntry(int mode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PinEntryFragment newFragment = PinEntryFragment.newInstance(mode);
        ft.replace(getContainerId(), newFragment, "Fragment-PIN-Entry");
        ft.addToBackStack(advanceTransactionTag());
        ft.commit();
        onFragmentAttached(newFragment);
        // advanceTransactionTag already raised the counter above, so the stored tag names this
        // same entry, for example "tr-3" for the third push.
        getAppBase().getPreferences().putString("transaction-pin", currentTransactionTag());
    }

    /**
     * Makes sure the content view exists, since this can run during the first access check before
     * the subclass has set it.
     */
    private void showCalculator() {
        ensureContentView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("Fragment-Calculator");
        if (fragment != null) {
            ft.remove(fragment);
        }
        // The loading dialog from a previous reset would otherwise stay over the calculator.
        dismissProgress();
        fragment = CalculatorFragment.newInstance();
        ((CalculatorFragment) fragment).setCallback(this);
        ft.add(getContainerId(), fragment, "Fragment-Calculator");
        ft.commitAllowingStateLoss();
        // Id 5 marks the calculator screen; the drawer is locked closed so navigation cannot go
        // around it.
        setCurrentFragmentId(5 /*CALCULATOR option*/);
        onLayoutRefresh();
        lockDrawer();
    }

    /**
     * Each replacement pushes a named back-stack entry, so Back returns to the previous fragment.
     */
    protected void replaceFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(getContainerId(), fragment, fragmentTag);
        ft.addToBackStack(advanceTransactionTag());
        ft.commit();
        onFragmentAttached(fragment);
    }

    /**
     * Subclasses override to supply the store for start-date, access-code and registered-user-id.
     */
    protected SharedPreferences getPreferences() {
        return null;
    }

    protected Entry getLanguageProfile() {
        AppBase p = getAppBase();
        return (p != null) ? p.getCurrentLanguage() : null;
    }

    /**
     * The cast assumes only MessageDialogFragment instances are ever shown under
     * "Fragment-Message".
     */
    protected MessageDialogFragment getMessageFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Message");
        return (fragment != null) ? (MessageDialogFragment) fragment : null;
    }

    protected void onPermissionDenied(int permissionId) {
        // derived classes may override
    }

    /**
     * Uses a normal commit, so it must run while the activity state is not yet saved.
     */
    protected void removeSettingsList() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("Fragment-Settings-List");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.commit();
    }

    protected void onLayoutRefresh() {
        // no implementation at this level - derived classes may override
    }

    /**
     * Uses drawerLayout without a null check, so setupDrawer must have run first; an empty style
     * value leaves the status bar as it is.
     */
    protected void applyStatusBarStyle() {
        AppBase p = getAppBase();
        if (p != null) {
            String color = p.resolveStyle("ui.bar.status", "background-color");
            if (StringUtil.isNotEmpty(color)) {
                ColorDrawable backgroundColor = UiUtils.parseColorDrawable(color, Color.BLACK);
                drawerLayout.setStatusBarBackground(backgroundColor);
            }
        }
    }

    protected void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Reads drawer background, item text color and icon color from the style configuration, with
     * white, black and black as defaults.
     */
    protected void applyDrawerStyle() {
        AppBase p = getAppBase();
        if (p != null) {
            final String backColor = p.resolveStyle("ui.drawer", "background-color");
            final int backgroundColor = UiUtils.parseColor(backColor, Color.WHITE);
            getNavigationView().setBackgroundColor(backgroundColor);

            // Customize menu item text color: a matched list of states and colors
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
                    new int[0]                                // default
            };
            final String fontColor = p.resolveStyle("ui.drawer.item.text", "color");
            final int foregroundColor = UiUtils.parseColor(fontColor, Color.BLACK);
            // All three states get the same color, so checked and unchecked items look alike; the
            // list only satisfies ColorStateList's state-to-color pairing.
            int[] colors = new int[]{foregroundColor, foregroundColor, foregroundColor};
            final ColorStateList fontColors = new ColorStateList(states ,colors);
            getNavigationView().setItemTextColor(fontColors);

            // now repeat the process for icon colors
            final String iconColor = p.resolveStyle("ui.drawer.item.icon", "color");
            final int iconColorValue = UiUtils.parseColor(iconColor, Color.BLACK);
            colors = new int[]{iconColorValue, iconColorValue, iconColorValue};
            final ColorStateList iconColors = new ColorStateList(states, colors);
            getNavigationView().setItemIconTintList(iconColors);

            // Font and size are applied last, after the colors, through applyMenuTextStyle.
            applyMenuTextStyle();
        }
    }

    protected void setActionBarTitle(String value) {}

    /**
     * Subclasses override to return the container view that every fragment here is added to or
     * replaced in.
     */
    protected int getContainerId() {
        return 0;
    }

    protected Typeface loadTypeface(String style) {
        return getFontHelper().getTypeface(getProject(), style, this);
    }

    /**
     * Subclasses override to return the root view; ensureContentView and setupDrawer both depend
     * on it.
     */
    public View getContentView() {
        return null;
    }

    /**
     * Defaults to left-to-right; before API 17 or with no configured direction it stays LTR. Every
     * call writes the result to "layout-direction" in the AppBase preferences.
     */
    protected int getLayoutDirection() {
        AppBase p = getAppBase();
        int direction = View.LAYOUT_DIRECTION_LTR;
        if (p != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LayoutDirection layoutDirection =  p.getLayoutDirection();
                if (layoutDirection != null) {
                    switch(layoutDirection) {
                        case RIGHT_TO_LEFT:
                            direction = View.LAYOUT_DIRECTION_RTL;
                            break;
                        // Follows the current interface language, so switching to a right-to-left
                        // language flips the layout.
                        case FROM_INTERFACE_LANGUAGE:
                            Entry profile = p.getCurrentLanguage();
                            if (profile != null && profile.getDirection().isRightToLeft()) {
                                direction = View.LAYOUT_DIRECTION_RTL;
                            }
                            break;
                        case FROM_TEXT:
                            // FROM_TEXT defers to defaultDirection, which subclasses may override.
                            direction = defaultDirection();
                            break;
                        default:
                            break;
                    }
                }
            }
            p.getPreferences().putInt("layout-direction", direction);
        }

        return direction;
    }

    protected int defaultDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    @Override
    public void onPinEntryComplete(int code) {
        // Code 1 follows PIN setup and opens the add-user form, code 2 follows recovery and opens
        // the user list, and other codes do nothing.
        if (code == 1) {
            showUserAddDialog();
        } else if (code == 2) {
            showUserList();
        }
    }

    @Override
    public void onRequestDenied(int permissionId) {
        onPermissionDenied(permissionId);
    }

    @Override
    public void requestRefresh() {
        onRefreshRequested();
    }

    protected void onRefreshRequested() {
        // override and react if you wish
    }

    /**
     * Replaces any earlier picker and opens a list picker for the item, passing its position in
     * the settings screen rather than the item itself.
     */
    public void showSettingsList(SettingItem settingItem,
                                 SettingChangeListener permissionGrantedListener) {
        removeSettingsList(); // dispose of any earlier instance
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The status bar height is measured but not passed on to this dialog.
        int statusHeight = getStatusBarHeight();
        DialogFragment newFragment = SettingsListDialog.newInstance(
                getProject().getSettingsScreen().indexOf(settingItem));
        ((SettingsListDialog)newFragment).setListener(permissionGrantedListener);
        newFragment.show(ft, "Fragment-Settings-List");
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Returns the height of the status bar in pixels.
     */
    public int getStatusBarHeight() {
        // The visible frame's top edge equals the status bar height when the window is not full
        // screen.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = Math.max(rectangle.top, 0);
        // A zero top, as in full-screen mode or before layout, falls back to the system dimension,
        // and stays 0 if that resource is missing.
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Opens the time picker for the item; unlike showSettingsList it does not first remove an
     * earlier time dialog.
     */
    public void showSettingsTime(SettingItem settingItem,
                                 SettingChangeListener permissionGrantedListener) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int statusHeight = getStatusBarHeight();
        DialogFragment newFragment = TimeSettingDialog.newInstance(
                getProject().getSettingsScreen().indexOf(settingItem));
        ((TimeSettingDialog)newFragment).setListener(permissionGrantedListener);
        newFragment.show(ft, "Fragment-Settings-Time");
    }

    /**
     * Request 200 runs the access check again with the stored callback, request 203 resumes the
     * share in progress, and any other id is ignored.
     */
    protected void handleRequestResult(int requestId) {
        if (requestId == 200) {
            requestAccess(pendingCallback);
        } else if (requestId == 203) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("Fragment-Share");
            // The share continues only if the share fragment is still present.
            if (fragment != null) {
                ((ShareFragment) fragment).continueShare();
            }
        }
    }

    /**
     * Expects a loaded AppBase; unlike the other getters it does not check for null.
     */
    protected AccessPolicy getAccessPolicy() {
        return getAppBase().getLayoutSettings();
    }

    /**
     * Any earlier code dialog is removed in the same transaction that shows the new one, so only
     * one is ever on screen.
     */
    private void showAccessCodeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("Fragment-Users-Input-Access-Code");
        if (fragment != null) {
            ft.remove(fragment);
        }
        int statusHeight = getStatusBarHeight();
        DialogFragment newFragment = AccessCodeDialog.newInstance(statusHeight);
        AccessCodeDialog.AccessCodeCallback callback = new AccessCodeDialog.AccessCodeCallback() {
            @Override
            public String getDeviceId() {
                // The first registered id is shown to the user to quote when asking for a code.
                String deviceId = "";
                DeviceRegistry registry = getDeviceRegistry();
                List<String> ids = registry.getDeviceIds();
                if (ids != null && !ids.isEmpty()) {
                    deviceId = ids.get(0); // just take first
                }

                return deviceId;
            }

            @Override
            public void onAccessCodeAccepted(String accessCode) {
                saveAccessCode(accessCode);
                onFragmentsReset();
            }

            @Override
            public boolean validate(String accessCode) {
                return isAccessCodeValid(accessCode);
            }

            @Override
            public void onExit() {
                // Leaving the dialog closes the activity, since access is not granted.
                finish();
            }
        };
        ((AccessCodeDialog)newFragment).setCallback(callback);
        newFragment.show(ft, "Fragment-Users-Input-Access-Code");
    }

    protected void onPermissionGranted(int permissionId) {
        // derived classes may override
    }

    /**
     * Pending transactions run first so a message shown moments ago can be found and dismissed;
     * state-loss dismissal lets it run after the state is saved.
     */
    public void dismissMessage() {
        if (!isDestroyedOrFinishing()) {
            getSupportFragmentManager().executePendingTransactions();
            DialogFragment fragment = getMessageFragment();
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public boolean isMessageShown() {
        return getMessageFragment() != null;
    }

    /**
     * Brings back the status bar by undoing the flags that applyFullScreenWindowMode sets.
     */
    @SuppressLint("NewApi")
    public void applyNormalWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Window window = getWindow();
            // Set the status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the status bar and lets the window extend past screen decorations.
     */
    @SuppressLint("NewApi")
    public void applyFullScreenWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Only the first header view is searched; a missing header or image view is ignored.
     */
    protected void setHeaderImage(int id, int resourceId) {
        NavigationView navigationView = getNavigationView();
        if (navigationView != null) {
            if (navigationView.getHeaderCount() > 0) {
                View header = navigationView.getHeaderView(0);
                ImageView imageView = (ImageView) header.findViewById(id);
                if (imageView != null) {
                    imageView.setImageResource(resourceId);
                }
            }
        }
    }

    /**
     * A permission result that came while paused is handled here, once the activity is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CoreApplication app = getAppInstance();
        app.activityResumed();
        if (app.hasPendingRequest()) {
            int permissionId = app.getPendingRequestCode();
            // The pending request is cleared before it is handled, so a handler that triggers
            // another request cannot see it twice.
            app.clearPendingRequest();
            handleRequestResult(permissionId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAppInstance().activityPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked; a denied or empty result does nothing here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (getAppInstance().isInForeground()) {
                handleRequestResult(requestCode);
            } else {
                // handled in onResume once the activity is back in the foreground
                getAppInstance().setPendingRequestCode(requestCode);
            }
        }
    }

    /**
     * Reads "keep-screen-on", default false, and sets or clears the window flag to match, so
     * calling it again after a settings change takes effect.
     */
    protected void applyKeepScreenOn() {
        boolean keepScreenOn = getProject().getAppBase().getPreferences()
                .getBoolean("keep-screen-on", false);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Request access using the current access mode.  If access is denied, a message will
     * be presented to indicate that the user has no access from the current device.
     * @param callback A callback that indicates whether access is granted.
     */
    protected void requestAccess(AccessCallback callback) {
        AppBase p = getAppBase();
        // Saved before anything else so a permission grant can repeat this check through
        // handleRequestResult.
        pendingCallback = callback;
        if (p != null) {
            boolean hasAccess = false;
            AccessPolicy settings = p.getLayoutSettings();
            AccessMode mode = settings.getAccessMode();
            DeviceRegistry registry = getDeviceRegistry();
            PermissionGrant permissionGrant = createPermissionGrant();
            // If device permission is needed and missing, an explanation shows whose OK button
            // asks for it; the callback is not called in that case and waits for the grant result.
            if (settings.requiresDevicePermission() && registry.isPermissionRequired()
                    && !registry.hasPermission(permissionGrant)) {
                ActionCallback callbackToProceed = new ActionCallback() {
                    @Override
                    public void onAction() {
                        getDeviceRegistry().requestPermission(
                                createPermissionGrant()
                        );
                    }
                };
                String infoText = settings.getTranslations().getValue("Access_Explain_Permission");
                showMessageWithCallback(getProject().getDefaultAttribute(), infoText, callbackToProceed, false);
            } else {
                switch (mode) {
                    case ANY_DEVICE: {
                        hasAccess = true;
                        break;
                    }
                    case RESTRICTED_DEVICES: {
                        // Only devices on the authorized list pass; any other device gets a fatal
                        // message that closes the activity.
                        hasAccess = isDeviceRestricted(settings);
                        if (!hasAccess) {
                            showPermissionDenied();
                        }
                        break;
                    }
                    case CODE_REQUIRED: {
                        // An authorized device passes at once; otherwise a saved code matching one
                        // of the device ids passes, and if none does the code dialog opens.
                        hasAccess = isAccessCodeRequired();
                        if (!hasAccess) {
                            if (!registry.hasDeviceIds()) {
                                // With no device id no code can be worked out, so the activity
                                // closes after the message.
                                showFatalMessage("Device ID not found");
                            } else {
                                String accessCode = getSavedAccessCode();
                                hasAccess = isAccessCodeValid(accessCode);
                                if (!hasAccess) {
                                    showAccessCodeDialog();
                                }
                            }
                        }
                        break;
                    }
                    case REGISTER: {
                        hasAccess = isUserRegistered();
                        if (!hasAccess) {
                            showRegisterFragment();
                        }
                        break;
                    }
                    case CALCULATOR: {
                        // The calculator screen is the gate, and hasAccess stays false; entry
                        // continues through onCalculatorCodeEntered, not the callback.
                        showCalculator();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Called for every mode outside the permission branch, so for the dialog and form
                // cases it first reports false.
                if (callback != null) {
                    callback.onResult(hasAccess);
                }
            }
        }
    }

    /**
     * Spaces are removed from the entered code before comparing, so "12 34" matches "1234"; it
     * passes if it matches the code for any registered device id.
     */
    private boolean isAccessCodeValid(String accessCode) {
        DeviceRegistry registry = getDeviceRegistry();
        if (StringUtil.isNotEmpty(accessCode)) {
            if (registry.hasDeviceIds()) {
                List<String> deviceIds = registry.getDeviceIds();
                for (String deviceId : deviceIds) {
                    String correctCode = computeAccessCode(deviceId);
                    boolean valid = accessCode.replace(" ", "").equals(correctCode);
                    if (valid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Trims the device id, then algorithm "A" selects computeAccessCodeA and any other value
     * selects computeAccessCodeB.
     */
    protected String computeAccessCode(String deviceCode) {
        deviceCode = deviceCode.trim();
        AccessPolicy settings = getAccessPolicy();
        // fall back to a default vector
        if (!settings.hasVector()) {
            // A policy with no vector is given a default so the text transform always has one.
            settings.setVector("ACCESS_CODE_VECTOR");
        }

        String algorithm = settings.getProperties().getString("access-code-algorithm");
        return (algorithm.equals("A") ? computeAccessCodeA(deviceCode, settings) :
                computeAccessCodeB(deviceCode, settings));
    }

    /**
     * Maps the transformed id to one digit per character, fits it to the policy's code length,
     * then shifts each digit by the first character's code point.
     */
    private String computeAccessCodeA(String deviceCode, AccessPolicy policy) {
        TextTransform transform = new TextTransform(policy.getVector());
        deviceCode = transform.transform(deviceCode);

        StringBuilder sb = new StringBuilder();
        int vectorValue = 0;
        // walk the code in reverse; the last code point visited becomes the vector value
        for (int x = deviceCode.length() - 1; x >= 0; x--) {
            final int codePoint = (int) deviceCode.codePointAt(x);
            // Each character gives its code point mod 10; for "AB" the order is B (66) then A
            // (65), giving "65" with vectorValue 65.
            sb.append(codePoint % 10);
            vectorValue = codePoint;
        }
        // The digit string is extended and then cut so it is exactly the policy's code length.
        String charMapCode = StringUtil.extendToLength(sb.toString(), policy.getCodeLength());
        charMapCode = charMapCode.substring(0, policy.getCodeLength());
        sb.setLength(0);
        for (int x = 0; x < charMapCode.length(); x++) {
            int value = Integer.parseInt(charMapCode.substring(x, x + 1));
            // Each digit gets the vector value added mod 10; with "65" and 65 this gives
            // (6+65)%10=1 and (5+65)%10=0, so "10".
            sb.append(Integer.toString((value + vectorValue) % 10));
        }

        return sb.toString();
    }

    /**
     * Starts from algorithm A, and for codes longer than four digits shuffles the digits and adds
     * a second shift; shorter codes are returned unchanged.
     */
    private String computeAccessCodeB(String deviceCode, AccessPolicy policy) {
        String accessCode = computeAccessCodeA(deviceCode, policy);
        StringBuilder sb = new StringBuilder();
        if (policy.getCodeLength() > 4) {
            // reorder the digits
            sb.append(accessCode.charAt(accessCode.length() - 1));
            sb.append(accessCode.charAt(accessCode.length() - 3));
            sb.append(accessCode.substring(2, accessCode.length() - 3));
            sb.append(accessCode.charAt(1));
            sb.append(accessCode.charAt(accessCode.length() - 2));
            sb.append(accessCode.charAt(0));
            accessCode = sb.toString();
            // The vector is the product of the first two reordered digits, here 5 * 3 = 15.
            int vectorValue = Integer.parseInt(accessCode.substring(0, 1)) *
                    Integer.parseInt(accessCode.substring(1, 2));
            sb.setLength(0);
            for (int x = 0; x < accessCode.length(); x++) {
                int value = Integer.parseInt(accessCode.substring(x, x + 1));
                // offset each digit by the vector value and its position
                sb.append(Integer.toString((value + vectorValue + x) % 10));
            }
        } else {
            sb.append(accessCode);
        }

        return sb.toString();
    }

    /**
     * Returns "" when nothing has been saved, which isAccessCodeValid rejects.
     */
    private String getSavedAccessCode() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString("access-code", "");
    }

    private void saveAccessCode(String accessCode) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access-code", accessCode);
        editor.apply();
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    protected NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Hook that hideActionBar calls with false; subclasses give it meaning.
     */
    protected void setLockRequired(boolean lockRequired) {
        // default no-op
    }

    public void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setLockRequired(false);
    }

    /**
     * Reads the id from whatever fragment is now in the container, resetting it to 0 when that
     * fragment is missing or not navigable, which suits use after a back-stack pop.
     */
    protected int syncFragmentId() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(getContainerId());
        int fragmentId = 0;
        if (currentFragment != null) {
            if (currentFragment instanceof NavigableFragment) {
                fragmentId = ((NavigableFragment) currentFragment).getFragmentId();
            }
        }
        setCurrentFragmentId(fragmentId);

        return fragmentId;
    }

    protected ThemeFontHelper getFontHelper() {
        return ThemeFontHelper.INSTANCE;
    }

    /**
     * The translated denial text has its %device-id% placeholder replaced by the shortened first
     * device id.
     */
    private void showPermissionDenied() {
        String message = getAccessPolicy().getTranslations().findEntry("Access_Permission_Denied")
                .getText(getLanguageProfile().getCode())
                .replaceAll("%device-id%", getShortDeviceId());
        showFatalMessage(message);
    }

    /**
     * Any message shown through here closes the activity when OK is pressed.
     */
    private void showFatalMessage(String message) {
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onAction() {
                finish();
            }
        };
        showMessageWithCallback(getProject().getDefaultAttribute(), message, callback, false);
    }

    /**
     * With a font and a translation, the title gets a font span and a plain condensed title; a
     * null translation with a font becomes an empty title, and without a font the plain
     * translation is set.
     */
    protected void setMenuItemTitle(MenuItem menuItem, String value, Typeface font) {
        if (menuItem != null) {
            String translated = translate(value);
            if (font != null) {
                if (translated != null) {
                    SpannableString span = new SpannableString(translated);
                    span.setSpan(new CustomTypefaceSpan(font), 0, span.length(), 0);
                    menuItem.setTitle(span);
                    menuItem.setTitleCondensed(translated);
                    return;
                }
                translated = "";
            }
            menuItem.setTitle(translated);
        }
    }

    /**
     * Sets the content view, if the content view has never been set.
     */
    protected void ensureContentView() {
        // The content view is set once, whichever gate screen first needs it.
        if (!contentViewReady) {
            setContentView(getContentView());
            contentViewReady = true;
        }
    }

    protected AppConfig getProject() {
        return project;
    }

    protected void setProject(AppConfig project) {
        this.project = project;
    }

    /**
     * Assumes the application class is CoreApplication; any other application class makes the cast
     * fail.
     */
    protected CoreApplication getAppInstance() {
        return (CoreApplication)getApplicationContext();
    }

    protected Class<?> getIntroClass() {
        return findClass("Intro");
    }

    protected Class<?> getMainClass() {
        Class<?> mainClass = getAppInstance().getMainActivityClass();
        return mainClass;
    }

    /**
     * Returns the tag of the entry pushed most recently without raising the counter.
     */
    private String currentTransactionTag() {
        return "tr-" + transactionCounter;
    }

    private String advanceTransactionTag() {
        transactionCounter++;
        return currentTransactionTag();
    }

    /**
     * Shows nothing while the app is in the background, so such messages are dropped, not queued.
     */
    public void showMessageDialog(MessageData messageData) {
        if (!getAppInstance().isInForeground()) {
            return;
        }
        // Logged messages go to the log with the title prefixed when one is set.
        if (messageData.isLogged()) {
            final String msg = messageData.getMessage();
            Log.i("Message",
                    (messageData.hasTitle()) ? messageData.getTitle() + ": " + msg : msg);
        }
        final MessageDialogFragment priorFragment = getMessageFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DialogFragment newFragment;
        // Any shown message is removed in the same transaction that shows the new one, so the
        // newest message replaces the old.
        if (priorFragment != null) {
            ft.remove(priorFragment);
        }
        newFragment = MessageDialogFragment.newInstance(messageData);
        newFragment.show(ft, "Fragment-Message");
    }

    public void showDialog(String title, String message) {
        showMessageWithCallback(title, message, null, true);
    }

    public void showError(String title, String message) {
        showMessageWithCallback(title, message, null, false);
    }
    
    public void showInfo(String message) {
        showMessageWithCallback("", message, null, false);
    }

    /**
     * Sync starts only when the app has fonts; the controller belongs to the application and is
     * set up with this activity and the project before it starts.
     */
    protected void setupSync() {
        AppBase app = getAppBase();
        if (app != null) {
            if (app.hasFonts()) {
                SyncController sync = getAppInstance().getSyncController();
                sync.init(this, getProject());
                sync.start();
            }
        }
    }

    public void showMessageWithCallback(String header, String message,
                                        final ActionCallback actionCallback,
                                        boolean blockUntilDismissed) {
        // A null message is not logged but is still shown.
        if (message != null) {
            Log.i(header, message);
        }
        MessageData messageData = new MessageData(header, message);
        // Only an OK button is offered, and the callback runs when any button is clicked.
        messageData.setButtons(EnumSet.of(DialogResult.OK));
        MessageListener messageListener = new MessageListener() {
            @Override
            public void onButtonClicked(MessageDialogFragment fragment, DialogResult selected) {
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
            }

            @Override
            public void onCheckChanged(MessageDialogFragment fragment,
                                       final int which, final boolean checked) {
            }

        };
        messageData.setListener(messageListener);
        showMessageDialog(messageData);
    }

    /**
     * The new dialog replaces the reference in loadingDialog, so only the latest one can be
     * dismissed through dismissProgress.
     */
    protected void createProgressDialog() {
        loadingDialog = LoadingDialog.show(this);
    }

    protected void dismissProgress() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Must run after the content view is available, since both views are looked up in
     * getContentView; the drawer helpers check for null until then.
     */
    protected void setupDrawer(int drawerLayoutId, int navigationViewId) {
        drawerLayout = (DrawerLayout) getContentView().findViewById(drawerLayoutId);
        navigationView = (NavigationView) getContentView().findViewById(navigationViewId);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                DrawerStringResources.drawerOpen, DrawerStringResources.drawerClose) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        // The left-to-right icon is set first; updateDrawerIndicator swaps it when the layout is
        // right-to-left.
        Drawable drawable = getDrawable(DrawerIconResources.drawerMenu, -1);
        drawerToggle.setHomeAsUpIndicator(drawable);
        // Registering the toggle keeps the action bar icon in step with the drawer's open and
        // closed states.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Adds one item per configured entry with titles in the current language; ids and order run
     * from 1000 upward, so the third entry gets 1002.
     */
    protected void populateMenu(Menu menu, int requestedMenuId) {
        final AppBase p = getAppBase();
        if (p != null) {
            List<MenuEntry> menuEntries = p.getColorScheme();
            Iterator<MenuEntry> iterator = menuEntries.iterator();
            int index = 0;
            int groupMenuId = 0;
            while (iterator.hasNext()) {
                MenuEntry entry = iterator.next();
                final String menuTitle = entry.getTitle(getLanguageProfile().getCode());
                groupMenuId = index + 1000;
                MenuItem menuItem = menu.add(requestedMenuId, groupMenuId, groupMenuId, menuTitle);
                if (entry.hasImages()) {
                    // An icon matching 24dp in pixels is preferred; otherwise the entry's default
                    // image is loaded from assets.
                    final int iconSize = resolveDimen(24);
                    MenuIcon icon = entry.getImages().findBySize(iconSize, iconSize);
                    if (icon == null) {
                        icon = entry.getImages().getDefault();
                    }
                    Bitmap bitmap = UiUtils.loadBitmap(getAssets(), icon.getFileName());
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    menuItem.setIcon(drawable);
                }
                index++;
            }
        }
    }

    /**
     * Closes the picker first, then updates the settings screen if it is showing; a language
     * change also triggers onScreenChanged so the menu can update.
     */
    @Override
    public void onSettingChanged(SettingItem settingItem) {
        removeSettingsList(); // get rid of the pop-up picker
        SettingsFragment fragment = getSettingsFragment();
        if (fragment != null) {
            fragment.updateSetting(settingItem);
            final String name = settingItem.getId();
            if (name != null && name.equals("interface-language")) {
                // notify derived classes so the menu can update
                onScreenChanged();
            }
        }
    }

    protected void onScreenChanged() {
        // notifies derived type when screen changes
    }

    private SettingsFragment getSettingsFragment() {
        final Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("Fragment-Settings");
        return (fragment != null) ? (SettingsFragment) fragment : null;
    }

    /**
     * Shows the registration form as a gate: the action bar is hidden and the drawer locked until
     * reset.
     */
    private void showRegisterFragment() {
        ensureContentView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("Fragment-Users-Register");
        if (fragment != null) {
            ft.remove(fragment);
        }
        dismissProgress();
        // Mode 24 is the registration form, and saving and cancelling both lead to resetFragments.
        fragment = UserFormFragment.newInstance(24);
        ((UserFormFragment) fragment).setListener(
                new UserFormFragment.UserFormListener() {
                    @Override
                    public void onSaved() {
                        resetFragments();
                    }

                    @Override
                    public void onCancelled() {
                        resetFragments();
                    }

                    @Override
                    public String getAccessCode(String userId) {
                        return null;
                    }
                });
        ft.add(getContainerId(), fragment, "Fragment-Users-Register");
        ft.commitAllowingStateLoss();
        setCurrentFragmentId(24 /*RegisterFragment*/);
        onLayoutRefresh();
        hideActionBar();
        lockDrawer();
    }

    /**
     * Mode 22 is the add-user form; it opens only on an authorized device and gets each user's
     * code from computeAccessCode.
     */
    private void showUserAddDialog() {
        if (isAccessCodeRequired()) {
            UserFormFragment userFormFragment = UserFormFragment.newInstance(22);
            userFormFragment.setListener(new UserFormFragment.UserFormListener() {
                @Override
                public void onSaved() {

                }

                @Override
                public String getAccessCode(String deviceId) {
                    return computeAccessCode(deviceId);
                }

                @Override
                public void onCancelled() {

                }
            });
            replaceFragment(userFormFragment, "Fragment-Users-Add");
            setCurrentFragmentId(22 /*UserFormFragment add*/);
            onScreenChanged();
        }
    }

    /**
     * Id 4 marks the share screen so onScreenChanged can update for it.
     */
    protected void showShareFragment() {
        replaceFragment(new ShareFragment(), "Fragment-Share");
        setCurrentFragmentId(4);
        onScreenChanged();
    }

    @Override
    public void onRequestGranted(int requestId) {
        onPermissionGranted(requestId);
    }

    /**
     * A close request from a hosted fragment ends this activity.
     */
    @Override
    public void onCloseRequested() {
        finish();
    }
}
