/*
 * Holds the content, name and time text views of one vehicle message row. ButterKnife binds them
 * from the row view in the constructor.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerel.molinks.R;

public class CarMsgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.content)
    public TextView content;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.time)
    public TextView time;

    public CarMsgViewHolder(View v) {
        super(v);
        ButterKnife.bind(this,v);
    }
}
