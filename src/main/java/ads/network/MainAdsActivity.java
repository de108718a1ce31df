/*
 * Shows a full-screen, two-column grid of promoted apps taken from PacketStore.packets, under a
 * top bar with a title and a close button and above a small ads label. onCreate sizes everything
 * from the screen height, stores that height in ScreenInfo.availableHeight, and uses one twelfth
 * of it as the cell size. Leaving through back, the close button, or a resume with finishOnResume
 * set always finishes this activity and starts targetActivity with extras. Those two static fields
 * are shared by every instance, so a caller has to set them before the screen can close.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainAdsActivity extends AppCompatActivity {

    public RelativeLayout rootLayout;
    /**
     * Static and read on every exit path; a null list means the target starts with no extras.
     */
    public static ArrayList<IntentExtra> extras;
    /**
     * Static class started by every exit path, so it has to be set before this screen is shown.
     */
    public static Class targetActivity;
    /**
     * Both this field and activity refer to this instance, and they are set at construction,
     * before onCreate runs.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Reset to false in onCreate; when true, the next onResume finishes the screen and launches
     * the target.
     */
    public boolean finishOnResume = false;

    /**
     * Builds an explicit intent from the given activity to the given class and starts it from that
     * activity; whether the caller has finished is its own concern.
     */
    public final void launchActivity(Activity from, Class to, ArrayList<IntentExtra> extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            for (int i = 0; i < extras.size(); i++) {
                IntentExtra extra = extras.get(i);
                // putExtra replaces an existing key, so with duplicate keys the later entry in the
                // list wins.
                intent.putExtra(extra.key, extra.value);
            }
        }
        from.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the explicit finish and the target launch, so
        // back never returns to the previous screen.
        super.onBackPressed();
        Log.e("MainAdsLocal", "onBackPressed");
        finish();
        launchActivity(activity, targetActivity, extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finishOnResume = false;

        rootLayout = new RelativeLayout(this.context);

        int contentHeight = 0;
        {
            // Get screen size
            DisplayMetrics dm = new DisplayMetrics();
            // heightPixels is the full display height in pixels, which is then reduced by the
            // status bar.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            contentHeight = dm.heightPixels;
            // Get status bar height
            int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);
            }

            // Example: a 1920 px display with a 72 px status bar gives 1848. The value is static,
            // so it is shared with any other code that reads ScreenInfo.
            ScreenInfo.availableHeight = contentHeight - statusBarHeight;
        }

        // 1848 / 12 gives 154 px, the base unit for the close button width, the title inset and
        // the padding.
        int cellSize = ScreenInfo.availableHeight / 12;
        setContentView(rootLayout);

        AdsScreen myScreen = new AdsScreen(context);
        myScreen.cellSize = cellSize;
        // Main frame
        LinearLayout layout = new LinearLayout(myScreen.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        layout.setBackgroundColor(0xffedeef0);
        // Padding of the close button area, also used by the ads label
        int padding;
        {
            // Topbar
            RelativeLayout topbar = new RelativeLayout(myScreen.context);
            topbar.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            topbar.setBackgroundColor(0xff38b6e6);
            {
                // Add to layout
                layout.addView(topbar);
            }
            // Divider between topbar and main cart container
            {
                TextView divider = new TextView(myScreen.context);
                {
                    // The divider is dividerHeight raw pixels tall, 2 by default, and is not
                    // scaled by density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT,
                            myScreen.dividerHeight);
                    divider.setBackgroundColor(0xff1ca8db);
                    divider.setLayoutParams(params);
                }
                {
                    // Add to layout
                    layout.addView(divider);
                }
            }

            LinearLayout layoutCloseButton;
            {
                // Close button
                myScreen.closeButton = new TextView(myScreen.context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                {
                    // Pins the close button wrapper to the right edge of the top bar, over the
                    // full-width title.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutCloseButton = new LinearLayout(myScreen.context);
                    {
                        layoutCloseButton.setLayoutParams(params);
                        // Các cạnh đệm
                        padding = myScreen.cellSize / 10;
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                                myScreen.cellSize,
                                LayoutParams.WRAP_CONTENT);
                        {
                            // With cellSize 154, the wrapper gets 15 px of padding, the button
                            // inside it gets 7 px, and the button is 154 px wide.
                            layoutCloseButton.setPadding(padding, padding, padding, padding);
                            {
                                // Căn chỉnh chữ và kích thước, màu sắc
                                myScreen.closeButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                                myScreen.closeButton.setLayoutParams(buttonParams);
                                myScreen.closeButton.setText("X");
                                myScreen.closeButton.setGravity(Gravity.CENTER);
                                myScreen.closeButton.setTextColor(0xffffffff);
                                //Màu nút close button
                                {
                                    GradientDrawable gradientDrawable = new GradientDrawable();
                                    {
                                        gradientDrawable.setBounds(1, 1, 1, 1);
                                        gradientDrawable.setColor(0xff1e98e3);
                                        gradientDrawable.setCornerRadius(-1.4576448E7F);
                                        gradientDrawable.setStroke(2, 0xff2194c0);
                                        myScreen.closeButton.setBackgroundDrawable(gradientDrawable);
                                    }
                                    // The listener reaches back to this activity through
                                    // myScreen.context, which is this activity.
                                    myScreen.closeButton.setOnClickListener(new CloseAdListener(myScreen));
                                }
                            }
                        }

                    }
                }
            }
            // Tiêu đề bên trái
            {
                // The title is added before the close button wrapper, so the wrapper, added later,
                // is drawn on top of it at the right.
                TextView textView = new TextView(myScreen.context);
                {
                    textView.setText(myScreen.title);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // Its width fills the bar, and the left inset of cellSize / 3, 51 px at a 154
                    // px cell, keeps the text off the edge.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // Chỉ định canh lề
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    // Tùy chỉnh kích thước và màu sắc font text
                    textView.setPadding(myScreen.cellSize / 3, 0, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setTextColor(0xffffffff);
                    // Add to topbar
                    topbar.addView(textView);
                }

            }
            {
                // Add close button to topbar
                topbar.addView(layoutCloseButton);
                layoutCloseButton.addView(myScreen.closeButton);
            }
        }
        // Main cart container 2 cột
        {
            RelativeLayout container = new RelativeLayout(myScreen.context);
            // Chia Layout 2 phần bên trên và dưới
            {
                // The same params object is reused for the grid below, which works because both
                // the container and the grid sit inside RelativeLayout parents.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                container.setLayoutParams(params);
                {
                    // Add to layout
                    layout.addView(container);
                }
                // Add view to container
                {
                    myScreen.gridView = new GridView(myScreen.context);
                    // Chỉ định layout
                    myScreen.gridView.setLayoutParams(params);
                    // 2 thuộc tính view bar bên tay phải
                    myScreen.gridView.setVerticalScrollBarEnabled(false);
                    myScreen.gridView.setHorizontalScrollBarEnabled(false);
                    //Dp & Khoảng cách
                    float dp = 8;
                    // Converts 8 dp to pixels with the screen density; at density 3.0 this gives
                    // 24.0, and pixels truncates it to 24.
                    float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, myScreen.context.getResources().getDisplayMetrics());
                    int pixels = (int) fpixels;
                    Display display = ((WindowManager) myScreen.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point size = new Point();
                    try {
                        // getSize is missing on very old releases, and the NoSuchMethodError
                        // fallback reads the width and height directly.
                        display.getSize(size);
                    } catch (java.lang.NoSuchMethodError ignore) { // Older device
                        size.x = display.getWidth();
                        size.y = display.getHeight();
                    }
                    // Three 8 dp gaps are taken from the screen width and the rest is split in
                    // two; 1080 px wide at 24 px per gap gives (1080 - 72) / 2 = 504 px per
                    // column.
                    int columnWidth = (int) ((size.x - 3 * fpixels) / 2);
                    // Đảm bảo rằng GridView có 2 cột
                    myScreen.gridView.setNumColumns(2);
                    myScreen.gridView.setColumnWidth(columnWidth);
                    // NO_STRETCH keeps each column exactly columnWidth wide instead of spreading
                    // it into the leftover space.
                    myScreen.gridView.setStretchMode(GridView.NO_STRETCH);
                    // Các cạnh đệm
                    myScreen.gridView.setPadding(pixels / 2, pixels, 0, pixels);
                    // Padding just above is half a gap on the left, a full gap on the top and
                    // bottom and none on the right; the same gap also separates the columns and
                    // the rows.
                    myScreen.gridView.setHorizontalSpacing(pixels);
                    // Khoảng cách theo chiều dọc
                    myScreen.gridView.setVerticalSpacing(pixels);
                    {
                        container.addView(myScreen.gridView);
                    }
                    // The adapter gets the same columnWidth the grid uses for its columns.
                    PromoAdapter promoAdapter = new PromoAdapter(myScreen.context, columnWidth);

                    // If PacketStore.packets is null or the copy throws, the trace is printed and
                    // the grid shows whatever items are left, which is none when the clear has
                    // already run.
                    try {
                        promoAdapter.items.clear();
                        promoAdapter.items.addAll(PacketStore.packets);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    promoAdapter.notifyDataSetChanged();
                    {
                        myScreen.gridView.setAdapter(promoAdapter);
                    }
                }
                // Add ads to container
                {
                    TextView textView = new TextView(myScreen.context);
                    {
                        textView.setText("Ads by Deverloper");
                        textView.setBackgroundColor(0xFF2f2f2e);
                        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        {
                            // The label is aligned to the container's bottom, so it overlaps the
                            // last visible row of the grid instead of taking space of its own.
                            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            textView.setLayoutParams(labelParams);
                            // Reuses the close button padding, so the label's side insets scale
                            // with the cell size.
                            textView.setPadding(padding, 0, padding, 0);
                            container.addView(textView);
                        }
                        // Ignore clicks on the label
                        textView.setOnClickListener(new IgnoreClickListener(myScreen));
                    }


                }

            }
        }

        // Attach tới nội dung
        rootLayout.addView(layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Handled inside the try, so a failed launch only prints a trace and the resume itself
            // still completes.
            if (finishOnResume) {
                finish();
                launchActivity(activity, targetActivity, extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
