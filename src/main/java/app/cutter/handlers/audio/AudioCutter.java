package app.cutter.handlers.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * An MP3 file read as its MPEG audio frames (Layer III of MPEG-1, 2 and 2.5), so that a range of
 * them can be written to a new file.
 */
public class AudioCutter {

    public interface ProgressCallback {
        /**
         * Told the fraction of the file read so far; returning false stops the reading.
         */
        boolean onProgress(double ratio);
    }

    /**
     * Layer III bit rates in kbit/s by index, for MPEG-1 and for MPEG-2 and 2.5.
     */
    public static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    public static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Sample rates in Hz by index, for MPEG-1, MPEG-2 and MPEG-2.5.
     */
    public static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};
    public static final int[] SAMPLE_RATES_V2 = {22050, 24000, 16000};
    public static final int[] SAMPLE_RATES_V25 = {11025, 12000, 8000};

    public byte[] data;
    public int frameCount;
    /**
     * These grow together by doubling in addFrame. Only the first frameCount entries hold frames.
     */
    public int[] frameOffsets = new int[64];
    public int[] frameSizes = new int[64];
    /**
     * Start of each frame in milliseconds from the start of the track.
     */
    public double[] frameStartMs = new double[64];
    /**
     * The track's length in milliseconds.
     */
    public int durationMs;

    public static AudioCutter read(String path, ProgressCallback callback) throws IOException {
        AudioCutter cutter = new AudioCutter();
        cutter.data = Files.readAllBytes(new File(path).toPath());
        byte[] data = cutter.data;
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then a 4-byte size of 7 bits a byte.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size leaves out the 10-byte header. For example, size bytes 00 00 02 01 give
            // 257, so the frame search starts at byte 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        double timeMs = 0;
        // Bytes that do not start a valid Layer III header are skipped one at a time until the
        // next sync.
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            // Version bits: 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5, and 1 is reserved and
            // rejected below.
            int version = (b1 >> 3) & 3;
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            // Sync bits, Layer III, a known version, bit rate and sample rate.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1 || version == 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            int sampleRate = (version == 3 ? SAMPLE_RATES_V1 : version == 2 ? SAMPLE_RATES_V2 : SAMPLE_RATES_V25)[rateIndex];
            int samples = version == 3 ? 1152 : 576;
            // Frame length in bytes, plus one when the padding bit is set. For example, MPEG-1 at
            // 128 kbit/s and 44100 Hz gives 144 * 128000 / 44100 = 417.
            int size = samples / 8 * bitrate / sampleRate + ((b2 >> 1) & 1);
            // A last frame cut short by the end of the file ends the scan and is not kept.
            if (pos + size > data.length) {
                break;
            }
            cutter.addFrame(pos, size, timeMs);
            // For example, 1152 samples at 44100 Hz add about 26.12 ms.
            timeMs += samples * 1000.0 / sampleRate;
            pos += size;
            // The callback runs after each kept frame, so frames already read stay when it stops
            // the scan.
            if (!callback.onProgress((double) pos / data.length)) {
                break;
            }
        }
        // This is also the result for an empty file or one without any valid header.
        if (cutter.frameCount == 0) {
            throw new IOException("No MPEG audio frame in " + path);
        }
        // Truncated to whole milliseconds.
        cutter.durationMs = (int) timeMs;
        return cutter;
    }

    public void addFrame(int offset, int size, double startMs) {
        if (frameCount == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, frameCount * 2);
            frameSizes = Arrays.copyOf(frameSizes, frameCount * 2);
            frameStartMs = Arrays.copyOf(frameStartMs, frameCount * 2);
        }
        frameOffsets[frameCount] = offset;
        frameSizes[frameCount] = size;
        frameStartMs[frameCount] = startMs;
        frameCount++;
    }

    /**
     * Writes the frames that start within [startMs, startMs + lengthMs) to out, byte for byte.
     */
    public void cut(File out, int startMs, int lengthMs) throws IOException {
        // Replaces any existing file at out. A zero or negative length still creates an empty
        // file.
        try (OutputStream stream = new FileOutputStream(out)) {
            for (int i = 0; i < frameCount; i++) {
                // Frames are chosen by their start, so the last frame written may run past startMs
                // + lengthMs.
                if (frameStartMs[i] >= startMs && frameStartMs[i] < startMs + lengthMs) {
                    stream.write(data, frameOffsets[i], frameSizes[i]);
                }
            }
        }
    }
}
