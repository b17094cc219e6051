/*
 * Draws a 200x200 QR code and checks that the corner pixel is white and that the middle row
 * contains dark modules. Empty content gives null.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilsTest {

    @Test
    public void drawsCodeWithWhiteMarginAndDarkModules() {
        Bitmap code = QrCodeUtils.createQrCode("virgo://user/42", 200, 200, null);
        assertEquals(200, code.getWidth());
        assertEquals(200, code.getHeight());
        // The low byte of an ARGB pixel is its blue channel; 0xff at (0, 0) means the corner
        // belongs to a white margin.
        assertEquals(0xff, Bitmap.createScaledBitmap(code, 200, 200, false).getPixel(0, 0) & 0xff);
        int dark = 0;
        for (int x = 0; x < 200; x += 2) {
            // Samples every second pixel of the middle row and counts blue values below 0x40 as
            // dark; more than 10 shows the modules were drawn.
            if ((code.getPixel(x, 100) & 0xff) < 0x40) dark++;
        }
        assertEquals(true, dark > 10);
        assertNull(QrCodeUtils.createQrCode("", 200, 200, null));
    }
}
