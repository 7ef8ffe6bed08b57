package app.shell.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.FrameLayout;

import org.renvaren.app.android.common.components.ReaderView;

import app.core.AppConfig;
import app.shell.drawer.BaseDrawerActivity;
import app.shell.drawer.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A content page of the drawer activity that shows HTML in a reader view on the config's
 * background colour. It keeps the latest pages up to its item limit, shown one below the other,
 * and asks the activity to refresh when the interface language of the device changes.
 */
public class BaseView extends FrameLayout {
    /**
     * Told when the language of the interface has changed, so the screens can be refreshed.
     */
    public interface LanguageChangeListener {
        void requestRefresh();
    }

    private final LanguageChangeListener languageListener;
    private final ReaderView readerView;
    private final List<String> pages = new ArrayList<>();
    private Locale locale;

    public BaseView(BaseDrawerActivity activity, AppConfig project) {
        super(activity);
        this.languageListener = activity;
        // The starting locale, so that only a change of language, not every configuration change,
        // triggers a refresh.
        this.locale = getResources().getConfiguration().locale;
        readerView = new ReaderView(activity);
        readerView.enableJavaScript();
        // Without an app base the reader view keeps its own background; an unparseable colour
        // falls back to white.
        if (project != null && project.getAppBase() != null) {
            readerView.setBackgroundColor(UiUtils.parseColor(
                    project.getAppBase().resolveStyle("ui.background", "background-color"),
                    Color.WHITE));
        }
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * How many pages are shown at once; 0 or 1 shows only the latest one.
     */
    protected int getItemLimit() {
        return 1;
    }

    public void showHtml(String html) {
        pages.add(html);
        // At least one page is always kept, whatever the limit. With a limit of 3 and pages A, B
        // and C, showing D drops A and loads B, C and D joined.
        while (pages.size() > Math.max(1, getItemLimit())) {
            pages.remove(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String page : pages) {
            sb.append(page);
        }
        readerView.loadHtml(sb.toString());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null locale is ignored and the last known one stays.
        if (newConfig.locale != null && !newConfig.locale.equals(locale)) {
            locale = newConfig.locale;
            languageListener.requestRefresh();
        }
    }
}
