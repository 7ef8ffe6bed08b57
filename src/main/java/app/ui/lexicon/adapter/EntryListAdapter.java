/*
 * Base class for list adapters whose rows show a title and a subtitle, each tied to its own
 * language entry. It holds what the subclasses share: the dictionary, the two language entries,
 * the typed prefix, per-line typefaces and colors, and a section index that subclasses fill for
 * fast scrolling. The constructor stores its arguments and starts with an empty section index.
 * Colors and typefaces stay unset until their setters run. Style keys join a fixed text with a
 * language code and are looked up in the dictionary's style rules by subclasses.
 */
package app.ui.lexicon.adapter;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.settings.model.IndexedLabelList;
import app.lang.config.Entry;
import app.dict.model.IndexBuilder;

public abstract class EntryListAdapter extends BaseAdapter {
	/**
	 * Keeps a row's two text views so each inflated row looks them up once and is then reused
	 * through the view tag.
	 */
	protected class ViewHolder {
		public TextView titleView;
		public TextView subtitleView;
	}

	/**
	 * On API 24 (N) and newer the mode-taking overload is used with legacy mode; older devices
	 * fall back to the one-argument form, which is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	protected static Spanned fromHtml(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}

		return Html.fromHtml(text);
	}

	private IndexBuilder dictionary;

	/**
	 * Maps section labels to list positions; subclasses clear and rebuild it, and indexOfSection
	 * reads a label's position from it.
	 */
	protected IndexedLabelList sectionIndex;

	private Typeface titleTypeface;
	private Typeface subtitleTypeface;

	/**
	 * Both default to 0 until set, and getView passes them to setTextColor unconditionally; as an
	 * ARGB value 0 is fully transparent.
	 */
	private int titleColor;
	private int subtitleColor;

	/**
	 * The constructor's seed; section labels are built by appending an alphabet letter to it.
	 */
	private String prefix;

	private Entry titleLanguage;
	private Entry subtitleLanguage;

	public EntryListAdapter(IndexBuilder dictionary, Entry titleLanguage, Entry subtitleLanguage, String seed) {
		this.prefix = seed;
		this.titleLanguage = titleLanguage;
		this.subtitleLanguage = subtitleLanguage;
		this.dictionary = dictionary;
		this.sectionIndex = new IndexedLabelList();
	}

	public IndexBuilder getDictionary() {
		return dictionary;
	}

	public String getPrefix() {
		return prefix;
	}

	public int indexOfSection(String key) {
		return sectionIndex.getIndexForLabel(key);
	}

	public int getSubtitleColor() {
		return subtitleColor;
	}

	public Typeface getSubtitleTypeface() {
		return subtitleTypeface;
	}

	/**
	 * For a subtitle language with code "en" this yields "ui.list-item-subtitle-en".
	 */
	protected String getSubtitleStyleKey() {
		return "ui.list-item-subtitle-" + getSubtitleLanguage().getCode();
	}

	public Entry getSubtitleLanguage() {
		return subtitleLanguage;
	}

	public Typeface getTitleTypeface() {
		return titleTypeface;
	}

	protected String getTitleStyleKey() {
		return "ui.list-item-title-" + getTitleLanguage().getCode();
	}

	public int getTitleColor() {
		return titleColor;
	}

	public Entry getTitleLanguage() {
		return titleLanguage;
	}

	public void setSubtitleColor(int subtitleColor) {
		this.subtitleColor = subtitleColor;
	}

	public void setSubtitleTypeface(Typeface subtitleTypeface) {
		this.subtitleTypeface = subtitleTypeface;
	}

	public void setTitleTypeface(Typeface titleTypeface) {
		this.titleTypeface = titleTypeface;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
