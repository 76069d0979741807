/*
 * Turns a press-and-hold on a button into repeated clicks: a touch-down fires the click once and
 * schedules a self-reposting Runnable on a Handler, and each run fires the click again and
 * shortens the delay as the hold goes on. Release or cancel stops the Runnable and restores the
 * starting delay. The two factory methods build plus and minus steppers whose click handler reads
 * the field text, steps it by one unit of its last decimal place, clamps it to the min/max stored
 * as tags on the button, and writes it back with the cursor moved. A watcher is blocked around
 * each write.
 */
package com.ixvoto.nestforms.other.modules;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.NumberVH;

import java.util.Locale;

//simple class that execute implemented task while touched
public class RepeatListener implements View.OnTouchListener {
	/**
	 * Picks which analytics event onTouch sends on touch-down; DEFAULT sends none.
	 */
	public enum ActionType{
		DEFAULT,
		PLUS_BUTTON,
		MINUS_BUTTON,
	}

	/**
	 * The view whose TAG_REPEATING_IN_PROGRESS tag marks a running hold; may be null, in which
	 * case the tag and the button background reset are skipped.
	 */
	private ActionType actType;
	private View affectedView;
	private final Handler handler = new Handler();

	private final int initialInterval;
	private final int configuredInterval;
	/**
	 * Current repeat delay; the Runnable lowers it during a hold and ACTION_UP/CANCEL restores it
	 * from configuredInterval.
	 */
	private int normalInterval;
	/**
	 * Counts repeats in the current hold; it drives the speed-up steps.
	 */
	private int tickCounter = 0;
	private final View.OnClickListener clickListener;
	/**
	 * The touched view, kept so each repeat passes the same view to the click listener; cleared on
	 * release.
	 */
	private View downView;

	private final Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself before clicking, so the next repeat is queued even if the click work
			// is slow; a new interval set below takes effect from the following repost. With the
			// plus stepper, runs 1 to 6 are 250 ms apart, run 7 comes after 150 ms, run 17 after
			// 50 ms, and run 42 onward every 25 ms.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);

			tickCounter++;

