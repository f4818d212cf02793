/* Stand-in for the support library's LinearLayoutManager (see RecyclerView here): items in a
   scrolling row or column. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final Context context;
    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
        this.context = context;
    }

    /**
     * No check here, unlike the support library, which throws IllegalArgumentException for values
     * other than HORIZONTAL and VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    View wrap(LinearLayout itemLayout) {
        itemLayout.setOrientation(orientation);
        FrameLayout scrollView = orientation == HORIZONTAL
                ? new HorizontalScrollView(context) : new ScrollView(context);
        scrollView.addView(itemLayout);
        return scrollView;
    }
}
