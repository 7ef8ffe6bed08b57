package app.dict.base.android.common.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.text.LabelResolver;
import app.dict.model.IndexBuilder;
import app.settings.model.Source;
import app.shell.drawer.BaseDrawerActivity;
import app.shell.drawer.CoreApplication;
import app.shell.drawer.ThemeFontHelper;
import app.shell.drawer.ui.MessageData;
import app.shell.drawer.util.UiUtils;

import java.util.Collection;
import java.util.HashSet;

import org.renvaren.app.android.common.components.LoadingDialog;
import org.renvaren.app.android.common.components.ReaderView;

/**
 * Base for the fragments shown in the drawer activity's container. The page id tells the host
 * which screen is showing; the helpers reach the host activity, the application, the labels, the
 * fonts and the download service.
 */
public abstract class NavigableFragment extends Fragment {
	/**
	 * Remote addresses of the audio downloads started in this process, shared by all pages so a
	 * file is not enqueued twice.
	 */
	private static final Collection<String> activeDownloads = new HashSet<>();

	/**
	 * At most one dialog is open at a time, since startLoading dismisses the previous one first.
	 */
	private LoadingDialog loadingDialog;

	public int getPageId() {
		// Subclasses override this; the base value is 0.
		return 0;
	}

	/**
	 * The same id as getPageId; the drawer activity reads it after showing the fragment.
	 */
	public int getFragmentId() {
		return getPageId();
	}

	/**
	 * Reloads the content; subclasses that show data override it.
	 */
	public void updateContent() {
	}

	protected void loadData() {
		updateContent();
	}

	protected int toPx(int dp) {
		// Throws IllegalStateException when the fragment is not attached, like every
		// requireContext or requireActivity helper here.
		return UiUtils.dpToPx(requireContext(), dp);
	}

	protected int dp(int value) {
		return toPx(value);
	}

	/**
	 * Looks the key up in the interface strings of the loaded config; null when it is missing.
	 */
	protected String getLocalizedString(String key) {
		return LabelResolver.INSTANCE.getLabel(key);
	}

	protected ThemeFontHelper getFontHelper() {
		return ThemeFontHelper.INSTANCE;
	}

	protected Typeface getTypeface(IndexBuilder lexicon, String style) {
		// getActivity may be null once the fragment is detached; that null is passed on as is.
		return getFontHelper().getTypeface(getActivity(), lexicon, style);
	}

	protected void applyFont(IndexBuilder lexicon, TextView view, String style, Typeface typeface) {
		getFontHelper().applyFont(lexicon, view, style, typeface);
	}

	/**
	 * The screen title row is shown in portrait only, leaving the height to the content in
	 * landscape.
	 */
	protected boolean isTitleVisible() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	protected CoreApplication getActivityComponent() {
		// The application object must be a CoreApplication, or the cast throws.
		return (CoreApplication) requireActivity().getApplicationContext();
	}

	protected void startLoading() {
		stopLoading();
		loadingDialog = LoadingDialog.show(requireActivity());
	}

	protected void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	protected void showLoadedContent() {
		stopLoading();
	}

	protected boolean hasActivity() {
		return getActivity() != null;
	}

	/**
	 * The host must be a BaseDrawerActivity; the same holds for showDialog.
	 */
	protected void showMessage(String message) {
		((BaseDrawerActivity) requireActivity()).showInfo(message);
	}

	protected void showDialog(MessageData data) {
		((BaseDrawerActivity) requireActivity()).showMessageDialog(data);
	}

	protected void logError(String message) {
		Log.e(getClass().getSimpleName(), message);
	}

	protected AssetManager getAssetManager() {
		return requireContext().getAssets();
	}

	protected SharedPreferences getPreferences() {
		return getActivityComponent().getPreferences();
	}

	protected Collection<String> getActiveDownloads() {
		// Returns the one shared set itself, so changes made through it are seen by every page.
		return activeDownloads;
	}

	protected DownloadManager getDownloadManager() {
		return (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The remote address of a file of a download source: the source's download path with the
	 * encoded file name appended.
	 */
	protected String getAudioUrl(Source source, String file) {
		String base = source.getDownloadPath();
		return (base.endsWith("/") ? base : base + "/") + Uri.encode(file);
	}

	protected ReaderView createReaderView() {
		return new ReaderView(requireActivity());
	}
}
