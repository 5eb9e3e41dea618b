package com.gg.samis.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil
{
    /** The bitmap scaled so that neither side exceeds maxSize, aspect kept. */
    public static Bitmap downSizeBitmap(Bitmap bitmap, int maxSize)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // At or under the limit, the same instance is returned, not a copy.
        if (width <= maxSize && height <= maxSize)
        {
            return bitmap;
        }
        // For 120x80 with maxSize 50: scale = min(0.417, 0.625), which gives 50x33. max(1, …)
        // keeps a thin side from rounding to 0.
        float scale = Math.min((float) maxSize / width, (float) maxSize / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** The bitmap encoded as PNG, which BitmapFactory.decodeByteArray reads back. */
    public static byte[] convertBitmapToBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
