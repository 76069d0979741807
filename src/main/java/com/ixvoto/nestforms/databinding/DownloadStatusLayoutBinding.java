/*
 * Binds the download_status_layout ConstraintLayout, exposing a progress bar, an icon, a title and
 * a text view, plus two Guideline views. The inflate overloads create the tree and pass it to
 * bind, which resolves six children by ID in a fixed order and returns a binding only when all six
 * are found. The guidelines are required just like the visible views, so a layout without them
 * fails to bind.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * base node for this layout: {@code ConstraintLayout}.
 */
public final class DownloadStatusLayoutBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * A Guideline draws nothing; it only serves as an anchor that sibling views in the
	 * ConstraintLayout are positioned against.
	 */
	@NonNull
	public final Guideline endGuideLine;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final ImageView progressIcon;

	@NonNull
	public final TextView progressText;

	@NonNull
	public final TextView progressTitle;

	@NonNull
	public final Guideline startGuideLine;

	private DownloadStatusLayoutBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull Guideline endGuideLine,
			@NonNull ProgressBar progressBar,
			@NonNull ImageView progressIcon,
			@NonNull TextView progressText,
			@NonNull TextView progressTitle,
			@NonNull Guideline startGuideLine
	) {
		this.rootView = rootView;
		this.endGuideLine = endGuideLine;
		this.progressBar = progressBar;
		this.progressIcon = progressIcon;
		this.progressText = progressText;
		this.progressTitle = progressTitle;
		this.startGuideLine = startGuideLine;
	}
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
 		return rootView;
	}

	@NonNull
	public static DownloadStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DownloadStatusLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The parent is used only for layout params here; the view joins the parent below, and
		// only when attachToParent is true.
		View root = inflater.inflate(R.layout.download_status_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DownloadStatusLayoutBinding bind(@NonNull View rootView) {
		int id;
		// Lookups run endGuideLine, progress_bar, progress_icon, progress_text, progress_title,
		// then startGuideLine. The first null leaves the block with id set to that entry, so a
		// layout missing both guidelines reports endGuideLine.
		missingId: {
			id = R.id.endGuideLine;
			Guideline endGuideLine = ViewBindings.findChildViewById(rootView, id);
			if (endGuideLine == null) {
				break missingId;
			}

			id = R.id.progress_bar;
			ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.progress_icon;
			ImageView progressIcon = ViewBindings.findChildViewById(rootView, id);
			if (progressIcon == null) {
				break missingId;
			}

			id = R.id.progress_text;
			TextView progressText = ViewBindings.findChildViewById(rootView, id);
			if (progressText == null) {
				break missingId;
			}

			id = R.id.progress_title;
			TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
			if (progressTitle == null) {
				break missingId;
			}

			id = R.id.startGuideLine;
			Guideline startGuideLine = ViewBindings.findChildViewById(rootView, id);
			if (startGuideLine == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout; any other type throws ClassCastException at
			// this cast.
			return new DownloadStatusLayoutBinding((ConstraintLayout) rootView, endGuideLine, progressBar,
					progressIcon, progressText, progressTitle, startGuideLine);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// The message gives the full resource name, e.g.
		// "com.ixvoto.nestforms:id/progress_bar".
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
