/*
 * A Fragment base that turns tab paging and show/hide changes into onVisible and onInvisible
 * calls, with onVisible running the subclass's lazyLoad each time the fragment becomes visible.
 */
package com.cylerel.molinks.ui;

import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class LasyFragment extends Fragment {

    /**
     * Only setUserVisibleHint updates this flag; onHiddenChanged leaves it unchanged.
     */
    protected boolean isVisible;

    /**
     * 当界面可见
     */
    protected abstract void lazyLoad();

    /**
     * 什么时候调用此方法 --> 当Tab切换时，setUserVisibleHint方法会执行
     * 根据可见状态回调 onVisible / onInvisible，实现 Fragment 数据的缓加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(LasyFragment.class.getCanonicalName(), "setUserVisibleHint方法执行了");
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isHidden()) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    /**
     * Runs lazyLoad on every visible transition, not just the first, so repeated tab switches load
     * again unless the subclass guards against it.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }
}
