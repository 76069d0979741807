/*
 * Builds a sectioned list of forms, in-progress responses and dispatches, and handles taps on it.
 * fillAdapter turns the three input lists into Header sections with Row entries: one FORM section
 * per brand and creator-member pair, holding both forms and responses, plus an optional DISPATCH
 * section placed first. The SectionAdapter callbacks read the shared headers list to size and
 * render sections and rows. A tap on a row either opens the fill flow, creates a dispatch response
 * or asks whether to reuse an open response, and a long tap opens a bottom sheet for superusers.
 * The constructor fills the adapter, so headers is populated before any callback reads it.
 */
package com.ixvoto.nestforms.other.modules.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.request.RequestOptions;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.app.NestFormsApp;
import com.ixvoto.nestforms.domain.arch.model.Result;
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.model.Dispatch;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.Member;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.utils.DateTimeUtils;
import com.ixvoto.nestforms.domain.utils.ImageUtils;
import com.ixvoto.nestforms.domain.utils.ResponseUtils;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.DispatchTag;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.UIBuilder;
import com.ixvoto.nestforms.other.modules.Utils;
import com.ixvoto.nestforms.presentation.customComponents.SectionAdapter;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BasicBottomSheet;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BottomSheetItemVo;
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.view.DispatchDetailActivity;
import com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.FormDetailActivity;
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity;
import com.ixvoto.nestforms.presentation.ui.map.dispatch.DispatchMapActivity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

class FormsAdapter extends SectionAdapter {

    /**
     * One list section, keyed by brandID and memberID for form sections; the dispatch section
     * leaves both at their default of 0.
     */
    private class Header implements Comparable<Header> {
        /**
         * Set once the header has been put into headers, so that switching back to an earlier
         * brand and member pair does not add the same section twice.
         */
        boolean added;
        Brand brand;
        Member member;
        String title;
        HeaderType headerType;
        List<Row> rows = new ArrayList<>();
        int brandID;
        int memberID;

        Header() {
        }

        @Override
        public int compareTo(Header header) {
            // Orders sections newest-first by the time of their first row, so it assumes rows is
            // non-empty; the long difference is narrowed to int.
            return (int) (header.rows.get(0).time - rows.get(0).time);
        }
    }

    private enum HeaderType {
        FORM, DISPATCH
    }

    /**
     * One list entry, which is a form, a response or a dispatch. isForm and dispatchID tell them
     * apart: a response has isForm false and dispatchID 0.
     */
    private class Row implements Comparable<Row> {
        int id, responsesCount;
        /**
         * animated makes the "new" slide-in transition run once per Row, even when its view is
         * rebound later.
         */
        boolean isForm, animated = false;
        int brandID;
        String title;
        String modified;
        /**
         * For dispatches this is the local modification time, which also drives the ten-minute
         * "new" badge.
         */
        long time;
        long dispatchID;
        int responseID;
        Calendar dispatchDate;
        String dispatchTime;
        String dispatchSubline;
        ArrayList<String> dispatchTag;

        @Override
        public int compareTo(Row row) {
            // Descending order: if this.time is 1000 and row.time is 2000, the result is 1000, so
            // the newer row sorts first.
            return (int) (row.time - time);
        }

        public boolean isDispatch() {
            return dispatchID > 0;
        }
    }

    private static final String TAG = FormsAdapter.class.getSimpleName();

    private final Lazy<IsKioskModeActiveUseCase> isKioskModeActive = KoinJavaComponent.inject(IsKioskModeActiveUseCase.class);
    /**
     * Refreshed only at the start of each fillAdapter call; getRowView reads it to pick the form
     * icon.
     */
    private boolean isKioskModeActiveCache = false; // Its value won't be reactive

    /**
     * Replaced with a new list on every fillAdapter call; every SectionAdapter callback indexes
     * into it by section.
     */
    private ArrayList<Header> headers;
    private final Activity act;
    /**
     * Computed only in the constructor, so later fillAdapter calls do not update the map button's
     * behaviour.
     */
    private final boolean showOnMap;

    FormsAdapter(List<Form> forms, List<Response> responses, List<Dispatch> dispatches, Activity act) throws IllegalArgumentException {
        if (act == null)
            throw new IllegalArgumentException("act must not be null");

        this.act = act;
        fillAdapter(forms, responses, dispatches);
        this.showOnMap = Dispatch.Companion.containsDispatchWithLocation(dispatches);
    }

