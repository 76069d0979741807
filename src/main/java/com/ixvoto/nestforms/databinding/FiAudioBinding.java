/*
 * Binds the fi_audio layout: a LinearLayout root holding an audio list container, a record button
 * inside its own RelativeLayout, a recording label, and a progress row with a time TextView. The
 * inflate overloads build the tree and hand it to bind, which looks up all six children by ID.
 * bind returns a binding only when each of them is present. Otherwise it reports the first absent
 * ID, in field order, through a NullPointerException carrying its resource name.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code LinearLayout}.
 */
public final class FiAudioBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout audioList;

	@NonNull
	public final RelativeLayout audioRecButtLay;

	@NonNull
	public final Button recButton;

	@NonNull
	public final TextView recordingLabel;

	@NonNull
	public final LinearLayout recordingProgressLay;

	@NonNull
	public final TextView recordingTime;

	private FiAudioBinding(
			@NonNull LinearLayout rootView,
			@NonNull LinearLayout audioList,
			@NonNull RelativeLayout audioRecButtLay,
			@NonNull Button recButton,
			@NonNull TextView recordingLabel,
			@NonNull LinearLayout recordingProgressLay,
			@NonNull TextView recordingTime
	) {
		this.rootView = rootView;
		this.audioList = audioList;
		this.audioRecButtLay = audioRecButtLay;
		this.recButton = recButton;
		this.recordingLabel = recordingLabel;
		this.recordingProgressLay = recordingProgressLay;
		this.recordingTime = recordingTime;
	}
	@Override
	@NonNull
	public LinearLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static FiAudioBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FiAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Passing the parent with attach set to false lets the root take the parent's layout
		// params; attaching happens below, only when attachToParent is true.
		View root = inflater.inflate(R.layout.fi_audio, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FiAudioBinding bind(@NonNull View rootView) {
		int id;
		// Lookup order is audioList, audioRecButtLay, recButton, recordingLabel,
		// recordingProgressLay, then recordingTime. For example, if recButton is not found, id is
		// left as R.id.recButton and the last three views are never searched.
		missingId: {
			id = R.id.audioList;
			LinearLayout audioList = ViewBindings.findChildViewById(rootView, id);
			if (audioList == null) {
				break missingId;
			}

			id = R.id.audioRecButtLay;
			RelativeLayout audioRecButtLay = ViewBindings.findChildViewById(rootView, id);
			if (audioRecButtLay == null) {
				break missingId;
			}

			id = R.id.recButton;
			Button recButton = ViewBindings.findChildViewById(rootView, id);
			if (recButton == null) {
				break missingId;
			}

			id = R.id.recordingLabel;
			TextView recordingLabel = ViewBindings.findChildViewById(rootView, id);
			if (recordingLabel == null) {
				break missingId;
			}

			id = R.id.recordingProgressLay;
			LinearLayout recordingProgressLay = ViewBindings.findChildViewById(rootView, id);
			if (recordingProgressLay == null) {
				break missingId;
			}

			id = R.id.recordingTime;
			TextView recordingTime = ViewBindings.findChildViewById(rootView, id);
			if (recordingTime == null) {
				break missingId;
			}

			// The root must be a LinearLayout; any other type throws ClassCastException at this
			// cast.
			return new FiAudioBinding((LinearLayout) rootView, audioList, audioRecButtLay, recButton, recordingLabel,
					recordingProgressLay, recordingTime);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// The message gives the full resource name, e.g. "com.ixvoto.nestforms:id/recButton".
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
