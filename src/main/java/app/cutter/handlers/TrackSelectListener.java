/*
 * Click handler for one track row. It makes that row the only checked item and calls selectTrack
 * with -1. It loads new track info only when a different row is picked, then records the position,
 * flags trackChanged and refreshes the adapter so every row redraws its checked state.
 */
package app.cutter.handlers;

import android.view.View;

import com.pelretro.code.mp3cutter.CutterMp3Activity;

public class TrackSelectListener implements View.OnClickListener {
    public final CutterMp3Activity.TrackHolder holder;
    public final int position;

    public TrackSelectListener(CutterMp3Activity.TrackHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.checkedItems.clear();
        holder.checkedItems.put(position, true);
        CutterMp3Activity.selectTrack(holder.outer, -1);
        // Clicking the row that is already selected skips reloading track info but still sets
        // trackChanged.
        if (holder.selectedPosition != position) {
            holder.outer.selectedTrack = holder.outer.tracks.get(position);
            holder.outer.selectedPath = holder.outer.selectedTrack.path;
            holder.outer.updateTrackInfo();
        }
        holder.selectedPosition = position;
        holder.outer.trackChanged = true;
        holder.adapter.notifyDataSetChanged();
    }
}
