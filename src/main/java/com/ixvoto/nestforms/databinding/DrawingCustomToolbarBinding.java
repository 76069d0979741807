/*
 * Binds the drawing_custom_toolbar layout, a LinearLayout holding two ImageViews for the selected
 * colour and tool and a TextView for the stroke. Both inflate overloads end in bind, which looks
 * up the three children by ID. bind either returns a binding holding all of them or throws
 * NullPointerException naming the first absent ID.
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
public final class DrawingCustomToolbarBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ImageView imageSelectedColor;

	@NonNull
	public final ImageView imageSelectedTool;

	@NonNull
	public final TextView txtStroke;

	private DrawingCustomToolbarBinding(
			@NonNull LinearLayout rootView,
			@NonNull ImageView imageSelectedColor,
			@NonNull ImageView imageSelectedTool,
			@NonNull TextView txtStroke
	) {
		this.rootView = rootView;
		this.imageSelectedColor = imageSelectedColor;
		this.imageSelectedTool = imageSelectedTool;
		this.txtStroke = txtStroke;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DrawingCustomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
		// Returns a detached toolbar; getRoot() must be added to a container before it is shown.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DrawingCustomToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflating against the parent without attaching gives the root the parent's layout
		// params; it is added to the parent only when attachToParent is true.
		View root = inflater.inflate(R.layout.drawing_custom_toolbar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DrawingCustomToolbarBinding bind(@NonNull View rootView) {
		int id;
		// Lookups go imageSelectedColor, imageSelectedTool, then txtStroke. id tracks the one
		// being tried, so the resource name in the exception is the first that failed.
		missingId: {
			id = R.id.imageSelectedColor;
			ImageView imageSelectedColor = ViewBindings.findChildViewById(rootView, id);
			if (imageSelectedColor == null) {
				break missingId;
			}

			id = R.id.imageSelectedTool;
			ImageView imageSelectedTool = ViewBindings.findChildViewById(rootView, id);
			if (imageSelectedTool == null) {
				break missingId;
			}

			id = R.id.txtStroke;
			TextView txtStroke = ViewBindings.findChildViewById(rootView, id);
			if (txtStroke == null) {
				break missingId;
			}

			// A root that is not a LinearLayout throws ClassCastException at this cast.
			return new DrawingCustomToolbarBinding((LinearLayout) rootView, imageSelectedColor, imageSelectedTool,
					txtStroke);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
