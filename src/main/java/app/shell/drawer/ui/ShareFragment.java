/*
 * Builds the share screen as a padded column holding up to two buttons, each added only when its
 * boolean lexicon setting is true, so with both settings off the screen stays empty. The link
 * button builds a store URL from the app name and sends it as plain text. The file button copies
 * the installed package into the cache and sends it as a content URI. Both hand an ACTION_SEND
 * intent to a chooser, and a failed copy or URI lookup is logged and shown as a toast instead of
 * being thrown.
 */
package app.shell.drawer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.core.AppBase;
import app.core.AppConfig;
import app.lexicon.ui.R;
import app.shell.drawer.CoreApplication;
import app.shell.drawer.util.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Share App screen: a button to share the link to the app's store page and one to share the
 * app's installer file, each shown when the lexicon's settings ("share-app-link",
 * "share-apk-file") allow it. Both go through the system's share chooser.
 */
public class ShareFragment extends Fragment {

    /**
     * Resolves the configuration through the hosting activity's application on every call, so it
     * only works while the fragment is attached.
     */
    private AppConfig getAppConfig() {
        return ((CoreApplication) requireActivity().getApplication()).getAppConfig();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = SettingsFragment.createColumn(context);

        AppBase appBase = getAppConfig().getAppBase();
        // Reads the lexicon settings rather than the preferences, and only when the view is
        // created, so a later change shows after the view is rebuilt.
        if (appBase.getSettings().getBoolean("share-app-link")) {
            layout.addView(createButton(context, appBase, "Share_App_Link",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareLink();
                        }
                    }));
        }
        if (appBase.getSettings().getBoolean("share-apk-file")) {
            layout.addView(createButton(context, appBase, "Share_Apk_File",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            continueShare();
                        }
                    }));
        }
        return layout;
    }

    /**
     * A button titled from the interface strings, coloured by the "ui.share.button" style.
     */
    private Button createButton(Context context, AppBase appBase, String titleKey,
                                View.OnClickListener onClick) {
        Button button = new Button(context);
        // When no interface string exists for the key, the key itself becomes the button text.
        button.setText(SettingsFragment.label(titleKey));
        button.setAllCaps(true);
        button.setTextColor(UiUtils.parseColor(
                appBase.resolveStyle("ui.share.button", "color"), Color.BLACK));
        String background = appBase.resolveStyle("ui.share.button", "background-color");
        button.setBackgroundColor(UiUtils.parseColor(background, Color.LTGRAY));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UiUtils.dpToPx(context, 16);
        button.setLayoutParams(params);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * Shares a recommendation with the link to the app's page in the app store.
     */
    private void shareLink() {
        // The app name is used as the store id, so the text is the recommendation label, a space,
        // and the URL ending in "details?id=" plus that name.
        String text = SettingsFragment.label("Share_App_Link_Recommend")
                + " https://play.google.com/store/apps/details?id=" + getAppConfig().getAppName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the system ask for a target each time instead of using a remembered
        // default app.
        startActivity(Intent.createChooser(intent, SettingsFragment.label("Share_App_Link_Via")));
    }

    /**
     * Shares the app's installer file: it is copied under the lexicon's APK name into the cache
     * and offered through the app's file provider. The activity also calls this when the
     * permission it requested for sharing (request 203) is granted.
     */
    public void continueShare() {
        Context context = requireContext();
        AppConfig appConfig = getAppConfig();
        // A fixed subfolder of the cache; the file provider must expose this path for the URI
        // lookup below to succeed.
        File folder = new File(context.getCacheDir(), "share");
        File apkFile = new File(folder, appConfig.getDefaultApkName());
        try {
            // The result is ignored. If the folder cannot be made, opening the target in copyFile
            // throws an IOException, which the catch handles.
            folder.mkdirs();
            // sourceDir is the installed package file. The copy puts it inside the app's own cache
            // for the provider to serve, overwriting any earlier copy with the same name.
            copyFile(new File(context.getApplicationInfo().sourceDir), apkFile);
            // Throws IllegalArgumentException when the file lies outside the provider's configured
            // paths, which is why that exception is caught alongside IOException.
            Uri uri = FileProvider.getUriForFile(context,
                    appConfig.getFileProviderAuthority(context.getPackageName()), apkFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent,
                    SettingsFragment.label("Share_Apk_File_Via")));
        } catch (IOException | IllegalArgumentException e) {
            Log.e("Share", "Cannot share the installer", e);
            Toast.makeText(context, R.string.shell_ui_share_failed, Toast.LENGTH_LONG).show();
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // Streams in 8 KB chunks, so the whole package is never held in memory at once.
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the file and never 0 for a non-empty buffer, so the
            // loop stops only at the end. The try-with-resources closes both streams even when a
            // write fails.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
