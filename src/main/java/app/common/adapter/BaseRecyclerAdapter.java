/*
 * Base adapter for a RecyclerView whose rows all use one layout: onCreateViewHolder inflates
 * itemLayoutId into a RecyclerViewHolder, and onBindViewHolder passes that holder and the item at
 * the position to the subclass's convert. The list is stored as given and getData returns the same
 * reference.
 */
package app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Inflates one item layout per holder and hands each bound item to convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final List<T> data;
    private final int itemLayoutId;

    public BaseRecyclerAdapter(Context context, List<T> data, int itemLayoutId) {
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params here; RecyclerView
        // attaches the row view itself.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind a position in it.
        return data != null ? data.size() : 0;
    }

    protected abstract void convert(RecyclerViewHolder holder, T item);
}
