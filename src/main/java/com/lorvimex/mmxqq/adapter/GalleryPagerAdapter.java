/*
 * Pages through a list of gallery images using only three zoomable views, reused by position
 * modulo three. The constructor normalises every model's URLs and builds the three views with a
 * progress image and a tap handler. Each instantiateItem call attaches a slot and gives it a
 * Fresco controller for that model. setPrimaryItem gives the current page's view a transition name
 * equal to its picture URL and clears the name on its neighbours. Clicking a view passes the link
 * stored in its tag to ConnectUtils, and a confirmed single tap finishes an AppCompatActivity
 * after its transition.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.TransitionCompat;
import com.lorvimex.mmxqq.widget.CircleProgressDrawable;
import com.lorvimex.mmxqq.widget.zoomable.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener{
    private List<GalleryItemModel> models;

    private ZoomableDraweeView[] mViews;

    public GalleryPagerAdapter(final Context context, List<GalleryItemModel> models) {
        // A null list becomes empty, so getCount returns 0 instead of failing.
        this.models = models;
        if (this.models == null) {
            this.models = new ArrayList<>();
        }
        // The URLs are rewritten on the caller's own model objects, so later reads of those models
        // elsewhere see the converted form.
        for (GalleryItemModel m : this.models) {
            m.setThumbUrl(convertToFrescoUrl(m.getThumbUrl()));
            m.setPictureUrl(convertToFrescoUrl(m.getPictureUrl()));
        }

        GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap leaves the gallery only when the host is an
                // AppCompatActivity; other contexts just get the default result.
                if (context instanceof AppCompatActivity) {
                    ((AppCompatActivity) context).supportFinishAfterTransition();
                }

                return super.onSingleTapConfirmed(e);
            }
        };
        // create three views, recycled across pages
        mViews = new ZoomableDraweeView[3];
        // Three slots suffice for a page and its two neighbours because any three consecutive
        // positions fall in distinct slots: position 4 uses slot 1, and its neighbours 3 and 5 use
        // slots 0 and 2.
        for (int i = 0; i < mViews.length; ++i) {
            mViews[i] = new ZoomableDraweeView(context);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setProgressBarImage(new CircleProgressDrawable())
                .setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
            mViews[i].setHierarchy(hierarchy);
            mViews[i].setTapListener(tapListener);
            mViews[i].setOnClickListener(this);
        }
    }

    private String convertToFrescoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = new Uri.Builder()
                .scheme("file")
                .path(url)
                .build()
                .toString();
        }
        return url;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews[position%3];
        // The slot view may still be attached from an earlier page, since destroyItem leaves it in
        // place; removing it first avoids adding a view that already has this parent.
        if (container.equals(view.getParent())) {
            container.removeView(view);
        }
        container.addView(view);
        ZoomableDraweeView draweeView = (ZoomableDraweeView) view;
        GalleryItemModel item = models.get(position);
        DraweeController controller;
        // With no full picture only the thumbnail loads, and with no thumbnail only the picture
        // loads. With both, the thumbnail is a low-resolution request shown while the picture
        // loads. If both are empty, the first branch runs with a null URI.
        if (TextUtils.isEmpty(item.getPictureUrl())) {
            controller = Fresco.newDraweeControllerBuilder()
                .setUri(item.getThumbUrl())
                .setOldController(draweeView.getController())
                .build();
        } else if (TextUtils.isEmpty(item.getThumbUrl())) {
            controller = Fresco.newDraweeControllerBuilder()
                .setUri(item.getPictureUrl())
                .setOldController(draweeView.getController())
                .build();
        } else {
            ImageRequest low = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getThumbUrl())).build();
            controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(low)
                .setUri(item.getPictureUrl())
                .setOldController(draweeView.getController())
                .build();
        }
        draweeView.setController(controller);
        // The link stored here is what onClick reads later.
        draweeView.setTag(item.getLink());
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Reduces the page position to its slot index; the view stays attached and only loses its
        // transition name.
        position %= 3;
        TransitionCompat.setTransitionName(mViews[position], null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The slot is found by position modulo three, but the model is read with the full
        // position.
        int truePosition = position % 3;
        ZoomableDraweeView view = mViews[truePosition];
        GalleryItemModel item = models.get(position);
        TransitionCompat.setTransitionName(view, item.getPictureUrl());
        clearOtherItem(position);
    }

    private void clearOtherItem(int position) {
        if (position > 0) {
            // Position 0 has no left neighbour and the last page has no right neighbour, so those
            // slots are skipped.
            int left = (position - 1) % 3;
            ZoomableDraweeView view = mViews[left];
            TransitionCompat.setTransitionName(view, null);
        }
        if (position < models.size() - 1) {
            int right = (position + 1) % 3;
            ZoomableDraweeView view = mViews[right];
            TransitionCompat.setTransitionName(view, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Views whose item had a null link carry a null tag, so clicks on them do nothing.
        if (v.getTag() != null && v.getTag() instanceof String) {
            ConnectUtils.handleMmlmUri(v.getContext(), (String) v.getTag());
        }
    }
}
