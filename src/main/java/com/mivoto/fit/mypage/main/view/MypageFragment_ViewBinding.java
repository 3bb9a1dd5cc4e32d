/*
 * Binds the views of a MypageFragment layout onto the fragment's fields, then clears them again.
 * The constructor looks up each view under the given source by resource id, casts it to the
 * field's type and assigns it to the target. unbind later sets the same fields to null. The two
 * calls must happen in that order and only once each, because unbind drops its target reference
 * and refuses a second call.
 */
package com.mivoto.fit.mypage.main.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.configpage.main.view.LineItemView;
import com.mivoto.fit.view.CircleImageView;

public class MypageFragment_ViewBinding implements Unbinder {
  private MypageFragment target;

  public MypageFragment_ViewBinding(MypageFragment target, View source) {
    this.target = target;

    // Each lookup uses the Butter Knife required-view helper. The quoted string names the field in
    // the error raised when the id is missing from source or the view has another type.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvGoal = Utils.findRequiredViewAsType(source, R.id.tv_goal, "field 'tvGoal'", TextView.class);
    target.tvBmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tvBmi'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", RelativeLayout.class);
    target.personItemView = Utils.findRequiredViewAsType(source, R.id.personItemView, "field 'personItemView'", LineItemView.class);
    target.goalItemView = Utils.findRequiredViewAsType(source, R.id.goalItemView, "field 'goalItemView'", LineItemView.class);
    target.feedBackItemView = Utils.findRequiredViewAsType(source, R.id.feedBackItemView, "field 'feedBackItemView'", LineItemView.class);
    target.aboutItemView = Utils.findRequiredViewAsType(source, R.id.aboutItemView, "field 'aboutItemView'", LineItemView.class);
    // The questionItemView field is filled from the helpItemView id, not from an id of the same
    // name.
    target.questionItemView = Utils.findRequiredViewAsType(source, R.id.helpItemView, "field 'questionItemView'", LineItemView.class);
    // This view is bound as a plain View with no cast, so a view of any type with this id is
    // accepted.
    target.questionViewId = Utils.findRequiredView(source, R.id.questionViewId, "field 'questionViewId'");
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
  }

  @Override
  public void unbind() {
    MypageFragment target = this.target;
    // A second call finds the target already null and throws here, so the fields are released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.txtUserName = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvGoal = null;
    target.tvBmi = null;
    target.rlHead = null;
    target.personItemView = null;
    target.goalItemView = null;
    target.feedBackItemView = null;
    target.aboutItemView = null;
    target.questionItemView = null;
    target.questionViewId = null;
    target.logout = null;
  }
}
