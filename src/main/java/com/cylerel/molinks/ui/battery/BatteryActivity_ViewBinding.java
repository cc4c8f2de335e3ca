/*
 * Binds the BatteryActivity layout with ButterKnife: the constructor looks up each view by id,
 * assigns it to the matching field of the target, and attaches a click listener to the back button
 * that calls target.onClick. unbind reverses this by nulling the fields, removing the listener and
 * dropping the target. It may be called only once.
 */
package com.cylerel.molinks.ui.battery;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivo.jgraph.graph.JcoolGraph;
import com.cylerel.molinks.R;

public class BatteryActivity_ViewBinding<T extends BatteryActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back button so that unbind can detach its listener later.
   */
  private View view2131230800;

  public BatteryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type. The quoted field name appears in that error.
    target.txtBatteryPercent = Utils.findRequiredViewAsType(source, R.id.txt_battery_percent, "field 'txtBatteryPercent'", TextView.class);
    target.txtDistanceLast = Utils.findRequiredViewAsType(source, R.id.txt_distance_last, "field 'txtDistanceLast'", TextView.class);
    target.mLineChar = Utils.findRequiredViewAsType(source, R.id.graph_battery, "field 'mLineChar'", JcoolGraph.class);
    target.txtBatteryToday = Utils.findRequiredViewAsType(source, R.id.txt_battery_today, "field 'txtBatteryToday'", TextView.class);
    target.txtBatteryToday2 = Utils.findRequiredViewAsType(source, R.id.txt_battery_today2, "field 'txtBatteryToday2'", TextView.class);
    target.txtTemperatureState = Utils.findRequiredViewAsType(source, R.id.txt_temperature_state, "field 'txtTemperatureState'", TextView.class);
    target.txtTemperatureState2 = Utils.findRequiredViewAsType(source, R.id.txt_temperature_state2, "field 'txtTemperatureState2'", TextView.class);
    target.txtChargeTimes = Utils.findRequiredViewAsType(source, R.id.txt_charge_times, "field 'txtChargeTimes'", TextView.class);
    target.txtChargeTimes2 = Utils.findRequiredViewAsType(source, R.id.txt_charge_times2, "field 'txtChargeTimes2'", TextView.class);
    target.txtElectricity = Utils.findRequiredViewAsType(source, R.id.txt_electricity, "field 'txtElectricity'", TextView.class);
    target.txtCharginInterval = Utils.findRequiredViewAsType(source, R.id.txt_chargin_interval, "field 'txtCharginInterval'", TextView.class);
    target.txtSingleChargeDistance = Utils.findRequiredViewAsType(source, R.id.txt_single_charge_distance, "field 'txtSingleChargeDistance'", TextView.class);
    target.txtForecastDistance = Utils.findRequiredViewAsType(source, R.id.txt_forecast_distance, "field 'txtForecastDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131230800 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which guards against clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtBatteryPercent = null;
    target.txtDistanceLast = null;
    target.mLineChar = null;
    target.txtBatteryToday = null;
    target.txtBatteryToday2 = null;
    target.txtTemperatureState = null;
    target.txtTemperatureState2 = null;
    target.txtChargeTimes = null;
    target.txtChargeTimes2 = null;
    target.txtElectricity = null;
    target.txtCharginInterval = null;
    target.txtSingleChargeDistance = null;
    target.txtForecastDistance = null;

    // Removing the listener lets the button stop referencing the anonymous class, which holds the
    // target activity.
    view2131230800.setOnClickListener(null);
    view2131230800 = null;

    this.target = null;
  }
}
