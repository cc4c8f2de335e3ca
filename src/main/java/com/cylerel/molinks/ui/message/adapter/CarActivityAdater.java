/*
 * Shows vehicle messages in a RecyclerView, putting each MessageInfo's content, vehicle name and
 * creation time into a CarMsgViewHolder. setMessageInfos replaces the list and resets the page
 * counter to 1, while addMessagesInfo appends a page and moves the counter only when that page has
 * items. Both redraw every row. Rows register no click listener.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.MessageInfo;
import com.cylerel.molinks.util.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class CarActivityAdater extends RecyclerView.Adapter<CarMsgViewHolder>{
    private Context mContext;
    private List<MessageInfo> messageInfos;
    private int pageIndex = 1;

    public CarActivityAdater(Context context){
        this.mContext=context;
    }


    @Override
    public CarMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.activity_message_car,null);
        CarMsgViewHolder viewHolder=new CarMsgViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(CarMsgViewHolder holder, int position) {
        MessageInfo info=messageInfos.get(position);

        String content=TextUtils.isEmpty(info.getContent())?"":info.getContent();
        holder.content.setText(content);

        // A missing or empty vehicle name is shown as empty text.
        String name= TextUtils.isEmpty(info.getElectrombileName())?"":info.getElectrombileName();
        holder.name.setText(name);

        // getCreateTime goes to the Date(long) constructor, so it is read as milliseconds since
        // the epoch, then formatted to the minute as year-month-day hour:minute.
        String time= DateFormatUtil.dateToString(new Date(info.getCreateTime()),"yyyy-MM-dd HH:mm");
        holder.time.setText(time);
    }

    @Override
    public int getItemCount() {
        return messageInfos==null?0:messageInfos.size();
    }

    /**
     * The given list becomes the backing list without a copy, so pages added later through
     * addMessagesInfo are appended into the caller's list object.
     */
    public void setMessageInfos(List<MessageInfo> messageInfos) {
        pageIndex = 1;
        this.messageInfos = messageInfos;
       notifyDataSetChanged();
    }

    public void addMessagesInfo(List<MessageInfo> messageInfos, int pageIndex) {
        // If nothing is held yet, the page is adopted as the list. A null page on a filled list is
        // ignored.
        if (this.messageInfos == null) {
            this.messageInfos = messageInfos;
        } else if (messageInfos != null) {
            this.messageInfos.addAll(messageInfos);
        }

        // The page counter moves to pageIndex only when that page held items. An empty page
        // keeps the last index.
        if (messageInfos != null && messageInfos.size() > 0) {
            this.pageIndex = pageIndex;
        }

        notifyDataSetChanged();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Overrides the counter directly, without redrawing rows.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
