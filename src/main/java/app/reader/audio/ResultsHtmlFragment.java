/*
 * Renders a list of search-result senses as HTML in the reader view and highlights matches of the
 * query's pattern. The results and query come from newInstance or the setters, or, when no query
 * was given, from the last history item when the view is created.
 */
package app.reader.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import app.dict.model.SearchQuery;
import app.dict.model.Sense;
import app.dictionary.html.DictionaryHtmlWriter;
import app.lexicon.ui.R;
import app.lexicon.ui.ViewConstants;

public class ResultsHtmlFragment extends AudioReaderFragment
{
	private SearchQuery request;
	private List<Sense> results;

	public static ResultsHtmlFragment newInstance(List<Sense> results, SearchQuery request)
	{
		ResultsHtmlFragment fragment = new ResultsHtmlFragment();
		fragment.setResults(results);
		fragment.setRequest(request);

		return fragment;
	}

	private void renderResults()
	{
		// Nothing is rendered without a lexicon or a request. When a request is present, results
		// must be non-null because isEmpty is called on it.
		if (hasLexicon() && request != null)
		{
			DictionaryHtmlWriter writer = getAppComponent().createHtmlWriter(getLexicon(), getLanguage());
			writer.setHighlightPattern(request.buildPattern(), request.getPatternFlags());

			String htmlData;

			if (!results.isEmpty())
			{
				for (Sense sense : results)
				{
					// Each sense is passed to indexEntry before the whole list is rendered.
					getAppComponent().indexEntry(sense);
				}

				htmlData = writer.renderEntries(results);
			}
			else
			{
				String statusMessage = getLocalizedString("Search_No_Matches_Found");
				// The empty div holding a non-breaking space puts a blank line above the
				// no-matches message.
				htmlData = "<div>&nbsp;</div><div>" + statusMessage + "</div>";
			}

			getReaderView().loadHtml(htmlData);
		}
	}

	public void setResults(List<Sense> results)
	{
		this.results = results;
	}

	public void setRequest(SearchQuery request)
	{
		this.request = request;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment.
		View view = inflater.inflate(ViewConstants.RESULTS, container, false);
		setContentView(view);
		LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.editor_button_panel);
		attachReaderView(btnLayout);

		// History is used only when no request was supplied, and it supplies both query and
		// entries from the same item.
		if (getHistory() != null && request == null)
		{
			this.request = getHistory().getLast().getQuery();
			this.results = getHistory().getLast().getEntries();
		}

		renderResults();

		return view;
	}
}
