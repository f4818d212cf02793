/* Stand-in for the support library's RecyclerView, which Maven Central does not serve: it lays out
   every item of its adapter at once, in the scrolling row or column its LinearLayoutManager gives,
   and recycles nothing. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RecyclerView extends FrameLayout {
    private LinearLayout itemLayout;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        removeAllViews();
        itemLayout = new LinearLayout(getContext());
        addView(layoutManager.wrap(itemLayout));
        fill();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        fill();
    }

    void fill() {
        if (itemLayout == null || adapter == null) {
            return;
        }
        itemLayout.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(itemLayout, 0);
            adapter.onBindViewHolder(holder, i);
            itemLayout.addView(holder.itemView);
        }
    }

    public abstract static class LayoutManager {
        /** Puts the layout that holds the items into the scrolling view that is shown. */
        abstract View wrap(LinearLayout itemLayout);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // A null itemView is kept here; the library throws IllegalArgumentException.
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.fill();
            }
        }
    }
}
