/*
 * Loads tone curves into GPUImageToneCurveFilter, once from bytes built here and once from a raw
 * resource, and checks what single pixels turn into.
 */
package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evbetor.pip.photo.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static com.evbetor.pip.photo.template.gpuimage.GPUImageFilterTest.assertColor;
import static com.evbetor.pip.photo.template.gpuimage.GPUImageFilterTest.image;

/**
 * Reading the .acv tone-curve file.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageToneCurveFilterTest {

    @Test
    public void toneCurvesTurnEachChannelThenAll() {
        //RGB curve: 0 -> 255, 255 -> 0 (pairs are output, input); red curve: all to 100; no green or blue curve
        byte[] acv = {0, 4, 0, 2, 0, 2, 0, (byte) 255, 0, 0, 0, 0, 0, (byte) 255, 0, 2, 0, 100, 0, 0, 0, 100, 0, (byte) 255};
        GPUImageToneCurveFilter curves = new GPUImageToneCurveFilter();
        curves.setFromCurveFileInputStream(new ByteArrayInputStream(acv));
        // Each channel's own curve runs before the RGB curve. Black's red goes to 100 and then to
        // 255 - 100 = 155, while green and blue have no curve of their own and go from 0 straight
        // to 255.
        assertColor(Color.rgb(155, 255, 255), curves.apply(image(1, 1, Color.BLACK)).getPixel(0, 0));

        //res/raw/test3: the RGB curve passes through (128, 176)
        GPUImageToneCurveFilter test3 = new GPUImageToneCurveFilter();
        test3.setFromCurveFileInputStream(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.test3));
        Bitmap result = test3.apply(image(3, 1, Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE));
        // Black and white keep their ends and mid grey 128 lands on 176 in every channel, all
        // within assertColor's tolerance of 2.
        assertColor(Color.BLACK, result.getPixel(0, 0));
        assertColor(Color.rgb(176, 176, 176), result.getPixel(1, 0));
        assertColor(Color.WHITE, result.getPixel(2, 0));
    }
}
