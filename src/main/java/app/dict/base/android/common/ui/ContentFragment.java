package app.dict.base.android.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.core.AppConfig;
import app.dict.model.IndexBuilder;
import app.shell.drawer.BaseDrawerActivity;
import app.ui.view.ContentView;

/**
 * A page that shows HTML content, such as the about page, in a ContentView. Subclasses supply the
 * lexicon and fill the view in loadContent, which runs once the view exists.
 */
public abstract class ContentFragment extends NavigableFragment {
	/**
	 * Null until onCreateView runs, so loadContent called through updateContent before then sees
	 * no view.
	 */
	private ContentView contentView;

	public ContentFragment() {
	}

	protected abstract void loadContent();

	protected abstract AppConfig getAppConfig();

	protected ContentView getContentView() {
		return contentView;
	}

	@Override
	public void updateContent() {
		loadContent();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a BaseDrawerActivity and getAppConfig must return an IndexBuilder, or
		// the casts throw.
		contentView = new ContentView((BaseDrawerActivity) requireActivity(), (IndexBuilder) getAppConfig());
		return contentView;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs again each time the view is recreated.
		loadContent();
	}
}
