package app.lexicon.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dict.model.IndexBuilder;

/**
 * Root activity for dictionary app
 */
public class SplashActivity extends BaseActivity
{
    private String lexiconName;
    private String titleText;
    private IndexBuilder loadedLexicon = null;


    /**
     * Loads resource strings
     */
    private void loadStrings()
    {
        lexiconName = "lexicon";
        titleText = getResources().getString(Strings.db_name);
    }


    // Base Activity Overrides
    // ----------------------------------------------------------------------


    /**
     * Performs application startup
     * @param savedInstanceState The bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadStrings();

        if (getResources().getBoolean(Bools.title_as_logo))
        {
            setContentView(Layouts.splash);
        }
        else
        {
            View splashView = LayoutInflater.from(getApplicationContext()).inflate(Layouts.splash_titled, null);
            TextView headerText = (TextView)splashView.findViewById(Ids.app_title);
            setContentView(splashView);

            if (headerText != null)
                headerText.setText(titleText);
        }

        LexiconLoadTask task = new LexiconLoadTask();
        task.execute();
    }


    // Lexicon Loader
    // ----------------------------------------------------------------------


    /**
     * Lexicon loader background task
     */
    private class LexiconLoadTask
        extends AsyncTask<Void, Integer, Void>
    {
        private boolean success = true;
        private String errorMessage = "";
        private long startTime = 0;

        /**
         * Performs initialization prior to loading
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Start time is only recorded when a minimum display time is configured; otherwise it
            // stays zero and is never read.
            if (getMinDisplayTime() > 0)
            {
                Time time = new Time();
                time.setToNow();
                startTime = time.toMillis(false);
            }
        }

        /**
         * Load the app in a background thread
         * @param params Extras
         * @return Nothing
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread; a null result leaves the application's lexicon unchanged.
            // A lexicon without entries (e.g. a missing or corrupt data file) also counts as a
            // failure, so the error is shown instead of the next activity.
            loadedLexicon = getLoader().loadLexicon(lexiconName);
            success = (loadedLexicon != null) && loadedLexicon.hasEntries();
            errorMessage = getLoader().getErrorDetail();

            if (loadedLexicon != null)
            {
                loadedLexicon.setOutputDirectory(titleText);

                LexiconApplication app =
                    (LexiconApplication)getApplicationContext();
                // Storing the lexicon on the application also resets the session and hands the
                // lexicon to any existing loader.
                app.setLexicon(loadedLexicon);
            }

            return null;
        }

        /**
         * Gets the minimum amount of time to show the splash screen
         * @return The time in milliseconds
         */
        protected long getMinDisplayTime()
        {
            // Read from resources on each call, so the value is fetched again in the post-execute
            // step.
            return getResources().getInteger(Integers.min_splash);
        }

        /**
         * Updates progress on the main thread (we don't have anything to update)
         * @param progress The percentage value of progress
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {}

        /**
         * After processing on the UI thread
         * @param result The result object from the background thread
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (success)
            {
                // Pads the splash to the minimum time: with a 2000 ms minimum and 700 ms spent
                // loading, the UI thread sleeps 1300 ms; if loading took longer, no sleep happens.
                if (getMinDisplayTime() > 0)
                {
                    try
                    {
                        Time time = new Time();
                        time.setToNow();
                        long now = time.toMillis(false);
                        long delta = now - startTime;
                        long minDelta = getMinDisplayTime();

                        // Sleeping here blocks the UI thread for the remaining time.
                        if (minDelta - delta > 0)
                            Thread.sleep(minDelta - delta);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                Class<?> activityType = SplashActivity.this.getMainClass();
                Intent intent = new Intent(SplashActivity.this, activityType);
                SplashActivity.this.startActivity(intent);
            }
            else
            {
                SplashActivity.this.showError("Lexicon", errorMessage);
            }

            // The splash always finishes, whether it opened the next activity or showed an error,
            // so back navigation never returns to it.
            SplashActivity.this.finish();
        }
    }
}
