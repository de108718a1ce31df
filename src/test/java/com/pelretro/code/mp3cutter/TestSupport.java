package com.pelretro.code.mp3cutter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adsserver.AdsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Shared by the tests: the ads server stand-in, waiting on background work, finding views and
 * making MP3 files.
 */
public class TestSupport {

    /**
     * Made once and kept for the whole run; server() resets it for each test.
     */
    public static AdsServer server;

    /**
     * The ads server stand-in, answering with its default settings and with nothing received yet.
     */
    public static AdsServer server() throws IOException {
        if (server == null) {
            server = new AdsServer(AdsServer.DEFAULT_CONFIG);
        }
        // Settings and the received list are reset on every call, so one test's changes and
        // requests don't carry into the next.
        server.config = AdsServer.DEFAULT_CONFIG;
        server.received.clear();
        return server;
    }

    /**
     * A copy of the default settings with one piece of text replaced.
     */
    public static File configWith(String regex, String replacement) throws IOException {
        // A new temporary file on each call, for the caller to pass as settings.
        File file = File.createTempFile("ads-config", ".json");
        // regex is a regular expression, so characters like . or { in it need escaping to match
        // literally, and $ in replacement names a group.
        Files.writeString(file.toPath(), Files.readString(AdsServer.DEFAULT_CONFIG.toPath()).replaceAll(regex, replacement));
        return file;
    }

    /**
     * Runs the main looper until the condition holds, for up to 5 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with a failure after 5000 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep lets background threads get on; idling then runs what they posted to the
            // main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth first, the view itself before its children; returns the first match, or null when
     * none.
     */
    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * count silent Layer III frames of the given size, each a 4-byte header then zeros.
     */
    public static byte[] frames(int headerByte1, int headerByte2, int size, int count) {
        // New arrays are zero-filled, so only the header bytes need writing and the fourth header
        // byte stays 0.
        byte[] data = new byte[size * count];
        for (int i = 0; i < count; i++) {
            data[i * size] = (byte) 0xff;
            data[i * size + 1] = (byte) headerByte1;
            data[i * size + 2] = (byte) headerByte2;
        }
        return data;
    }

    /**
     * count MPEG-1 frames at 128 kbit/s and 44100 Hz: 417 bytes and 1152 samples each.
     */
    public static byte[] mpeg1Frames(int count) {
        // 0xfb: the last sync bits, MPEG-1, Layer III, no CRC; 0x90: bit rate index 9, 128 kbit/s,
        // sample rate index 0, 44100 Hz, no padding. 144 * 128000 / 44100 = 417.96, cut to 417.
        return frames(0xfb, 0x90, 417, count);
    }

    public static File write(File file, byte[]... parts) throws IOException {
        // Makes any missing parent folders; a file already there is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The parts are written one after another, in the order given.
            for (byte[] part : parts) {
                out.write(part);
            }
        }
        return file;
    }
}
