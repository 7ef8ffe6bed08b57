/*
 * Shows a swipeable pager of entry pages, each an AudioReaderFragment, under a styled title bar
 * with previous and next buttons. onCreateView reads the viewer type from the arguments and uses
 * the results given through setResults, or else the last history item. It then builds the adapter
 * with the chosen language and those results and jumps to the pager position for the result's
 * index. Page changes and button taps keep the title and button visibility in step with the
 * current page. applyColors and applyFontSizes update only the current page and its immediate
 * neighbours, and only those pages that are resumed.
 */
package app.reader.audio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.StringUtil;
import app.lang.config.Entry;
import app.lexicon.ui.R;
import app.lexicon.ui.ViewConstants;
import app.nav.history.HistoryItem;
import app.nav.history.ViewType;
import app.shell.drawer.ThemeFontHelper;
import app.ui.lexicon.adapter.ViewerPagerAdapter;

public class EntryViewerFragment extends BaseFragment
{
	private TextView titleView;
	private ViewPager pager;
	private ViewType viewerType;
	private ImageButton previousButton;
	private ImageButton nextButton;
	/**
	 * The history item on view; it must be set before onCreateView runs to take effect.
	 */
	private HistoryItem results;
	private ViewerPagerAdapter pagerAdapter;
	/**
	 * Passed as the smooth-scroll flag for the first jump to the result's page, so that jump
	 * happens without animation.
	 */
	private static boolean skipAnimation = false;
	/**
	 * Passed as the smooth-scroll flag for button-driven page changes, so those animate.
	 */
	private static boolean smoothScroll = true;

	/**
	 * Gets the page fragment through the adapter's instantiateItem and changes its font only when
	 * it is resumed. The cast expects every page to be an AudioReaderFragment.
	 */
	private void applyFontSizeAt(int pageId, int size) {
		AudioReaderFragment audioReaderFragment = (AudioReaderFragment)this.pagerAdapter.instantiateItem(this.pager, pageId);
		if (audioReaderFragment.isResumed()) {
			audioReaderFragment.setFontSize(size);
		}
	}

	/**
	 * Builds the style key for the title bar. A single entry or an index item gets the
	 * viewer-title prefix plus its language code, so code "en" gives "ui.viewer-title-en"; any
	 * other viewer type keeps the search-title key.
	 */
	private String getTitleKey() {
		String code;
		String key = "ui.search-title";

		switch(this.viewerType) {
			case VIEWER_SINGLE_ENTRY:
				code = getLexicon().getPrimaryEntry().getCode();
				key = "ui.viewer-title-".concat(code);
				break;
			case VIEWER_INDEX_ITEM:
				code = this.results.getEntryIndex().getEntry().getCode();
				key = "ui.viewer-title-".concat(code);
				break;
		}
		return key;
	}

	/**
	 * Uses the same lookup as applyFontSizeAt and reapplies the color scheme only on a resumed
	 * page.
	 */
	private void refreshPage(int pageId) {
		AudioReaderFragment audioReaderFragment = (AudioReaderFragment)this.pagerAdapter.instantiateItem(this.pager, pageId);
		if (audioReaderFragment.isResumed()) {
			audioReaderFragment.applyColorScheme();
		}
	}

	private void updateTitle(int pageId) {
		CharSequence title = this.pagerAdapter.getPageTitle(pageId);
		// A null title leaves the previous text in place.
		if (title != null) {
			this.titleView.setText(title);
		}
	}

	private void applyViewStyle()
	{
		// getView is only non-null after onCreateView has returned, which is why applyColors
		// checks the view before calling this.
		View view = getView();
		applyStyle(view);
	}

	/**
	 * Apply the view styles.
	 */
	private void applyStyle(View view)
	{
		View toolbar = view.findViewById(R.id.list_toolbar);
		String titlePrefix = getTitleKey();
		// The background style has no fallback, so it must resolve to a string that
		// Color.parseColor accepts; otherwise parseColor throws IllegalArgumentException.
		String bgColor = getLexicon().getConfig().resolveStyle(titlePrefix, "background-color");
		int color = Color.parseColor(bgColor);
		toolbar.setBackgroundColor(color);
		this.titleView.setBackgroundColor(color);

		bgColor = getLexicon().getConfig().resolveStyle(titlePrefix, "color");
		// When the title style gives no text color, the lexicon's default text color is used
		// instead.
		String clrCode = (StringUtil.isEmpty(bgColor) ? getLexicon().getConfig().getTextColor() : bgColor);
		color = Color.parseColor(clrCode);
		this.titleView.setTextColor(color);
	}

	public static EntryViewerFragment newInstance(ViewType viewerType) {
		EntryViewerFragment fragment = new EntryViewerFragment();
		Bundle args = new Bundle();
		// onCreateView turns this key back into a ViewType with ViewType.fromKey.
		args.putString("event", viewerType.getKey());
		fragment.setArguments(args);
		return fragment;
	}

	public void setResults(HistoryItem results) {
		this.results = results;
	}

