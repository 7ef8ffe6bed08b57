/*
 * Lists Senses, showing a rendered gloss as the title (with a small subscript count when the sense
 * has one) and an HTML-formatted gloss summary as the subtitle. Title and subtitle sizes come from
 * per-language style rules, and alignment follows the title language's direction. The loader is
 * reached through the application context, and each sense's summary is loaded through it just
 * before the row is drawn. The constructor builds an alphabetical section index over the glosses
 * for fast scrolling.
 */
package app.ui.lexicon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.lexicon.ui.EntryLoader;
import app.lexicon.dict.android.ui.Ids;
import app.lexicon.dict.android.ui.Layouts;
import app.lexicon.ui.LexiconApplication;
import app.settings.model.style.StyleDeclaration;
import app.lang.config.Entry;
import app.util.StringUtil;
import app.dict.model.IndexBuilder;
import app.dict.model.Sense;

import java.util.List;

public class RichEntryAdapter extends EntryListAdapter implements SectionIndexer {
	private LexiconApplication app;
	private LayoutInflater inflater;
	private List<Sense> items;

	public RichEntryAdapter(Context context, IndexBuilder dictionary, Entry titleLanguage, Entry subtitleLanguage, List<Sense> items, String seed) {
		super(dictionary, titleLanguage, subtitleLanguage, seed);

		// The cast requires the application object to be a LexiconApplication; otherwise
		// construction throws ClassCastException.
		this.app = (LexiconApplication) context.getApplicationContext();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;

		buildSections();
	}

	private EntryLoader getLoader() {
		return app.getLoader();
	}

	/**
	 * Bounds-checked access: a null list or an out-of-range position returns null.
	 */
	private Sense itemAt(int position) {
		if (this.items != null && position >= 0 && position < getCount()) {
			return items.get(position);
		}

		return null;
	}

	// Section headers are only built for lists of more than four items
	private void buildSections() {
		// Same forward scan as the plain adapter, but matched on each sense's punctuation-stripped
		// gloss: with an empty prefix and glosses ant, arc, bee, dog, doe, the labels are a at 0,
		// b at 2 and d at 3.
		sectionIndex.clear();

		if (items.size() > 4) {
			int position = 0;

			for (String key : getTitleLanguage().getAlphabet()) {
				for (int i = position; i < items.size(); i++) {
					Sense sense = itemAt(i);
					String title = sense.getGloss();
					String normal = getTitleLanguage().removePunctuation(title);

					if (normal.startsWith(getPrefix() + key)) {
						sectionIndex.addLabel(i, getPrefix() + key);
						position = i + 1;
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return this.sectionIndex.getIndexAt(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return this.sectionIndex.findLastIndexBelow(position + 1);
	}

	@Override
	public Object[] getSections() {
		return this.sectionIndex.getLabels();
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(Layouts.listItem, parent, false);

			holder = new ViewHolder();

			holder.titleView = (TextView) view.findViewById(Ids.listItemTitle);
			holder.subtitleView = (TextView) view.findViewById(Ids.listItemSubtitle);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (getTitleTypeface() != null) {
			holder.titleView.setTypeface(getTitleTypeface());
		}
		if (getSubtitleTypeface() != null) {
			holder.subtitleView.setTypeface(getSubtitleTypeface());
		}

		{
			StyleDeclaration s = getDictionary().getOptions().getCssStyles().findRule(getTitleStyleKey());

			if (s != null) {
				int sp = s.getInt("font-size");

				if (sp > 0) {
					holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
				}
			}
		}

		{
			// Unlike the title block above, this applies the subtitle language's rule, again only
			// for a positive font-size.
			StyleDeclaration s = getDictionary().getOptions().getCssStyles().findRule(getSubtitleStyleKey());

			if (s != null) {
				int sp = s.getInt("font-size");

				if (sp > 0) {
					holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
				}
			}
		}

		{
			// A right-to-left title language right-aligns both lines; the absolute LEFT/RIGHT
			// gravities are why the lint check is suppressed.
			int alignment = getTitleLanguage().getDirection().isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT;

			holder.titleView.setGravity(alignment);
			holder.subtitleView.setGravity(alignment);
		}

		holder.titleView.setTextColor(getTitleColor());
		holder.subtitleView.setTextColor(getSubtitleColor());

		Sense sense = itemAt(position);

		if (sense != null) {
			boolean markup = false;

			// Called before any gloss is read, so the text below is taken from the sense after its
			// summary has been loaded.
			getLoader().loadSummary(sense);

			{
				// An empty rendering falls back to the raw gloss.
				String title = sense.renderGloss(getTitleLanguage());

				if (StringUtil.isBlank(title)) {
					title = sense.getGloss();
				}

				// A gloss "bank" with count 2 becomes "bank<sub><small>2</small></sub>" and is
				// parsed as HTML; without a count the title is set as plain text, so characters
				// such as "<" are shown as typed.
				if (sense.hasSenseCount()) {
					title = title + "<sub><small>" + sense.getSenseCount() + "</small></sub>";
					markup = true;
				}

				if (markup){
			        holder.titleView.setText(fromHtml(title), TextView.BufferType.SPANNABLE);
				}
				else{
					holder.titleView.setText(title);
				}
			}

			{
				// The setting's value is passed to buildGloss as its abbreviate flag.
				boolean abbreviate = getDictionary().getOptions().getSettings().getBoolean("summary-gloss-part-of-speech");
				String text = sense.buildGloss(getDictionary().getEntryList(), abbreviate);

		        // Braces become italic tags, so "{n.} shore" renders as "<i>n.</i> shore" once the
		        // whole string is parsed as HTML.
		        text = text.replaceAll("\\{", "<i>").replaceAll("\\}", "</i>");

		        holder.subtitleView.setText(fromHtml(text), TextView.BufferType.SPANNABLE);
			}
		}

		return view;
	}
}
