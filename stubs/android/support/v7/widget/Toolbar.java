// Stand-in for the Android support library's Toolbar, which no reachable registry serves: the
// platform toolbar, inflatable from a layout under the support library's class name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
