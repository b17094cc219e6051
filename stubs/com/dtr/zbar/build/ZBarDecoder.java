/*
 * Stand-in for the ZBar barcode decoder (com.dtr.zbar), a JNI library that is not served and has no
 * JVM build. It does the decoding for real by handing the frame on to zxing (core 3.3.3).
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZBarDecoder {
    /**
     * Decodes the first barcode found in the crop (x, y, cropWidth, cropHeight) of a frame whose
     * first width*height bytes are its luminance plane (YUV preview data). The crop is clipped to
     * the frame. Returns the barcode's text, or null when none is found.
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        int left = Math.max(0, Math.min(x, width));
        int top = Math.max(0, Math.min(y, height));
        int w = Math.min(cropWidth - (left - x), width - left);
        int h = Math.min(cropHeight - (top - y), height - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
        try {
            // With no hints, MultiFormatReader tries every format zxing knows, so which barcodes
            // are found follows zxing, not ZBar's own set of symbologies.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
