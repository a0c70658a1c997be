// Stand-in for the yuku.afw library (not served): typed findViewById.
package yuku.afw;

import android.app.Activity;
import android.view.View;

public class V {
    public static <T extends View> T get(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
