/*
 * Binds NoteVH's note text view from the source view after the parent binding runs. unbind clears
 * it before delegating to the parent, and a second unbind throws because target is already null.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvoto.nestforms.R;

public class NoteVH_ViewBinding extends FormItemVH_ViewBinding {
  private NoteVH target;

  public NoteVH_ViewBinding(NoteVH target, View source) {
    super(target, source);

    this.target = target;

    target.noteText = Utils.findRequiredViewAsType(source, R.id.noteText, "field 'noteText'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteText = null;

    super.unbind();
  }
}
