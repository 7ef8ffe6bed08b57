package app.shell.drawer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for drawables, sizes, colours and bitmaps of the shell screens.
 */
public class UiUtils {

    /**
     * Returns the drawable tinted with the colour resource tintId; -1 leaves it untinted.
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int tintId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null && tintId != -1) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, tintId));
        }
        return drawable;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 1.5 gives 24 px, and at 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static ColorDrawable parseColorDrawable(String color, int defaultColor) {
        return new ColorDrawable(parseColor(color, defaultColor));
    }

    /**
     * Parses a colour such as "#FF0000" or "red"; a missing or unparseable value gives the
     * default instead of an exception.
     */
    public static int parseColor(String color, int defaultColor) {
        if (color == null || color.trim().isEmpty()) {
            return defaultColor;
        }
        try {
            // Trimmed because Color.parseColor accepts no surrounding spaces; an unknown name or
            // bad hex value throws and falls back to the default.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * Decodes an image from the assets; null when it is missing or unreadable.
     */
    public static Bitmap loadBitmap(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            // A missing asset throws IOException, while data BitmapFactory cannot decode gives
            // null. The stream is closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
