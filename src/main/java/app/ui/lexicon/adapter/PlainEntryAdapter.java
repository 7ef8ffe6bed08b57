/*
 * Lists the Sections of an EntryIndex, showing each section's heading as the title and its sense
 * glosses joined by commas as the subtitle. The title language is the index's entry and the
 * subtitle language is the dictionary's primary entry. The constructor builds an alphabetical
 * section index over the items, which the SectionIndexer methods expose for fast scrolling. Each
 * time a row is bound, getView asks the dictionary to resolve the section's cross-references
 * before it reads the senses.
 */
package app.ui.lexicon.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.lexicon.dict.android.ui.Ids;
import app.lexicon.dict.android.ui.Layouts;
import app.settings.model.style.StyleDeclaration;
import app.lang.config.Entry;
import app.dict.model.EntryIndex;
import app.dict.model.IndexBuilder;
import app.dict.model.Section;
import app.dict.model.Sense;

import java.util.List;

public class PlainEntryAdapter extends EntryListAdapter implements SectionIndexer {
	private EntryIndex index;

	private LayoutInflater inflater;

	private List<Section> items;

	public PlainEntryAdapter(Context context, IndexBuilder dictionary, EntryIndex index, List<Section> items, String seed) {
		super(dictionary, index.getEntry(), dictionary.getPrimaryEntry(), seed);

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.index = index;
		this.items = items;

		buildSections();
	}

	// Section headers are only built for lists of more than four items
	private void buildSections() {
		// For each alphabet letter in order, scans forward from just after the previous match for
		// the first item whose punctuation-stripped heading starts with prefix + letter. For
		// example, with an empty prefix and headings apple, ant, bat, cat, cow, the labels are a
		// at 0, b at 2 and c at 3. Letters with no later match get no label, and because each scan
		// resumes after the last match, labels are added in increasing position.
		Entry language = getTitleLanguage();
		String seed = getPrefix();

		// Cleared first, so a rebuild never keeps labels from an earlier item list.
		sectionIndex.clear();

		if (items.size() > 4) {
			int position = 0;

			for (String key : language.getAlphabet()) {
				for (int i = position; i < items.size(); i++) {
					String title = language.removePunctuation(items.get(i).getHeading());

					if (title.startsWith(seed + key)) {
						sectionIndex.addLabel(i, seed + key);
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
		// A null list or an out-of-range position yields null instead of throwing.
		if (items != null && position >= 0 && position < getCount()) {
			return items.get(position);
		}

		return null;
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its holder in its tag; only a fresh inflate needs the
		// view lookups.
		if (view == null) {
			view = inflater.inflate(Layouts.listItem, parent, false);

			holder = new ViewHolder();

			holder.titleView = (TextView) view.findViewById(Ids.listItemTitle);
			holder.subtitleView = (TextView) view.findViewById(Ids.listItemSubtitle);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A typeface is applied only when one was set; otherwise the row keeps the typeface it
		// already had.
		if (getTitleTypeface() != null) {
			holder.titleView.setTypeface(getTitleTypeface());
		}
		if (getSubtitleTypeface() != null) {
			holder.subtitleView.setTypeface(getSubtitleTypeface());
		}

		{
			// Only the title's style rule is consulted here, and only a positive font-size is
			// applied, in sp.
			StyleDeclaration s = getDictionary().getOptions().getCssStyles().findRule(getTitleStyleKey());

			if (s != null) {
				int sp = s.getInt("font-size");

				if (sp > 0) {
					holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
				}
			}
		}

		holder.titleView.setTextColor(getTitleColor());
		holder.subtitleView.setTextColor(getSubtitleColor());

		if (this.items != null) {
			if (holder.titleView != null) {
				Section section = this.items.get(position);

				if (section != null) {
					String heading = section.getHeading();

					holder.titleView.setText(heading);

					// Runs on every bind, before the section's subsense or sense lists are read.
					getDictionary().resolveCrossRefs(index, section);

					StringBuilder gloss = new StringBuilder();

					// Subsenses win over senses, and for each subsense the gloss of its owning
					// Sense is used; glosses run, go and walk give "run, go, walk". With neither,
					// the subtitle is set to an empty string, which also clears text left on a
					// recycled row.
					if (section.hasSubsenses()) {
						for (int i = 0; i < section.getSubsenses().size(); i++) {
							Sense sense = section.getSubsenses().get(i).getOwner();

							if (i > 0) {
								gloss.append(", ");
							}

							gloss.append(sense.getGloss());
						}
					} else if (section.hasSenses()) {
						for (int i = 0; i < section.getSenses().size(); i++) {
							Sense sense = section.getSenses().get(i);

							if (i > 0) {
								gloss.append(", ");
							}

							gloss.append(sense.getGloss());
						}
					}

					holder.subtitleView.setText(gloss.toString());
				}
			}
		}

		return view;
	}
}
