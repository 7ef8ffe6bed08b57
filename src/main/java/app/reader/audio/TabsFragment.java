package app.reader.audio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.lexicon.ui.R;
import app.lexicon.ui.ViewConstants;
import app.ui.lexicon.adapter.ListPagerAdapter;

/**
 * Hosts a scrollable tab strip linked to a ViewPager of list pages built by ListPagerAdapter.
 */
public class TabsFragment extends BaseFragment
{
	private ListPagerAdapter adapter;
	private ViewPager pager;

	/**
	 * Get the tab layout.
	 */
	private TabLayout getTabLayout()
	{
		return findTabLayout(getView());
	}

	/**
	 * Find the tab layout.
	 */
	private TabLayout findTabLayout(View view)
	{
		TabLayout tabLayout = null;

		if (view != null)
		{
			tabLayout = (TabLayout) view.findViewById(R.id.btn_tabs);
		}

		return tabLayout;
	}

	/**
	 * Configure the tab layout and apply the correct styles.
	 */
	private void configureTabLayout(TabLayout layout)
	{
		layout.setTabMode(TabLayout.MODE_SCROLLABLE);
    layout.setSelectedTabIndicatorHeight(dp(4));
    applyTabColors(layout);
	}

	/**
	 * Apply colors to the tab strip.
	 */
	private void applyTabColors(final TabLayout layout)
	{
		if (layout != null)
		{
			String bgColor = getStyles().resolveStyle("ui.tabs", "background-color");
			// Style values must be strings Color.parseColor accepts, such as "#RRGGBB", or it
			// throws.
			layout.setBackgroundColor(Color.parseColor(bgColor));
			String clrCode = getStyles().resolveStyle("ui.tabs", "color");
			int color = Color.parseColor(clrCode);
			// Selected and unselected tabs share one text colour, so only the indicator marks the
			// selected tab.
			layout.setTabTextColors(color, color);
		  layout.setSelectedTabIndicatorColor(color);
		}
	}

	/**
	 * Apply styles and colors to the fragment.
	 */
	public void applyColors()
	{
		String color = getStyles().getBackgroundColor();
		View view = getView();
		int bgColor = Color.parseColor(color);

		if (view != null)
		{
			view.setBackgroundColor(bgColor);
		}

		if (pager != null)
		{
			pager.setBackgroundColor(bgColor);
		}

		applyTabColors(getTabLayout());

		if (adapter != null && pager != null)
		{
			// Every page fragment is restyled, not only the visible one.
			for (int i = 0; i < adapter.getCount(); i++)
			{
				EntryListFragment pageFrag = (EntryListFragment) adapter.instantiateItem(pager, i);
				pageFrag.refreshStyle();
			}
		}
	}

  @Override
  public int getPageId()
  {
    return 100;
  }

	/**
	 * Called to create the tabs layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(ViewConstants.TABS, container, false);

		// Get a reference to the view pager.
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// Programmatically configure the tab layout.
		TabLayout tabLayout = findTabLayout(rootView);
		// The layout must contain R.id.btn_tabs, since configureTabLayout does not check for null.
		configureTabLayout(tabLayout);

		// Build the adapter.
		adapter = new ListPagerAdapter(getChildFragmentManager());
		adapter.setDictionary(getLexicon());
		pager.setAdapter(adapter);

		// Connect the view pager to the tab layout.
		tabLayout.setupWithViewPager(pager);

		return rootView;
	}
}
