/*
 * Binds the dialog_list_row layout, a LinearLayout row with an icon ImageView and a title
 * TextView. inflate creates the row and bind resolves both children by ID, throwing
 * NullPointerException with the resource name of the first missing one.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class DialogListRowBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ImageView icon;

	@NonNull
	public final TextView title;

	private DialogListRowBinding(
			@NonNull LinearLayout rootView,
			@NonNull ImageView icon,
			@NonNull TextView title
	) {
		this.rootView = rootView;
		this.icon = icon;
		this.title = title;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DialogListRowBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the row is returned unattached and without layout params derived from a
		// parent.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogListRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		View root = inflater.inflate(R.layout.dialog_list_row, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogListRowBinding bind(@NonNull View rootView) {
		int id;
		// icon is checked before title, so a row lacking both reports icon.
		missingId: {
			id = R.id.icon;
			ImageView icon = ViewBindings.findChildViewById(rootView, id);
			if (icon == null) {
				break missingId;
			}

			id = R.id.title;
			TextView title = ViewBindings.findChildViewById(rootView, id);
			if (title == null) {
				break missingId;
			}

			// A root that is not a LinearLayout fails this cast with ClassCastException.
			return new DialogListRowBinding((LinearLayout) rootView, icon, title);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
