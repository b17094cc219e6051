/*
 * Renders a byte array as uppercase hex pairs separated by single spaces, two digits per byte, and
 * never adds a separator before the first byte or after the last.
 */
package support;

/**
 * Formats bytes as hex for the BLE log lines.
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "A5 01 FF" style; null gives "null", an empty array "".
     */
    public static String format(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        // Three chars per byte covers two digits plus one separator, which is one more than the
        // output needs.
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // The mask is needed because a negative byte sign-extends: 0xFF is -1, -1 >> 4 is
            // still -1, and & 0x0F gives 15, so the digit is 'F'.
            builder.append(DIGITS[(bytes[i] >> 4) & 0x0F]).append(DIGITS[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }
}
