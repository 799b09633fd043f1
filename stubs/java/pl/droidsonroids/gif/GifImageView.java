package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif 1.2.25, served, but its
 * native GIF decoder can't load on the host JVM under Robolectric): an ImageView whose
 * setImageURI decodes the GIF with the platform's ImageDecoder and starts its frames where the
 * platform animates them. Only the members the app calls.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Below API 28 there is no ImageDecoder, so the GIF stays still here; the library animates
        // it there too.
        if (uri == null || Build.VERSION.SDK_INT < 28) {
            super.setImageURI(uri);
            return;
        }
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getContext().getContentResolver(), uri));
            setImageDrawable(gif);
            if (gif instanceof Animatable) ((Animatable) gif).start();
        } catch (java.io.IOException e) {
            super.setImageURI(uri);
        }
    }
}
