/*
 * Shows a three-column photo picker whose first cell is a take-photo tile and whose other cells
 * are local image files given as paths. Every position is shifted by one: cell n shows path n-1,
 * and the item count is one more than the number of paths. Taps report the cell position and its
 * path to a listener set by the caller, with a null path for the take-photo tile.
 */
package com.lorvimex.mmxqq.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

public class ChoosePhotoAdapter extends ArrayRecyclerAdapter<String, ChoosePhotoAdapter.ItemViewHolder> {
    private LayoutInflater  mInflater;
    private ImageLoaderFactory mImageLoader = ImageLoaderFactory.getInstance();
    private int itemLength;
    private onItemClickListener mOnItemClickListener;

    public ChoosePhotoAdapter() {
        // Cell side is the screen width minus 32dp, split three ways. For example, a 1080px screen
        // at 3x density gives (1080 - 96) / 3 = 328px.
        itemLength = (AppConfig.getScreenWidth() - UIUtils.dip2px(32)) /3;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once, from the first parent's context, and then reused.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.item_image_view, parent, false));
    }

    @Override public void onBindViewHolder(ChoosePhotoAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(position == 0){
            // The take-photo tile loads from a res-scheme URI whose path is the drawable's
            // resource id.
            mImageLoader.loadImage(new ImageLoader().setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_take_photo)).build()).setTarget(holder.mImageView));
        } else {
            String path = getItem(position - 1);
            // Photos are decoded from a file URI at cell size, with auto-rotation applied.
            mImageLoader.loadImage(new ImageLoader()
                    .setTarget(holder.mImageView)
                    .setAutoRotate(true)
                    .setUri(new Uri.Builder().scheme("file").path(path).build())
                    .setTargetWidth(itemLength)
                    .setTargetHeight(itemLength)
            );
        }
    }

    @Override public int getItemCount() {
        return super.getItemCount()+1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        XqqImageView mImageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageView = (XqqImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored while the holder has no position or no listener is set.
            if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position, position == 0 ? null : getItem(getAdapterPosition() - 1));
            }
        }
    }

    /**
     * path is null when position is 0, the take-photo tile.
     */
    public interface onItemClickListener {
        void onClick(int position, String path);
    }
}
