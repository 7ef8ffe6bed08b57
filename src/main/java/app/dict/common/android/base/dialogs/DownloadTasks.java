package app.dict.common.android.base.dialogs;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Background tasks that follow a download of the system DownloadManager.
 */
public class DownloadTasks {
	/**
	 * Shows a progress dialog while it polls the download with the id getDownloadId(), and calls
	 * onDownloadComplete when the download succeeds within getTimeoutSeconds(). It is executed
	 * with the file id first and the local folder second.
	 */
	public abstract static class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private final Context context;
		private ProgressDialog dialog;
		private String fileId;

		public ProgressTask(Context context) {
			this.context = context;
		}

		protected abstract long getDownloadId();

		protected abstract long getTimeoutSeconds();

		protected abstract String getMessage();

		protected abstract String getTitle();

		protected abstract void onDownloadComplete();

		protected String getFileId() {
			return fileId;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, getTitle(), getMessage(), true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// At least one parameter is needed; only the first is read here.
			fileId = params[0];
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(getDownloadId());
			// E.g. a timeout of 30 seconds gives a deadline 30000 ms ahead, which is about 60
			// polls at 500 ms.
			long deadline = System.currentTimeMillis() + getTimeoutSeconds() * 1000;
			while (System.currentTimeMillis() < deadline) {
				// A null cursor or a missing row counts as pending, so polling goes on until the
				// deadline.
				int status = DownloadManager.STATUS_PENDING;
				Cursor cursor = manager.query(query);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
					}
					cursor.close();
				}
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					return true;
				}
				if (status == DownloadManager.STATUS_FAILED) {
					return false;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interrupt ends the wait as a failure, without the callback.
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Dismissed on every result. A failure or timeout only skips onDownloadComplete and
			// leaves the download enqueued.
			dialog.dismiss();
			if (success) {
				onDownloadComplete();
			}
		}
	}
}
