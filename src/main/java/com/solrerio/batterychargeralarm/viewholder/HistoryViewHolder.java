/*
 * Looks up the four TextViews of one charge-history row once, at construction, so
 * HistoryAdapter.bindItem can fill them through getters without repeated findViewById calls.
 */
package com.solrerio.batterychargeralarm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzmy.com.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder  {
    private TextView durationText;
    private TextView timeText;
    private TextView percentText;
    private TextView changeText;

    /**
     * As bindItem uses them, sarjSuresi gets the duration, sarjZamani the start time, yuzdeArtis
     * the start and end percentages and yuzdeFark the signed change.
     */
    public HistoryViewHolder(View itemView) {
        super(itemView);
        this.durationText = itemView.findViewById(R.id.sarjSuresi);
        this.timeText = itemView.findViewById(R.id.sarjZamani);
        this.percentText = itemView.findViewById(R.id.yuzdeArtis);
        this.changeText = itemView.findViewById(R.id.yuzdeFark);
    }

    public TextView getDurationText() {
        return durationText;
    }

    public TextView getTimeText() {
        return timeText;
    }

    public TextView getPercentText() {
        return percentText;
    }

    public TextView getChangeText() {
        return changeText;
    }
}
