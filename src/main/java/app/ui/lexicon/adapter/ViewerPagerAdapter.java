/*
 * Pager for the entry viewer, whose mode comes from the last non-null history item given to
 * setViewerState. Single-entry mode pages through the dictionary's summary entries, index mode
 * shows one page per section of the history item's entry index, and search mode shows one results
 * page. For a right-to-left language, positions are mirrored in both getItem and getPageTitle, so
 * page order follows the reading direction. The index and search modes read the stored history
 * item, so setViewerState must run before the pager asks for them. setPrimaryItem records the page
 * currently in front.
 */
package app.ui.lexicon.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.reader.audio.AudioReaderFragment;
import app.reader.audio.BaseFragment;
import app.reader.audio.EntryFragment;
import app.reader.audio.ResultsHtmlFragment;
import app.reader.audio.SubentryFragment;
import app.nav.history.HistoryItem;
import app.nav.history.ViewType;
import app.lang.config.Entry;
import app.util.StringUtil;
import app.core.text.LabelResolver;
import app.dict.model.IndexBuilder;
import app.dict.model.Sense;

/**
 * Pager whose page count and page kind depend on the viewer mode set from the history item.
 */
public class ViewerPagerAdapter extends FragmentStatePagerAdapter {
	private HistoryItem viewerState;
    private IndexBuilder dictionary;
    private AudioReaderFragment currentPage = null;
    /**
     * Summary-entry count taken when setDictionary runs; a null dictionary leaves the earlier
     * value in place.
     */
    private int size = 0;
    private ViewType mode = ViewType.VIEWER_SINGLE_ENTRY;
    private Entry language;

    public ViewerPagerAdapter(FragmentManager fm, Context context, Entry language) {
        super(fm);
        this.language = language;
    }

    // Pages run in reverse order for right-to-left languages
    public int toPagerPosition(int position) {
        // With 5 pages, position 0 maps to 4 and position 4 maps to 0; left-to-right positions
        // pass through unchanged.
        return getLanguage().getDirection().isRightToLeft()?(this.getCount() - position - 1):position;
    }

    public Entry getLanguage() {
        return this.language;
    }

    public void setDictionary(IndexBuilder dictionary) {
        this.dictionary = dictionary;
        if(dictionary != null) {
            this.size = dictionary.getSummaryEntries().size();
        }
    }

    public void setViewerState(HistoryItem state) {
        // A null state is ignored, so the previous mode and history item stay in effect.
        if(state != null) {
            this.mode = state.getViewType();
            this.viewerState = state;
        }
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    public int getCount() {
        int count = 0;
        switch(this.mode) {
            case VIEWER_SINGLE_ENTRY:
                count = this.size;
                break;
            case VIEWER_INDEX_ITEM:
                // Index mode takes its page count from the stored history item's entry index.
                count = this.viewerState.getEntryIndex().getSectionCount();
                break;
            case VIEWER_SEARCH_RESULTS:
                count = 1;
                break;
            default:
                break;
        }

        return count;
    }

    public Fragment getItem(int position) {
        BaseFragment item = null;
        // Mirrored before dispatch, so each fragment receives its logical index rather than the
        // pager slot.
        position = this.toPagerPosition(position);
        switch(this.mode) {
            case VIEWER_SINGLE_ENTRY:
                if(this.dictionary != null) {
                    // Without a dictionary, single-entry mode returns no fragment.
                    item = EntryFragment.newInstance(position);
                }
                break;
            case VIEWER_INDEX_ITEM:
                item = SubentryFragment.newInstance(this.viewerState.getEntryIndex().getIndex(), position);
                break;
            case VIEWER_SEARCH_RESULTS:
                // Search mode has one page, so the position is not used.
                item = ResultsHtmlFragment.newInstance(this.viewerState.getEntries(), this.viewerState.getQuery());
                break;
            default:
                break;
        }

        if(item != null) {
            item.setLexicon(this.dictionary);
        }

        return item;
    }

    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        boolean rightToLeft = this.getLanguage().getDirection().isRightToLeft();
        switch(this.mode) {
            case VIEWER_SINGLE_ENTRY:
                // Mirrored with the same formula as toPagerPosition, using the summary list's
                // current size.
                position = rightToLeft?(this.dictionary.getSummaryEntries().size() - position - 1):position;
                Sense sense = this.dictionary.getSummaryEntries().get(position);
                String text = sense.renderGloss(this.getLanguage());
                if(StringUtil.isBlank(text)) {
                    text = sense.getGloss();
                }

                // Text "bank" with count 3 becomes "bank3", with characters 4 to 5 set as
                // subscript at 60% size; without a count the plain text is wrapped unstyled.
                if(sense.getSenseCount() > 0) {
                    String s = Integer.toString(sense.getSenseCount());
                    SpannableStringBuilder span = new SpannableStringBuilder(text + s);
                    // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge of the count
                    // does not take on its styling.
                    span.setSpan(new SubscriptSpan(), text.length(), text.length() + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new RelativeSizeSpan(0.6F), text.length(), text.length() + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title = span;
                } else {
                    title = new SpannableStringBuilder(text);
                }
                break;
            case VIEWER_INDEX_ITEM:
                position = rightToLeft?(this.viewerState.getEntryIndex().getSectionCount() - position - 1):position;
                title = this.viewerState.getEntryIndex().getSection(position).getHeading();
                break;
            case VIEWER_SEARCH_RESULTS:
                // The localized label and the query term are joined with one space.
                title = LabelResolver.INSTANCE.getLabel("Search_Results_Title") + " " + this.viewerState.getQuery().getTerm();
                break;
            default:
                break;
        }

        return title;
    }

    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires each primary page to be an AudioReaderFragment; any other fragment
        // type throws ClassCastException here.
        if(this.currentPage != object) {
            this.currentPage = (AudioReaderFragment)object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
