/*
 * Pager for a dictionary's index pages. Position 0 is a word-list page for the whole dictionary,
 * and each later position p shows indexed header p - 1. The mode starts as LIST_LEXICON_ITEMS and
 * nothing here changes it, and both handled modes build the same pages and titles. Count, items
 * and titles all read the dictionary, so setDictionary must run before the pager asks for any of
 * them. Fragments are cached once made: the header page in a field and the index pages in a sparse
 * array keyed by header index.
 */
package app.ui.lexicon.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.reader.audio.BaseFragment;
import app.reader.audio.WordListFragment;
import app.reader.audio.IndexFragment;
import app.nav.history.ViewType;
import app.lang.config.Entry;
import app.util.StringUtil;
import app.dict.model.IndexBuilder;

public class ListPagerAdapter extends FragmentStatePagerAdapter {
	private WordListFragment headerFragment = null;
	private IndexBuilder dictionary;

	private ViewType mode = ViewType.LIST_LEXICON_ITEMS;

	/**
	 * -1 means not yet computed; after the first getCount the value is kept, and a later
	 * setDictionary does not recompute it.
	 */
	private int count;
	private SparseArray<IndexFragment> fragments;

	public ListPagerAdapter(FragmentManager childFragManager) {
		super(childFragManager);

		fragments = new SparseArray<>();
		count = -1;
	}

	/**
	 * Falls back to the entry's code when StringUtil.isBlank reports the display name blank, so a
	 * tab never shows an empty name.
	 */
	private String getEntryTitle(Entry entry) {
		String s = entry.getDisplayName();

		if (StringUtil.isBlank(s)) {
			s = entry.getCode();
		}

		return s;
	}

	public void setDictionary(IndexBuilder dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// With 3 indexed headers the count is 1 + 3 = 4: the title page plus pages 1 to 3.
		if (count < 0) {
			switch (mode) {
			case LIST_LEXICON_ITEMS:
				count = 1 + dictionary.countIndexedHeaders(); // Title page plus one page per indexed header
				break;
			case LIST_INDEX_ITEMS:
				count = 1 + dictionary.countIndexedHeaders(); // Title page plus one page per indexed header
				break;
			default:
				count = 0;
				break;
			}
		}

		return count;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment item = null;

		switch (mode) {
		case LIST_LEXICON_ITEMS:
			if (position == 0) {
				if (headerFragment == null) {
					headerFragment = WordListFragment.newInstance(dictionary);
				}

				item = headerFragment;
			} else {
				// Pager position 3 maps to header index 2; an existing cached page is reused
				// rather than recreated.
				IndexFragment page = fragments.get(position - 1);

				if (page == null) {
					page = IndexFragment.newInstance(position - 1);
					fragments.put(position - 1, page);
				}

				item = page;
			}
			break;
		case LIST_INDEX_ITEMS:
			if (position == 0) {
				if (headerFragment == null) {
					headerFragment = WordListFragment.newInstance(dictionary);
				}

				item = headerFragment;
			} else {
				IndexFragment page = fragments.get(position - 1);

				if (page == null) {
					page = IndexFragment.newInstance(position - 1);
					fragments.put(position - 1, page);
				}

				item = page;
			}
			break;
		default:
			break;
		}

		if (item != null) {
			// Every returned fragment, new or cached, is handed the adapter's current dictionary.
			item.setLexicon(dictionary);
		}

		return item;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager drops
		// its current pages and asks getItem again.
		return ListPagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;

		switch (mode) {
		case LIST_LEXICON_ITEMS:
			if (position == 0) {
				title = getEntryTitle(dictionary.getPrimaryEntry());
			} else {
				title = getEntryTitle(dictionary.getIndexedHeader(position - 1).getEntry());
			}
			break;
		case LIST_INDEX_ITEMS:
			if (position == 0) {
				title = getEntryTitle(dictionary.getPrimaryEntry());
			} else {
				title = getEntryTitle(dictionary.getIndexedHeader(position - 1).getEntry());
			}
			break;
		default:
			// Modes other than the two list modes get a fixed placeholder title.
			title = "--";
			break;
		}

		return title;
	}
}
