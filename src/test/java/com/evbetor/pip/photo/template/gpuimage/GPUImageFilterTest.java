/*
 * Runs each GPUImage effect on a small bitmap built by image and compares pixels with values
 * worked out here in Java. assertRule covers the per-pixel colour effects: it passes C1, C2 and a
 * half-clear colour through a rule on r, g, b in 0..1, clamps and rounds the result with rgb, and
 * keeps the source alpha. The other tests use edges, ramps and grids for effects that read
 * neighbouring pixels or positions, with the expected colours traced by hand. assertColor allows 2
 * per colour channel and none on alpha.
 */
package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The effects' rules, a few colours each, as ../shared/gpuimage.md gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterTest {
    static final int C1 = Color.rgb(200, 100, 50), C2 = Color.rgb(20, 180, 240);

    //a width x height image of the colours, row by row, the last one repeated
    static Bitmap image(int width, int height, int... colors) {
        // When there are fewer colours than pixels, the last colour fills the rest, so image(3, 3,
        // C1) is all C1.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = colors[Math.min(i, colors.length - 1)];
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int rgb(double r, double g, double b) {
        return Color.rgb(channel(r), channel(g), channel(b));
    }

    private static int channel(double v) {
        // Clamps to 0..1 before scaling, so a rule that overshoots, as exposure or saturation 4
        // can, gives 255 or 0 and never wraps; 0.5 gives 128.
        return (int) Math.round(Math.max(0, Math.min(v, 1)) * 255);
    }

    //within 2 a channel: a half-clear colour is kept premultiplied
    static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " but was " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 2);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 2);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
        assertEquals(message, Color.alpha(expected), Color.alpha(actual));
    }

    //the filter turns each of C1, C2 and a half-clear colour as the rule turns r, g, b in 0..1
    private static void assertRule(GPUImageFilter filter, UnaryOperator<double[]> rule) {
        int[] colors = {C1, C2, Color.argb(128, 90, 30, 160)};
        Bitmap result = filter.apply(image(3, 1, colors));
        for (int i = 0; i < 3; i++) {
            double[] c = rule.apply(new double[]{Color.red(colors[i]) / 255.0, Color.green(colors[i]) / 255.0, Color.blue(colors[i]) / 255.0});
            // The rule's colour takes the source alpha, so the half-clear pixel is expected at
            // alpha 128 with only its colour changed.
            int expected = rgb(c[0], c[1], c[2]) & 0xffffff | Color.alpha(colors[i]) << 24;
            assertColor(expected, result.getPixel(i, 0));
        }
    }

    private static double luminance(double[] c) {
        // The weights add up to 1, so a grey keeps its own level.
        return 0.2125 * c[0] + 0.7154 * c[1] + 0.0721 * c[2];
    }

    private static double[] each(double[] c, UnaryOperator<Double> rule) {
        return Arrays.stream(c).map(rule::apply).toArray();
    }

    @Test
    public void colourRules() {
        // Colour balance with no arguments leaves colours unchanged, and plain contrast stretches
        // them around 0.5 by 1.2.
        assertRule(new GPUImageColorBalanceFilter(), c -> c);
        assertRule(new GPUImageContrastFilter(), c -> each(c, v -> (v - 0.5) * 1.2 + 0.5));
        assertRule(new GPUImageContrastFilter(2.0f), c -> each(c, v -> (v - 0.5) * 2 + 0.5));
        assertRule(new GPUImageColorInvertFilter(), c -> each(c, v -> 1 - v));
        assertRule(new GPUImageBrightnessFilter(0.3f), c -> each(c, v -> v + 0.3));
        assertRule(new GPUImageGrayscaleFilter(), c -> each(c, v -> luminance(c)));
        assertRule(new GPUImageSepiaFilter(), c -> new double[]{
                0.3588 * c[0] + 0.7044 * c[1] + 0.1368 * c[2],
                0.2990 * c[0] + 0.5870 * c[1] + 0.1140 * c[2],
                0.2392 * c[0] + 0.4696 * c[1] + 0.0912 * c[2]});
        // Three steps give the levels 0, 1/3, 2/3 and 1: C1's red, 200/255 or about 0.784, gives
        // floor(2.85) = 2, so it becomes 2/3, or 170.
        assertRule(new GPUImagePosterizeFilter(3), c -> each(c, v -> Math.floor(v * 3 + 0.5) / 3));
        assertRule(new GPUImageSaturationFilter(0.5f), c -> each(c, v -> luminance(c) + (v - luminance(c)) * 0.5));
        assertRule(new GPUImageSaturationFilter(4.0f), c -> each(c, v -> luminance(c) + (v - luminance(c)) * 4));
        // 2 to the power 1.5 is about 2.83, so C1's red and green go past 1 and clamp to 255.
        assertRule(new GPUImageExposureFilter(1.5f), c -> each(c, v -> v * Math.pow(2, 1.5)));
        assertRule(new GPUImageRGBFilter(1.5f, 0.0f, 1.5f), c -> new double[]{c[0] * 1.5, 0, c[2] * 1.5});
        // Mixes the first colour (1, 0, 0) toward the second (1.5, 1.5, 0) by luminance L, giving
        // 1 + 0.5L, 1.5L and 0.
        assertRule(new GPUImageFalseColorFilter(1.0f, 0.0f, 0.0f, 1.5f, 1.5f, 0.0f), c -> new double[]{
                1 + 0.5 * luminance(c), 1.5 * luminance(c), 0});
    }

    @Test
    public void hueTurnsByDegrees() {
        // 108 degrees turns red's hue 0 to 108, between yellow at 60 and green at 120, so green is
        // full and red is (120 - 108) / 60 = 0.2; blue's 240 goes to 348, so red is full and blue
        // is 0.2. Grey has no hue and stays as it is.
        Bitmap result = new GPUImageHueFilter(108.0f).apply(image(3, 1, Color.RED, Color.BLUE, Color.GRAY));
        assertColor(rgb(0.2, 1, 0), result.getPixel(0, 0));
        assertColor(rgb(1, 0, 0.2), result.getPixel(1, 0));
        assertColor(Color.GRAY, result.getPixel(2, 0));
        // Half a turn takes red to cyan.
        assertColor(Color.CYAN, new GPUImageHueFilter(-180.0f).apply(image(1, 1, Color.RED)).getPixel(0, 0));
    }

    @Test
    public void highlightShadowLightensDarkAndDarkensLight() {
        int dark = Color.rgb(40, 40, 40), light = Color.rgb(220, 220, 220);
        Bitmap result = new GPUImageHighlightShadowFilter(0.5f, 0.0f).apply(image(2, 1, dark, light));
        assertTrue(Color.red(result.getPixel(0, 0)) > 40);
        assertTrue(Color.red(result.getPixel(1, 0)) < 220);
        // With (0.0, 1.0), every colour of assertRule comes out unchanged.
        assertRule(new GPUImageHighlightShadowFilter(0.0f, 1.0f), c -> c);
    }

    @Test
    public void vignetteFadesToItsColourAwayFromTheCenter() {
        Bitmap result = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f).apply(image(101, 101, C1));
        assertColor(C1, result.getPixel(50, 50));

        // Pixel centres are sampled, so pixel 0 sits at 0.5/101 and is about 0.700 from the
        // centre. That gives t of about 0.889, a smoothstep of about 0.966, and about 3.4% of C1
        // kept. The centre pixel 50 sits at 0.5 and keeps all of C1.
        double d = Math.hypot(0.5 - 0.5 / 101, 0.5 - 0.5 / 101), t = (d - 0.3) / 0.45;
        double keep = 1 - t * t * (3 - 2 * t);
        assertColor(rgb(200 / 255.0 * keep, 100 / 255.0 * keep, 50 / 255.0 * keep), result.getPixel(0, 0));
    }

    @Test
    public void neighbourhoodRules() {
        //pixelation: blocks of 15 take their first pixel's colour
        int[] ramp = new int[40];
        for (int x = 0; x < 40; x++) {
            ramp[x] = Color.rgb(x * 5, 0, 0);
        }
        // The blocks are 0-14, 15-29 and 30-39, so pixel 32 falls in the shorter last block and
        // takes ramp[30].
        Bitmap pixelated = new GPUImagePixelationFilter(15).apply(image(40, 1, ramp));
        assertColor(ramp[0], pixelated.getPixel(14, 0));
        assertColor(ramp[15], pixelated.getPixel(29, 0));
        assertColor(ramp[30], pixelated.getPixel(32, 0));

        //emboss at the last C1 column before C2: -3i C1 + C1 + 3i C2
        Bitmap edge = image(6, 3, C1, C1, C1, C2, C2, C2, C1, C1, C1, C2, C2, C2, C1, C1, C1, C2, C2, C2);
        // With intensity 0.1: 200 + 0.3 x (20 - 200) = 146, 100 + 0.3 x 80 = 124 and 50 + 0.3 x
        // 190 = 107.
        assertColor(Color.rgb(146, 124, 107), new GPUImageEmbossFilter(0.1f).apply(edge).getPixel(2, 1));
        // Column 0 sees only C1 around it, so the weights cancel even at intensity 2.
        assertColor(C1, new GPUImageEmbossFilter(2.0f).apply(edge).getPixel(0, 1));

        //Sobel across the edge: strength 4 x the luminance step
        double step = 4 * (luminance(new double[]{20 / 255.0, 180 / 255.0, 240 / 255.0}) - luminance(new double[]{200 / 255.0, 100 / 255.0, 50 / 255.0}));
        // At column 2, the right-hand column of the 3 x 3 weights (1, 2, 1, which add up to 4)
        // sees C2 and the left sees C1, hence 4 times the luminance step, about 0.51.
        Bitmap sketch = new GPUImageSketchFilter().apply(edge);
        // The sketch shows the inverted edge strength, and column 0 has no edge.
        assertColor(rgb(1 - step, 1 - step, 1 - step), sketch.getPixel(2, 1));
        assertColor(Color.WHITE, sketch.getPixel(0, 1));
        Bitmap toon = new GPUImageToonFilter(0.1f, 150.0f).apply(edge);
        // Column 3 has C1 on its left, so it is an edge above threshold 0.1 and turns black; 150
        // levels are fine enough that C1 away from the edge comes back within tolerance.
        assertColor(Color.BLACK, toon.getPixel(3, 1));
        assertColor(C1, toon.getPixel(0, 1));
        Bitmap directional = new GPUImageDirectionalSobelEdgeDetectionFilter().apply(edge);
        // Red holds the strength. Green and blue hold the direction as (component + 1) / 2, so a
        // gradient purely across gives (1, 0.5), and at the clamped right column, with no
        // gradient, (0.5, 0.5).
        assertColor(rgb(step, 1, 0.5), directional.getPixel(2, 1));
        assertColor(rgb(0, 0.5, 0.5), directional.getPixel(5, 1));

        //Kuwahara keeps the edge: each side takes its own even quadrant
        Bitmap kuwahara = new GPUImageKuwaharaFilter(1).apply(edge);
        // Column 2's left quadrant is all C1 and column 3's right quadrant is all C2, each with no
        // spread, so neither side takes the other's colour.
        assertColor(C1, kuwahara.getPixel(2, 1));
        assertColor(C2, kuwahara.getPixel(3, 1));
    }

    @Test
    public void blurSpreadsAnEdgeFartherAsItGrows() {
        int[] halves = new int[61];
        Arrays.fill(halves, Color.BLACK);
        Arrays.fill(halves, 30, 61, Color.WHITE);
        // Black covers 0-29 and white 30-60, so pixel 30 is the first white one.
        Bitmap strong = new GPUImageGaussianBlurFilter(5).apply(image(61, 1, halves));
        Bitmap weak = new GPUImageGaussianBlurFilter(1).apply(image(61, 1, halves));

        assertColor(Color.BLACK, strong.getPixel(0, 0));
        assertColor(Color.WHITE, strong.getPixel(60, 0));
        // A strong blur brings the edge pixel near mid grey.
        assertTrue(Math.abs(Color.red(strong.getPixel(30, 0)) - 128) < 20);
        assertTrue(Color.red(strong.getPixel(26, 0)) > 0);
        // Pixel 26, 4 from the edge, gets some white at radius 5 but none at radius 1.
        assertColor(Color.BLACK, weak.getPixel(26, 0));
    }

    @Test
    public void bulgeSwellsOrPinchesInsideItsRadius() {
        int[] grid = new int[21 * 21];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = Color.rgb(i % 21 * 12, i / 21 * 12, 0);
        }
        Bitmap swell = new GPUImageBulgeDistortionFilter(0.3f, 0.4f, new PointF(0.5f, 0.5f)).apply(image(21, 21, grid));
        Bitmap pinch = new GPUImageBulgeDistortionFilter(0.3f, -0.3f, new PointF(0.5f, 0.5f)).apply(image(21, 21, grid));

        // Red is 12 times x and green 12 times y, so a pixel's colour shows where it was taken
        // from. The centre (10, 10) maps to itself.
        assertColor(grid[10 * 21 + 10], swell.getPixel(10, 10));
        assertColor(grid[10 * 21 + 11], swell.getPixel(12, 10)); //from nearer the center
        assertColor(grid[10 * 21 + 13], pinch.getPixel(12, 10)); //from farther
        // The corner lies outside radius 0.3 and is left as it is.
        assertColor(grid[0], swell.getPixel(0, 0));
    }

    @Test
    public void crosshatchDrawsMoreLineDirectionsOnDarkerTones() {
        //spacing 10 pixels on a 1000 pixel wide image, lines 3 wide
        GPUImageFilter crosshatch = new GPUImageCrosshatchFilter(0.01f, 0.003f);
        // 0.01 and 0.003 of 1000 pixels give lines every 10 pixels, 3 wide.
        Bitmap black = crosshatch.apply(image(1000, 1, Color.BLACK));
        Bitmap grey = crosshatch.apply(image(1000, 1, Color.rgb(153, 153, 153)));

        // Black gets the lines that cover pixel 6 as well, grey 153 only those at pixel 1, and
        // white none; pixel 4 lies between lines in every case.
        assertColor(Color.BLACK, black.getPixel(1, 0));
        assertColor(Color.BLACK, black.getPixel(6, 0));
        assertColor(Color.WHITE, black.getPixel(4, 0));
        assertColor(Color.BLACK, grey.getPixel(1, 0));
        assertColor(Color.WHITE, grey.getPixel(6, 0));
        assertColor(Color.WHITE, crosshatch.apply(image(1000, 1, Color.WHITE)).getPixel(1, 0));
    }

    @Test
    public void groupAppliesItsFiltersInOrder() {
        // On a uniform image, contrast leaves no edges, so the Sobel step gives (0, 0.5, 0.5).
        // Grayscale then gives 0.7154 x 0.5 + 0.0721 x 0.5 = 0.39375.
        GPUImageFilter group = new GPUImageFilterGroup(Arrays.asList(
                new GPUImageContrastFilter(), new GPUImageDirectionalSobelEdgeDetectionFilter(), new GPUImageGrayscaleFilter()));
        //no edges: (0, 0.5, 0.5), then grey
        assertColor(rgb(0.39375, 0.39375, 0.39375), group.apply(image(3, 3, C1)).getPixel(1, 1));
    }
}
