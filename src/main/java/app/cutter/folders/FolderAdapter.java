/*
 * Supplies rows for a list of music folders, inflating item_music_folder_cutter on every getView
 * call and filling it with a fixed music icon and the folder's name. Row height comes from the
 * screen width held by ScreenMetrics. Each row's views are looked up into a ViewHolder, which is
 * stored both as the view's tag and in the holder field.
 */
package app.cutter.folders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cutter.handlers.util.ScreenMetrics;

import com.pelretro.code.mp3cutter.R;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<FolderItem> folders;
    /**
     * Replaced on each getView call, so it always refers to the most recently built row.
     */
    public ViewHolder holder;

    public FolderAdapter(Context context, ArrayList<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    public int getCount() {
        return this.folders.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_music_folder_cutter, null);
        this.holder = new ViewHolder();
        this.holder.root = vi.findViewById(R.id.rootView);
        this.holder.icon = vi.findViewById(R.id.img_theme);
        this.holder.name = vi.findViewById(R.id.txt_name);
        this.holder.path = vi.findViewById(R.id.txt_path);
        vi.setTag(this.holder);

        this.holder.icon.setImageResource(R.drawable.music_mp3);
        this.holder.name.setText(this.folders.get(position).name);
        // Row height is the screen width divided by 3.2, truncated: a width of 1080 gives 337.
        int h = (int) (ScreenMetrics.width / 3.2f);
        vi.setLayoutParams(new AbsListView.LayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h)));

        return vi;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView path;
        public RelativeLayout root;
    }
}
