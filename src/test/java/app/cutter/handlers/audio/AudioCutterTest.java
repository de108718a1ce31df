/*
 * Tests AudioCutter.read on MP3 data built by TestSupport. An ID3 tag must be skipped even when it
 * contains frame-like bytes. MPEG-2 headers must use their own tables and the padding bit. The
 * progress callback must be able to stop the reading. Data without frames must throw. cut must
 * write only the frames whose start falls in the range.
 */
package app.cutter.handlers.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelretro.code.mp3cutter.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioCutterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final AudioCutter.ProgressCallback ALL = ratio -> true;

    @Test
    public void skipsAnId3TagThatHoldsAFrameSync() throws Exception {
        // A 20-byte tag body (size 0x14 in 7-bit bytes) whose bytes look like a frame header.
        byte[] tag = new byte[30];
        tag[0] = 'I';
        tag[1] = 'D';
        tag[2] = '3';
        tag[3] = 4;
        tag[9] = 20;
        System.arraycopy(TestSupport.mpeg1Frames(1), 0, tag, 12, 4);
        File file = TestSupport.write(folder.newFile("tagged.mp3"), tag, TestSupport.mpeg1Frames(10));
        AudioCutter cutter = AudioCutter.read(file.getPath(), ALL);
        assertEquals(10, cutter.frameCount);
        // The first frame sits at 30, the 10 header bytes plus the 20-byte body, so the fake
        // header at byte 12 was skipped.
        assertEquals(30, cutter.frameOffsets[0]);
        // 1152 / 8 * 128000 / 44100 is 417.96, truncated to 417 bytes: an unpadded frame at 128
        // kbit/s and 44100 Hz.
        assertEquals(417, cutter.frameSizes[0]);
        // 10 frames of 1152 samples at 44100 Hz
        assertEquals(261, cutter.durationMs);
    }

    @Test
    public void mpeg2FramesUseTheirOwnTables() throws Exception {
        // MPEG-2, bit rate index 8 (64 kbit/s there, 112 in MPEG-1), 22050 Hz, then one padded.
        byte[] plain = TestSupport.frames(0xf3, 0x80, 208, 5);
        // Bit 1 of 0x82 is the padding bit, which adds one byte: 209.
        byte[] padded = TestSupport.frames(0xf3, 0x82, 209, 1);
        File file = TestSupport.write(folder.newFile("v2.mp3"), plain, padded, TestSupport.frames(0xf3, 0x80, 208, 1));
        AudioCutter cutter = AudioCutter.read(file.getPath(), ALL);
        // Five plain frames, one padded frame and one more plain frame make 7.
        assertEquals(7, cutter.frameCount);
        assertEquals(209, cutter.frameSizes[5]);
        assertEquals(5 * 208 + 209, cutter.frameOffsets[6]);
        // 576 samples at 22050 Hz each
        assertEquals(182, cutter.durationMs);
    }

    @Test
    public void progressCanStopTheReading() throws Exception {
        File file = TestSupport.write(folder.newFile("long.mp3"), TestSupport.mpeg1Frames(10));
        // After frame k the ratio is k * 417 / 4170 = k / 10. It is first not below 0.5 after
        // frame 5, and that frame is already recorded.
        AudioCutter cutter = AudioCutter.read(file.getPath(), ratio -> ratio < 0.5);
        assertEquals(5, cutter.frameCount);
    }

    @Test
    public void aFileWithoutFramesThrows() throws Exception {
        // The text has no 0xff sync byte, so every position is skipped and frameCount stays 0.
        File file = TestSupport.write(folder.newFile("text.mp3"), "not audio at all".getBytes());
        try {
            AudioCutter.read(file.getPath(), ALL);
            fail();
        } catch (IOException expected) {
            assertEquals("No MPEG audio frame in " + file.getPath(), expected.getMessage());
        }
    }

    @Test
    public void aRangePastTheEndStopsAtTheLastFrame() throws Exception {
        byte[] frames = TestSupport.mpeg1Frames(10);
        for (int i = 0; i < frames.length; i += 417) {
            // The first byte after each frame's header gets a value from the frame offset, so each
            // frame's bytes are told apart in the output.
            frames[i + 4] = (byte) i;
        }
        File file = TestSupport.write(folder.newFile("numbered.mp3"), frames);
        File out = folder.newFile("end.mp3");
        // Frames start every 26.12 ms: those from 200 ms on are 8 and 9.
        AudioCutter.read(file.getPath(), ALL).cut(out, 200, 5000);
        // The 5000 ms length runs past the end, so the output must be exactly the bytes of frames
        // 8 and 9.
        assertArrayEquals(Arrays.copyOfRange(frames, 8 * 417, 10 * 417), Files.readAllBytes(out.toPath()));
    }
}
