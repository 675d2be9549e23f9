/*
 * Lists a suite's courses so they can be added as missions. Each row shows the course's picture, a
 * video marker, its name and duration, and a two-tab chooser that assigns the course to the user
 * or to the partner. Binding fills the text and then triggers the tab that matches the model's
 * stored assignee. The holder's click handler restyles the tabs and writes the chosen assignee id
 * back into the model, so the list's models carry the user's choices. Partner presence, ids and
 * gender come from the XqqContext singleton.
 */
package com.lorvimex.mmxqq.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

import java.text.MessageFormat;

public class AddSuiteCourseMissionAdapter extends ArrayRecyclerAdapter<SubCourseModel, AddSuiteCourseMissionAdapter
        .ItemViewHolder> {
    private XqqContext mXqqContext = XqqContext.context();

    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_series_course,
                parent, false));
    }

    @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SubCourseModel model = getItem(position);
        ImageLoaderFactory.getInstance().loadImage(
                new ImageLoader().setTarget(holder.mImg).setUri(PictureUtils.getPictureAccessUrl(model
                        .getSharePictureUuid(), PictureSize.MINI)));
        // A media id of 0 means the course has no video, so the video marker is hidden.
        holder.mVideo.setVisibility(model.getMediaId() == 0 ? View.GONE : View.VISIBLE);
        // Prefix and name are joined by one space; for example prefix P and name N give "P N".
        holder.mName.setText(String.format("%s %s", model.getCoursePre(), model.getCourseName()));

        StringBuilder buff = new StringBuilder();
        // The minute count is passed as a string so MessageFormat does not group its digits; 1200
        // would otherwise appear as 1,200.
        buff.append(MessageFormat.format(UIUtils.getString(R.string.duration_format_minute), String.valueOf(model
                .getDuration())));
        // The recommendation is added only when the course suggests a gender and the role's name
        // differs from the user's gender name. FEMALE recommends the mother and any other role the
        // father. The match relies on the role and gender constants having the same names.
        if (model.getPlayerRole() != null && model.getPlayerRole().hasSuggestToGender() && !model.getPlayerRole().toString()
                .equals(mXqqContext.getGender().toString()))
            buff.append("  (").append(UIUtils.getString(model.getPlayerRole() == PlayerRole.FEMALE ?
                    R.string.recommend_mother_finish : R.string.recommend_father_finish)).append(")");
        holder.mDuration.setText(buff.toString());
        // Without a partner, both the assign row and its chooser are hidden. With one, the partner
        // tab reads wife for a male user and husband otherwise.
        if (mXqqContext.getCoupleInfo() == null) {
            holder.assignToView.setVisibility(View.GONE);
            holder.assignTo.setVisibility(View.GONE);
        } else {
            holder.assignTo.setVisibility(View.VISIBLE);
            holder.assignToView.setVisibility(View.VISIBLE);
            holder.mMate.setText(mXqqContext.isMale() ? R.string.wife : R.string.husband);
        }
        // Clicking the matching tab here applies its selected styling and also stores the
        // assignment in the model. Any value other than the user's own id selects the partner,
        // unless there is no partner, when the course goes to the user.
        if (model.getAssignedTo() == mXqqContext.getId() || mXqqContext.getCoupleInfo() == null)
            holder.mSelf.callOnClick();
        else
            holder.mMate.callOnClick();
    }

    /**
     * The self and mate tabs sit inside the chooser view, and both use this holder as their click
     * listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View     mImg;
        private View     mVideo;
        private TextView mName;
        private TextView mDuration;
        private View assignTo;
        private View assignToView;
        private TextView mSelf;
        private TextView mMate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mVideo = itemView.findViewById(R.id.video);
            mName = itemView.findViewById(R.id.name);
            mDuration = itemView.findViewById(R.id.duration);
            assignTo = itemView.findViewById(R.id.assign_to);
            assignToView = itemView.findViewById(R.id.assign_to_view);
            mSelf = assignToView.findViewById(R.id.self);
            mMate = assignToView.findViewById(R.id.mate);

            mSelf.setOnClickListener(this);
            mMate.setOnClickListener(this);
        }

        /**
         * The selected tab gets the stroke background and c9 text, and the other loses its
         * background and gets c7. The item is found by adapter position minus the header rows,
         * since an AutoLoadRecyclerView can place headers ahead of the items.
         */
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.self:
                    mSelf.setBackgroundResource(R.drawable.c1_bg_empty_stroke_left_100_radius);
                    mSelf.setTextColor(UIUtils.getColor(R.color.c9));
                    mMate.setBackground(null);
                    mMate.setTextColor(UIUtils.getColor(R.color.c7));
                    // Stores the user's own id, which bind later compares against to select this
                    // tab again.
                    getItem(getAdapterPosition() - getHeaderCount()).setAssignedTo(mXqqContext.getId());
                    break;
                case R.id.mate:
                    mSelf.setBackground(null);
                    mSelf.setTextColor(UIUtils.getColor(R.color.c7));
                    mMate.setBackgroundResource(R.drawable.c1_bg_empty_stroke_right_100_radius);
                    mMate.setTextColor(UIUtils.getColor(R.color.c9));
                    // Bind hides the chooser and selects self when there is no partner, so this
                    // branch expects partner info to be present.
                    getItem(getAdapterPosition() - getHeaderCount()).setAssignedTo(mXqqContext.getCoupleInfo().getId());
                    break;
            }
        }
    }

}
