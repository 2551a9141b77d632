// Stand-in for the Android support library's AppCompatActivity, which no reachable registry
// serves: a platform Activity whose support action bar is the platform one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Puts the toolbar in place as the action bar; the theme must have none of its own. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
