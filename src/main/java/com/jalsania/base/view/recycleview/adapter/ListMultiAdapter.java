/*
 * Base for adapters that show a list with a single kind of row. initViewType registers one
 * ListDataViewType tied to this adapter, and subclasses supply the row layout and its binding
 * through the two abstract methods.
 */
package com.jalsania.base.view.recycleview.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.jalsania.base.view.recycleview.BaseMultiAdapter;
import com.jalsania.base.view.recycleview.BaseMultiViewHolder;
import com.jalsania.base.view.recycleview.BaseMultiViewType;
import com.jalsania.base.view.recycleview.type.ListDataViewType;

import java.util.List;

public abstract class ListMultiAdapter<T> extends BaseMultiAdapter<T> {
    public ListMultiAdapter(Context context) {
        super(context);
    }

    public ListMultiAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected void initViewType(List<BaseMultiViewType> list) {
        // The view type is handed this adapter, giving it access to getItemLayoutRes and
        // bindDataViewHolder.
        list.add(new ListDataViewType(this));
    }

    @LayoutRes
    public abstract int getItemLayoutRes();

    public abstract void bindDataViewHolder(BaseMultiViewHolder holder, int position);
}
