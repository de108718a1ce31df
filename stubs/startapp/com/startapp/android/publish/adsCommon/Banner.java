/*
 * Stand-in for StartApp's banner view (an ad service that is not served): a plain grey strip
 * reading "Ad", so the banner's place on screen shows. It loads nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Banner extends TextView {

    public Banner(Activity activity) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void pause() {
        Log.d("Banner", "pause");
    }

    public void resume() {
        Log.d("Banner", "resume");
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
