/*
 * Fills a RecyclerView with program titles and passes row taps to a listener. setProgramData swaps
 * in a new list and redraws every row. Each row is inflated from item_prog, and ButterKnife binds
 * its title view. On a click, the row reports its view and its current adapter position, and the
 * listener can then fetch the entry with getItem. The list starts null and getItemCount calls
 * size() on it, so data must be set before the RecyclerView asks for a count.
 */
package com.britetro.appmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class ProgAdapter extends RecyclerView.Adapter<ProgAdapter.ProgViewHolder> {
    private final ProgItemClickListener mListener;
    private List<ProgItem> mProgItems;

    public interface ProgItemClickListener {
        void onProgramItemClick(View view, int position);
    }

    public ProgAdapter(Context context, ProgItemClickListener listener) {
        mListener = listener;
    }

    public void setProgramData(List<ProgItem> progItems) {
        mProgItems = progItems;
        // No finer change information is kept, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public ProgItem getItem(int position) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return mProgItems.get(position);
    }

    @Override
    public ProgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prog, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgViewHolder holder, int position) {
        holder.mTitleTV.setText(getItem(position).getProgTitle());
    }

    @Override
    public int getItemCount() {
        return mProgItems.size();
    }

    class ProgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_prog_title)
        TextView mTitleTV;

        ProgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read at click time rather than bind time, so it follows later
            // changes to the list; it is -1 (NO_POSITION) while the row is being removed.
            itemView.setOnClickListener(view -> mListener.onProgramItemClick(view, getAdapterPosition()));
        }
    }
}
