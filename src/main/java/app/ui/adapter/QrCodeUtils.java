/*
 * Builds a QR code bitmap. ZXing encodes the content as UTF-8 with the highest error correction
 * and a two-module margin, and each matrix cell is painted black or white into a pixel array. An
 * optional logo is drawn over the centre, then the image is round-tripped through JPEG. Null or
 * empty content, or an encoding failure, yields null.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成器
 */
public class QrCodeUtils {

    public static Bitmap createQrCode(String content, int widthPix, int heightPix, Bitmap logoBitmap) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 容错级别 这里选择最高H级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 2);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major layout: cell (x, y) sits at y * widthPix + x, matching the stride widthPix
            // passed to setPixels.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // Covering the centre is tolerable because level H error correction recovers up to
            // about 30% of a damaged code.
            if (logoBitmap != null) {
                bitmap = overlayLogo(bitmap, logoBitmap);
            }
            // 先以JPEG压缩，再重新解码得到结果图片
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap returned is a fresh decode of these quality-50 JPEG bytes, not the bitmap
            // drawn above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            BitmapFactory.Options optionsFactory = new BitmapFactory.Options();
            optionsFactory.inSampleSize = 1;
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            return BitmapFactory.decodeStream(bis, null, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null for a missing or zero-size code bitmap and the code unchanged for a missing or
     * zero-size logo. Otherwise it returns a new bitmap with the logo centred at one fifth of the
     * code's width.
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        if (null == bitmap) {
            return null;
        }
        if (null == logo) {
            return bitmap;
        }

        //获取图片的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = bitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred keeps it centred: a
            // 500-pixel code and a 200-pixel logo give 500 / 5 / 200 = 0.5, so the logo spans 200
            // to 300.
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            newBitmap = null;
        }

        return newBitmap;
    }

}
