/*
 * Copies the seven row views of an inflated music row into a MusicListAdapter.ViewHolder and
 * clears them again on unbind. The constructor looks up each view by id and expected type and
 * fails if any is missing. unbind may run only once per binding: it nulls the stored target first,
 * so a second call finds null and throws.
 */
package com.mivoto.fit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class MusicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicListAdapter.ViewHolder target;

  public MusicListAdapter$ViewHolder_ViewBinding(MusicListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txtMusicName, "field 'txtMusicName'", TextView.class);
    target.musicLen = Utils.findRequiredViewAsType(source, R.id.musicLen, "field 'musicLen'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.ivShowOperBar = Utils.findRequiredViewAsType(source, R.id.ivShowOperBar, "field 'ivShowOperBar'", ImageView.class);
    target.rlOper = Utils.findRequiredViewAsType(source, R.id.rlOper, "field 'rlOper'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    target.llFavorite = Utils.findRequiredViewAsType(source, R.id.llFavorite, "field 'llFavorite'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicListAdapter.ViewHolder target = this.target;
    // A null target means the views were already released, so a repeated unbind is rejected
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMusicName = null;
    target.musicLen = null;
    target.ivLike = null;
    target.ivShowOperBar = null;
    target.rlOper = null;
    target.llDelete = null;
    target.llFavorite = null;
  }
}
