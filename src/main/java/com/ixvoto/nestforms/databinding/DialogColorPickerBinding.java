/*
 * Binds the dialog_color_picker layout to typed fields. Both inflate overloads build the view tree
 * and end in bind, which finds the picker view, the hex EditText and the two colour panels by ID.
 * bind either returns a binding holding all of them or throws NullPointerException naming the
 * first required ID it cannot find. The text_hex_wrapper child is looked up but may be absent, so
 * it is the only field that can be null.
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
import com.ixvoto.nestforms.presentation.drawing.ColorPickerPanelView;
import com.ixvoto.nestforms.presentation.drawing.ColorPickerView;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class DialogColorPickerBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final ColorPickerView colorPickerView;

	@NonNull
	public final EditText hexVal;

	@NonNull
	public final ColorPickerPanelView newColorPanel;

	@NonNull
	public final ColorPickerPanelView oldColorPanel;

	/**
	 * Null when the view given to bind has no text_hex_wrapper child, so callers must check it
	 * before use.
	 */
	@Nullable
	public final LinearLayout textHexWrapper;

	private DialogColorPickerBinding(
			@NonNull LinearLayout rootView,
			@NonNull ColorPickerView colorPickerView,
			@NonNull EditText hexVal,
			@NonNull ColorPickerPanelView newColorPanel,
			@NonNull ColorPickerPanelView oldColorPanel,
			@Nullable LinearLayout textHexWrapper
	) {
		this.rootView = rootView;
		this.colorPickerView = colorPickerView;
		this.hexVal = hexVal;
		this.newColorPanel = newColorPanel;
		this.oldColorPanel = oldColorPanel;
		this.textHexWrapper = textHexWrapper;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root comes back detached and gets no parent-derived layout params
		// until it is added to a container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The parent is passed with attach set to false so LayoutInflater can still build matching
		// layout params from it. The view is added to the parent below only when attachToParent is
		// true.
		View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogColorPickerBinding bind(@NonNull View rootView) {
		int id;
		// The labelled block lets each failed lookup jump straight to the error path, and id keeps
		// the last ID tried. For example, if color_picker_view is found but hex_val is not, id is
		// R.id.hex_val, the two panels are never searched, and the message names hex_val.
		missingId: {
			id = R.id.color_picker_view;
			ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
			if (colorPickerView == null) {
				break missingId;
			}

			id = R.id.hex_val;
			EditText hexVal = ViewBindings.findChildViewById(rootView, id);
			if (hexVal == null) {
				break missingId;
			}

			id = R.id.new_color_panel;
			ColorPickerPanelView newColorPanel = ViewBindings.findChildViewById(rootView, id);
			if (newColorPanel == null) {
				break missingId;
			}

			id = R.id.old_color_panel;
			ColorPickerPanelView oldColorPanel = ViewBindings.findChildViewById(rootView, id);
			if (oldColorPanel == null) {
				break missingId;
			}

			// Optional view; may be null.
			LinearLayout textHexWrapper = ViewBindings.findChildViewById(rootView, R.id.text_hex_wrapper);

			// bind expects the given view to be a LinearLayout; a root of any other type throws
			// ClassCastException at this cast.
			return new DialogColorPickerBinding((LinearLayout) rootView, colorPickerView, hexVal, newColorPanel,
					oldColorPanel, textHexWrapper);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// The message carries the full resource name, e.g. "com.ixvoto.nestforms:id/hex_val".
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
