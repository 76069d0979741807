/*
 * Binds the dialog_fail_upload_responses_btns layout, whose ScrollView root holds five buttons:
 * delete, detail, force upload, formrights and postpone. The inflate overloads create the tree and
 * defer to bind. bind finds each button by ID in that fixed order and keeps it in a final field
 * for the caller to wire up. If any button is absent, bind stops at the first missing one and
 * throws NullPointerException naming its ID, and no partial binding is returned.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code ScrollView}.
 */
public final class DialogFailUploadResponsesBtnsBinding implements ViewBinding {
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final Button dialogFailUploadDelete;

	@NonNull
	public final Button dialogFailUploadDetail;

	@NonNull
	public final Button dialogFailUploadForceUpload;

	@NonNull
	public final Button dialogFailUploadFormrights;

	@NonNull
	public final Button dialogFailUploadPostpone;

	private DialogFailUploadResponsesBtnsBinding(
			@NonNull ScrollView rootView,
			@NonNull Button dialogFailUploadDelete,
			@NonNull Button dialogFailUploadDetail,
			@NonNull Button dialogFailUploadForceUpload,
			@NonNull Button dialogFailUploadFormrights,
			@NonNull Button dialogFailUploadPostpone
	) {
		this.rootView = rootView;
		this.dialogFailUploadDelete = dialogFailUploadDelete;
		this.dialogFailUploadDetail = dialogFailUploadDetail;
		this.dialogFailUploadForceUpload = dialogFailUploadForceUpload;
		this.dialogFailUploadFormrights = dialogFailUploadFormrights;
		this.dialogFailUploadPostpone = dialogFailUploadPostpone;
	}
	@Override
	@NonNull
	public ScrollView getRoot() {
 		// Returns the root typed as ScrollView, so callers can use ScrollView methods without a
 		// cast.
 		return rootView;
	}

	@NonNull
	public static DialogFailUploadResponsesBtnsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogFailUploadResponsesBtnsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Attaching is left to the check below, so the parent contributes only layout params when
		// attachToParent is false.
		View root = inflater.inflate(R.layout.dialog_fail_upload_responses_btns, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogFailUploadResponsesBtnsBinding bind(@NonNull View rootView) {
		int id;
		// Each step sets id before searching, so the error path knows which button failed. The
		// five checks run in field order, and the first null skips all later lookups.
		missingId: {
			id = R.id.dialog_fail_upload_delete;
			Button dialogFailUploadDelete = ViewBindings.findChildViewById(rootView, id);
			if (dialogFailUploadDelete == null) {
				break missingId;
			}

			id = R.id.dialog_fail_upload_detail;
			Button dialogFailUploadDetail = ViewBindings.findChildViewById(rootView, id);
			if (dialogFailUploadDetail == null) {
				break missingId;
			}

			id = R.id.dialog_fail_upload_force_upload;
			Button dialogFailUploadForceUpload = ViewBindings.findChildViewById(rootView, id);
			if (dialogFailUploadForceUpload == null) {
				break missingId;
			}

			id = R.id.dialog_fail_upload_formrights;
			Button dialogFailUploadFormrights = ViewBindings.findChildViewById(rootView, id);
			if (dialogFailUploadFormrights == null) {
				break missingId;
			}

			id = R.id.dialog_fail_upload_postpone;
			Button dialogFailUploadPostpone = ViewBindings.findChildViewById(rootView, id);
			if (dialogFailUploadPostpone == null) {
				break missingId;
			}

			// The root must be a ScrollView; any other view type throws ClassCastException at this
			// cast.
			return new DialogFailUploadResponsesBtnsBinding((ScrollView) rootView, dialogFailUploadDelete,
					dialogFailUploadDetail, dialogFailUploadForceUpload, dialogFailUploadFormrights,
					dialogFailUploadPostpone);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// The message gives the full resource name, e.g.
		// "com.ixvoto.nestforms:id/dialog_fail_upload_postpone".
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
