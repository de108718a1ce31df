package app.cutter.handlers.util;

import android.content.res.Resources;

/**
 * The display's width in pixels, which FolderAdapter sizes its rows by.
 */
public class ScreenMetrics {

    /**
     * Read once, when the class loads. A later rotation does not change it.
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
}
