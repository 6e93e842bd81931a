/*
 * Base RecyclerView adapter over a list, where subclasses fill each holder in convert. With a
 * MultiTypeSupport, the layout id it returns doubles as the view type, and onCreateViewHolder
 * inflates that id directly; otherwise every row uses the fixed layout id. Payload binds go to a
 * second convert overload that does nothing unless overridden.
 */
package com.landevo.baselibrary.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 仿照自己封装
 */

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<MyRecyclerViewHolder> {
    private Context mContext;
    /**
     * The caller's list object itself is kept, and getItemCount reads its size on every call.
     */
    private List<T> mDate;
    private LayoutInflater inflater;
    private int mLayoutId;
    /**
     * Position of the most recent full bind; payload-only binds do not update it.
     */
    private int position;
    private MultiTypeSupport<T> mMultiTypeSupport;
    public CommonRecyclerAdapter(Context context, List<T> date, int layouId) {
        mContext = context;
        mDate = date;
        mLayoutId = layouId;
        inflater = LayoutInflater.from(mContext);
    }


    public CommonRecyclerAdapter(Context context, List<T> date, MultiTypeSupport<T> multiTypeSupport) {
        // The -1 is replaced by the view type before any inflation, because onCreateViewHolder
        // copies viewType into mLayoutId whenever the type support is set.
        this(context, date,-1);
        mMultiTypeSupport = multiTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {

        return mMultiTypeSupport!=null? mMultiTypeSupport.getLayoutId(mDate.get(position),position):super.getItemViewType(position);
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mMultiTypeSupport!=null)
        {
            mLayoutId = viewType;
        }
        View view = inflater.inflate(mLayoutId, parent, false);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
        this.position = position;
        convert(holder, mDate.get(position),position);

    }
    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position,List<Object> payloads) {
        if(payloads.isEmpty())
        {
            onBindViewHolder(holder,position);
        }
        else{
            convert(holder,mDate.get(position),position,payloads);
        }

    }

    @Override
    public int getItemCount() {
        return mDate.size();
    }

    public int getPosition() {
        return position;
    }

    public abstract void convert(MyRecyclerViewHolder holder, T item,int position);

    public  void convert(MyRecyclerViewHolder holder, T item,int position,List<Object> payloads)
    {
        //给外部重写留的点
    }

}