	public void updateNavButtons() {
		// Both buttons are hidden when there are fewer than two pages. For example, with 3 pages
		// and page 2 current, previous is shown and next is hidden.
		if (this.pagerAdapter.getCount() < 2 || this.pager.getCurrentItem() == 0) {
			this.previousButton.setVisibility(View.GONE);
		} else {
			this.previousButton.setVisibility(View.VISIBLE);
		}

		if (this.pagerAdapter.getCount() < 2 || this.pager.getCurrentItem() == this.pagerAdapter.getCount() - 1) {
			this.nextButton.setVisibility(View.GONE);
		} else {
			this.nextButton.setVisibility(View.VISIBLE);
		}
	}

	private Entry getViewerLanguage()
	{
		Entry entrySource;

		// Index items use their own entry's language; every other viewer type, including a single
		// entry, uses the primary entry.
		switch (viewerType)
		{
			case VIEWER_INDEX_ITEM:
			{
				entrySource = results.getEntryIndex().getEntry();
				break;
			}

			default:
			{
				entrySource = getLexicon().getPrimaryEntry();
			}
		}

		return entrySource;
	}

	public void applyColors() {
		String color = getStyles().getBackgroundColor();
		View view = getView();
		// The color is parsed before the null-view check, so a bad color string throws even when
		// there is no view.
		int bgColor = Color.parseColor(color);

		if (view != null)
		{
			view.setBackgroundColor(bgColor);
			pager.setBackgroundColor(bgColor);
			applyViewStyle();
			int currentItem = pager.getCurrentItem();
			refreshPage(currentItem);
			// For example, with page 0 current out of 3, pages 0 and 1 are refreshed.
			if (currentItem > 0) {
				refreshPage(currentItem - 1);
			}
			if (currentItem < this.pagerAdapter.getCount() - 1) {
				refreshPage(currentItem + 1);
			}
		}
	}

	/**
	 * Unlike applyColors, this has no view check, so the pager and adapter from onCreateView must
	 * already exist.
	 */
	public void applyFontSizes() {
		int fontSize = getStyles().getFontSize();
		int currentItem = pager.getCurrentItem();

		applyFontSizeAt(currentItem, fontSize);

		// Also apply the font size to the pages next to the current page.
		if (currentItem > 0) {
			applyFontSizeAt(currentItem - 1, fontSize);
		}

		if (currentItem < this.pagerAdapter.getCount() - 1) {
			applyFontSizeAt(currentItem + 1, fontSize);
		}
	}

  @Override
  public int getPageId()
  {
    return 101;
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String titlePrefix;
		// viewerType must be set before getTitleKey and getViewerLanguage read it.
		this.viewerType = ViewType.fromKey(getArguments().getString("event"));
		View view = inflater.inflate(ViewConstants.VIEWER, container, false);
		this.pager = (ViewPager) view.findViewById(R.id.pager);
		if (this.results == null) {
			this.results = getHistory().getLast();
		}

		this.titleView = (TextView) view.findViewById(R.id.search_view_title);
		titlePrefix = getTitleKey();
		ThemeFontHelper.INSTANCE.applyTextFont(getLexicon(), this.titleView, titlePrefix, getActivity());
		applyStyle(view);
		// The adapter needs the viewer language, so getViewerLanguage, and with it viewerType and
		// results, must be set first.
		this.pagerAdapter = new ViewerPagerAdapter(getChildFragmentManager(), getActivity(), getViewerLanguage());
		this.pagerAdapter.setDictionary(getLexicon());
		this.pagerAdapter.setViewerState(this.results);
		this.pager.setAdapter(this.pagerAdapter);
		// The adapter maps the history item's index to a pager position.
		int currentPagerPosition = this.pagerAdapter.toPagerPosition(this.results.getIndex());
		this.pager.setCurrentItem(currentPagerPosition, skipAnimation);
		// Sets the starting title directly, because the page-change listener is attached only
		// after this jump.
		updateTitle(currentPagerPosition);
		this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				EntryViewerFragment.this.updateTitle(position);
				EntryViewerFragment.this.updateNavButtons();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		this.previousButton = (ImageButton) view.findViewById(R.id.search_view_lxical_entry_prev);
		this.previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clamped at 0, so a tap on page 0 stays on page 0.
				int nextItem = Math.max(EntryViewerFragment.this.pager.getCurrentItem() - 1, 0);
				EntryViewerFragment.this.pager.setCurrentItem(nextItem, smoothScroll);
			}
		});
		this.nextButton = (ImageButton) view.findViewById(R.id.search_view_lxical_entry_next);
		this.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clamped at the last page: with 4 pages and page 3 current, this stays on 3.
				int nextItem = Math.min(EntryViewerFragment.this.pager.getCurrentItem() + 1, EntryViewerFragment.this.pagerAdapter.getCount() - 1);
				EntryViewerFragment.this.pager.setCurrentItem(nextItem, smoothScroll);
			}
		});
		// This runs only after both buttons are assigned, because updateNavButtons dereferences
		// them.
		updateNavButtons();
		return view;
	}
}