			if(tickCounter > 5) normalInterval = 150;
			if(tickCounter > 15) normalInterval = 50;
			if(tickCounter > 40) normalInterval = 25;
		}
	};

	/**
	 * @param initialInterval Interval in millisec before starting repetition
	 * @param normalInterval Interval in millisec between click event executions
	 * @param clickListener OnClick OnClick method that will be called repetitively
	 */
	public RepeatListener(ActionType actType, View affectedView, int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		// Zero is accepted and means repeats are posted with no delay.
		if (initialInterval < 0 || normalInterval < 0) {
			throw new IllegalArgumentException("negative interval");
		}

		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.configuredInterval = normalInterval;
		this.clickListener = clickListener;
		this.actType = actType;
		this.affectedView = affectedView;
	}

	/**
	 * Each click adds one unit of the last allowed decimal place and clamps the result; the
	 * button's plain tag holds the decimal count, tag_id1 the minimum and tag_id2 the maximum,
	 * either bound may be null.
	 */
	public static RepeatListener plusRepeatListener(final EditText text, final Context context, final NumberVH.NumberWatcher watcher){
		return new RepeatListener(ActionType.PLUS_BUTTON, text,
				600, 250,
				view -> {
					// The text is changed only between block() and unblock(), so the watcher sees
					// the programmatic edit in its blocked state.
					watcher.block();

					AnalyticsEvent.send("fill", "click", "number_plus");
					int numberOfDecimals = (int) view.getTag();
					Double minValue = (Double)view.getTag(R.id.tag_id1);
					Double maxValue = (Double)view.getTag(R.id.tag_id2);

					boolean isHaveLimits;
					if(minValue == null && maxValue == null){
						isHaveLimits = false;
					}
					else{
						isHaveLimits = true;
					}

					String textStr = text.getText().toString();
					double currentValue = 0.;
					// Empty or unparsable text counts as 0, so the first step gives 1 (or 0.01
					// with two decimals).
					if(textStr != null && !textStr.isEmpty()){
						try {
							currentValue = Double.parseDouble(textStr);
						} catch (NumberFormatException e) {
							AnalyticsEvent.logException(e);
							currentValue = 0.d;
						}
					}

					if(numberOfDecimals > 0){
						//number with decimals
						try {
							// Scales to an integer count of the smallest unit, adds one and scales
							// back; with 2 decimals, 1.25 becomes round(125 + 1) / 100 = 1.26.
							double preResult = Math.round(currentValue * Math.pow(10, numberOfDecimals) + 1) / Math.pow(10, numberOfDecimals);
							// Going past the maximum clamps down to the largest representable
							// value at or below it and shakes the button's parent; a maximum of
							// 1.257 with 2 decimals gives floor(125.7) / 100 = 1.25.
							if (maxValue != null && preResult > maxValue && isHaveLimits) {
								preResult = ((int)Math.floor(maxValue * Math.pow(10, numberOfDecimals))) / Math.pow(10, numberOfDecimals);
								Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
								((View)view.getParent()).startAnimation(shake);
							}
							else if(minValue != null && preResult < minValue && isHaveLimits){
								preResult = ((int)Math.ceil(minValue * Math.pow(10, numberOfDecimals))) / Math.pow(10, numberOfDecimals);
							}
							UiUtils.setTextWithMovedCursor(text, Double.toString(preResult));
						} catch (Exception e) {
							AnalyticsEvent.logException(e);
						}
					}
					else{
						//integer number
						int preResult = ((int)currentValue) + 1;
						try {
							// The current value is truncated before the step, so 3.7 becomes 4; a
							// maximum of 9.5 clamps to 9.
							if (maxValue != null && preResult > maxValue && isHaveLimits) {
								preResult = (int)Math.floor(maxValue);
								Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
								((View)view.getParent()).startAnimation(shake);
							}
							else if(minValue != null && preResult < minValue && isHaveLimits){
								preResult = (int)Math.ceil(minValue);
							}
							UiUtils.setTextWithMovedCursor(text, String.format(Locale.US, "%d", preResult));
						} catch (Exception e) {
							AnalyticsEvent.logException(e);
						}
					}

					watcher.unblock();
		});

	}

	/**
	 * Mirror of the plus stepper: one unit is subtracted, hitting the minimum clamps up with a
	 * shake, and a value above the maximum is lowered without one.
	 */
	public static RepeatListener minusRepeatListener(final EditText text, final Context context, final NumberVH.NumberWatcher watcher){
		return new RepeatListener(ActionType.MINUS_BUTTON, text,
				600, 200,
				view -> {
					watcher.block();

					AnalyticsEvent.send("fill", "click", "number_minus");
					int numberOfDecimals = (int) view.getTag();
					Double minValue = (Double)view.getTag(R.id.tag_id1);
					Double maxValue = (Double)view.getTag(R.id.tag_id2);

					boolean isHaveLimits;
					if(minValue == null && maxValue == null){
						isHaveLimits = false;
					}
					else{
						isHaveLimits = true;
					}

					String textStr = text.getText().toString();
					double currentValue = 0.;
					if(textStr != null && !textStr.isEmpty()){
						try {
							currentValue = Double.parseDouble(textStr);
						} catch (NumberFormatException e) {
							AnalyticsEvent.logException(e);
							currentValue = 0.d;
						}
					}

					if(numberOfDecimals > 0){
						//number with decimals
						try {
							// With 2 decimals, 1.25 becomes round(125 - 1) / 100 = 1.24.
							double preResult = Math.round(currentValue * Math.pow(10, numberOfDecimals) - 1) / Math.pow(10, numberOfDecimals);
							if (minValue != null && preResult < minValue && isHaveLimits) {
								preResult = ((int)Math.ceil(minValue * Math.pow(10, numberOfDecimals))) / Math.pow(10, numberOfDecimals);
								Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
								((View)view.getParent()).startAnimation(shake);
							}
							else if(maxValue != null && preResult > maxValue && isHaveLimits){
								preResult = ((int)Math.floor(maxValue * Math.pow(10, numberOfDecimals))) / Math.pow(10, numberOfDecimals);
							}
							UiUtils.setTextWithMovedCursor(text, Double.toString(preResult));
						} catch (Exception e) {
							AnalyticsEvent.logException(e);
						}
					}
					else{
						//integer number
						int preResult = ((int)currentValue) - 1;
						try {
							// A minimum of 0.5 clamps an integer result of 0 up to ceil(0.5) = 1.
							if (minValue != null && preResult < minValue && isHaveLimits) {
								preResult = (int)Math.ceil(minValue);
								Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
								((View)view.getParent()).startAnimation(shake);
							}
							else if(maxValue != null && preResult > maxValue && isHaveLimits){
								preResult = (int)Math.floor(maxValue);
							}
							UiUtils.setTextWithMovedCursor(text, String.format(Locale.US, "%d", preResult));
						} catch (Exception e) {
							AnalyticsEvent.logException(e);
						}
					}

					watcher.unblock();
				});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			// Returning true from this branch consumes the gesture, so the later UP or CANCEL
			// reaches this listener.
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.drawable.form_item_button_squere_down);
				if(affectedView != null) affectedView.setTag(R.id.TAG_REPEATING_IN_PROGRESS, true);
				// Clears any pending repeat before scheduling, so a second touch-down never leaves
				// two repeat chains running.
				handler.removeCallbacks(handlerRunnable);
				handler.postDelayed(handlerRunnable, initialInterval);
				downView = view;
				// The first click happens right away; repeats only begin after initialInterval.
				clickListener.onClick(view);

				switch (actType){
					case DEFAULT:
						break;
					case PLUS_BUTTON:
						AnalyticsEvent.send("fill", "click", "number_plus");
						break;
					case MINUS_BUTTON:
						AnalyticsEvent.send("fill", "click", "number_minus");
						break;
				}

				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The button background and the in-progress tag are reset only when an affected
				// view was given.
				if(affectedView != null){
					view.setBackgroundResource(R.drawable.form_item_button_squere);
					affectedView.setTag(R.id.TAG_REPEATING_IN_PROGRESS, false);

					if(affectedView instanceof EditText){
						// Re-sets the field to its own text through the shared cursor helper once
						// the hold ends.
						UiUtils.setTextWithMovedCursor((EditText) affectedView, ((EditText) affectedView).getText().toString());
					}
				}

				// This resets to the constructor value, so every hold starts at that interval.
				normalInterval = configuredInterval;
				// The next hold restarts the speed-up from its first step.
				tickCounter = 0;
				// Removing the pending Runnable is what stops the repeating; the Runnable reposts
				// itself until then.
				handler.removeCallbacks(handlerRunnable);
				downView = null;
				return true;
		}

		// Other actions, such as moves, are left unhandled.
		return false;
	}
}
