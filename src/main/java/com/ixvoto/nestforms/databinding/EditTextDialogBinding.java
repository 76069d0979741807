/*
 * Binds the edit_text_dialog layout, whose LinearLayout root holds a single EditText. The inflate
 * overloads build the tree, and bind looks up dialogEdit, throwing NullPointerException with its
 * resource name when it is absent.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class EditTextDialogBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final EditText dialogEdit;

	private EditTextDialogBinding(
			@NonNull LinearLayout rootView,
			@NonNull EditText dialogEdit
	) {
		this.rootView = rootView;
		this.dialogEdit = dialogEdit;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static EditTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static EditTextDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The parent only provides layout params; the view is attached below, and only when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.edit_text_dialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static EditTextDialogBinding bind(@NonNull View rootView) {
		// With only one required child, there is no labelled block; the check and the throw sit
		// inline.
		EditText dialogEdit = ViewBindings.findChildViewById(rootView, R.id.dialogEdit);
		if (dialogEdit == null) {
			String missingId = rootView.getResources().getResourceName(R.id.dialogEdit);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// The root must be a LinearLayout, or this cast throws ClassCastException.
		return new EditTextDialogBinding((LinearLayout) rootView, dialogEdit);
	}
}
