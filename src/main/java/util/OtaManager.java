/*
 * Loads the whole firmware image into memory when constructed, then runs the transfer as a chain
 * driven by acknowledgements. start() sends the start command (sequence 0). Each ack whose
 * sequence matches nextSeq triggers the next write: block 1 after the start, block n+1 after block
 * n, and the end command (0xFFFF) with the checksum after the last block. An ack of the end
 * command completes the update. A refused command is resent, and a connection status other than
 * connected or services discovered aborts. All public methods are synchronized on the instance, so
 * they share running, nextSeq and retries.
 */
package util;

import android.util.Log;

import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.BleConnectionEvent;
import support.CommandFactory;
import support.GattCallback;

/**
 * Writes the stored firmware image (the 64k version, "x_y_z.BIN" in the firmware dir) to the
 * connected grip: a start command with the size, one acknowledged block after another, then an end
 * command with the checksum. Register it on EventBus so it receives the grip's acks.
 */
public class OtaManager {
    private static final String TAG = OtaManager.class.getSimpleName();
    /**
     * Data blocks are numbered 1..blockCount between these two markers, so an image must need
     * fewer than 0xFFFF blocks, or a block number would equal the end marker.
     */
    private static final int SEQ_START = 0;
    private static final int SEQ_END = 0xFFFF;
    /**
     * Counts consecutive refusals of the same command; an accepted ack resets it, so the limit
     * applies to each command separately.
     */
    private static final int MAX_RETRIES = 3;

    private final byte[] image;
    private final OtaCallback callback;
    private int blockCount;
    /**
     * The only sequence whose ack is acted on; stale or duplicate acks for other numbers are
     * ignored.
     */
    private int nextSeq;
    private int retries;
    private boolean running;

    /**
     * Throws when the firmware file for the stored version is not there.
     */
    public OtaManager(String firmwareDir, OtaCallback callback) throws IOException {
        this.callback = callback;
        String version = AppPreferences.getInstance().getFirmwareVersion64k();
        // The stored version with dots turned into underscores names the file; for example,
        // "1.2.3" becomes "1_2_3.BIN".
        File file = new File(firmwareDir, version.replace(".", "_") + ".BIN");
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        image = readAll(file);
        // Ceiling division: with a block size of 16, a 40-byte image gives (40 + 15) / 16 = 3
        // blocks, and the last block holds 8 bytes. An empty image gives 0 blocks, so the start
        // ack leads straight to the end command.
        blockCount = (image.length + CommandFactory.OTA_BLOCK_SIZE - 1) / CommandFactory.OTA_BLOCK_SIZE;
    }

    public synchronized void start() {
        // A second start() during a transfer is ignored and does not restart it from sequence 0.
        if (running) {
            return;
        }
        running = true;
        retries = 0;
        nextSeq = SEQ_START;
        callback.onStateChanged(true);
        callback.onProgress(0);
        send(SEQ_START);
    }

    public synchronized void release() {
        running = false;
    }

    public synchronized void onEventMainThread(GattCallback.OtaAckEvent event) {
        if (!running || event.seq != nextSeq) {
            return;
        }
        if (event.code != 0) {
            // A refused command is sent again a few times before the update gives up.
            if (++retries > MAX_RETRIES) {
                Log.w(TAG, "firmware command " + event.seq + " refused: " + event.code);
                running = false;
                callback.onStateChanged(false);
            } else {
                send(event.seq);
            }
            return;
        }
        retries = 0;
        if (event.seq == SEQ_END) {
            running = false;
            callback.onProgress(100);
            callback.onOtaComplete();
            return;
        }
        // Sequence 0 is the start ack, so it reports no progress; with 4 blocks, the ack of block
        // 3 reports 3 * 100 / 4 = 75.
        if (event.seq > 0) {
            callback.onProgress(event.seq * 100 / blockCount);
        }
        // Once event.seq equals blockCount, the last block has been acknowledged and the end
        // command goes out next.
        send(event.seq < blockCount ? event.seq + 1 : SEQ_END);
    }

    public synchronized void onEventMainThread(BleConnectionEvent event) {
        // Only matters while a transfer runs; the transfer is marked stopped and nothing more is
        // written to the grip.
        if (running && event.status != MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED
                && event.status != MoveITBLEManager.MoveITBLEStatus.CONNECTED) {
            running = false;
            callback.onStateChanged(false);
        }
    }

    private void send(int seq) {
        // nextSeq is set before the write, so the ack for this command is accepted even when it
        // comes back quickly.
        nextSeq = seq;
        byte[] command;
        if (seq == SEQ_START) {
            command = CommandFactory.createOtaStartCommand(image.length);
        } else if (seq == SEQ_END) {
            command = CommandFactory.createOtaEndCommand(checksum());
        } else {
            // Block 1 starts at offset 0; Math.min shortens the last block to the bytes that
            // remain.
            int offset = (seq - 1) * CommandFactory.OTA_BLOCK_SIZE;
            int length = Math.min(CommandFactory.OTA_BLOCK_SIZE, image.length - offset);
            command = CommandFactory.createOtaDataCommand(seq, image, offset, length);
        }
        MoveITBLEManager.getInstance().writeCommand(command);
    }

    private int checksum() {
        int sum = 0;
        for (byte b : image) {
            // Bytes are added as unsigned values, 0..255, and the sum is kept to 16 bits; for
            // example, bytes 0xFF and 0x01 sum to 256.
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static byte[] readAll(File file) throws IOException {
        // The array is sized from the file length, and the loop reads until it is full. If the
        // stream ends early, the remaining bytes stay zero.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
