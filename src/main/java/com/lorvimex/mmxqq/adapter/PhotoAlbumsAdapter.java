/*
 * Shows album photos as small thumbnails with captions and opens a gallery when a thumbnail is
 * tapped. Binding loads the SMALL picture URL built from each photo's UUID, with a 5:3 placeholder
 * while it loads. A tap builds a gallery list from every item in the adapter, pairing SMALL
 * thumbnails with LARGE pictures, and starts the gallery at the tapped adapter position.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.model.PhotoAlbumsModel;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.util.ArrayList;

public class PhotoAlbumsAdapter extends ArrayRecyclerAdapter<PhotoAlbumsModel, PhotoAlbumsAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent.getContext())
                .inflate(R.layout.item_photo_albums, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PhotoAlbumsModel model = getItem(position);
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setUri(PictureUtils.getPictureAccessUrl(model.getPhotoUuid(), PictureSize.SMALL))
                .setTarget(holder.img)
                .setHolderId(R.drawable.holder_5_3));
        holder.desc.setText(model.getPhotoDesc());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        XqqImageView img;
        TextView desc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            desc = itemView.findViewById(R.id.desc);
            // Only the image, not the whole row, reacts to taps.
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder has no valid place in the data, for example during
            // removal, so the tap is ignored rather than sending a bad start index.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                ArrayList<GalleryItemModel> itemModels = new ArrayList<>();
                // The whole list is built, not just the tapped photo; with five albums and a tap
                // on the third, the gallery gets five entries and start position 2.
                for (PhotoAlbumsModel album : getAll()) {
                    GalleryItemModel model = new GalleryItemModel();
                    model.setThumbUrl(PictureUtils.getPictureAccessUrl(album.getPhotoUuid(), PictureSize.SMALL));
                    model.setPictureUrl(PictureUtils.getPictureAccessUrl(album.getPhotoUuid(), PictureSize.LARGE));
                    itemModels.add(model);
                }
                Context context = v.getContext();
                context.startActivity(GalleryActivity.newIntent(context, getAdapterPosition(), itemModels));
            }
        }
    }
}
