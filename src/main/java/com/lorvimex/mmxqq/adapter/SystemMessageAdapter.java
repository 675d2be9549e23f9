package com.lorvimex.mmxqq.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.SystemMessageModel;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.DateUtils;

/**
 * Message center rows: title, time and content. A row whose message has a link opens it.
 */
public class SystemMessageAdapter extends ArrayRecyclerAdapter<SystemMessageModel, SystemMessageAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent.getContext())
                .inflate(R.layout.item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SystemMessageModel model = getItem(position);
        holder.mTitle.setText(model.getTitle());
        holder.mContent.setText(model.getContent());
        holder.mTime.setText(DateUtils.formatTime(DateUtils.YEAR_MONTH_DAY_HH_MM_SS, model.getCreatedAt()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectUtils.handleMmlmUri(v.getContext(), model.getLink());
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mContent;
        TextView mTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mContent = itemView.findViewById(R.id.content);
            mTime = itemView.findViewById(R.id.time);
        }
    }
}
