/*
 * Binds PaddockDetailsActivity's four view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup fails with
 * an error naming the field if its id is missing, or, for typed lookups, if the view has the wrong
 * class.
 */
package com.belretix.rockmarker.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretix.rockmarker.R;

public class PaddockDetailsActivity_ViewBinding implements Unbinder {
  private PaddockDetailsActivity target;

  @UiThread
  public PaddockDetailsActivity_ViewBinding(PaddockDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaddockDetailsActivity_ViewBinding(PaddockDetailsActivity target, View source) {
    this.target = target;

    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    target.txtTodo = Utils.findRequiredViewAsType(source, R.id.txt_todo, "field 'txtTodo'", TextView.class);
    target.btnNav = Utils.findRequiredViewAsType(source, R.id.btn_navigate, "field 'btnNav'", FloatingActionButton.class);
    // frmOverlay is declared as a plain View, so no type check is applied to it.
    target.frmOverlay = Utils.findRequiredView(source, R.id.view_no_mark_overlay, "field 'frmOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PaddockDetailsActivity target = this.target;
    // Unbinding works only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTotal = null;
    target.txtTodo = null;
    target.btnNav = null;
    target.frmOverlay = null;
  }
}
