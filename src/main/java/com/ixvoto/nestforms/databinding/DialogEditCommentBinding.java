/*
 * Binds the dialog_edit_comment layout, holding its comment EditText and the LinearLayout root,
 * which is also exposed as textLayout. With only one required child, bind checks it inline instead
 * of using a chain of lookups, and fails with NullPointerException naming that ID.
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
public final class DialogEditCommentBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final EditText edtCommentText;

	@NonNull
	public final LinearLayout textLayout;

	private DialogEditCommentBinding(
			@NonNull LinearLayout rootView,
			@NonNull EditText edtCommentText,
			@NonNull LinearLayout textLayout
	) {
		this.rootView = rootView;
		this.edtCommentText = edtCommentText;
		this.textLayout = textLayout;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DialogEditCommentBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogEditCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The parent only supplies layout params here; the view is attached by hand, and only when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_edit_comment, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogEditCommentBinding bind(@NonNull View rootView) {
		// A missing edtCommentText stops binding before the root is cast, so that failure shows up
		// as a NullPointerException rather than a ClassCastException.
		EditText edtCommentText = ViewBindings.findChildViewById(rootView, R.id.edtCommentText);
		if (edtCommentText == null) {
			String missingId = rootView.getResources().getResourceName(R.id.edtCommentText);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// The root doubles as textLayout, so both fields refer to the same view.
		LinearLayout textLayout = (LinearLayout) rootView;

		return new DialogEditCommentBinding((LinearLayout) rootView, edtCommentText, textLayout);
	}
}
