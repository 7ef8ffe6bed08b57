package app.reader.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import app.dict.common.android.base.NetworkUtils;
import app.shell.drawer.ui.MessageDialogFragment;
import app.shell.drawer.ui.MessageListener;
import app.shell.drawer.ui.MessageData;
import app.dict.common.android.base.dialogs.DownloadTasks;
import app.reader.audio.WordListFragment.EntrySelectedListener;
import app.core.AppBase;
import app.settings.model.AudioDownloadMode;
import app.settings.model.AudioRef;
import app.settings.model.Source;
import app.settings.model.DialogResult;
import app.dict.common.lib.core.data.Selectors;
import app.settings.model.style.StyleRule;
import app.dict.common.lib.core.utils.FileUtil;
import app.util.StringUtil;
import app.dict.model.Sense;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumSet;

import org.renvaren.app.android.common.components.LinkListener;
import org.renvaren.app.android.common.components.OnFontSizeChangedListener;
import org.renvaren.app.android.common.components.ReaderView;

/**
 * Fragment that displays entries in a reader view and plays their audio.
 */
public abstract class AudioReaderFragment extends BaseFragment implements
		GestureDetector.OnGestureListener {
	/**
	 * Callback invoked when an entry link is selected.
	 */
	private EntrySelectedListener entryListener = null;

	// gesture detection
	private GestureDetector gestureDetector = null;
	private ScaleGestureDetector scaleDetector;

	private long lastScaleTime = 0;

	private int fontSize = 0;
	private View contentView = null;
	private DownloadProgressTask downloadTask = null;

	private ReaderView readerView;

	public interface FullScreenToggleListener {

		/**
		 * Handle single tap on screen
		 */
		void onSingleTap();

		/**
		 * Handle double tap on screen
		 */
		void onDoubleTap();
	}

	/**
	 * Callback invoked when full screen is toggled.
	 */
	private FullScreenToggleListener fullScreenListener = null;

	private OnFontSizeChangedListener fontSizeListener = null;

	protected boolean isScaleGestureEnabled() {
		return true;
	}

	/**
	 * Handle pinch zooming of the text size.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Change the font size at most once every 100 ms.
			if (System.currentTimeMillis() - lastScaleTime > 100) {
				// Scale factor as a percentage: a factor of 1.08 gives 108 and grows the font one
				// step, 0.95 gives 95 and shrinks it. Exactly 100 leaves the size alone, but the
				// listener is still notified.
				int scale = (int)(100.0f * detector.getScaleFactor());

				AppBase settings = getStyles();
				
				if (scale > 100) {
					settings.increaseFontSize();
					setFontSize(settings.getFontSize());
				} else if (scale < 100) {
					settings.decreaseFontSize();
					setFontSize(settings.getFontSize());
				}
				
				// Called on every accepted scale event, even when the size did not change; it
				// needs the activity attached through onAttach, or it throws a null dereference.
				fontSizeListener.onFontSizeChanged();
				
				lastScaleTime = System.currentTimeMillis();
			}
			// Always consumes the event, so the detector keeps tracking the pinch even when the
			// throttle skipped this step.
			return true;
		}
	}
	
	/**
	 * React to simple single tap event
	 */
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Don't do anything on showing press
	 */
	public void onShowPress(MotionEvent event) {

	}

	/**
	 * Don't do anything on scrolling
	 */
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	/**
	 * Don't do anything on long press
	 */
	public void onLongPress(MotionEvent event) {

	}

	/**
	 * Don't do anything on fling
	 */
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Don't do anything on touch down
	 */
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * Apply background color to content view and reader view.
	 */
	private void applyBackgroundColor() {
		// parseColor throws IllegalArgumentException if the configured color string is not a valid
		// color.
		int bg = Color.parseColor(getStyles().getBackgroundColor());

		// contentView must have been set through setContentView before the listeners are set up,
		// or this throws.
		contentView.setBackgroundColor(bg);
		if (hasReaderView())
			getReaderView().setBackgroundColor(bg);
	}

	/**
	 * Called when audio playback is done.
	 */
	private void onPlaybackFinished() {
	}

	/**
	 * Build a media player to handle playback.
	 * 
	 * @return the media player
	 */
	private MediaPlayer createMediaPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer player) {
				// onPlaybackFinished runs only while the config still marks audio as active.
				if (shouldContinuePlayback())
					onPlaybackFinished();
				// The player is done, so its decoder and memory are released.
				player.release();
			}
		});
		return player;
	}

	/**
	 * Download the audio file, asking first unless automatic download is allowed.
	 */
	private void requestAudioDownload(AudioRef audio) {
		if (hasActivity() && NetworkUtils.isConnected(requireContext())) {
			if (isAutoDownloadAllowed()) {
				downloadAudioFile(audio, true);
			} else {
				showDownloadPrompt(audio);
			}
		} else {
			showMessage(getLocalizedString("Audio_Download_Connect"));
		}
	}

	/**
	 * Get the source of an audio file.
	 */
	private Source resolveAudioSource(AudioRef audio) {
		return getLexicon().findDocument(audio);
	}

	/**
	 * Handle a link selected in the reader view.
	 * 
	 * @param url link target
	 */
	private void handleLink(String url) {
		// Links arrive encoded, so they are decoded before checking the "E-" or "A-" prefix.
		url = StringUtil.decodeLink(url);
		if (url.startsWith("E-")) {
			int startPos = 2;
			int endPos = url.length();
			// For a link such as "E-42" this parses 42. A non-numeric suffix throws
			// NumberFormatException, and a negative number passes the size check.
			int entry = Integer.parseInt(url.substring(startPos, endPos));
			if (entry < getLexicon().getEntries().size()) {
				Sense target = getLexicon().getEntry(entry);
				// For a valued entry, indexEntry runs first so its value is set; the listener then
				// gets the count of that value rather than of the entry itself.
				if (target.isValued()) {
					getAppComponent().indexEntry(target);
					Sense lastSelected = (Sense)target.getValue();
					if (lastSelected != null)
						entryListener.onEntrySelected(lastSelected.getCount());
				} else {
					entryListener.onEntrySelected(target.getCount());
				}
			}
		} else if (url.startsWith("A-")) {
			// Start audio.
			int startPos = 2;
			int endPos = url.length();
			// For a link such as "A-12" the audio id is "12"; other prefixes are ignored.
			String audioId = url.substring(startPos, endPos);
			playAudio(audioId);
		}
	}

	/**
	 * Set up listeners for links, taps and scaling.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupViewListeners() {
		ReaderView view = getReaderView();
		
		view.setLinkListener(new LinkListener() {

			public void onLinkClicked(String link) {
				handleLink(link);
			}
		});
		
		view.enableJavaScript();
			
		view.disableZoom();
		view.disableTextZoom();
		
		// allow pinch to zoom
		if (isScaleGestureEnabled())
			scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
		
		gestureDetector = new GestureDetector(getActivity(), this);
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			public boolean onSingleTapConfirmed(MotionEvent event) {
				// fullScreenListener is set in onAttach; returning false leaves the tap
				// unconsumed.
				fullScreenListener.onSingleTap();
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;
			}

			public boolean onDoubleTap(MotionEvent event) {
				fullScreenListener.onDoubleTap();
				return false;
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// performClick on ACTION_UP keeps click handling and accessibility working, since
				// this listener takes over touch handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				
				// The scale detector exists only when isScaleGestureEnabled returned true at
				// setup, so it is checked for null.
				if (scaleDetector != null)
					scaleDetector.onTouchEvent(event);
				// The gesture detector's result decides whether the view consumes the touch.
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		applyBackgroundColor();

	}

	private boolean shouldContinuePlayback() {
		return getStyles().isAudioFilePrepared();
	}

	private void playAudio(String audioId) {
		AudioRef audio = getLexicon().findProjectEntry(audioId);
		if (audio != null) {
			// A new player is created for every request. When no audio is found it is never
			// started and is released at once; a started player is released when it completes.
			MediaPlayer player = createMediaPlayer();
			
			try {
				// prepareAudio clears the download-needed flag and sets it again only for a
				// missing DOWNLOAD file, so the check below reads this attempt's result.
				boolean hasAudio = prepareAudio(audio, player);
				if (!hasAudio)
					player.release();
				if (hasAudio) {
					player.start();
				} else if (isDownloadPromptNeeded()) {
					requestAudioDownload(audio);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
				setPlaybackState(false);
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				setPlaybackState(false);
			}
		}
	}
	

	private boolean prepareAudio(AudioRef audio, MediaPlayer player) throws IOException {
		Source source = resolveAudioSource(audio);
		boolean hasAudio = true;
		
		// The local filename is used when present; otherwise the remote filename is used.
		String fileName = audio.hasLocalFilename() ? audio.getLocalFilename() : audio.getFilename();

		// Reset first, so a flag left over from an earlier attempt cannot trigger a prompt.
		setDownloadNeededFlag(false);

		switch (source.getType()) {
		case ASSETS:
			// Use assets file as-is
			String assetPath = getAudioFinder().getMediaPath(fileName);
			try {
				AssetFileDescriptor afd = getAssetManager().openFd(assetPath);
				// Asset descriptors point into the package, so the offset and length are needed to
				// select just this file.
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
			} catch (FileNotFoundException e1) {
				logError("Failed to open audio file: " + e1.getMessage());
				hasAudio = false;
			}
			break;
		case FOLDER:
			// Try to find the file in the source folder
			String fullFileName = getAudioFinder().findAudioFile(source, fileName);
			if (StringUtil.isNotEmpty(fullFileName)) {
				player.setDataSource("file://" + fullFileName);
			} else {
				hasAudio = false;
			}
			break;
		case DOWNLOAD:
			fullFileName = getAudioFinder().findAudioFile(source, fileName);

			// If file is local then use it, otherwise download it
			if (StringUtil.isNotEmpty(fullFileName)) {
				player.setDataSource("file://" + fullFileName);
			} else {
				setDownloadNeededFlag(true);
				hasAudio = false;
			}
			break;
		default:
			hasAudio = false;
			break;
		}

		// Only a player that received a data source is prepared. A prepare failure counts as no
		// audio.
		if (hasAudio) {
			try {
				player.prepare();
			} catch (IOException e) {
				hasAudio = false;
				logError("Failed to prepare audio file");
			}
		}
		
		// Marks audio active only when playback can start; the completion and download callbacks
		// read this flag.
		setPlaybackState(hasAudio);
		
		return hasAudio;
	}

	private boolean isDownloadPromptNeeded() {
		return getStyles().getPreferences().getBoolean("audio-download-needed", false);
	}

	private boolean isAutoDownloadAllowed() {
		boolean download = false;
		AudioDownloadMode how = getStyles().getAudioDownloadMode();
		
		switch (how) {
		case AUTOMATIC:
			download = true;
			break;
		case AUTOMATIC_IF_WIFI:
			// Wi-Fi-only mode allows download only while attached to an activity and on Wi-Fi; any
			// other mode prompts.
			download = hasActivity() && NetworkUtils.isWifiConnected(requireContext());
			break;
		default:
			download = false;
			break;
		}
		
		return download;
	}

	protected void saveAutoDownloadPolicy(AudioDownloadMode how) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("audio-auto-download", how.getValue());
		editor.apply();
	}

	/**
	 * Show dialog to prompt for downloading a file.
	 */
	private void showDownloadPrompt(final AudioRef audio) {
		String title = getLocalizedString("Audio_Download_Title");
		String msg = getLocalizedString("Audio_Download_Confirm");
		EnumSet<DialogResult> styles = EnumSet.of(DialogResult.YES, DialogResult.NO);

		MessageListener listener = new MessageListener() {

			@Override
			public void onCheckChanged(MessageDialogFragment dialog, int which, boolean isChecked) {
				// The checkbox switches the saved policy between AUTOMATIC and ALWAYS_PROMPT; it
				// does not affect the current answer.
				AudioDownloadMode how = isChecked ? AudioDownloadMode.AUTOMATIC : AudioDownloadMode.ALWAYS_PROMPT;
				saveAutoDownloadPolicy(how);
			}

			@Override
			public void onButtonClicked(MessageDialogFragment dialog, DialogResult whichButton) {
				if (whichButton == DialogResult.YES) {
					downloadAudioFile(audio, true);
				}
			}
		};
		
		MessageData dlg = new MessageData(title, msg);
		dlg.setCheckboxText(getLocalizedString("Audio_Download_Auto"));
		dlg.setButtons(styles);
		dlg.setListener(listener);

		showDialog(dlg);
	}

	private void runScript(String script) {
		if (hasReaderView())
			getReaderView().runScript(script);
	}
	
    /**
     * Apply colors when theme changes.
     */
    public void applyColorScheme() {
        int bg = Color.parseColor(getStyles().getBackgroundColor());
        contentView.setBackgroundColor(bg);
        
        if (hasReaderView())
            readerView.setBackgroundColor(bg);
        
        StringBuilder cmd = new StringBuilder();

        // Update style rules
        for (StyleRule sr : getStyles().getCssStyles()) {
        	String selector = sr.getSelector();
        	
        	// Rules with an empty selector are skipped, so they never produce an addRule call.
        	if (Selectors.isEmpty(selector)) continue;
        	
        	if (sr.hasProperty("color")) {
        		String color = getStyles().resolveStyle(selector, "color");
        		
        		// Emits one ss.addRule call per property, for example ss.addRule('p',
        		// 'color:#000'). Selector and value go into the quotes unescaped.
        		cmd.append("ss.addRule('");
        		cmd.append(selector);
        		cmd.append("', 'color:");
        		cmd.append(color);
        		cmd.append("'); ");
        	}
        	if (sr.hasProperty("background-color")) {
        		String color = getStyles().resolveStyle(selector, "background-color");
        		
        		cmd.append("ss.addRule('");
        		cmd.append(selector);
        		cmd.append("', 'background-color:");
        		cmd.append(color);
        		cmd.append("'); ");
        	}
        }
        
        // Build and run a script for the change.
        runScript("(function changeColors() { ss = document.styleSheets[0]; " +
        		cmd.toString() + " })()");
    }
    
    protected void attachReaderView(LinearLayout layout) {
		// The reader view must exist before setupViewListeners, which dereferences it.
		readerView = createReaderView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		readerView.setLayoutParams(params);
    	layout.addView(getReaderView());
		
		setupViewListeners();
    }
    
    protected ReaderView getReaderView() {
    	return readerView;
    }
    
    protected boolean hasReaderView() {
		return getReaderView() != null;
	}

    /**
     * Set the font size of the displayed text.
     * 
     * @param size font size in pixels
     */
	public void setFontSize(int size) {
		// Skips the script when the size is unchanged. fontSize starts at 0, so the first nonzero
		// size is always applied.
		if (size == fontSize)
			return;

		// Build and run a script for the given font size.
		String newSize = "" + size + "px";
		String script = "(function changeFontSize() { var el = document.getElementsByTagName('body')[0]; " +
				"el.style.fontSize = '" + newSize + "'; })()";
		runScript(script);
		fontSize = size;
	}

	private class DownloadProgressTask extends DownloadTasks.ProgressTask {
		DownloadProgressTask() {
			super(getActivity());
		}
		
		@Override
		protected long getDownloadId() {
			return getStyles().getDownloadId();
		}
		
		@Override
		protected long getTimeoutSeconds() {
			// Waits up to 60 seconds for the download to complete.
			return 60;
		}
		
		@Override
		protected String getMessage() {
			return getLocalizedString("Audio_Downloading");
		}
		
		@Override
		protected String getTitle() {
			return getLocalizedString("Audio_Download_Title");
		}
		
		@Override
		protected void onDownloadComplete() {
			// continue with the playback
			setDownloadNeededFlag(false);
			// Marks the audio file list for refresh so the newly downloaded file can be found on
			// the next lookup.
			getAudioFinder().setFolderSearchEnabled(true);
			
			// Playback resumes only if audio is still marked active; the file id comes from the
			// task's execute arguments.
			if (shouldContinuePlayback())
				AudioReaderFragment.this.playAudio(getFileId());
		}
	}

	private void setPlaybackState(boolean on) {
		getStyles().setAudioFilePrepared(on);
	}

	private void setDownloadNeededFlag(boolean on) {
		getStyles().getPreferences().putBoolean("audio-download-needed", on);
	}

	protected void downloadAudioFile(AudioRef audio, boolean isPlaying) {
		Source source = resolveAudioSource(audio);
		String baseRemoteFolder = getAudioUrl(source, audio.getFilename());
		audio.setUrl(baseRemoteFolder);
		
		// If we're already downloading, then don't start again.
		if (getActiveDownloads().contains(baseRemoteFolder))
			return;
		getActiveDownloads().add(baseRemoteFolder);

		// Local folder for the audio file
		String baseLocalFolder = getAudioFinder().resolveFolder(source);

		String fileName = audio.getFilename();
	    String src = "file://" + baseLocalFolder + "/" + fileName;

	    Log.i("Audio", "Download audio file: " + fileName);
	    
		// Start downloading to the appropriate local file
		Uri remoteSrc = Uri.parse(baseRemoteFolder);
		DownloadManager.Request request = new DownloadManager.Request(remoteSrc);
		// The destination folder must exist before DownloadManager writes to it.
		FileUtil.createFolders(baseLocalFolder);
		request.setDestinationUri(Uri.parse(src));
		request.setTitle(getLocalizedString("Audio_Downloading"));
	    request.setDescription(getString(getActivity().getApplicationInfo().labelRes));
	    
		DownloadManager manager = getDownloadManager();
		long localId = manager.enqueue(request);
		// Only the latest download id is stored, and the progress task polls that id.
		getStyles().setDownloadId(localId);
		
		if (isPlaying) {
			startDownloadTask(audio, baseLocalFolder);
		}
	}

	private void startDownloadTask(AudioRef audio, String baseLocalFolder) {
		// Show progress while the file downloads. Audio is marked active again, since prepareAudio
		// marked it inactive for the missing file and playback resumes only while it is active.
		// The task passes on the file name, which playAudio looks the audio up by.
		setPlaybackState(true);
		 String fileName = audio.getFilename();
		downloadTask = new DownloadProgressTask();
		downloadTask.execute(fileName, baseLocalFolder);
	}

	/**
	 * Save the Activity that calls this fragment. It is needed to invoke callbacks.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast fails fast with a clear message if the host activity lacks a required callback
		// interface.
		try {
			entryListener = (EntrySelectedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEntrySelectedListener");
		}
		try {
			fullScreenListener = (FullScreenToggleListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFullScreenToggleListener");
		}
		try {
			fontSizeListener = (OnFontSizeChangedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFontSizeChangedListener");
		}
	}

	protected void setContentView(View view) {
		contentView = view;
	}
}
