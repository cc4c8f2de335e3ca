/*
 * Binds MainActivity's views from a source view, sends clicks from four of them to the activity's
 * onClick, and undoes all of it in unbind. The constructor looks up each required id and writes
 * nine views into the target's fields. It also keeps the four clickable views in private fields so
 * that unbind can detach their listeners later. unbind works only once: it clears target at the
 * end, and a second call throws.
 */
package com.cylerel.molinks.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.cylerel.molinks.R;
import com.cylerel.molinks.widget.MapContainer;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View view2131230803;

  private View view2131230817;

  private View view2131230812;

  private View view2131231020;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the quoted field when the id is absent or
    // the view has another type, so a layout missing any of these ids stops the binding here.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ViewGroup.class);
    target.mapcontainer = Utils.findRequiredViewAsType(source, R.id.mapcontainer, "field 'mapcontainer'", MapContainer.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.locationTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'locationTime'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.topLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'topLocation'", TextView.class);
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.bottom1 = Utils.findRequiredView(source, R.id.bottom1, "field 'bottom1'");
    target.bottom2 = Utils.findRequiredView(source, R.id.bottom2, "field 'bottom2'");
    view = Utils.findRequiredView(source, R.id.btn_car_location, "method 'onClick'");
    view2131230803 = view;
    // All four listeners call the same target.onClick, which must tell the buttons apart by view
    // id. The debouncing listener ignores a tap that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_location, "method 'onClick'");
    view2131230817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onClick'");
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_location, "method 'onClick'");
    view2131231020 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its view references; the listeners are removed
    // below because each anonymous listener holds the target.
    target.scrollView = null;
    target.mapcontainer = null;
    target.mapView = null;
    target.locationTime = null;
    target.location = null;
    target.topLocation = null;
    target.bottomSheet = null;
    target.bottom1 = null;
    target.bottom2 = null;

    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;

    // With target null, a later unbind call fails at the null check above.
    this.target = null;
  }
}
