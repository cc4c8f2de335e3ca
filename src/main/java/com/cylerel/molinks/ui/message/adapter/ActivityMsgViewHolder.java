/*
 * Holds the image, title and content views of one activity message row. ButterKnife fills all
 * three fields from the row view inside the constructor, so they can be used as soon as the holder
 * exists.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.R;

public class ActivityMsgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.content)
    public TextView content;

    public ActivityMsgViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }
}
