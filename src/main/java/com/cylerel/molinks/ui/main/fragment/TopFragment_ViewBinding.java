/*
 * Binds TopFragment's views from its root view and sends clicks from five of them to the
 * fragment's onClick. Eleven views are written into fields; btn_message is only given a click
 * listener and is not stored. The five clickable views are also kept in private fields so that
 * unbind can detach their listeners. unbind works once and throws on a second call.
 */
package com.cylerel.molinks.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.R;
import com.cylerel.molinks.widget.ColorArcProgressBar;

public class TopFragment_ViewBinding<T extends TopFragment> implements Unbinder {
  protected T target;

  private View view2131230802;

  private View view2131230814;

  private View view2131231033;

  private View view2131230816;

  private View view2131230809;

  public TopFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up untyped first and then checked with castView for the field,
    // so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_buttery, "field 'btnButtery' and method 'onClick'");
    target.btnButtery = Utils.castView(view, R.id.btn_buttery, "field 'btnButtery'", ImageView.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_statistics, "field 'btnStatistics' and method 'onClick'");
    target.btnStatistics = Utils.castView(view, R.id.btn_statistics, "field 'btnStatistics'", ImageView.class);
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txBatteryPercent = Utils.findRequiredViewAsType(source, R.id.txt_battery_percent, "field 'txBatteryPercent'", TextView.class);
    target.txDistanceLast = Utils.findRequiredViewAsType(source, R.id.txt_distance_last, "field 'txDistanceLast'", TextView.class);
    target.percentProgressBar = Utils.findRequiredViewAsType(source, R.id.bar_battery, "field 'percentProgressBar'", ColorArcProgressBar.class);
    // lockLayout is kept as a plain View. TopFragment switches its clickability off and on around
    // lock commands, which affects this listener because it sits on the same view.
    view = Utils.findRequiredView(source, R.id.relative_unlock, "field 'lockLayout' and method 'onClick'");
    target.lockLayout = view;
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.lockImg = Utils.findRequiredViewAsType(source, R.id.img_unlock, "field 'lockImg'", ImageView.class);
    target.txtTemperature = Utils.findRequiredViewAsType(source, R.id.txt_temperature, "field 'txtTemperature'", TextView.class);
    target.txtWeather = Utils.findRequiredViewAsType(source, R.id.txt_weather, "field 'txtWeather'", TextView.class);
    target.txtAir = Utils.findRequiredViewAsType(source, R.id.txt_air, "field 'txtAir'", TextView.class);
    // The avatar field is bound to btn_user, so the avatar image itself acts as the user button in
    // onClick.
    view = Utils.findRequiredView(source, R.id.btn_user, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.btn_user, "field 'avatar'", SimpleDraweeView.class);
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_message, "method 'onClick'");
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of this method, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnButtery = null;
    target.btnStatistics = null;
    target.txBatteryPercent = null;
    target.txDistanceLast = null;
    target.percentProgressBar = null;
    target.lockLayout = null;
    target.lockImg = null;
    target.txtTemperature = null;
    target.txtWeather = null;
    target.txtAir = null;
    target.avatar = null;

    // Listeners are removed because each anonymous listener holds the target.
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;

    this.target = null;
  }
}
