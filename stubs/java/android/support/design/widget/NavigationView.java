// Small replacement for the design library's NavigationView (android.support.design.widget): a plain
// FrameLayout holding the listener interface the app implements.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

/**
 * Shows no menu or header, unlike the library's.
 */
public class NavigationView extends FrameLayout {
    public NavigationView(Context context, AttributeSet attrs) { super(context, attrs); }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
