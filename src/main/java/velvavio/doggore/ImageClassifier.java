/*
 * Loads a TensorFlow Lite model and a label list, one label a line, from the app's assets, then
 * turns a 299x299 bitmap into guesses sorted by score, highest first. classifyFrame always runs
 * the same sequence: copy the pixels into intValues, rewind imgData, let the subclass write each
 * pixel through addPixelValue, call runInference, then read one score a label through
 * getProbability. The constructor calls the subclass's getModelPath before the subclass
 * constructor body has run, so that method must not rely on subclass fields. imgData and intValues
 * are reused by every call, so calls on one instance must not overlap.
 */
package velvavio.doggore;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs a TensorFlow Lite model from the assets over a 299x299 bitmap and returns one guess a
 * label, best first. Subclasses say which model and how a pixel goes into the input.
 */
public abstract class ImageClassifier {

    /**
     * Side of the square input, so intValues holds 299 * 299 = 89,401 ARGB pixels.
     */
    static final int DIM = 299;

    protected Interpreter tflite;
    /**
     * Filled in file order, so index i here pairs with getProbability(i) and sets how many guesses
     * classifyFrame returns.
     */
    protected List<String> labelList = new ArrayList<>();
    /**
     * Direct buffer of DIM * DIM * bytesPerPixel bytes, refilled on each frame by addPixelValue;
     * for 12 bytes a pixel that is 1,072,812 bytes.
     */
    protected ByteBuffer imgData;
    private int[] intValues = new int[DIM * DIM];

    ImageClassifier(Activity activity, int bytesPerPixel) throws IOException {
        // loadModelFile calls the abstract getModelPath here, before the subclass has set any of
        // its own fields.
        tflite = new Interpreter(loadModelFile(activity));
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("labels.txt")));
        String line;
        while ((line = reader.readLine()) != null) {
            labelList.add(line);
        }
        reader.close();
        imgData = ByteBuffer.allocateDirect(DIM * DIM * bytesPerPixel);
        // Native byte order, so the floats written by putFloat have the layout the interpreter
        // reads straight from this direct buffer.
        imgData.order(ByteOrder.nativeOrder());
    }

    private MappedByteBuffer loadModelFile(Activity activity) throws IOException {
        try (AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(getModelPath());
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            // Maps only the asset's region, from its start offset for its declared length, because
            // the descriptor can refer to a slice of a larger file.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
        }
    }

    /**
     * Expects the bitmap already scaled to 299x299.
     */
    public List<SingleGuess> classifyFrame(Bitmap bitmap, Activity activity) {
        // Copies row by row with stride DIM; a bitmap smaller than 299x299 makes getPixels throw,
        // which is why callers scale first.
        bitmap.getPixels(intValues, 0, DIM, 0, 0, DIM, DIM);
        // Without the rewind the position would stay at the end after the first frame, and the
        // next putFloat would overflow the buffer.
        imgData.rewind();
        for (int pixel : intValues) {
            addPixelValue(pixel);
        }
        runInference();
        List<SingleGuess> results = new ArrayList<>();
        // One guess a label, so the list always has as many entries as labels.txt has lines.
        for (int i = 0; i < labelList.size(); i++) {
            results.add(new SingleGuess(labelList.get(i), getProbability(i)));
        }
        // Sorts by score in descending order; Collections.sort is stable, so equal scores keep
        // label-file order.
        Collections.sort(results, (a, b) -> Float.compare(b.getPercent(), a.getPercent()));
        return results;
    }

    /**
     * Asset name of the model; called from the base constructor.
     */
    protected abstract String getModelPath();

    /**
     * Must write exactly bytesPerPixel bytes at imgData's current position for each pixel.
     */
    protected abstract void addPixelValue(int pixelValue);

    /**
     * Runs the model on imgData and keeps the output where getProbability can read it.
     */
    protected abstract void runInference();

    /**
     * Score for the label at this index in labelList, from the last runInference.
     */
    protected abstract float getProbability(int labelIndex);
}
