package app.shell.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import app.core.AppBase;
import app.core.AppConfig;
import app.dict.model.IndexBuilder;
import app.settings.model.style.StyleRule;
import app.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typefaces and text attributes per style selector of the config's style sheet. A rule's
 * font-family names a font file among the assets (e.g. "font1" gives "fonts/font1.ttf"); an empty
 * family, "system" or a family without a file leaves the system font.
 */
public class ThemeFontHelper {
    /**
     * This is a single shared instance, so the typeface cache lives for the whole process.
     */
    public static final ThemeFontHelper INSTANCE = new ThemeFontHelper();

    /**
     * Fonts are looked up in "fonts/" before the asset root, and within each folder ".ttf" is
     * tried before ".otf".
     */
    private static final String[] FONT_FOLDERS = {"fonts/", ""};
    private static final String[] FONT_EXTENSIONS = {".ttf", ".otf"};

    /**
     * Typefaces by family; a family without a font file maps to null.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private ThemeFontHelper() {
    }

    /**
     * Loads the native renderer for complex scripts on the old Android versions that
     * need it, and records in the config's preferences that it is loaded.
     */
    public boolean loadGrandroid(Activity activity, AppConfig project) {
        try {
            System.loadLibrary("grandroid");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Grandroid", "Cannot load the renderer: " + e.getMessage());
            return false;
        }
        // The flag is recorded only after the library has loaded.
        project.getAppBase().getPreferences().putBoolean("grandroid-loaded", true);
        return true;
    }

    public Typeface getTypeface(AppConfig project, String style, Context context) {
        if (project == null || project.getAppBase() == null) {
            return null;
        }
        String family = project.getAppBase().lookupStyleValue(style, "font-family");
        // The family is trimmed before comparing, so " system " also keeps the system font.
        if (StringUtil.isBlank(family) || family.trim().equals("system")) {
            return null;
        }
        family = family.trim();
        // The cache may be read from several threads, and loading inside the lock keeps a family
        // from being loaded twice.
        synchronized (typefaces) {
            // containsKey is used instead of a null check so that a family with no file, cached as
            // null, is not searched for again.
            if (!typefaces.containsKey(family)) {
                typefaces.put(family, loadTypeface(context, family));
            }
            return typefaces.get(family);
        }
    }

    public Typeface getTypeface(Context context, AppConfig project, String style) {
        return getTypeface(project, style, context);
    }

    /**
     * Applies the typeface and the style's font size and weight to the view.
     */
    public void applyFont(IndexBuilder lexicon, TextView view, String style, Typeface typeface) {
        StyleRule rule = findRule(lexicon, style);
        boolean bold = (rule != null) && "bold".equals(rule.getValue("font-weight"));
        // A null typeface with BOLD makes the view's default font bold. With neither a typeface
        // nor bold set, the view keeps its current typeface.
        if (typeface != null || bold) {
            view.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
        int sp = (rule != null) ? rule.getInt("font-size") : 0;
        // A size of 0 or less, or no rule, leaves the view's text size unchanged.
        if (sp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * As applyFont, and shows the caption in capitals when the style's text-transform asks for it.
     */
    public void applyButtonFont(IndexBuilder lexicon, TextView button, String style,
                                Typeface typeface) {
        applyFont(lexicon, button, style, typeface);
        StyleRule rule = findRule(lexicon, style);
        // All-caps is only ever switched on here, never off, so a reused button keeps caps from an
        // earlier style.
        if (rule != null && "uppercase".equals(rule.getValue("text-transform"))) {
            button.setAllCaps(true);
        }
    }

    /**
     * As applyFont, with the style's own typeface.
     */
    public void applyTextFont(IndexBuilder lexicon, TextView view, String style, Context context) {
        applyFont(lexicon, view, style, getTypeface(lexicon, style, context));
    }

    private StyleRule findRule(IndexBuilder lexicon, String style) {
        AppBase config = (lexicon != null) ? lexicon.getAppBase() : null;
        return (config != null) ? config.getCssStyles().findRule(style) : null;
    }

    private Typeface loadTypeface(Context context, String family) {
        for (String folder : FONT_FOLDERS) {
            List<String> files = listAssets(context, folder);
            for (String extension : FONT_EXTENSIONS) {
                if (files.contains(family + extension)) {
                    return Typeface.createFromAsset(context.getAssets(),
                            folder + family + extension);
                }
            }
        }
        return null;
    }

    private List<String> listAssets(Context context, String folder) {
        try {
            // AssetManager.list takes the folder without a trailing slash, and "" lists the asset
            // root.
            String path = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
            return Arrays.asList(context.getAssets().list(path));
        } catch (IOException e) {
            // An unlistable folder counts as empty, so the lookup moves on to the next folder.
            return Arrays.asList(new String[0]);
        }
    }
}
