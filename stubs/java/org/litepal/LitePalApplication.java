// Stand-in for the database library's application base class, written from this app's callers.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
