package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Stand-in for the TensorFlow Lite interpreter (no host build is served, and the face-net
 * model is not in the repo). It runs one plain "model": the input is a square image of
 * RGB floats (n x n x 3, as the app fills it); the output is one row of 192 values, the mean
 * of each colour channel over an 8 x 8 grid of cells, scaled to length 1. Two crops of the
 * same face give nearly the same row; different faces give rows far apart.
 */
public final class Interpreter implements AutoCloseable {
    private static final int GRID = 8;

    public Interpreter(ByteBuffer model) {
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer input = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder());
        input.rewind();
        int size = (int) Math.round(Math.sqrt(input.remaining() / 4 / 3));
        float[] sums = new float[GRID * GRID * 3];
        int[] counts = new int[GRID * GRID];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                int cell = (row * GRID / size) * GRID + col * GRID / size;
                counts[cell]++;
                for (int channel = 0; channel < 3; channel++) {
                    sums[cell * 3 + channel] += input.getFloat();
                }
            }
        }
        float[] row = ((float[][]) outputs.get(0))[0];
        double length = 0;
        for (int i = 0; i < row.length && i < sums.length; i++) {
            row[i] = sums[i] / Math.max(1, counts[i / 3]);
            length += row[i] * row[i];
        }
        length = Math.sqrt(length);
        for (int i = 0; i < row.length && length > 0; i++) {
            row[i] /= (float) length;
        }
    }

    @Override
    public void close() {
    }
}
