/*
 * Page of vehicle messages from BaseResponse, tagged with its requested page so a subscriber can
 * place the list.
 */
package com.cylerel.molinks.ui.message.response;

import com.cylerel.molinks.bean.MessageInfo;
import com.cylerel.molinks.net.BaseResponse;

import java.util.List;

/**
 * 车辆消息response；pageIndex由ElectrombileAPI写入，不从JSON读取
 */
public class CarMsgResponse extends BaseResponse<List<MessageInfo>> {
    /**
     * Stays 0 until setPageIndex is called.
     */
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
