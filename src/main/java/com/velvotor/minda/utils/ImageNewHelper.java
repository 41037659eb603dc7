package com.velvotor.minda.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo files for the camera and the gallery: a new file for the camera to write into, and a
 * scaled JPEG copy of a taken or picked photo for display and upload.
 */
public class ImageNewHelper {

    private static final int MAX_SIZE = 1280;

    /**
     * Creates a new empty .jpg file in the app's external pictures folder, which the FileProvider
     * paths cover.
     */
    public File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * imageUri is a file path or a content:// URI. Returns the path of a new JPEG whose longer side
     * is at most about MAX_SIZE pixels, or "" (a path that does not exist) when the image cannot
     * be read or written.
     */
    public String compressImage(Context context, String imageUri) {
        File out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, imageUri, options);

            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, imageUri, options);
            if (bitmap == null)
                return "";

            out = createImageFile(context);
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null)
                out.delete();
            return "";
        }
    }

    private Bitmap decode(Context context, String imageUri, BitmapFactory.Options options) throws IOException {
        if (imageUri.startsWith("content:") || imageUri.startsWith("file:")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        }
        return BitmapFactory.decodeFile(imageUri, options);
    }
}
