// Stand-in for the yuku.afw library (not served): the Application that holds the app context.
package yuku.afw;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }
}
