package com.landevo.baselibrary.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 包装一个Adapter，在它的条目前后加上头部和底部View
 */
public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer view types sit far below any type the wrapped adapter returns (0 or a
     * layout id), and follow the view's slot, so re-adding a view in the same slot keeps its type.
     */
    private static final int BASE_HEADER_TYPE = Integer.MIN_VALUE;
    /**
     * Footer types start halfway up from the header base, leaving about a billion header slots
     * before the ranges meet.
     */
    private static final int BASE_FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter mAdapter;
    /**
     * Keys are view types, values the views; keys ascend in the order added, so keyAt(i) is the
     * i-th header.
     */
    private SparseArray<View> mHeaders = new SparseArray<>();
    private SparseArray<View> mFooters = new SparseArray<>();

    public WrapRecyclerAdapter(RecyclerView.Adapter adapter) {
        // The header count is read at each change, so offsets follow headers added later.
        mAdapter = adapter;
        // Changes reported by the wrapped adapter itself are passed on, shifted past the headers.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Headers by slot: the first header is at position 0 with type Integer.MIN_VALUE.
            return mHeaders.keyAt(position);
        }
        int adapterPosition = position - headerCount;
        if (adapterPosition < mAdapter.getItemCount()) {
            return mAdapter.getItemViewType(adapterPosition);
        }
        // E.g. 2 headers and 5 rows: position 7 is the first footer.
        return mFooters.keyAt(adapterPosition - mAdapter.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mHeaders.get(viewType);
        if (view == null) {
            view = mFooters.get(viewType);
        }
        if (view != null) {
            // A header or footer view can still hang in the list from an earlier holder after
            // the views were cleared and added again; it has to leave that parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Views inflated without a parent carry no layout params; they span the list's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An empty subclass because ViewHolder is abstract.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            // Not kept for reuse: a view added later in the same slot has the same type, and a
            // pooled holder would go on showing the old view.
            holder.setIsRecyclable(false);
            return holder;
        }
        // Any other type belongs to the wrapped adapter.
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        int adapterPosition = position - headerCount;
        // Headers and footers are not bound; their views are shown as added.
        if (adapterPosition >= 0 && adapterPosition < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, adapterPosition);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int adapterPosition = position - getHeaderCount();
        if (adapterPosition >= 0 && adapterPosition < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, adapterPosition, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 2 headers, 5 rows and 1 footer give 8 positions.
        return getHeaderCount() + mAdapter.getItemCount() + mFooters.size();
    }

    private int getHeaderCount() {
        return mHeaders.size();
    }

    /**
     * 添加头部View，同一个View只加一次
     */
    public void addHeader(View view) {
        // The same View instance is added only once; a second call changes nothing and does not
        // refresh.
        if (mHeaders.indexOfValue(view) < 0) {
            // The type is the base plus the slot, so after clearHeader the new first header gets
            // Integer.MIN_VALUE again.
            mHeaders.put(BASE_HEADER_TYPE + mHeaders.size(), view);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加底部View，同一个View只加一次
     */
    public void addFooter(View view) {
        if (mFooters.indexOfValue(view) < 0) {
            mFooters.put(BASE_FOOTER_TYPE + mFooters.size(), view);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有头部View. Always refreshes the list: callers clear the header and then fill the
     * wrapped adapter's rows in place, relying on this to show them.
     */
    public void clearHeader() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    /**
     * 清除所有底部View
     */
    public void clearFooter() {
        // Refreshes only when there were footers to remove.
        if (mFooters.size() > 0) {
            mFooters.clear();
            notifyDataSetChanged();
        }
    }
}
