/*
 * Checks Helper.calculateInSampleSize against a 720 x 720 target, with only the image size filled
 * in on the options.
 */
package com.evbetor.pip.photo.template.helpers;

import android.graphics.BitmapFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelperTest {

    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return Helper.calculateInSampleSize(options, 720, 720);
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSides() {
        assertEquals(1, sampleSize(700, 500));
        assertEquals(1, sampleSize(1439, 1439));
        // 1440 halved is exactly 720, which still counts, while 1439 halved falls short. 4000 x
        // 3000 gives 4, since 3000 / 4 = 750 but 3000 / 8 = 375.
        assertEquals(2, sampleSize(1440, 1440));
        assertEquals(4, sampleSize(4000, 3000));
        //the short side decides
        assertEquals(1, sampleSize(800, 5000));
    }
}