    void fillAdapter(List<Form> forms, List<Response> responses, List<Dispatch> dispatches) {
        // Blocks the calling thread until the use case returns; unboxing assumes the result is
        // non-null.
        isKioskModeActiveCache = (Boolean) isKioskModeActive.getValue().runBlocking().getOrNull();

        long start = System.currentTimeMillis();

        headers = new ArrayList<>();

        // Nothing is shown when forms is null. responses and dispatches are only read inside this
        // branch, and a non-null forms list must contain at least one element for get(0).
        if (forms != null) {
            Header header = new Header();

            // Seeds the first section from the first form, so a list whose first forms share a
            // brand and creator fills this header without creating a new one.
            header.brandID = forms.get(0).getBrandID();
            header.memberID = forms.get(0).getCreatorMemberID();
            header.brand = forms.get(0).getBrand();
            header.member = forms.get(0).getCreatorMember();
            header.title = (header.member != null) ? header.member.getLabel() : "";
            header.headerType = HeaderType.FORM;

            for (Form form : forms) {
                Row row = new Row();
                row.id = (int) form.getID();
                row.title = form.getName();
                row.time = form.getModified();
                try {
                    row.modified = TimeFunctions.getDatetimeString(form.getModified());
                } catch (Exception e) {
                    AnalyticsEvent.logException(e);
                    row.modified = "---";
                }
                row.responsesCount = form.getFrequentResponsesCount();
                row.brandID = form.getBrandID();
                row.isForm = true;

                // Example with forms keyed A, A, B, A: the header for B adds A to headers and
                // creates B. The last A adds B and then finds the existing A, so headers ends as
                // [A, B] and A holds three rows.
                if (header.brandID != form.getBrandID() || header.memberID != form.getCreatorMemberID()) {
                    if (!header.added) {
                        headers.add(header);
                        header.added = true;
                    }

                    boolean isInLists = false;
                    for (Header h : headers) {
                        if (h.brandID == form.getBrandID() && h.memberID == form.getCreatorMemberID()) {
                            header = h;
                            isInLists = true;
                            break;
                        }
                    }
                    // A newly created header is not added yet; it is added when a later form
                    // switches away from it, or by the check after the loop.
                    if (!isInLists) {
                        header = new Header();
                        header.brandID = form.getBrandID();
                        header.memberID = form.getCreatorMemberID();
                        header.brand = form.getBrand();
                        header.member = form.getCreatorMember();
                        header.title = (header.member != null) ? header.member.getLabel() : "";
                        header.headerType = HeaderType.FORM;
                    }
                }

                header.rows.add(row);
            }

            // Adds whichever header was current when the loop ended, since the loop only adds a
            // header when it switches away from it.
            if (!header.added) {
                headers.add(header);
                header.added = true;
            }

            // Responses never create sections: each is copied into every existing section whose
            // brand and creator member match its form, and a response with no loaded form is
            // dropped.
            for (Response response : responses) {
                Row row = new Row();
                row.responseID = (int) response.getID();
                row.id = (int) response.getFormID();
                row.title = response.getName();
                row.time = response.getModified();
                try {
                    row.modified = TimeFunctions.getDatetimeString(response.getModified());
                } catch (Exception e) {
                    AnalyticsEvent.logException(e);
                    row.modified = "---";
                }
                row.isForm = false;

                for (Header h : headers) {
                    if (response.getForm() != null) {
                        if (h.brandID == response.getForm().getBrandID() && h.memberID == response.getForm().getCreatorMemberID()) {
                            h.rows.add(row);
                        }
                    }
                }
            }

            Header dispatchHeader = new Header();
            dispatchHeader.headerType = HeaderType.DISPATCH;
            // Each dispatch row is inserted at index 0, so the section lists dispatches in the
            // reverse of their input order.
            for (Dispatch dispatch : dispatches) {
                Row row = new Row();

                row.dispatchID = dispatch.getId();
                row.id = (int) dispatch.getFormId();
                row.title = dispatch.getName();
                row.time = dispatch.getLocalModified();
                // Stands in for a response count: 1 marks a dispatch that already has a response,
                // which getRowView shows as "in progress".
                row.responsesCount = (dispatch.getResponseID() > 0) ? 1 : 0;
                try {
                    row.modified = TimeFunctions.getDatetimeString(dispatch.getModified());
                } catch (Exception e) {
                    AnalyticsEvent.logException(e);
                    row.modified = "---";
                }
                row.isForm = false;

                if (dispatch.getTimeTo() != null && dispatch.getTimeFrom() != null)
                    row.dispatchTime = DateTimeUtils.dispatchTimes(dispatch);

                if (dispatch.getDateFrom() != null) {
                    row.dispatchDate = Calendar.getInstance();
                    // requireNonNull makes an unparseable dateFrom throw instead of leaving a null
                    // date on the row.
                    row.dispatchDate.setTime(Objects.requireNonNull(DateTimeUtils.INSTANCE.parseFromDateDB(dispatch.getDateFrom())));
                }

                row.dispatchSubline = dispatch.getSubline();

                if (!dispatch.getTags().isEmpty()) {
                    ArrayList<String> arr = new ArrayList<>();
                    for (DispatchTag tag : dispatch.getTags()) {
                        arr.add(tag.getValue());
                    }
                    row.dispatchTag = arr;
                }

                dispatchHeader.rows.add(0, row);
            }

            // The dispatch section is hidden only when the hide-dispatch setting is on and the
            // user is also a superuser.
            boolean isDispatchHidden = false;
            if (Settings.getInstance(act).isDispatchHidden()) {
                if (Settings.getInstance(act).isSuperuser())
                    isDispatchHidden = true;
            }

            // The dispatch section goes in front of all form sections, and only when it has rows.
            if (dispatchHeader.rows.size() > 0 && !isDispatchHidden)
                headers.add(0, dispatchHeader);
        }

        notifyDataSetChanged();

        long elapsed = System.currentTimeMillis() - start;
        Timber.i("FORMS_ADAPTER - fillContent() - " + elapsed + "ms");
    }

