/*
 * Connects DriveStatisticActivity to its layout. The constructor resolves nine views by id into
 * the activity's fields, typed as TextView, TabLayout or NChart. It also makes the back button
 * forward clicks to onClick through a debouncing listener. unbind nulls those fields and detaches
 * the listener, and a second call throws.
 */
package com.cylerel.molinks.ui.drivestatistic;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivo.jgraph.graph.NChart;
import com.cylerel.molinks.R;

public class DriveStatisticActivity_ViewBinding<T extends DriveStatisticActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener; the activity has no field for this button.
     */
    private View backBtnView;

    public DriveStatisticActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.txtDriveDistance = Utils.findRequiredViewAsType(source, R.id.txt_drive_distance, "field 'txtDriveDistance'", TextView.class);
        target.txtCompanyTime = Utils.findRequiredViewAsType(source, R.id.txt_company_time, "field 'txtCompanyTime'", TextView.class);
        target.tabDriveTime = Utils.findRequiredViewAsType(source, R.id.tab_drive_time, "field 'tabDriveTime'", TabLayout.class);
        // graph_drive1, 2 and 3 become the day, week and month charts in that order. Swapping the
        // ids would swap which chart each tab shows.
        target.mDayChart = Utils.findRequiredViewAsType(source, R.id.graph_drive1, "field 'mDayChart'", NChart.class);
        target.mWeekChart = Utils.findRequiredViewAsType(source, R.id.graph_drive2, "field 'mWeekChart'", NChart.class);
        target.mMonthChart = Utils.findRequiredViewAsType(source, R.id.graph_drive3, "field 'mMonthChart'", NChart.class);
        target.txtDriveToday = Utils.findRequiredViewAsType(source, R.id.txt_drive_today, "field 'txtDriveToday'", TextView.class);
        target.txtDriveTimeToday = Utils.findRequiredViewAsType(source, R.id.txt_drive_time_today, "field 'txtDriveTimeToday'", TextView.class);
        target.txtDriveSecondToday = Utils.findRequiredViewAsType(source, R.id.txt_drive_second_today, "field 'txtDriveSecondToday'", TextView.class);
        View view;
        // The back button is the only view given a click binding here.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so calling it again throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtDriveDistance = null;
        target.txtCompanyTime = null;
        target.tabDriveTime = null;
        target.mDayChart = null;
        target.mWeekChart = null;
        target.mMonthChart = null;
        target.txtDriveToday = null;
        target.txtDriveTimeToday = null;
        target.txtDriveSecondToday = null;

        // Detaching the listener drops its reference to target.
        backBtnView.setOnClickListener(null);
        backBtnView = null;

        this.target = null;
    }
}
