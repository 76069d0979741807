/*
 * Binds the dialog_draw_text layout, exposing a text field, a font-size spinner and the
 * LinearLayout root. The inflate overloads create the tree and pass it to bind, which resolves the
 * two children by ID and throws NullPointerException naming the first one it does not find.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class DialogDrawTextBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final EditText edtTextDraw;

	@NonNull
	public final Spinner spinnerFontSize;

	/**
	 * Refers to the same view as rootView; it is the root held under a second name.
	 */
	@NonNull
	public final LinearLayout textLayout;

	private DialogDrawTextBinding(
			@NonNull LinearLayout rootView,
			@NonNull EditText edtTextDraw,
			@NonNull Spinner spinnerFontSize,
			@NonNull LinearLayout textLayout
	) {
		this.rootView = rootView;
		this.edtTextDraw = edtTextDraw;
		this.spinnerFontSize = spinnerFontSize;
		this.textLayout = textLayout;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DialogDrawTextBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogDrawTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflating against the parent without attaching lets the root take the parent's layout
		// params. It is added to the parent only when attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_draw_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogDrawTextBinding bind(@NonNull View rootView) {
		int id;
		// Lookups run edtTextDraw first, then spinnerFontSize. A null result breaks out of the
		// block with id still set to the one that failed, so only that first missing ID is
		// reported.
		missingId: {
			id = R.id.edtTextDraw;
			EditText edtTextDraw = ViewBindings.findChildViewById(rootView, id);
			if (edtTextDraw == null) {
				break missingId;
			}

			id = R.id.spinnerFontSize;
			Spinner spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
			if (spinnerFontSize == null) {
				break missingId;
			}

			// textLayout is the root itself, so it is taken by a cast rather than a lookup. A root
			// that is not a LinearLayout throws ClassCastException here.
			LinearLayout textLayout = (LinearLayout) rootView;

			return new DialogDrawTextBinding((LinearLayout) rootView, edtTextDraw, spinnerFontSize, textLayout);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