    @Override
    public int numberOfSections() {
        return headers.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Out-of-range sections report zero rows rather than throwing.
        if (section < headers.size() && section >= 0)
            return headers.get(section).rows.size();
        return 0;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return headers.get(section).rows.get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return section < headers.size();
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        Header header = headers.get(section);
        Row r = header.rows.get(row);
        // Recycled views keep the state of their last row, so each branch below resets every view
        // it may change.
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.li_form, parent, false);
        }

        convertView.setWillNotCacheDrawing(true);

        ImageView eventTypeImage = convertView.findViewById(R.id.event_type_image);
        eventTypeImage.setContentDescription("Detail " + r.title);
        if (!r.isForm) {
            if (r.isDispatch())
                eventTypeImage.setImageResource(R.drawable.dispatch_info);
            else
                eventTypeImage.setImageResource(R.drawable.form_event_info);
        } else {
            if (isKioskModeActiveCache)
                eventTypeImage.setImageResource(R.drawable.form);
            else
                eventTypeImage.setImageResource(R.drawable.form_info);
            convertView.setTag(R.id.form_id, r.id);
        }

        // Response rows clear the listener, so a recycled view does not keep the previous row's
        // detail action.
        if (r.isForm || r.isDispatch())
            eventTypeImage.setOnClickListener(v -> openDetail(r));
        else
            eventTypeImage.setOnClickListener(null);


        TextView formNameTxt = (TextView) convertView.findViewById(R.id.form_name);
        formNameTxt.setText(r.title);

        // Only form rows show a response count; for other rows the group ends up INVISIBLE, the
        // last of the two calls.
        if (r.isForm) {
            TextView responsesCount = (TextView) convertView.findViewById(R.id.responses_count);
            responsesCount.setText(String.valueOf(r.responsesCount));
            convertView.findViewById(R.id.responses_count_group).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.responses_count_group).setVisibility(View.GONE);
            convertView.findViewById(R.id.responses_count_group).setVisibility(View.INVISIBLE);
        }

        // Dispatch rows hide the last-update group but keep its space.
        convertView.findViewById(R.id.event_update_group).setVisibility((r.isDispatch()) ? View.INVISIBLE : View.VISIBLE);

        TextView modified = (TextView) convertView.findViewById(R.id.last_update);
        modified.setText(TimeFunctions.getTimeAgo(r.modified, act, true));

        convertView.findViewById(R.id.dispatch_datetime_group).setVisibility((r.dispatchDate != null) ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.dispatch_subline_text_group).setVisibility((r.dispatchSubline != null) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.dispatch_subline_text)).setText(r.dispatchSubline);

        int diffDays = 0;
        boolean isForDateFrom = false;
        // Date styling applies only to dispatches that have a parsed dateFrom.
        if (r.isDispatch() && r.dispatchDate != null) {
            TextView dispatchTimeText = convertView.findViewById(R.id.dispatch_time_text);
            TextView dispatchDateText = convertView.findViewById(R.id.dispatch_date_text);
            ImageView dispatchDateImg = convertView.findViewById(R.id.dispatch_datetime_icon);

            dispatchTimeText.setVisibility((r.dispatchTime != null) ? View.VISIBLE : View.GONE);
            dispatchTimeText.setText(r.dispatchTime);
            dispatchDateText.setText(DateTimeUtils.formatDispatchToDate(r.dispatchDate));

            // A difference of 0 gets a bold black time and an orange icon; otherwise the icon is
            // green for positive values and grey for negative ones.
            diffDays = DateTimeUtils.getDaysBetween(r.dispatchDate);
            if (diffDays == 0) {
                dispatchTimeText.setTypeface(null, Typeface.BOLD);
                dispatchDateImg.setImageResource(R.drawable.ic_calendar_orange);
                dispatchTimeText.setTextColor(act.getResources().getColor(R.color.black));
            } else {
                dispatchTimeText.setTypeface(null, Typeface.NORMAL);
                dispatchTimeText.setTextColor(act.getResources().getColor(R.color.text_color));

                dispatchDateImg.setImageResource((diffDays > 0) ? R.drawable.ic_calendar_green : R.drawable.ic_calendar_grey);
            }

            // The date is bold for differences from -1 to 1, for example 1 is bold and 2 is
            // normal.
            dispatchDateText.setTypeface(null, (diffDays >= -1 && diffDays <= 1) ? Typeface.BOLD : Typeface.NORMAL);

            // A difference of 0 or 1 marks the dispatch as "soon" for the status badge below.
            isForDateFrom = diffDays >= 0 && diffDays <= 1;
        }

        TextView dispatchTag = convertView.findViewById(R.id.dispatch_tag);
        dispatchTag.setVisibility((r.dispatchTag != null) ? View.VISIBLE : View.GONE);
        if (r.isDispatch() && r.dispatchTag != null) {
            // Only the first tag is shown, even when a dispatch carries several.
            dispatchTag.setText(r.dispatchTag.get(0));
        }

        View statusBackground = convertView.findViewById(R.id.status_background);
        // A dispatch with a response shows "in progress" even if it is not due; otherwise "soon"
        // appears only when isForDateFrom is true.
        if (r.isDispatch() && (isForDateFrom || r.responsesCount > 0)) {
            statusBackground.setVisibility(View.VISIBLE);
            TextView statusText = statusBackground.findViewById(R.id.status_text);
            if (r.responsesCount > 0) {
                statusBackground.setBackgroundResource(R.drawable.event_status_active_bg);
                statusText.setText(act.getString(R.string.status_in_progress));
            } else {
                statusBackground.setBackgroundResource(R.drawable.event_status_pending_bg);
                statusText.setText(act.getString(R.string.status_soon));
            }
        } else {
            statusBackground.setVisibility(View.GONE);
        }

        convertView.setTag(r);

        int backgroundResource;
        int color;
        // Rows alternate shades: odd indexes use the lighter background and brand colour, even
        // indexes the darker ones. A section with no brand falls back to dispatch or grey colours.
        if (row % 2 != 0) {
            backgroundResource = R.drawable.list_line_tap_lighter;
            if (header.brand != null)
                color = header.brand.getBrandLightColor();
            else {
                if (header.headerType == HeaderType.DISPATCH) {
                    color = R.color.dispatch_light;
                } else {
                    color = R.color.default_bg_list_grey_lighter;
                }
            }
        } else {
            backgroundResource = R.drawable.list_line_tap_darker;
            if (header.brand != null)
                color = header.brand.getBrandDarkColor();
            else {
                if (header.headerType == HeaderType.DISPATCH) {
                    color = R.color.dispatch_dark;
                } else {
                    color = R.color.default_bg_list_grey_darker;
                }
            }
        }

        convertView.setBackgroundResource(backgroundResource);
        convertView.findViewById(R.id.start_border).setBackgroundColor(Utils.getColor(color, act));

        // Reset first because recycled views may still show the badge from a previous dispatch
        // row.
        convertView.findViewById(R.id.new_image).setVisibility(View.GONE);
        if (r.isDispatch()) {
            // A dispatch counts as new when its local modification time is within ten minutes in
            // either direction.
            boolean isNew = Math.abs(DateTimeUtils.getMinutesBetween(r.time)) <= 10L;
            if (isNew) {
                if (!r.animated) {
                    TransitionSet transition = new TransitionSet()
                            .addTransition(new Slide(Gravity.TOP))
                            .setInterpolator(new FastOutLinearInInterpolator());
                    TransitionManager.beginDelayedTransition((ViewGroup) convertView.findViewById(R.id.animate_group), transition);

                    r.animated = true;
                }

                convertView.findViewById(R.id.new_image).setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private void openDetail(Row r) {
        // Reads kiosk mode afresh instead of using the cache, and does nothing while kiosk mode is
        // active.
        if (!(Boolean) isKioskModeActive.getValue().runBlocking().getOrNull()) {
            if (r.isDispatch()) {
                AnalyticsEvent.send("forms", "click", "dispatchDetail");
                act.startActivity(DispatchDetailActivity.getIntent(act, r.dispatchID));
            } else {
                AnalyticsEvent.send("forms", "click", "formDetail");
                act.startActivity(FormDetailActivity.getIntent(act, r.id));
            }
        }
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup parent) {
        Header header = headers.get(section);

        // Inflates a new header view on every call instead of reusing the passed view.
        ConstraintLayout headerView = (ConstraintLayout) LayoutInflater.from(act).inflate(R.layout.list_group_header, parent, false);

        ImageView brandImage = headerView.findViewById(R.id.brand_image);
        ImageView memberImage = headerView.findViewById(R.id.member_image);
        TextView firstLabel = headerView.findViewById(R.id.first_label);
        TextView secondLabel = headerView.findViewById(R.id.second_label);

        // The avatar is loaded only for a positive avatar ID; otherwise the image keeps its
        // default from the layout.
        if (header.member != null && header.member.getAvatarID() > 0) {
            RequestOptions options = RequestOptions.circleCropTransform();
            ImageUtils.INSTANCE.loadImage(NestFormsApp.Companion.getContext(), header.member.getAvatarID())
                    .apply(options)
                    .into(memberImage);
        }

        memberImage.setVisibility((header.headerType == HeaderType.DISPATCH) ? View.GONE : View.VISIBLE);

        // With a brand, the first label holds the member and the second the brand name. Without
        // one, the member moves to the second label under a "shared by" caption.
        if (header.brand != null) {
            if (header.brand.getLogoID() > 0) {
                ImageUtils.INSTANCE.loadImage(NestFormsApp.Companion.getContext(), header.brand.getLogoID())
                        .into(brandImage);
            } else {
                brandImage.setImageBitmap(null);
            }
            secondLabel.setText(header.brand.getName());
            firstLabel.setText(header.title);
        } else {
            brandImage.setImageBitmap(null);

            secondLabel.setText(header.title);
            firstLabel.setText(act.getString(R.string.listingHeaderSharedBy));
        }

        headerView.findViewById(R.id.label_group).setVisibility((header.headerType == HeaderType.DISPATCH) ? View.GONE : View.VISIBLE);
        headerView.findViewById(R.id.dispatch_group).setVisibility((header.headerType == HeaderType.DISPATCH) ? View.VISIBLE : View.GONE);

        int color;
        if (header.brand != null)
            color = header.brand.getBrandLightColor();
        else {
            if (header.headerType == HeaderType.DISPATCH) {
                color = R.color.dispatch_light;
            } else {
                color = R.color.default_bg_list_grey_lighter;
            }
        }

        headerView.findViewById(R.id.top_border).setBackgroundColor(Utils.getColor(color, act));
        headerView.findViewById(R.id.start_border).setBackgroundColor(Utils.getColor(color, act));

        // The button is present in every header, but it opens the map only when the dispatches
        // passed to the constructor included one with a location.
        ImageButton showOnMap = headerView.findViewById(R.id.show_on_map);
        showOnMap.setOnClickListener(view1 -> {
            if (this.showOnMap) {
                act.startActivity(DispatchMapActivity.getIntent(act));
            } else {
                Toast.makeText(act, "There are no dispatches with location", Toast.LENGTH_SHORT).show();
            }
        });

        return headerView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
        // Negative row values are ignored, so only real rows trigger an action.
        if (row >= 0) {
            Row r = headers.get(section).rows.get(row);
            if (!r.isForm) {
                if (!r.isDispatch()) {
                    AnalyticsEvent.send("forms", "startResponse", "createAutoResponse");
                    // Response rows reopen their existing response in the fill screen, using the
                    // section brand's theme when there is one.
                    Integer brandTheme = (headers.get(section).brand != null) ? headers.get(section).brand.getThemeStyle() : null;
                    act.startActivity(FormFillActivity.Companion.getInstance(r.id, r.responseID, brandTheme, null, act));
                } else {
                    // Dispatch rows create their response through ResponseUtils, and only an error
                    // result is reported, as a toast.
                    Result<Unit> result = ResponseUtils.INSTANCE.createDispatchResponse(r.dispatchID, act);
                    if (result instanceof Result.Error)
                        Toast.makeText(act, ((Result.Error) result).component1().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                int formID = r.id;
                showResponseCreateDialog(formID, section);
            }
        }
    }

    /**
     * Offers to resume the logged-in member's latest in-progress response for the form, or goes
     * straight to the create dialog when there is none.
     */
    private void showResponseCreateDialog(final int formID, final int section) {
        final Form form = DataController.getInstance(act).loadFormByID(formID);

        final int responseId = DataController.getInstance(act).loadLastResponseIdInProgress(formID, Settings.getInstance(act).getLoggedMemberID());

        // A positive ID means a response in progress exists: the positive button reuses it, the
        // neutral button creates a new one, and cancel does nothing.
        if (responseId > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);

            builder.setTitle(act.getString(R.string.openFormReuseEventTitle));
            builder.setMessage(act.getString(R.string.openFormReuseEventMessage));

            builder.setPositiveButton(R.string.openFormReuseEventButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsEvent.send("forms", "startResponse", "reusePreviousResponse");
                    Integer brandTheme = (headers.get(section).brand != null) ? headers.get(section).brand.getThemeStyle() : null;
                    act.startActivity(FormFillActivity.Companion.getInstance(formID, responseId, brandTheme, null, act));
                }
            });

            builder.setNeutralButton(R.string.openFormCreateEventTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsEvent.send("form", "startResponse", "createNameResponse");
                    UIBuilder.showCreateDialog(act, form, false, null, new ArrayList<>());
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.cancelButtonTitle, null);

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            UIBuilder.showCreateDialog(act, form, false, null, new ArrayList<>());
        }
    }

    @Override
    public boolean onRowItemLongClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
        // Returning true consumes the long tap only for superusers; for other users the event is
        // not handled here.
        if (Settings.getInstance(act).isSuperuser()) {
            showOptionsDialog(section, row);
            return true;
        }
        return false;
    }

    private void showOptionsDialog(int section, int position) {
        Row row = headers.get(section).rows.get(position);
        AnalyticsEvent.send("forms", "click", "Open form bottom sheet (long click)");
        ArrayList<Pair<String, String>> additionalInfo = new ArrayList<>();

        // Assumes act is an AppCompatActivity, because the sheet needs its support fragment
        // manager.
        BasicBottomSheet bottomSheet = BasicBottomSheet.Companion.show(
                ((AppCompatActivity) (act)).getSupportFragmentManager(),
                act.getResources().getString(R.string.form_options_dialog_title),
                row.title,
                additionalInfo
        );

        bottomSheet.addButtonItem(new BottomSheetItemVo(act.getString(R.string.dialogOptionsFill), R.drawable.ic_fill, true, () -> {
            AnalyticsEvent.send("forms", "click", "Fill (BOTTOM_SHEET): " + row.id);
            // row.id is the form ID for form, response and dispatch rows alike, so Fill always
            // targets a form.
            showResponseCreateDialog(row.id, section);
            bottomSheet.dismiss();
            return Unit.INSTANCE;
        }));

        bottomSheet.addButtonItem(new BottomSheetItemVo(act.getString(R.string.dialogOptionsMore), R.drawable.ic_more_horiz, true, () -> {
            AnalyticsEvent.send("forms", "click", "More (BOTTOM_SHEET): " + row.id);
            // Has no effect on response rows, because openDetail only handles forms and
            // dispatches.
            openDetail(row);
            bottomSheet.dismiss();
            return Unit.INSTANCE;
        }));
    }
}
