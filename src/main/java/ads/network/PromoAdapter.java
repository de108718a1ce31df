/*
 * Supplies a grid of promo tiles from a public list of AdItem entries, building each tile's view
 * tree in code on every getView call. All sizes derive from the width passed to the constructor:
 * the tile is width wide and a fifth taller, and paddings and margins scale from width/40. Each
 * tile has a title pinned to the bottom, a remotely loaded icon above it with a spinner behind,
 * and a fixed "Free" badge at the top right. When the adapter's context is a MainAdsActivity, a
 * tile click reports the click, sets the activity's finishOnResume flag and empties its root
 * layout.
 */
package ads.network;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter that builds each promo tile in code, with a title label, a remote icon and a
 * "Free" badge.
 */
public class PromoAdapter extends BaseAdapter {
    /**
     * Used to construct every view, and checked in the click handler to decide whether the click
     * has any effect.
     */
    public Context context;
    // item width
    public int width;

    /**
     * Filled directly by callers; getCount, getItem and getView all index into it by position, so
     * positions must be in range.
     */
    public ArrayList<AdItem> items = new ArrayList<>();

    public PromoAdapter(Context context, int w) {
        this.context = context;
        this.width = w;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // get data
        final AdItem item = items.get(i);
        final String appId = item.appId;
        // Every padding and margin scales from width. For width 400, spacing is 10, the tile is
        // 400 by 480 and the icon margin is 10/3 = 3.
        int spacing = width / 40;

        // create container
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new AbsListView.LayoutParams(width, width + width / 5));
        container.setBackgroundColor(0xffd7d7d9);
        container.setPadding(spacing, spacing, spacing, spacing);

        // create content view
        RelativeLayout content = new RelativeLayout(context);
        content.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        content.setPadding(spacing, spacing, spacing, spacing);
        container.addView(content);
        content.setBackgroundColor(0xfffdfdfd);

        // title
        TextView txtTitle = new TextView(context);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        txtTitle.setPadding(spacing, 0, spacing, spacing);
        txtTitle.setLayoutParams(lpTitle);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setMaxLines(1);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtTitle.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        txtTitle.setText(item.title);
        // A non-zero id is needed so the icon container's ABOVE rule can refer to the title.
        txtTitle.setId(android.R.id.text1);

        // -:Icon
        RelativeLayout imgContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin = spacing / 3;
        imgLp.setMargins(margin, margin, margin, margin);
        imgContainer.setLayoutParams(imgLp);
        imgContainer.setPadding(spacing, spacing, spacing, spacing);
        // The icon container is added before the title. Its ABOVE rule still resolves, because
        // RelativeLayout positions children by id rather than by the order they were added.
        content.addView(imgContainer);

        // into main content
        content.addView(txtTitle);

        imgContainer.setBackgroundColor(0xffd7d7d9);
        // The rule is added after the params were set on the view, which still share them.
        imgLp.addRule(RelativeLayout.ABOVE, txtTitle.getId());

        // progress
        ProgressBar progress = new ProgressBar(context);
        progress.setBackgroundColor(0xffffff);
        RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpProgress.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progress.setLayoutParams(lpProgress);
        imgContainer.addView(progress);

        // image view
        ImageView imgIcon = new ImageView(context);
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lpIcon.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgIcon.setLayoutParams(lpIcon);

        // The icon is added after the spinner, so it draws over it. Its background color has a
        // zero alpha byte, so the spinner shows through until Picasso puts a bitmap in place.
        imgIcon.setBackgroundColor(0xffffff);
        imgContainer.addView(imgIcon);

        // download image
        Picasso.get().load(item.iconUrl).into(imgIcon, null);

        // show badge
        TextView txtBadge = new TextView(context);
        // Added last, so the badge draws above the icon container in the content's top-right
        // corner.
        content.addView(txtBadge);
        RelativeLayout.LayoutParams lpBadge = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpBadge.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpBadge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        txtBadge.setPadding(spacing, 0, spacing, 0);
        txtBadge.setLayoutParams(lpBadge);
        txtBadge.setTextColor(0xffffffff);
        txtBadge.setBackgroundColor(0xff84c000);
        txtBadge.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        txtBadge.setText("Free");

        // handle ad click
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks have no effect unless the adapter was created with a MainAdsActivity as
                // its context.
                if (context instanceof MainAdsActivity) {
                    final MainAdsActivity adsActivity = (MainAdsActivity) context;
                    // The click is reported with the item id, its app id and the placement label
                    // "FullScreen" before the activity's views are cleared.
                    AdClickReporter.trackAdClick(context, item.id, appId, "FullScreen");

                    adsActivity.finishOnResume = true;
                    adsActivity.rootLayout.removeAllViews();
                    // Color 0 is fully transparent, so once every view is removed the root layout
                    // shows nothing.
                    adsActivity.rootLayout.setBackgroundColor(0);
                }
            }
        });

        return container;
    }
}
