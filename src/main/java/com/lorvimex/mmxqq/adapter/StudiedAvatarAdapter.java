/*
 * Shows a row of avatars, one per string in the adapter, with each string used directly as the
 * image URI. Binding hands the holder's root view to the shared image loader as the target, with
 * an avatar placeholder drawable, so the holder keeps no child views.
 */
package com.lorvimex.mmxqq.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

public class StudiedAvatarAdapter extends ArrayRecyclerAdapter<String, StudiedAvatarAdapter.ItemViewHolder> {

    private ImageLoaderFactory mLoaderFactory = ImageLoaderFactory.getInstance();

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent.getContext())
                .inflate(R.layout.item_studied_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        mLoaderFactory.loadImage(new ImageLoader().setUri(getItem(position))
                .setHolderId(R.drawable.holder_avatar).setTarget(holder.itemView));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }
}
