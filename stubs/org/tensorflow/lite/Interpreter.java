package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Stand-in for the TensorFlow Lite runtime, whose native library loads only on Android. It reads
 * no model: run splits the input floats into equal consecutive slices, one a label, and answers a
 * softmax over their means, so each picture ranks the labels its own way.
 */
public class Interpreter {

    public Interpreter(ByteBuffer model) {
    }

    public void run(Object input, Object output) {
        ByteBuffer bytes = ((ByteBuffer) input).duplicate().order(((ByteBuffer) input).order());
        bytes.rewind();
        FloatBuffer floats = bytes.asFloatBuffer();
        float[] out = ((float[][]) output)[0];
        // Leftover floats are skipped in this stub; TensorFlow Lite throws on size mismatch.
        int slice = floats.limit() / out.length;
        double sum = 0;
        for (int i = 0; i < out.length; i++) {
            double mean = 0;
            for (int j = 0; j < slice; j++) {
                mean += floats.get(i * slice + j);
            }
            out[i] = (float) Math.exp(mean / slice);
            sum += out[i];
        }
        for (int i = 0; i < out.length; i++) {
            out[i] /= sum;
        }
    }
}
