/*
 * Lists eclipses as one-line text rows, read once from the database when the adapter is built.
 * Each row holds the year, a short month name, the day, a worded type and the greatest duration,
 * and getView and getCount both work from that private list.
 */
package com.lorrirex.eclipsemap;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EclipseListAdapter extends ArrayAdapter<String> {
    int resource;
    List<String> items;
    /**
     * Index 0 is empty so that month numbers 1 to 12 index directly.
     */
    String[] months= {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    Context context;

    public EclipseListAdapter(@NonNull Context context, @LayoutRes int resource) {
        super(context, resource);

        this.context=context;
        this.resource=resource;

        items=new ArrayList<String>();


        //read eclipses from db
        String sql = "select _id,year,month,day,eclipse_type,instantOfGreatestEclipseUT,greatestlongitude,greatestlatitude,greatestduration from eclipses order by year";
        Cursor c = MainActivity.instance.database.rawQuery(sql);
        // moveToNext starts before the first row and returns false after the last one, so each
        // result row is visited once.
        while (c.moveToNext()){
            //add to list
            String y =c.getString(c.getColumnIndex("year"));
            String m =months[c.getInt(c.getColumnIndex("month"))];
            String d =c.getString(c.getColumnIndex("day"));
            String type= c.getString(c.getColumnIndex("eclipse_type"));

            // The checks run in the order T, P, A, H and the first letter found wins; a code that
            // matches none is shown as stored.
            if (type.contains("T")) type="Total";
            else
            if (type.contains("P")) type="Partial";
            else
            if (type.contains("A")) type="Anular";
            else
            if (type.contains("H")) type="Hybrid";

            String dur = c.getString(c.getColumnIndex("greatestduration"));

            items.add(y+" "+m+" "+d+" "+type+" Duration:"+dur+"s");


        }
        c.close();
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(resource, parent,false);

        ((TextView)row.findViewById(R.id.eclipseName)).setText(items.get(position));

        return row;
    }

    /**
     * Overridden because the superclass was given no item list, so its own count would be 0 and no
     * rows would show.
     */
    public  int getCount() {
        return items.size();
    }




}
