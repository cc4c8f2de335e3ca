/*
 * Shows activity messages in a RecyclerView by binding each MessageInfo's title, content and image
 * into an ActivityMsgViewHolder, and passes row taps to a MessageView. setMessageInfos replaces
 * the list and addMessagesInfo appends a page, and both redraw every row through
 * notifyDataSetChanged. getPageIndex lets the caller work out which page to request next. A tap
 * finds its item through the position stored as the row view's tag during binding.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.MessageInfo;
import com.cylerel.molinks.ui.message.view.MessageView;

import java.util.List;

/**
 * Lists activity messages. pageIndex is the last page loaded: it is reset to 1 on a full
 * reload and advanced only when a page brings items.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityMsgViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MessageInfo> messageInfos;
    private int pageIndex = 1;
    private MessageView messageView;

    public ActivityAdapter(Context context, MessageView messageView) {
        this.mContext = context;
        this.messageView = messageView;
    }

    @Override
    public ActivityMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_message_activity, null);
        ActivityMsgViewHolder viewHolder = new ActivityMsgViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ActivityMsgViewHolder holder, int position) {
        MessageInfo info = messageInfos.get(position);

        // A null or empty title is shown as empty text, and content below is handled the same way.
        String title = TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle();
        holder.title.setText(title);
        String content = TextUtils.isEmpty(info.getContent()) ? "" : info.getContent();
        holder.content.setText(content);
        //加载图片
        Uri uri;
        // Any value starting with "http" (https included) is used as a full URL. Anything else,
        // including an empty value, is appended to the fixed image host, so "a.png" becomes that
        // host followed by "a.png".
        if (!TextUtils.isEmpty(info.getImgUrl()) && info.getImgUrl().startsWith("http")) {
            uri = Uri.parse(info.getImgUrl());
            holder.img.setImageURI(uri);
        } else {
            uri = Uri.parse("http://images.example/" + info.getImgUrl());
            holder.img.setImageURI(uri);
        }

        // Holders are reused, so the tag is set again on every bind to hold the item's current
        // position for onClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet counts as empty.
        return messageInfos == null ? 0 : messageInfos.size();
    }

    public void setMessageInfos(List<MessageInfo> messageInfos) {
        pageIndex = 1;
        this.messageInfos = messageInfos;
        notifyDataSetChanged();
    }

    /**
     * When no list is held yet, the incoming page itself becomes the backing list without a copy,
     * so later pages are added into that same object. A null first page leaves the adapter empty.
     */
    public void addMessagesInfo(List<MessageInfo> messageInfos, int pageIndex) {
        if (this.messageInfos == null) {
            this.messageInfos = messageInfos;
        } else if (messageInfos != null) {
            this.messageInfos.addAll(messageInfos);
        }

        // With 3 items on page 2 the last page loaded becomes 2. An empty or null page leaves
        // pageIndex unchanged, so the same page is asked for again.
        if (messageInfos != null && messageInfos.size() > 0) {
            this.pageIndex = pageIndex;
        }

        notifyDataSetChanged();
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored in onBindViewHolder.
        int position = (int) v.getTag();
        // An exception from the lookup or from the callback, such as a position outside the list,
        // is printed and dropped instead of being thrown into the click dispatch.
        try {
            final MessageInfo info = messageInfos.get(position);
            messageView.onActivityItemClick(info);
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

    }
}
