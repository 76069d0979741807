/*
 * Binds the dialog_stroke_edit layout: a SeekBar, a TextView and the LinearLayout root, which is
 * also exposed as strokeLayout. The inflate overloads pass the new tree to bind, which finds
 * strokeBar and strokeText by ID and throws NullPointerException naming the first one missing.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class DialogStrokeEditBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final SeekBar strokeBar;

	@NonNull
	public final LinearLayout strokeLayout;

	@NonNull
	public final TextView strokeText;

	private DialogStrokeEditBinding(
			@NonNull LinearLayout rootView,
			@NonNull SeekBar strokeBar,
			@NonNull LinearLayout strokeLayout,
			@NonNull TextView strokeText
	) {
		this.rootView = rootView;
		this.strokeBar = strokeBar;
		this.strokeLayout = strokeLayout;
		this.strokeText = strokeText;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DialogStrokeEditBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogStrokeEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Passing the parent with attach set to false gives the root the parent's layout params.
		// The actual addView happens below, only when attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_stroke_edit, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogStrokeEditBinding bind(@NonNull View rootView) {
		int id;
		// strokeBar is looked up before strokeText. When strokeBar is missing, id still holds
		// R.id.strokeBar as the block is left.
		missingId: {
			id = R.id.strokeBar;
			SeekBar strokeBar = ViewBindings.findChildViewById(rootView, id);
			if (strokeBar == null) {
				break missingId;
			}

			// strokeLayout is the root itself. This cast runs between the two lookups, so a root
			// that is not a LinearLayout throws ClassCastException before strokeText is checked.
			LinearLayout strokeLayout = (LinearLayout) rootView;

			id = R.id.strokeText;
			TextView strokeText = ViewBindings.findChildViewById(rootView, id);
			if (strokeText == null) {
				break missingId;
			}

			return new DialogStrokeEditBinding((LinearLayout) rootView, strokeBar, strokeLayout, strokeText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
