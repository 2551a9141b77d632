/*
 * Activity that lists eclipses and scrolls to the current selection; a tap returns the tapped
 * position to the caller and closes the activity.
 */
package com.lorrirex.eclipsemap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class EclipseSelect extends AppCompatActivity {


   EclipseListAdapter la;
   ListView eclipseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eclipse_select);

        eclipseList = findViewById(R.id.eclipseList);

        //adapter that builds a list from the database
        la=new EclipseListAdapter(this,R.layout.eclipselist);

        eclipseList.setAdapter(la);

        // Scrolls to the currently selected eclipse; list positions are one below database IDs.
        eclipseList.setSelection(MainActivity.instance.selectedEclipseID - 1);

        eclipseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent resultIntent = new Intent();
                // The zero-based list position goes back as a decimal string under the "index"
                // extra, so the caller has to parse it.
                resultIntent.putExtra("index",Integer.toString(position));

                // The result is set before finish so that the caller receives the extra.
                setResult(Activity.RESULT_OK,resultIntent);

                finish();
            }
        });

    }

}
