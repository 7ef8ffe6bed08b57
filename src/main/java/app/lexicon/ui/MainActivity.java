package app.lexicon.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.renvaren.app.android.common.components.OnFontSizeChangedListener;

import java.util.List;

import app.dict.model.EntryIndex;
import app.dict.model.SearchQuery;
import app.dict.model.Sense;
import app.nav.history.History;
import app.nav.history.ViewType;
import app.reader.audio.AudioReaderFragment;
import app.reader.audio.BaseFragment;
import app.reader.audio.AboutFragment;
import app.reader.audio.WordListFragment;
import app.reader.audio.EntryViewerFragment;
import app.reader.audio.IndexFragment;
import app.reader.audio.PlaceholderFragment;
import app.reader.audio.SearchFragment;
import app.reader.audio.TabsFragment;

/**
 * Main screen of the dictionary app: the drawer activity whose container shows the tabs (home),
 * the entry viewer, the search form and the drawer pages. Each fragment callback shows the
 * fragment it names; the viewers read their items from the application's History.
 */
public class MainActivity extends BaseActivity
    implements BaseFragment.OnFragmentDestroyedListener,
    WordListFragment.EntrySelectedListener,
    IndexFragment.IndexSelectedListener,
    SearchFragment.OnSearchResultsListener,
    AudioReaderFragment.FullScreenToggleListener,
    OnFontSizeChangedListener,
    NavigationView.OnNavigationItemSelectedListener
{
    // Drawer item ids; the config's menu entries follow with ids 1000 + index
    private static final int MENU_HOME = 1;
    private static final int MENU_SEARCH = 2;
    private static final int MENU_SETTINGS = 3;
    private static final int MENU_ABOUT = 4;
    private static final int MENU_SHARE = 5;

    private View contentView;


    /**
     * Fills the drawer menu: the fixed items titled from the UI strings, then the config's items
     */
    private void fillMenu()
    {
        Menu menu = getNavigationView().getMenu();
        // Cleared first, so refilling after a language change does not add the items twice.
        menu.clear();
        // Each item's id doubles as its order, so the fixed items keep this order; titles are set
        // after adding.
        setMenuItemTitle(menu.add(0, MENU_HOME, MENU_HOME, ""), "Menu_Home", null);
        setMenuItemTitle(menu.add(0, MENU_SEARCH, MENU_SEARCH, ""), "Menu_Search", null);
        setMenuItemTitle(menu.add(0, MENU_SETTINGS, MENU_SETTINGS, ""), "Menu_Settings", null);
        setMenuItemTitle(menu.add(0, MENU_ABOUT, MENU_ABOUT, ""), "Menu_About", null);
        setMenuItemTitle(menu.add(0, MENU_SHARE, MENU_SHARE, ""), "Menu_Share_App", null);
        populateMenu(menu, 1);
        applyDrawerStyle();
    }

    /**
     * Shows the tabs, dropping the screens stacked above them
     */
    private void showHome()
    {
        FragmentManager fm = getSupportFragmentManager();
        // Pops every back stack entry, the first included, so back does not return to a screen
        // opened before home.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = new TabsFragment();
        // Replaced without adding to the back stack, so the tabs are the bottom screen.
        fm.beginTransaction().replace(getContainerId(), fragment, "Fragment-Tabs").commit();
        onFragmentAttached(fragment);
    }

    /**
     * Shows the viewer in the given mode on the current item of the history, after storing it
     * @param viewType The viewer mode
     * @param history The history whose current item is shown
     */
    private void showViewer(ViewType viewType, History history)
    {
        history.commitCurrent();
        EntryViewerFragment viewer = EntryViewerFragment.newInstance(viewType);
        viewer.setResults(history.getCurrent());
        replaceFragment(viewer, "Fragment-Viewer");
    }


    // Base Activity Overrides
    // ----------------------------------------------------------------------


    /**
     * Sets up the drawer and the home screen, then runs the trial and access checks
     * @param savedInstanceState The bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Attaches the loaded lexicon, which the drawer and the checks read
        getLexicon();
        ensureContentView();
        setupDrawer(R.id.drawer_layout, R.id.nav_view);
        // Assumes the theme gives an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getNavigationView().setNavigationItemSelectedListener(this);
        fillMenu();
        // Applies layout direction and keep screen on at start, as after a settings change.
        onRefreshRequested();

        // On recreation the restored fragments are kept; showHome would pop them and put the tabs
        // back.
        if (savedInstanceState == null)
            showHome();

        checkTrialExpired();
        requestAccess(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the saved state is restored, which happens after
        // onCreate.
        getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle handles the home button first; other items go to the base class.
        return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public View getContentView()
    {
        // Inflated once without a parent and reused for the activity's lifetime.
        if (contentView == null)
            contentView = LayoutInflater.from(this).inflate(R.layout.reader_main, null);

        return contentView;
    }

    @Override
    protected int getContainerId()
    {
        return R.id.content_frame;
    }

    /**
     * Applies the changed settings: layout direction and keep screen on
     */
    @Override
    protected void onRefreshRequested()
    {
        applyLayoutDirection();
        applyKeepScreenOn();
    }

    /**
     * Access was granted on a lock screen: drops the spinner of the reset and shows the action
     * bar that the register form hid
     */
    @Override
    protected void onFragmentsReset()
    {
        dismissProgress();
        getSupportActionBar().show();
    }

    /**
     * Retitles the menu, e.g. after the interface language changed
     */
    @Override
    protected void onScreenChanged()
    {
        fillMenu();
    }


    // Drawer and Fragment Callbacks
    // ----------------------------------------------------------------------


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // The drawer closes on every choice, the config's items included.
        closeDrawer();

        switch (item.getItemId())
        {
            case MENU_HOME:
                showHome();
                break;
            case MENU_SEARCH:
                replaceFragment(new SearchFragment(), "Fragment-Search");
                break;
            case MENU_SETTINGS:
                replaceFragment(new PlaceholderFragment(), "Fragment-Settings");
                break;
            case MENU_ABOUT:
                replaceFragment(AboutFragment.newInstance(), "Fragment-About");
                break;
            case MENU_SHARE:
                showShareFragment();
                break;
            default:
                // Config items have ids 1000 + index, e.g. id 1002 selects item 2 of
                // getColorScheme(); only such ids may reach here, as others give a negative index.
                onMenuItemSelected(getConfig().getColorScheme().get(item.getItemId() - 1000));
                break;
        }

        // Returning true for every item shows the chosen item as selected in the drawer.
        return true;
    }

    @Override
    public void onFragmentDestroyed(BaseFragment fragment)
    {
        syncFragmentId();
    }

    @Override
    public void onEntrySelected(int index)
    {
        // The viewer reads its item from the shared session history, not from fragment arguments.
        History history = getApp().getSession();
        history.setCurrentByIndex(ViewType.VIEWER_SINGLE_ENTRY, index);
        showViewer(ViewType.VIEWER_SINGLE_ENTRY, history);
    }

    @Override
    public void onIndexSelected(EntryIndex index, int pos)
    {
        History history = getApp().getSession();
        history.setCurrentByEntryIndex(ViewType.VIEWER_INDEX_ITEM, index, pos);
        showViewer(ViewType.VIEWER_INDEX_ITEM, history);
    }

    @Override
    public void onSearchResults(List<Sense> results, SearchQuery request)
    {
        History history = getApp().getSession();
        history.setCurrentByEntries(ViewType.VIEWER_SEARCH_RESULTS, results, request);
        showViewer(ViewType.VIEWER_SEARCH_RESULTS, history);
    }

    @Override
    public void onSingleTap()
    {
        applyNormalWindowMode();
    }

    @Override
    public void onDoubleTap()
    {
        // A double tap enters full screen and a single tap leaves it.
        applyFullScreenWindowMode();
    }

    /**
     * Applies the config's new font size to the viewer's pages after a pinch step
     */
    @Override
    public void onFontSizeChanged()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        // Only the viewer has font sizes to apply; any other fragment in the container ignores the
        // change.
        if (fragment instanceof EntryViewerFragment)
            ((EntryViewerFragment) fragment).applyFontSizes();
    }
}
