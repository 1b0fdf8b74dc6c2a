/*
 * Static helpers shared across the app: they read and clear the login session kept in private
 * preferences named after the package, show a one-button message dialog, open a mail chooser to
 * the contact address, and convert sizes and images. A session counts as present when its hash is
 * a non-empty string.
 */
package nl.callelix.terreinidee.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

import nl.callelix.terreinidee.R;

/**
 * Shared helpers: the login data kept in the preferences file named after the package (keys hash,
 * user_id and created), dialogs, mail and image conversion.
 */
public class Utilities {
    public static final String EMPTY = "";

    private static final String CONTACT_ADDRESS = "info@terreinidee.nl";

    /**
     * Every session helper goes through this one file, so hash, user_id and created are always
     * read and cleared in the same place.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean userisLogged(Context ctx) {
        return !prefs(ctx).getString("hash", EMPTY).equals(EMPTY);
    }

    public static String getUserId(Context ctx) {
        return prefs(ctx).getString("user_id", EMPTY);
    }

    /**
     * commit writes synchronously, so a userisLogged call made right after already sees the
     * session gone.
     */
    public static void clearLoginData(Context ctx) {
        prefs(ctx).edit().remove("hash").remove("user_id").remove("created").commit();
    }

    public static void makeDialog(Context ctx, int message) {
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void contactUs(Context ctx) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CONTACT_ADDRESS, null));
        mail.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        ctx.startActivity(Intent.createChooser(mail, ctx.getString(R.string.send_email)));
    }

    public static int getPixelsFromDp(Context ctx, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, cast to
        // 15.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A centre-cropped thumbnail of 130 by 92 density-independent pixels.
     */
    public static Bitmap makeThumb(Bitmap image, int densityDpi) {
        // DENSITY_DEFAULT is 160, so at 240 dpi the scale is 1.5 and the thumbnail is 195 by 138
        // pixels.
        float scale = (float) densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return ThumbnailUtils.extractThumbnail(image, (int) (130 * scale), (int) (92 * scale));
    }

    /**
     * The image as base64 text of its JPEG form, as the server's image upload takes it.
     */
    public static String encodeImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the base64 text on one line, with no line breaks inside.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
