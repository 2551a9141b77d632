/*
 * Renders one list row per Countdown alarm: its label, its offset from a contact type, the clock
 * time it fires and the time left. Times come from AlarmTimes through the Calculator in the public
 * field, which Countdown replaces each second before calling notifyDataSetChanged, so every redraw
 * recomputes every row.
 */
package com.lorrirex.eclipsemap;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eclipsecalculator.Calculator;
import eclipsecalculator.Circumstances;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmListAdapter extends ArrayAdapter<Countdown.Alarm> {

    int myLayout=R.layout.alarmlistitem;
    List<Countdown.Alarm> alarms;
    Context context;
    /**
     * Starts null from Countdown's constructor call; while null, the circumstance lookup throws
     * and the rows fall back to their default values.
     */
    public Calculator calculator; //location updated externally

    public AlarmListAdapter(@NonNull Context context, @NonNull List<Countdown.Alarm> objects, Calculator c)
    {
        super(context, R.layout.alarmlistitem,objects);

        this.context=context;
        this.alarms=objects;
        this.calculator =c;
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(myLayout, parent,false);

        Countdown.Alarm a = alarms.get(position);

        ((TextView)row.findViewById(R.id.labelAlarmDescription)).setText(a.label);

        String t;
        // A negative secBefore means after the contact: -5 gives "  5s after c3", while 300 gives
        // "  300s before c1".
        if (a.secBefore<0) t="  "+Integer.toString(Math.abs(a.secBefore))+"s after "+a.contact.toString();
        else t= "  "+Integer.toString(a.secBefore)+"s before "+a.contact.toString();


        ((TextView)row.findViewById(R.id.labelAlarmTimeDescription)).setText(t);

        // These defaults are shown when the try fails: the current time and 0 seconds remaining,
        // which formats as "0s".
        Date d = new Date();
        long seconds=0;
        try {
            Circumstances c = AlarmTimes.getAlarmCircumstances(a, calculator);

            d=AlarmTimes.getDate(a,c);
            seconds = AlarmTimes.getSecondsRemaining(a,c);

            // Rows are inflated fresh on each call, so this tint never carries over to a row whose
            // alt is not negative.
            if (c.alt<0) row.findViewById(R.id.alarmMainContainer).setBackgroundColor(Color.argb(255,255,200,200));
        }
        catch (Exception ex) {
            //ignore
        }



        SimpleDateFormat format = new SimpleDateFormat("h:mm:ssa");

        ((TextView)row.findViewById(R.id.labelCountdown)).setText(format.format(d));
        ((TextView)row.findViewById(R.id.labelTime)).setText(AlarmTimes.formatTimeRemaining(seconds));
        return row;
    }
}
