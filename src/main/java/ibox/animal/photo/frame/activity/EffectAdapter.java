/*
 * Feeds a RecyclerView one square TextView per name in items, painted with itemColorRes or, at the
 * selected position, selectedColorRes. selected holds the single highlighted index, 0 or -1 at
 * start. A tap stores the tapped position and rebinds every item so the old highlight is cleared.
 * It then calls the optional select listener and the required intensity listener with that
 * position.
 */
package ibox.animal.photo.frame.activity;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One square item per effect name, the selected one in the selected colour. A tap selects the
 * effect and hands its number to both listeners.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private final String[] items;
    private final EffectIntensityListener intensityListener;
    private final int itemColorRes;
    private final int selectedColorRes;
    private final int itemSize;
    /**
     * -1 matches no position, so nothing is highlighted.
     */
    private int selected;
    private EffectSelectListener selectListener;

    public interface EffectIntensityListener {
        void onIntensityChanged(int intensity);
    }

    public interface EffectSelectListener {
        void onEffectSelected(int position);
    }

    /**
     * Both colour arguments are resource ids, resolved each time an item binds; itemSize is the
     * side of each square item in pixels.
     */
    public EffectAdapter(String[] items, EffectIntensityListener intensityListener, int itemColorRes,
                         int selectedColorRes, int itemSize, boolean firstSelected) {
        this.items = items;
        this.intensityListener = intensityListener;
        this.itemColorRes = itemColorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemSize = itemSize;
        selected = firstSelected ? 0 : -1;
    }

    public void setEffectSelectListener(EffectSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(items[position]);
        textView.setBackgroundColor(textView.getResources().getColor(
                position == selected ? selectedColorRes : itemColorRes));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = position;
                // Rebinding all items repaints both the newly selected item and the one selected
                // before.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onEffectSelected(position);
                }
                // There is no null check here, so the listener given to the constructor must not
                // be null. It receives the position, for example 3 for the fourth name.
                intensityListener.onIntensityChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
