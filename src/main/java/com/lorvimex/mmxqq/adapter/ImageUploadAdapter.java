/*
 * Keeps a list of picked photos, shows each as a square thumbnail with an "add" tile after them,
 * and uploads each photo the first time it is bound. The host activity must pass its
 * onActivityResult here; a picked photo becomes a model with no uuid, and binding it first asks
 * for an upload key and then sends the file under that key. A non-empty uuid marks a finished
 * upload, and the model's uploading flag keeps rebinding from starting a second one. After every
 * success or failure the listener is told whether all photos now have a uuid, and a photo whose
 * upload failed is removed from the list.
 */
package com.lorvimex.mmxqq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.ChoosePhotoActivity;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.dataType.ResourceType;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.model.ImageUploadModel;
import com.lorvimex.mmxqq.utils.GetPhotoUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageUploadAdapter extends ArrayRecyclerAdapter<ImageUploadModel, RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * Thumbnail side in pixels, 85dp converted once in the constructor; used as both width and
     * height for the add tile and for image loading.
     */
    private int length;
    private OnUploadCompleteListener mCompleteListener;

    public void setCompleteListener(OnUploadCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    public ImageUploadAdapter(Activity activity) {
        mActivity = activity;
        length = UIUtils.dip2px(85);
    }

    /**
     * Only a GET_PHOTO result with RESULT_OK and a non-null uri adds a model; the new model has no
     * uuid and is not uploading, so its first bind starts its upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GetPhotoUtils.GET_PHOTO && resultCode == Activity.RESULT_OK && data.getData() != null) {
            ImageUploadModel model = new ImageUploadModel();
            model.setUri(data.getData());
            getAll().add(model);
            notifyDataSetChanged();
        }
    }

    /**
     * True only when every model has a non-empty uuid, and the loop stops at the first one
     * without; an empty list gives true because the loop never runs.
     */
    public boolean isAllUploaded() {
        boolean isAllUploaded = true;
        for (ImageUploadModel uploadModel : getAll()) {
            if (!TextUtils.isEmpty(uploadModel.getUuid())) {
                continue;
            }
            isAllUploaded = false;
            break;
        }
        return isAllUploaded;
    }

    /**
     * One entry per model in list order; a photo not yet uploaded gives whatever getUuid returns,
     * so callers check isAllUploaded first.
     */
    public String[] getImageUUids() {
        String[] images = new String[getAll().size()];
        for (int i = 0; i < getAll().size(); i++) {
            images[i] = getAll().get(i).getUuid();
        }
        return images;
    }

    @Override
    public int getItemCount() {
        int superCount = super.getItemCount();
        // Adds one slot for the add tile while there are fewer than six photos: 3 photos give 4
        // items, while 6 photos give 6 items and no tile.
        if (superCount < 6) {
            superCount++;
        }
        return superCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a resource id: the slot just past the last photo is the add tile and
        // every other slot uses the item layout, which onCreateViewHolder inflates directly from
        // the type. With six photos no position equals the size, so no tile appears.
        return position == getAll().size() ? R.drawable.img_upload_add : R.layout.item_image_upload;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == R.drawable.img_upload_add) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setImageResource(R.drawable.img_upload_add);
            holder = new AddViewHolder(imageView);
        } else {
            holder = new ItemViewHolder(getLayoutInflater(parent.getContext()).inflate(viewType, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Item holders are only created for positions below the list size, so this position
            // always has a model.
            final ImageUploadModel model = getItem(position);
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setTarget(viewHolder.mImg)
                    .setTargetWidth(length)
                    .setTargetHeight(length)
                    .setUri(model.getUri()));

            // Starts an upload only for a photo with no uuid and none in flight, so scrolling a
            // row back into view does not upload it again.
            if (TextUtils.isEmpty(model.getUuid()) && !model.isUploading()) {
                uploadImage(model, viewHolder);
            }
        }
    }

    /**
     * Two steps: get a key for the TASK_RECORD resource type, then upload the file at the uri's
     * path under that key. The uploading flag is set first so a rebind before the key arrives
     * starts nothing.
     */
    private void uploadImage(final ImageUploadModel model, final ItemViewHolder holder) {
        model.setUploading(true);
        PictureUtils.getQiNiuUploadUuid(ResourceType.TASK_RECORD, new PictureUtils.GetQiNiuUploadUuidCallback() {
            @Override
            public void returnUuid(String uuid) {
                // A null key means the key request failed, which is handled like a failed upload.
                if (uuid == null) {
                    onUploadFail(model, holder);
                } else {
                    PictureUtils.upload(model.getUri().getPath(),
                            uuid,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (!info.isOK()) {
                                        onUploadFail(model, holder);
                                    } else {
                                        model.setUploading(false);
                                        // The uuid stored is the key reported by the upload's
                                        // completion.
                                        model.setUuid(key);
                                        if (mCompleteListener != null) {
                                            mCompleteListener.onUploadComplete(isAllUploaded());
                                        }
                                    }
                                }
                            },
                            null);
                }
            }
        });
    }

    private void onUploadFail(final ImageUploadModel model, final ItemViewHolder holder) {
        ToastUtil.getInstance().showToast(R.string.upload_fail);
        // Removal is posted, and the position is looked up only when it runs, because the list may
        // have changed and the holder may show another image since the upload began.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int position = getAll().indexOf(model);
                // the item may already have been removed by the user
                if (position == -1) return;
                getAll().remove(position);
                notifyItemRemoved(position);
                // a submit waiting on this upload goes on with the photos that remain
                if (mCompleteListener != null) {
                    mCompleteListener.onUploadComplete(isAllUploaded());
                }
            }
        });
    }

    /**
     * The delete button removes this photo; a click anywhere else opens the gallery of all picked
     * photos at this one.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);

            itemView.findViewById(R.id.delete).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder without an adapter position, for example during a removal, ignores clicks.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.delete:
                    try {
                        int position = getAdapterPosition();
                        // If this photo's upload fails later, onUploadFail finds the model at
                        // index -1 and leaves the list alone; an out-of-range position here skips
                        // the removal silently.
                        getAll().remove(position);
                        notifyItemRemoved(position);
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                    break;
                default:
                    // Built from every photo's local path in list order, so the adapter position
                    // passed below is also this photo's index in the gallery list.
                    ArrayList<GalleryItemModel> itemModels = new ArrayList<>();
                    for (ImageUploadModel model : getAll()) {
                        GalleryItemModel itemModel = new GalleryItemModel();
                        itemModel.setPictureUrl(model.getUri().getPath());
                        itemModels.add(itemModel);
                    }
                    v.getContext().startActivity(GalleryActivity.newIntent(
                            v.getContext(),
                            getAdapterPosition(),
                            itemModels));
                    break;
            }
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddViewHolder(View itemView) {
            super(itemView);
            // The tile is a bare ImageView with no inflated layout, so it is given a square length
            // by length size here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(length, length));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The result goes to the activity's onActivityResult with GET_PHOTO, which must
            // forward it to this adapter's onActivityResult.
            mActivity.startActivityForResult(new Intent(mActivity, ChoosePhotoActivity.class), GetPhotoUtils.GET_PHOTO);
        }
    }

    /**
     * Called after each upload success or failure with the value of isAllUploaded.
     */
    public interface OnUploadCompleteListener {
        void onUploadComplete(boolean allUploaded);
    }
}
