/*
 * Connects NoticePushActivity's annotated fields to views found in a given root: each required
 * view is looked up by id and stored in its field, and btnJoinGuide gets a click listener that
 * calls join. unbind reverses this, clearing every field and removing the listener so nothing here
 * still refers to the activity or its views. The constructor must run once per binding, and unbind
 * may run only once after it.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class NoticePushActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which marks the binding as spent.
   */
  private NoticePushActivity target;

  /**
   * Keeps btnJoinGuide so unbind can remove its listener.
   */
  private View view2131230787;

  public NoticePushActivity_ViewBinding(final NoticePushActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // class, and the quoted text names the field in that error, so the layout must hold every id
    // listed here.
    target.qqRemind = Utils.findRequiredViewAsType(source, R.id.qq_remind, "field 'qqRemind'", ImageView.class);
    target.wechatRemind = Utils.findRequiredViewAsType(source, R.id.wechat_remind, "field 'wechatRemind'", ImageView.class);
    target.facebookRemind = Utils.findRequiredViewAsType(source, R.id.facebook_remind, "field 'facebookRemind'", ImageView.class);
    target.phoneRemind = Utils.findRequiredViewAsType(source, R.id.phone_remind, "field 'phoneRemind'", ImageView.class);
    target.messageRemind = Utils.findRequiredViewAsType(source, R.id.message_remind, "field 'messageRemind'", ImageView.class);
    target.linkedinRemind = Utils.findRequiredViewAsType(source, R.id.Linkedin_remind, "field 'linkedinRemind'", ImageView.class);
    target.twitterRemind = Utils.findRequiredViewAsType(source, R.id.twitter_remind, "field 'twitterRemind'", ImageView.class);
    target.otherRemind = Utils.findRequiredViewAsType(source, R.id.other_remind, "field 'otherRemind'", ImageView.class);
    target.whatsappRemind = Utils.findRequiredViewAsType(source, R.id.whatsapp_remind, "field 'whatsappRemind'", ImageView.class);
    target.lineRemind = Utils.findRequiredViewAsType(source, R.id.line_remind, "field 'lineRemind'", ImageView.class);
    target.instagramRemind = Utils.findRequiredViewAsType(source, R.id.instagram_remind, "field 'instagramRemind'", ImageView.class);
    target.facemsgRemind = Utils.findRequiredViewAsType(source, R.id.facemsg_remind, "field 'facemsgRemind'", ImageView.class);
    target.skypeRemind = Utils.findRequiredViewAsType(source, R.id.skype_remind, "field 'skypeRemind'", ImageView.class);
    target.viberRemind = Utils.findRequiredViewAsType(source, R.id.viber_remind, "field 'viberRemind'", ImageView.class);
    target.rlOpenShow = Utils.findRequiredViewAsType(source, R.id.rlOpenShow, "field 'rlOpenShow'", RelativeLayout.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btnOpen, "field 'btnOpen'", Button.class);
    target.flLayout = Utils.findRequiredViewAsType(source, R.id.flInstagram, "field 'flLayout'", FrameLayout.class);
    // viewInstagram is a plain View, so only its presence is checked.
    target.viewInstagram = Utils.findRequiredView(source, R.id.viewInstagram, "field 'viewInstagram'");
    view = Utils.findRequiredView(source, R.id.btnJoinGuide, "method 'join'");
    view2131230787 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the next main-thread
    // cycle, so a rapid double tap calls join once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.join();
      }
    });
  }

  @Override
  public void unbind() {
    NoticePushActivity target = this.target;
    // A second unbind throws rather than clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qqRemind = null;
    target.wechatRemind = null;
    target.facebookRemind = null;
    target.phoneRemind = null;
    target.messageRemind = null;
    target.linkedinRemind = null;
    target.twitterRemind = null;
    target.otherRemind = null;
    target.whatsappRemind = null;
    target.lineRemind = null;
    target.instagramRemind = null;
    target.facemsgRemind = null;
    target.skypeRemind = null;
    target.viberRemind = null;
    target.rlOpenShow = null;
    target.btnOpen = null;
    target.flLayout = null;
    target.viewInstagram = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
  }
}
