/*
 * Models one article owned by a Sense. It holds three gloss lists (primary, secondary and
 * fallback), a label item, lists of items and extras, nested entries and a title. Every list is
 * created lazily by its getter, while the has* checks test the fields directly so they never
 * create one. Appended glosses for the same language are joined with " ; ", and getValue turns
 * those separators into ", " for display.
 */
package app.dict.model;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Article {
    private EntryPartList items;
    private EntryPartList extras;
    private List<Entry> entries;

    /**
     * Starting at "" lets isEmpty compare the title without a null check; setTitle(null) would
     * make isEmpty throw.
     */
    private String title = "";
    private Sense owner;
    private CommentItem labels;
    private GlossList primary;
    private GlossList secondary;
    private GlossList fallback;

    public Article(Sense owner) {
        this.owner = owner;
        labels = null;
        primary = null;
        secondary = null;
        fallback = null;
    }

    /**
     * The new Examples is added to the items list, which is created if needed, and returned so the
     * caller can fill it in.
     */
    public Examples addItem() {
        Examples ex = new Examples();

        getItems().add(ex);

        return ex;
    }

    /**
     * Empty text is ignored. If the language already has "dog", appending "hound" stores "dog ;
     * hound". If the existing value is empty, the text goes through addEntryValue instead.
     */
    public void appendPrimary(app.lang.config.Entry lang, String text) {
        if (StringUtil.isNotEmpty(text)) {
            GlossList primary = getPrimary();

            // Join with an existing non-empty value for the same language
            if (primary.hasEntry(lang)) {
                String value = primary.getValueFor(lang);

                if (StringUtil.isNotEmpty(value)) {
                    primary.setValueFor(lang, value + " ; " + text);

                    return;
                }
            }

            primary.addEntryValue(lang, text);
        }
    }

    /**
     * The fallback field is used directly below because getFallback has just created it. With an
     * existing "a", value "b" gives "a ; b", while "*" leaves just "*". With no existing text, the
     * value is added as is.
     */
    public void putFallback(app.lang.config.Entry key, String value) {
        String text = getFallback().getValueFor(key);

        // A "*" value replaces the existing one instead of being appended
        if (StringUtil.isNotEmpty(text)) {
            if (value.equals("*")) {
                fallback.setValueFor(key, "*");
            } else {
                fallback.setValueFor(key, text + " ; " + value);
            }
        } else {
            fallback.addEntryValue(key, value);
        }
    }

    /**
     * Suppose the secondary gloss is empty for the key and the primary holds "dog ; hound": the
     * result is "dog, hound". With neither list holding values, the result is "".
     */
    public String getValue(app.lang.config.Entry key) {
        String s;

        // Secondary glosses take precedence, primary glosses are used when the secondary one is empty
        if (hasSecondary()) {
            s = secondary.getValueFor(key);
            if (StringUtil.isEmpty(s)) {
                if (hasPrimary()) {
                    s = primary.getValueFor(key);
                }
            }
        } else if (!hasPrimary()) {
            s = "";
        } else {
            s = primary.getValueFor(key);
        }

        return s.replace(" ; ", ", ");
    }

    /**
     * The label text goes to the single CommentItem, which is created on first use.
     */
    public void addLabel(String value) {
        getLabels().setText(value);
    }

    public void setLevel(int level) {
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setNote(String value) {
    }

    public void addSecondary(app.lang.config.Entry lang, String value) {
        getSecondary().addEntryValue(lang, value);
    }

    public Sense getOwner() {
        return this.owner;
    }

    public EntryPartList getItems() {
        if (items == null) {
            items = new EntryPartList();
        }

        return items;
    }

    public EntryPartList getExtras() {
        if (extras == null) {
            extras = new EntryPartList();
        }

        return extras;
    }

    public GlossList getPrimary() {
        if (primary == null) {
            primary = new GlossList();
        }

        return primary;
    }

    public CommentItem getLabels() {
        if (labels == null) {
            labels = new CommentItem();
        }

        return labels;
    }

    public GlossList getFallback() {
        if (fallback == null) {
            fallback = new GlossList();
        }

        return fallback;
    }

    public GlossList getSecondary() {
        if (secondary == null) {
            secondary = new GlossList();
        }

        return secondary;
    }

    public String getTitle() {
        return title;
    }

    public List<Entry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>(3);
        }

        return entries;
    }

    /**
     * The has* checks read the fields directly, so calling them never creates a list.
     */
    public boolean hasSecondary() {
        return secondary != null && !secondary.isEmpty();
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public boolean hasExtras() {
        return extras != null && !extras.isEmpty();
    }

    /**
     * Primary is checked with hasNonEmptyValue() while the other lists use isEmpty(), so the two tests
     * may differ for a primary list holding only empty values.
     */
    public boolean hasPrimary() {
        return primary != null && primary.hasNonEmptyValue();
    }

    public boolean hasValues() {
        return hasSecondary() || hasPrimary();
    }

    public boolean hasFallback() {
        return fallback != null && !fallback.isEmpty();
    }

    /**
     * Extras, fallback glosses, labels and entries are not considered, so an article holding only
     * those still counts as empty.
     */
    public boolean isEmpty() {
        return !this.hasValues() && !this.hasItems() && this.title.equals("");
    }
}
