/*
 * Decodes an image file at a reduced size close to a requested width and height, and turns a media
 * content URI into a file path. The decoded bitmap is kept in one static field shared by every
 * call, which Flush clears.
 */
package com.peltevex.app.bp.utilities;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageDecode
{
    private static final String TAG = "UtilFuncs";
    private static boolean enableLog = true;
    private static Bitmap bmpResult = null;

    public static void Flush()
    {
        bmpResult = null;
    }

    public static Bitmap decodeFile(String strFile, int nDstWidth, int nDstHeight)
    {
        FileInputStream fs = null;
        BitmapFactory.Options options;
        bmpResult = null;

        File file = new File(strFile);
        try
        {
            if (file.exists())
            {
                options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating the pixels.
                options.inJustDecodeBounds = true;
                fs = new FileInputStream(file);
                try
                {
                    BitmapFactory.decodeStream(fs, null, options);

                    int nSampleWidth = options.outWidth;
                    int nSampleHeight = options.outHeight;
                    int nSampleSize = 1;
                    // The sample size doubles only while both halved sides stay at or above the
                    // target, so the result is never smaller than requested. Example: a 4000x3000
                    // image with a 1000x700 target goes to 2000x1500 (size 2), then 1000x750 (size
                    // 4), and stops there because 500 is below 1000. A target larger than the
                    // image keeps size 1.
                    while ((nSampleWidth / 2) >= nDstWidth && (nSampleHeight / 2) >= nDstHeight)
                    {
                        nSampleWidth /= 2;
                        nSampleHeight /= 2;
                        nSampleSize *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = nSampleSize;
                    // A new stream is opened because the first one was used up by the bounds pass.
                    bmpResult = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                }
                catch (Throwable e)
                {
                    // a failed decode silently returns the result as it stands
                }
                // If the decode threw, this is still the null set at the start.
                return bmpResult;
            }
            // A path with no file gives null.
            return null;
        }
        catch (FileNotFoundException e)
        {
            logE(TAG, "error:" + e.getStackTrace());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fs != null) fs.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Reached only after an exception in the outer block, which comes before any decode, so
        // the field still holds the null set at the start.
        return bmpResult;
    }

    public static void logE(String TAG, String s)
    {
    }

    /**
     * Reads the DATA column from the first row the query returns. The activity must still be alive
     * and the query must return at least one row.
     */
    public static String getRealPathFromURI(Uri contentUri, WeakReference<Activity> wactivity)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = wactivity.get().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
