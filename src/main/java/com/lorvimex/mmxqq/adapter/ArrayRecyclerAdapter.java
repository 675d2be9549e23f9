/*
 * Base adapter that keeps its items in a list and gives subclasses index lookups that return null
 * instead of throwing. Subclasses override the create and bind methods; the base versions return
 * null and do nothing. When attached to an AutoLoadRecyclerView it keeps that view, so
 * getHeaderCount can report how many header rows come before the items. Subclasses use that count
 * to turn adapter positions into list indexes.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {
    protected LayoutInflater mInflater;
    private List<T> mObjects;

    /**
     * Returns the set inflater if there is one, otherwise one obtained from the given context.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        return mInflater == null ? LayoutInflater.from(context) : mInflater;
    }

    public ArrayRecyclerAdapter() {
        mObjects = new ArrayList<>();
    }

    /**
     * Null or empty input changes nothing and skips the refresh. Returns this so calls can be
     * chained.
     */
    public ArrayRecyclerAdapter addAll(final Collection<T> collection) {
        if (collection != null && !collection.isEmpty()) {
            mObjects.addAll(collection);
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Refreshes only when there was something to remove.
     */
    public void clear() {
        if (mObjects != null && !mObjects.isEmpty()) {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return mObjects == null || mObjects.isEmpty();
    }

    @Override public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public T getLastItem() {
        T t = null;
        if (mObjects != null && !mObjects.isEmpty()) {
            try {
                t = mObjects.get(mObjects.size() - 1);
            } catch (IndexOutOfBoundsException e) {
                //ignored
            }
        }
        return t;
    }

    /**
     * Returns null for an empty list or an out-of-range position rather than throwing, so callers
     * receive null in those cases.
     */
    public T getItem(int position) {
        T t = null;
        if (mObjects != null && !mObjects.isEmpty()) {
            try {
                t = mObjects.get(position);
            } catch (IndexOutOfBoundsException e) {
                //ignored exception
            }
        }
        return t;
    }

    /**
     * Subtracts the header count first. With one header, adapter position 3 reads list index 2,
     * and position 0 (the header) yields null.
     */
    public T getItemWithHeader(int position) {
        T t = null;
        if (mObjects != null && !mObjects.isEmpty()) {
            try {
                t = mObjects.get(position - getHeaderCount());
            } catch (IndexOutOfBoundsException e) {
                //ignored exception
            }
        }
        return t;
    }

    /**
     * Returns the backing list itself, so changes made through it bypass the refresh calls.
     */
    public List<T> getAll() {
        return mObjects;
    }

    private AutoLoadRecyclerView mRecyclerView;

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if(recyclerView instanceof AutoLoadRecyclerView){
            mRecyclerView = (AutoLoadRecyclerView) recyclerView;
        }
    }

    /**
     * Returns 0 unless the adapter is attached to an AutoLoadRecyclerView.
     */
    protected int getHeaderCount (){
        return mRecyclerView == null ? 0 : mRecyclerView.getHeaderCount();
    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override public void onBindViewHolder(VH holder, int position) {

    }

}
