package app.cutter.audio.core.utils;

/**
 * The app's time helper. Marker positions are milliseconds.
 */
public class TimeFormatter {

    /**
     * "m:ss", for example 185000 ms gives "3:05".
     */
    public String formatTime(long ms) {
        long seconds = ms / 1000;
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }

    public double positionToSeconds(int position) {
        return position / 1000.0;
    }

    public int toMillis(double seconds) {
        // Rounds half up to whole milliseconds. For example, 1.0006 s gives 1000.6 + 0.5, which
        // becomes 1001 ms.
        return (int) (seconds * 1000 + 0.5);
    }
}
