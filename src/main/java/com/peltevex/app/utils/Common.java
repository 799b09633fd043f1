/*
 * Static helpers the screens share: the two preference file names, the downloaded-file prefixes,
 * formatting of counts and extensions, bitmap conversion to and from PNG bytes and Base64, the
 * share intent for a saved post, the download folder and the storage-permission check. One static
 * field, shareactionHelp, holds a pending post across screens until zRequestStoragePermission
 * clears it.
 */
package com.peltevex.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.peltevex.app.R;
import com.peltevex.app.sdownloader.model.ActionHelp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

/**
 * Shared names and small helpers: the preference files, the prefixes of downloaded files, counts
 * as short text, file extensions, bitmaps and the download folder.
 */
public class Common {

    /**
     * Utils reads and writes this file and UtilsPaisa uses pref_name_mkgt, a separate file, so the
     * two never share keys.
     */
    public static final String pref_name = "peltevex_pref";
    public static final String pref_name_mkgt = "peltevex_pref_mkgt";

    // A downloaded file is named prefix + post id + extension; the downloads list
    // (DownVideoAdapter) opens a file by the prefix its name holds.
    public static final String video = "FILT";
    public static final String image = "IMAGE";
    public static final String gif = "GIF";

    /** The post whose download was asked for while the storage permission was requested. */
    public static ActionHelp shareactionHelp;

    /** 999 stays 999; 1500 becomes 1.5K; 2000000 becomes 2M. */
    public static String numberCalculation(int number) {
        // Widens the int to float and reuses numberCalculationF, so the same units and rounding
        // apply.
        return numberCalculationF(number);
    }

    public static String numberCalculationF(float number) {
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        // Divides by 1000 until the value is under 1000 or the unit is B, the last one: 12345
        // becomes 12.345 and prints as 12.3K, and 5000000000000 stops at B and prints as 5000B.
        while (Math.abs(number) >= 1000 && unit < units.length - 1) {
            number /= 1000;
            unit++;
        }
        // Only a whole number with no unit prints without decimals; 5.5 keeps one decimal, and
        // every scaled value is printed with one.
        String text = String.format(Locale.US, unit == 0 && number == (int) number ? "%.0f" : "%.1f", number);
        // Drops a trailing .0, so 2.0K reads 2K.
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static boolean isAlive(Activity activity) {
        // False for a null, finishing or destroyed activity, so late callbacks can skip UI work on
        // it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The extension of the last path segment, with its dot: ".jpg"; "" when it has none. */
    public static String getfileExtension(String url) {
        if (url == null) {
            return "";
        }
        // Cutting at the last slash first keeps dots in folder names out: "v1.2/file" gives "",
        // and "clip.mp4?x=1" loses its query and gives ".mp4".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static byte[] getBytArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; getBitmapFromBytArray decodes
        // these bytes back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap getBitmapFromBytArray(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not an image; a null array throws.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Decodes a Base64 image, as the server sends the blurred preview of a post. */
    public static Bitmap getBitmap(String base64) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which becomes null; well-formed
            // Base64 that is not an image also gives null, from decodeByteArray.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Spanned getFinalString(String html) {
        // FROM_HTML_MODE_LEGACY puts two newlines between block elements.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The download folder, with a trailing separator. */
    /** ACTION_SEND of a saved post's file with its caption and the app's download line, to WhatsApp when asked and installed. */
    public static Intent sharePostIntent(Context context, File file, String type, String caption, boolean whatsApp) {
        // The caption must not be null; an empty one is left out along with its blank lines. The
        // link is baseDomain, which always ends in a slash, followed by downloadapp.html.
        String text = (caption.isEmpty() ? "" : caption + " \n\n") + context.getString(R.string.download_app_status_daily) + "\n \n\n"
                + new Utils(context).baseDomain() + "downloadapp.html\n\n" + context.getString(R.string.download_app_status_daily_add) + "\n";
        // The authority is the package name plus .provider and must match the FileProvider the
        // manifest declares; getUriForFile throws IllegalArgumentException for a file outside its
        // configured paths.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        // WhatsApp becomes the target only when it has a launch intent; otherwise any app that
        // takes ACTION_SEND can receive the intent.
        if (whatsApp && context.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) send.setPackage("com.whatsapp");
        return send;
    }

    public static String getAppPath(Context context) {
        // A folder named after app_name at the root of external storage; mkdirs does nothing when
        // the folder exists, and the path is returned either way.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    public static boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Forgets a download that waited for the storage permission; the caller asks again. */
    public static void zRequestStoragePermission() {
        shareactionHelp = null;
    }

    public static int getPrimryColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }
}
