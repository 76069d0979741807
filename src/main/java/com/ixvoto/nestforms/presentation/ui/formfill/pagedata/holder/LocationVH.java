/*
 * Shows a location field: the saved value is a "|"-separated string read as latitude, longitude
 * and accuracy in metres at positions 0 to 2, and a provider name at position 5 when present.
 * bindContent displays the saved coordinates, and while a capture is running it also shows
 * progress for accuracy and time along with any pending reading from the item's internal options.
 * Taps on the capture button ask for location permission or start recording through the callback,
 * and map selection goes through the callback as well.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiGpsCaptureBinding;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.other.modules.Permissions;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

import java.util.ArrayList;
import java.util.Locale;

public class LocationVH extends FormItemVH {
    /**
     * Saved values longer than 200 characters trigger an analytics warning.
     */
    public final static int ANALYTICS_GPS_LENGHT_WARNING_COUNT = 200;

    /**
     * Both flags are read from the item's options in initOptions, which bind() runs before
     * bindContent.
     */
    private boolean allowMapSelect;
    private boolean calculatedValuesApplied;

    private FiGpsCaptureBinding binding;

    LocationVH(LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        super(R.layout.fi_gps_capture, inflater, parent, fragment);
        binding = FiGpsCaptureBinding.bind(itemView.findViewById(R.id.fiGpsCaptureRoot));
    }

    @Override
    void initOptions(OptionsJson options) {
        this.allowMapSelect = options.isAllowMapSelect();
        this.calculatedValuesApplied = options.isCalculatedValuesApplied();
    }

    @Override
    public void bindContent(FormItem formItem) {
        if (allowMapSelect) {
            binding.captureGpsFromMap.setVisibility(View.VISIBLE);
        } else {
            binding.captureGpsFromMap.setVisibility(View.INVISIBLE);
        }

        // The time bar runs 0 to 60, so a TIMEOUT of 30 fills it halfway.
        binding.gpsTimeProgress.setMax(60);
        double accuracy = 0;
        String value = formItem.getResponseText();

        if (value != null) {
            logAnalyticsEvent(value);
        }

        binding.gpsCoordinate.setText("");

        // INVISIBLE rather than GONE keeps the coordinate block's space when there is no value.
        binding.locationLayout.setVisibility(TextUtils.isEmpty(value) ? View.INVISIBLE : View.VISIBLE);

        if (!TextUtils.isEmpty(value)) {
            ArrayList<String> valAr = TextFunctions.explode(value, "|");
            // Parses accuracy from position 2, so a non-empty value needs at least three
            // "|"-separated parts; for "51.5|-0.12|14.6|…" the accuracy text becomes "15m".
            accuracy = Double.valueOf(valAr.get(2));
            if (valAr.size() > 5) {
                binding.locationSourceIcon.setImageResource(getProviderIcon(valAr.get(5)));
            }
            String coordinate = formatLocationString(value);
            binding.gpsCoordinate.setText(coordinate);
            binding.gpsCoordinateAccuracy.setText(String.format(Locale.getDefault(), "%dm", Math.round(accuracy)));
            // Any saved location lets the callback re-check calculated fields that may depend on
            // it.
            callback.checkCalculatedField(formItem);
        }

        binding.gpsStandardLayout.setVisibility(formItem.isWaitingForData() ? View.GONE : View.VISIBLE);
        binding.gpsWaitingLayout.setVisibility(formItem.isWaitingForData() ? View.VISIBLE : View.GONE);

        if (formItem.isWaitingForData()) {
            ((AnimationDrawable) binding.imgState.getBackground()).start();

            final int maxAcuuracy = 500;
            // Turns accuracy in metres into a 0..500 bar where higher is better: 120 m gives 380,
            // and anything over 500 m gives 0. The accuracy used is the saved value's, or 0 when
            // there is none.
            int acuuracy = (int) (maxAcuuracy - (accuracy > maxAcuuracy ? maxAcuuracy : accuracy));

            binding.gpsAccuracyProgress.setProgress(acuuracy);

            if (formItem.getInternalOptions().containsKey(FormItem.InternalOptions.TIMEOUT)) {
                int time = (int) formItem.getInternalOptions().get(FormItem.InternalOptions.TIMEOUT);
                time = time < 0 ? 0 : time;

                binding.gpsTimeProgress.setProgress(time);
            }

            int time = formItem.getInternalOptions().containsKey(FormItem.InternalOptions.TIMEOUT) ? (int) formItem.getInternalOptions().get(FormItem.InternalOptions.TIMEOUT) : 0;
            time = time < 0 ? 0 : time;
            binding.gpsTimeProgress.setProgress(time);

            // A TEMP_VALUE holds the best reading so far, in the same "|" format, shown as pending
            // until capture ends.
            if (formItem.getInternalOptions().containsKey(FormItem.InternalOptions.TEMP_VALUE)) {
                value = (String) formItem.getInternalOptions().get(FormItem.InternalOptions.TEMP_VALUE);
                ArrayList<String> valAr = TextFunctions.explode(value, "|");
                double accuracyPending = Double.valueOf(valAr.get(2));
                if (valAr.size() > 5) {
                    binding.locationPendingSourceIcon.setImageResource(getProviderIcon(valAr.get(5)));
                }
                String coordinate = formatLocationString(value);
                binding.gpsCoordinatePendingText.setText(coordinate);
                binding.gpsCoordinatePendingAccuracy.setText(String.format(Locale.getDefault(), "%dm", Math.round(accuracyPending)));
                binding.pendingAccuracyIcon.setVisibility(View.VISIBLE);
            } else {
                // Animates the waiting text by the timeout count: time 0 gives "...", 4 gives
                // "..", and 5 gives ".".
                String dots = "...".substring(Math.abs(time) % 3);
                binding.gpsCoordinatePendingText.setText(String.format("Waiting for location %s", dots));
                binding.gpsAccuracyProgress.setProgress(0);
                binding.pendingAccuracyIcon.setVisibility(View.INVISIBLE);
                binding.gpsCoordinatePendingAccuracy.setText("");
                binding.locationPendingSourceIcon.setImageResource(0);
            }
        }

        // Without location permission the first tap only requests it, which needs the context to
        // be an Activity; once granted, a tap marks the item as waiting and asks the callback to
        // record a position.
        binding.captureGps.setOnClickListener((view) -> {
            if (!Permissions.hasPermission(Permissions.PermissionType.LOCATION, context)) {
                Permissions.requestPermission(Permissions.PermissionType.LOCATION, true, (Activity) context);
            } else {
                formItem.setWaitingForData(true);
                callback.recordGps(formItem);
            }
        });

        binding.captureGpsFromMap.setOnClickListener(view -> callback.callLocationFromMap(formItem));
    }

    private static void logAnalyticsEvent(String value) {
        if (value.length() > ANALYTICS_GPS_LENGHT_WARNING_COUNT) {
            AnalyticsEvent.send("warning", "gps_long",
                    String.format("The gps coords are too long (%s)", value.length()));
        }
    }

    private int getProviderIcon(String providerID) {
        // Only the provider "gps" gets the GPS icon; every other provider name gets the Wi-Fi
        // icon.
        if (providerID.equals("gps")) {
            return R.drawable.icon_gps_64;
        } else {
            return R.drawable.icon_wifi_64;
        }
    }

    /**
     * Reformats the first two parts as degree strings separated by two spaces.
     */
    private String formatLocationString(String value) {
        ArrayList<String> valAr = TextFunctions.explode(value, "|");
        String lat = TextFunctions.getLocationInDegreesFormat(Double.parseDouble(valAr.get(0)));
        String lon = TextFunctions.getLocationInDegreesFormat(Double.parseDouble(valAr.get(1)));
        return String.format(Locale.getDefault(), "%s  %s", lat, lon);
    }

    @Override
    void updateItemLocked(boolean isLocked) {
        // Locking hides both buttons; unlocking shows only the capture button and leaves the map
        // button as bindContent set it from allowMapSelect.
        if (isLocked) {
            binding.captureGps.setVisibility(View.GONE);
            binding.captureGpsFromMap.setVisibility(View.GONE);
        } else {
            binding.captureGps.setVisibility(View.VISIBLE);
        }
    }
}
