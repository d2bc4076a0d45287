/*
 * Bitmap helpers: one picks a power-of-two decode sample size so a large image loads near a wanted
 * size, and the other renders a view into a PNG in the app's files directory and returns its path.
 */
package com.evbetor.pip.photo.template.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {
    
    //largest power of two sample size that keeps both sides at least the requested size------------
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            // For example, 4000 by 3000 wanted at 1000 by 1000 has halves 2000 and 1500; these
            // pass at size 1, but at 2 the height gives 750, so the result is 2.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    //draw the view into a bitmap, save it to internal memory and return its path-------------------
    public static String saveImageFromViewToInternalMemory(Context context, View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // fail.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        
        File file = new File(context.getFilesDir(), "pip_" + System.currentTimeMillis() + ".png");
        
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        return file.getAbsolutePath();
    }
}
