/*
 * Builds the byte arrays written to the grip. Each factory returns a new array with the command
 * byte first and any payload after it, with wider values split big-endian by shifting. Nothing is
 * sent here and no answer is awaited: the caller writes the array and watches GattCallback for the
 * reply frame.
 */
package support;

/**
 * Builds the commands written to the grip (service fff0, characteristic fff3). Byte 0 is the
 * command, then its payload; 16/32-bit values are big-endian. The grip answers on fff4 with the
 * frames GattCallback decodes.
 * <pre>
 * 01                       wakeup               -> 80 (ready); from then on the grip sends an
 *                                                  82 action frame on every change
 * 02                       grips status         -> 81 leftType rightType touch
 * 03                       grip info            -> 82 action frame with the current state
 * 04                       device info          -> 83 battery and firmware version
 * 05                       start a counting session (rep sequence and timestamp start over)
 * 06                       end the counting session (action frames keep coming)
 * 07 tt                    reset: tt 0 device, 1 grip state, 2 band state  -> 86 07 result
 * 08 mm                    mode: mm 0 normal, 1 band                       -> 86 08 result
 * 09 ss                    raw samples: ss 1 first mode, 2 second mode     -> 87 samples
 * 10 LL LL LL LL           firmware update start, image size               -> 90 0000 result
 * 11 SS SS data(1..16)     firmware block, sequence from 1                 -> 90 SSSS result
 * 12 CC CC                 firmware update end, sum of image bytes & FFFF  -> 90 FFFF result
 * </pre>
 */
public class CommandFactory {

    public static final byte CMD_WAKEUP = 0x01;
    public static final byte CMD_STATUS = 0x02;
    public static final byte CMD_GRIP_INFO = 0x03;
    public static final byte CMD_DEVICE_INFO = 0x04;
    public static final byte CMD_START = 0x05;
    public static final byte CMD_STOP = 0x06;
    public static final byte CMD_RESET = 0x07;
    public static final byte CMD_MODE = 0x08;
    public static final byte CMD_SAMPLE_MODE = 0x09;
    public static final byte CMD_OTA_START = 0x10;
    public static final byte CMD_OTA_DATA = 0x11;
    public static final byte CMD_OTA_END = 0x12;

    /**
     * Values for the target byte of createResetCommand.
     */
    public static final int RESET_DEVICE = 0;
    public static final int RESET_GRIP_STATE = 1;
    public static final int RESET_BAND_STATE = 2;

    /**
     * Values for createModeCommand.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_BAND = 1;

    /** Largest firmware block in one OTA data command (20-byte writes). */
    public static final int OTA_BLOCK_SIZE = 16;

    public static byte[] createWakeupCommand() {
        return new byte[]{CMD_WAKEUP};
    }

    public static byte[] createStatusCommand() {
        return new byte[]{CMD_STATUS};
    }

    public static byte[] createGripInfoCommand() {
        return new byte[]{CMD_GRIP_INFO};
    }

    public static byte[] createDeviceInfoCommand() {
        return new byte[]{CMD_DEVICE_INFO};
    }

    public static byte[] createStartCommand() {
        return new byte[]{CMD_START};
    }

    public static byte[] createStopCommand() {
        return new byte[]{CMD_STOP};
    }

    /**
     * Only the low 8 bits of target are kept. The RESET_ constants fit.
     */
    public static byte[] createResetCommand(int target) {
        return new byte[]{CMD_RESET, (byte) target};
    }

    public static byte[] createModeCommand(int mode) {
        return new byte[]{CMD_MODE, (byte) mode};
    }

    public static byte[] createSampleModeCommand(boolean secondMode) {
        // true selects the second sampling mode (2), false the first (1).
        return new byte[]{CMD_SAMPLE_MODE, (byte) (secondMode ? 2 : 1)};
    }

    public static byte[] createOtaStartCommand(int size) {
        // Example: size 70000 is 0x00011170 and yields the bytes 10 00 01 11 70.
        return new byte[]{CMD_OTA_START, (byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size};
    }

    public static byte[] createOtaDataCommand(int seq, byte[] buffer, int offset, int length) {
        // Three header bytes, then length bytes copied from buffer at offset. A full 16-byte block
        // gives a 19-byte command.
        byte[] command = new byte[3 + length];
        command[0] = CMD_OTA_DATA;
        // Only the low 16 bits of seq are sent. Example: seq 300 gives 01 2C.
        command[1] = (byte) (seq >>> 8);
        command[2] = (byte) seq;
        // offset and length must lie inside buffer, or System.arraycopy throws
        // IndexOutOfBoundsException. length isn't limited here.
        System.arraycopy(buffer, offset, command, 3, length);
        return command;
    }

    public static byte[] createOtaEndCommand(int checksum) {
        // Only the low 16 bits of checksum are sent, as the sum & FFFF in the table.
        return new byte[]{CMD_OTA_END, (byte) (checksum >>> 8), (byte) checksum};
    }
}
