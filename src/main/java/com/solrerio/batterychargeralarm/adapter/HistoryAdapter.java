/*
 * Feeds a RecyclerView with charge-history rows, showing each HistoryRecord through a
 * HistoryViewHolder inflated from the charge_history_detail layout. Binding parses the record's
 * start and end strings with the "dd-MM-yyyy HH:mm" pattern that BatteryHistoryDao.insert writes.
 * From them it derives a charge duration and a start-time label, then shows the start and end
 * percentages and their signed difference. The records list is held by reference and its size
 * drives getItemCount, so changes to it show only after the adapter is notified.
 */
package com.solrerio.batterychargeralarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.model.HistoryRecord;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.viewholder.HistoryViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Backing list, used by reference; every position handed to bindItem must be below its size.
     */
    ArrayList<HistoryRecord> records;

    public HistoryAdapter(Context context, ArrayList<HistoryRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout, so viewType is never consulted.
     */
    public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.charge_history_detail, null);

        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HistoryViewHolder instances
        // from inflateHolder.
        bindItem((HistoryViewHolder) holder, position);
    }

    public void bindItem(HistoryViewHolder holder, int position) {

        String startTime = records.get(position).getStartTime();
        String endTime = records.get(position).getEndTime();
        int startPercentage = records.get(position).getStartPercentage();
        int endPercentage = records.get(position).getEndPercentage();
        // Must match the pattern used when the record was stored; a string that does not parse
        // throws ParseException, which skips the whole duration and start-time block and leaves
        // those two views unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", AppUtils.getCurrentLocale());

        try {
            // SONUCA UPDATE
            Calendar _calendarSonuc = Calendar.getInstance(AppUtils.getCurrentLocale());
            _calendarSonuc.setTime(sdf.parse(startTime));
            Calendar _calendarDolluk = Calendar.getInstance(AppUtils.getCurrentLocale());
            _calendarDolluk.setTime(sdf.parse(endTime));
            int _saatSonuc = _calendarSonuc.get(Calendar.HOUR_OF_DAY);
            int _saatDolluk = _calendarDolluk.get(Calendar.HOUR_OF_DAY);
            int _dakikaSonuc = _calendarSonuc.get(Calendar.MINUTE);
            int _dakikaDolluk = _calendarDolluk.get(Calendar.MINUTE);

            // Toplam süreyi hesapla (dakika cinsinden)
            int aracSarjSuresi = (_saatDolluk * 60 + _dakikaDolluk) - (_saatSonuc * 60 + _dakikaSonuc);

            // The clock-field difference above is right only when both times fall on one calendar
            // date. For 23:30 to 00:45 the next day it gives 45 − 1410 = −1365, so across dates
            // the elapsed milliseconds divided by 60000 are used instead, giving 75.
            if (_calendarSonuc.get(Calendar.YEAR) != _calendarDolluk.get(Calendar.YEAR) ||
                    _calendarSonuc.get(Calendar.MONTH) != _calendarDolluk.get(Calendar.MONTH) ||
                    _calendarSonuc.get(Calendar.DATE) != _calendarDolluk.get(Calendar.DATE)) {
                // Gece yarısını geçiyorsa, süreyi iki tarihin farkından hesapla (her gün 1440 dakika)
                aracSarjSuresi = (int) ((_calendarDolluk.getTimeInMillis() - _calendarSonuc.getTimeInMillis()) / 60000);
            }

            TextView _textViewPropertyLastCharge = holder.getDurationText();
            // Splits total minutes, e.g. 135 gives 2 hours and 15 minutes.
            int hours = aracSarjSuresi / 60;
            int minutes = aracSarjSuresi % 60;
            String mins = context.getString(R.string.time_min);
            String hourUnit = context.getString(R.string.time_hour);
            String title_Charge_Time = context.getString(R.string.title_Charge_Time);

            String saatMesaji, dakikaMesaji;
            // With zero hours the hour part is left empty, so 45 minutes shows as the title, a
            // colon and "45" plus the time_min unit.
            if (hours > 0) {
                saatMesaji = hours + " " + hourUnit + " ";
                dakikaMesaji = minutes + " " + mins;
                _textViewPropertyLastCharge.setText(title_Charge_Time+ ": " + saatMesaji + dakikaMesaji);
            } else {
                saatMesaji = "";
                dakikaMesaji = minutes + " " + mins;
                _textViewPropertyLastCharge.setText(title_Charge_Time+ ": " + saatMesaji + dakikaMesaji);
            }

            // SAAT BASLADI UPDATE
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm", AppUtils.getCurrentLocale());

            // Year, month and date are compared rather than milliseconds, so any start earlier
            // today counts as today and gets the short "HH:mm" form; a start on another day keeps
            // the day and abbreviated month.
            Calendar cal = Calendar.getInstance(AppUtils.getCurrentLocale());
            cal.setTime(new Date());

            // Bugunun Tarihi ile karsilastir
            if (cal.get(Calendar.YEAR) == _calendarSonuc.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == _calendarSonuc.get(Calendar.MONTH)
                    && cal.get(Calendar.DATE) == _calendarSonuc.get(Calendar.DATE)) {

                formatter = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale());
            }

            holder.getTimeText().setText(formatter.format(_calendarSonuc.getTime()));

        } catch (ParseException e) {}

        int yuzdeSonuc = startPercentage;
        int yuzdeDolluk = endPercentage;

        // Yuzdeleri barda goster
        TextView textViewPropertyStartEnd = holder.getPercentText();
        // Runs even when parsing failed above, so the percentages are shown for every row.
        textViewPropertyStartEnd.setText("%" + yuzdeSonuc + "   --->   %" + yuzdeDolluk);

        // Aradaki farki goster
        int basladi = 0, bitti = 0, fark = 0;

        basladi = yuzdeSonuc;
        bitti = yuzdeDolluk;
        // fark is end minus start: a gain is coloured mainBgWatch, a drop mainBgTheft, and no
        // change reuses the percent view's own colours.
        fark = bitti - basladi;
        String sarj = "";

        if (fark > 0) {
            holder.getChangeText().setTextColor(AppUtils.getColorCompat(R.color.mainBgWatch, holder.itemView.getResources()));
            sarj = "+%";
        } else if (fark < 0) {
            holder.getChangeText().setTextColor(AppUtils.getColorCompat(R.color.mainBgTheft, holder.itemView.getResources()));
            sarj = "-%";
        } else {
            holder.getChangeText().setTextColor(holder.getPercentText().getTextColors());
            sarj = "%";
        }

        // The sign lives in the prefix, so only the magnitude is appended; e.g. 80 to 65 gives
        // fark −15 and the text "-%15".
        sarj += Math.abs(fark);
        holder.getChangeText().setText(sarj);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
