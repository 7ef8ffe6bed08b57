package app.core.model.menu;

import app.settings.model.MenuIcon;
import app.settings.model.TranslationTable;

import java.util.ArrayList;

/**
 * An item of the drawer menu: its title and link in each language and its images. A LINK item
 * opens its link; the other types have their own action in the drawer activity.
 */
public class MenuEntry {
    /** What selecting the item does. */
    public enum MenuType {
        LINK,
        APP_RATING,
        FACEBOOK
    }

    private final MenuType type;
    /**
     * The four collections start empty and are filled in place through their getters, so they are
     * never null.
     */
    private final TranslationTable titles = new TranslationTable();
    private final TranslationTable links = new TranslationTable();
    private final TranslationTable facebookIds = new TranslationTable();
    private final IconList images = new IconList();

    public MenuEntry(MenuType type) {
        this.type = type;
    }

    public MenuType getType() {
        return type;
    }

    /**
     * Falls back to the default language, then to the first text (see
     * TranslationTable.getValueOrDefault).
     */
    public String getTitle(String language) {
        return titles.getValueOrDefault(language);
    }

    /**
     * Same fallback as getTitle: the language, then the default language, then the first link.
     */
    public String getLink(String language) {
        return links.getValueOrDefault(language);
    }

    /**
     * The id of the page that a FACEBOOK item opens.
     */
    public String getFacebookId(String language) {
        return facebookIds.getValueOrDefault(language);
    }

    /**
     * The titles by language, which the config reader fills; likewise getLinks and
     * getFacebookIds.
     */
    public TranslationTable getTitles() {
        return titles;
    }

    public TranslationTable getLinks() {
        return links;
    }

    public TranslationTable getFacebookIds() {
        return facebookIds;
    }

    /**
     * False for an item whose config listed no images; getDefault then returns null.
     */
    public boolean hasImages() {
        return !images.isEmpty();
    }

    public IconList getImages() {
        return images;
    }

    /** The images of an item, in several sizes. */
    public static class IconList extends ArrayList<MenuIcon> {
        /**
         * The image of exactly that size, or null.
         */
        public MenuIcon findBySize(int width, int height) {
            // Sizes must match exactly, with no scaling. Among images of the same size, the first
            // one added wins.
            for(MenuIcon icon : this) {
                if(icon.getWidth() == width && icon.getHeight() == height)
                    return icon;
            }
            return null;
        }

        /**
         * The first image, or null when there is none.
         */
        public MenuIcon getDefault() {
            // The first image added, whatever its size.
            return isEmpty() ? null : get(0);
        }
    }
}
