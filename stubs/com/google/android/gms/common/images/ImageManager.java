// Stand-in for the Play Games client library's image loader. There is no image server here: the
// stand-in's own pictures (player icons, achievement images, scheme "stand-in") are drawn as a
// colour of their own; any other Uri goes to ImageView.setImageURI.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {

    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("stand-in".equals(uri.getScheme())) {
            imageView.setImageDrawable(new ColorDrawable(0xFF000000 | uri.toString().hashCode()));
        } else {
            // Set synchronously here; the SDK loads it in the background.
            imageView.setImageURI(uri);
        }
    }
}
