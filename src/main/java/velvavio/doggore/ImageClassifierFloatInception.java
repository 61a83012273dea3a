/*
 * Float Inception variant: each pixel becomes three 4-byte floats scaled to about [-1, 1], and
 * scores come back as one output row indexed like labelList.
 */
package velvavio.doggore;

import android.app.Activity;

import java.io.IOException;

/**
 * Float Inception model: each channel goes in as (value - 128) / 128, one float a label comes out.
 */
public class ImageClassifierFloatInception extends ImageClassifier {

    private float[][] labelProbArray;

    public ImageClassifierFloatInception(Activity activity) throws IOException {
        // 3 channels times 4 bytes a float gives 12 bytes a pixel.
        super(activity, 3 * 4);
        // Sized after super returns, since labelList is only filled by then; shape [1][labels] is
        // one row of scores for the single image.
        labelProbArray = new float[1][labelList.size()];
    }

    @Override
    protected String getModelPath() {
        return "model.tflite";
    }

    @Override
    protected void addPixelValue(int pixelValue) {
        // Red sits in bits 16 to 23 and alpha is dropped; for example 200 maps to (200 - 128) /
        // 128 = 0.5625, 0 maps to -1.0 and 255 maps to 0.9921875.
        imgData.putFloat((((pixelValue >> 16) & 0xFF) - 128) / 128.0f);
        imgData.putFloat((((pixelValue >> 8) & 0xFF) - 128) / 128.0f);
        imgData.putFloat(((pixelValue & 0xFF) - 128) / 128.0f);
    }

    @Override
    protected void runInference() {
        tflite.run(imgData, labelProbArray);
    }

    @Override
    protected float getProbability(int labelIndex) {
        return labelProbArray[0][labelIndex];
    }
}
