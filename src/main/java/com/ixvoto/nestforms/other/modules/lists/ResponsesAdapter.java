/*
 * Turns a list of responses into a sectioned list, with one section for each brand and
 * creator-member pair, and binds each section and row to its layout. fillAdapter rebuilds the
 * shared headers list, which every other method reads by section and row index, so it must run
 * before any view is asked for; the constructor calls it first. Tapping a row opens the form fill
 * screen. A long press by a superuser opens a bottom sheet that can open, delete or show details
 * of the response, and a delete that succeeds updates headers in place through removeRow.
 */
package com.ixvoto.nestforms.other.modules.lists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.app.NestFormsApp;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.model.Member;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.ResponseWithInfo;
import com.ixvoto.nestforms.domain.utils.ImageUtils;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.UIBuilder;
import com.ixvoto.nestforms.other.modules.Utils;
import com.ixvoto.nestforms.presentation.customComponents.SectionAdapter;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BasicBottomSheet;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BottomSheetItemVo;
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity;
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import timber.log.Timber;

public class ResponsesAdapter extends SectionAdapter {

    /**
     * Used to inflate layouts, resolve colors and strings, and start activities; showOptionsDialog
     * also casts it to AppCompatActivity, so long-press options need an activity context.
     */
    private final Context ctx;

    /**
     * Sections in the order their brand and member pair first appears in the filtered input;
     * replaced on each fillAdapter call and edited by removeRow.
     */
    private List<Header> headers;

    /**
     * Flattened copy of one response with only the values the row view and click handlers need.
     */
    private class Row implements Comparable<Row> {
        int id;
        long formID;
        String title;
        /**
         * Raw modified value of the response, kept apart from the formatted string in modified.
         */
        long time;
        String modified;
        String formName;
        int brandID;
        Response.ResponseStatus status;
        /**
         * Together with uploaded, drives the file badge in getRowView: the group shows only when
         * this is above zero.
         */
        int unuploaded;
        int uploaded;

        @Override
        public int compareTo(Row favorite) {
            return (int) (favorite.time - time);
        }
    }

    private class Header implements Comparable<Header> {
        /**
         * Marks whether this header is already in headers, so a header is never appended twice
         * while fillAdapter switches between groups.
         */
        boolean added;
        String title;
        List<Row> rows = new ArrayList<>();
        int brandID;
        int memberID;
        Brand brand;
        Member member;

        @Override
        public int compareTo(Header favorite) {
            return (int) (favorite.rows.get(0).time - rows.get(0).time);
        }
    }

    ResponsesAdapter(List<ResponseWithInfo> responses, Context ctx) {
        super();
        this.ctx = ctx;

        fillAdapter(responses);
    }

    /**
     * Walks the responses once, keeping a current header, and moves a row to another group only
     * when the brand or member changes. For pairs A, A, B, A: rows one and two go to A; at B, A is
     * appended and a new header B is made; at the fourth row B is appended and the search finds A
     * again. The result is [A with three rows, B with one].
     */
    void fillAdapter(List<ResponseWithInfo> _responses) {
        long startTime = System.currentTimeMillis();
        // Drops responses whose form is null, because header creation reads the brand and creator
        // member from the form.
        List<ResponseWithInfo> responses = filterResponses(_responses);

        headers = new ArrayList<Header>();

        // With no responses, headers stays empty and numberOfSections returns zero.
        if(responses != null && !responses.isEmpty()) {
            Header header = new Header();
            Row row;

            // The first header is seeded from the first response, so the first loop pass matches
            // it and adds no header.
            Response prevRes = responses.get(0).getResponse();
            header.brandID = (int) prevRes.getBrandID();
            header.memberID = prevRes.getMemberID();
            header.brand = prevRes.getForm().getBrand();
            header.member = prevRes.getForm().getCreatorMember();

            header.title = header.member.getLabel();

            // Rows are grouped under one header per brand and member
            for(ResponseWithInfo item : responses) {
                row = new Row();
                Response r = item.getResponse();
                row.id = (int) r.getID();
                row.title = r.getFinalName();
                row.formID = r.getFormID();
                row.time = r.getModified();
                row.modified = TimeFunctions.getDatetimeString(r.getModified());
                row.status = r.getStatus();
                row.unuploaded = item.getUnuploadedFilesCount();
                row.uploaded = item.getUploadedFilesCount();
                row.brandID = (int) r.getBrandID();

                if(r.getForm() == null) {
                    row.formName = "FORM NOT FOUND";
                }
                else {
                    row.formName = r.getForm().getName();
                }

                // A change of brand or member only; consecutive rows of the same pair skip the
                // search and go straight into the current header.
                if(header.brandID != r.getBrandID() || header.memberID != r.getMemberID()) {
                    // The header being left may be new and not yet listed, so it is appended
                    // before the lookup; otherwise its rows would be lost.
                    if(!header.added) {
                        headers.add(header);
                        header.added = true;
                    }

                    boolean wasAdded = false;
                    for(Header h : headers) {
                        if(h.brandID == r.getBrandID() && h.memberID == r.getMemberID()) {
                            wasAdded = true;
                            header = h;
                            break;
                        }
                    }
                    // A new header is not appended here. It joins headers on the next group change
                    // or after the loop.
                    if(!wasAdded) {
                        header = new Header();
                        header.brandID = (int) r.getBrandID();
                        header.memberID = r.getMemberID();
                        header.brand = r.getForm().getBrand();
                        header.member = r.getForm().getCreatorMember();

                        header.title = header.member.getLabel();
                    }
                }

                header.rows.add(row);
            }

            // Appends the header that is current at the end if it is still unlisted, for example
            // the only header when every response shares one pair.
            if(!header.added) {
                headers.add(header);
                header.added = true;
            }
        }

        // Makes the list rebuild from the new headers, whether it was called from the constructor
        // or later.
        notifyDataSetChanged();

        Timber.i("RESPONSE_ADAPTER - fillContent() - " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private List<ResponseWithInfo> filterResponses(List<ResponseWithInfo> responses) {
        return Stream.of(responses).filter(responseWithInfo -> responseWithInfo.getResponse().getForm() != null).toList();
    }

    public int numberOfSections() {
        return headers.size();
    }

    @Override
    public boolean hasSectionHeaderView(int sectionIndex) {
        return true;
    }

    @Override
    public int numberOfRows(int sectionIndex) {
        // Out-of-range indices give zero rows rather than an exception; getRowItem and getRowView
        // do no such check.
        if(headers.size() > sectionIndex && sectionIndex >= 0) {
            return headers.get(sectionIndex).rows.size();
        }

        return 0;
    }

    @Override
    public Object getRowItem(int sectionIndex, int rowIndex) {
        return headers.get(sectionIndex).rows.get(rowIndex);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getRowView(int sectionIndex, int rowIndex, View convertView, ViewGroup parent) {
        final Header header = headers.get(sectionIndex);
        final Row row = headers.get(sectionIndex).rows.get(rowIndex);

        // Views are recycled, so every property below is set on both branches to clear values left
        // by a previous row.
        if(convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.li_response, parent, false);
        }

        convertView.setWillNotCacheDrawing(true);

        ImageView imageRes = convertView.findViewById(R.id.response_image);
        imageRes.setContentDescription("Detail " + row.title);
        // The image opens the detail screen, while a tap on the rest of the row reaches
        // onRowItemClick and opens the form fill screen.
        imageRes.setOnClickListener(v -> openResponseDetail(row.id));

        FrameLayout statusBackground = convertView.findViewById(R.id.status_background);
        // Upload-pending and active responses get a status drawable; any other status clears the
        // background to transparent.
        if(row.status == Response.ResponseStatus.AWAITING_UPLOAD) {
            statusBackground.setBackgroundResource(R.drawable.event_status_pending_bg);
        }
        else if(row.status == Response.ResponseStatus.ACTIVE) {
            statusBackground.setBackgroundResource(R.drawable.event_status_active_bg);
        }
        else {
            statusBackground.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView txtStatusView = convertView.findViewById(R.id.status_text);
        LayoutParams layoutParams = (LayoutParams) txtStatusView.getLayoutParams();
        // The same two statuses get centered bold text; others are right-aligned in normal weight,
        // so the badge and plain text look different.
        if(row.status == Response.ResponseStatus.AWAITING_UPLOAD || row.status == Response.ResponseStatus.ACTIVE) {
            layoutParams.gravity = Gravity.CENTER;
            txtStatusView.setTypeface(null, Typeface.BOLD);
            txtStatusView.setTextColor(Utils.getColor(R.color.drawing_background_gray, ctx));
        }
        else {
            layoutParams.gravity = Gravity.END;
            txtStatusView.setTypeface(null, Typeface.NORMAL);
            txtStatusView.setTextColor(Utils.getColor(R.color.default_bg_list_grey_darker, ctx));
        }
        txtStatusView.setLayoutParams(layoutParams);

        txtStatusView.setText(Response.getStatusReadableString(row.status, ctx));

        ImageView icon = convertView.findViewById(R.id.file_upload_icon);
        // Orange when there are files counted in unuploaded and the two counts differ. For
        // example, 2 and 5 show orange with the text "2/5", and 5 and 5 show black with "5/5".
        if(row.unuploaded > 0 && row.uploaded != row.unuploaded) {
            icon.setImageResource(R.drawable.icon36_files_orange);
        }
        else {
            icon.setImageResource(R.drawable.icon36_files_black60);
        }

        convertView.findViewById(R.id.file_upload_group).setVisibility(row.unuploaded > 0 ? View.VISIBLE : View.GONE);

        TextView txtFilesView = convertView.findViewById(R.id.uploaded_files);
        txtFilesView.setText(row.uploaded + "/" + row.unuploaded);

        TextView txtResponseNameView = convertView.findViewById(R.id.response_name);
        txtResponseNameView.setText(row.title + " - " + row.formName);

        TextView txtLastUpdateView = convertView.findViewById(R.id.last_update);
        // The formatted string stored in row.modified, not the raw time, is passed here to build
        // the relative time text.
        txtLastUpdateView.setText(TimeFunctions.getTimeAgo(row.modified, ctx, false));

        // Stores the bound Row on the view so callers holding only the view can get its data back.
        convertView.setTag(row);

        int backgroundColorId;
        int borderColorId;
        // Odd and even rows alternate between a lighter and darker tap drawable. The start border
        // uses the brand's light or dark color, or the matching grey when the header has no brand.
        if(rowIndex % 2 != 0) {
            backgroundColorId = R.drawable.list_line_tap_lighter;
            borderColorId = (header.brand != null) ? header.brand.getBrandLightColor() : R.color.default_bg_list_grey_lighter;
        }
        else {
            backgroundColorId = R.drawable.list_line_tap_darker;
            borderColorId = (header.brand != null) ? header.brand.getBrandDarkColor() : R.color.default_bg_list_grey_darker;
        }
        convertView.setBackgroundResource(backgroundColorId);
        convertView.findViewById(R.id.start_border).setBackgroundColor(Utils.getColor(borderColorId, ctx));

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        // Returns no header view when the section index is past the end or there is no context to
        // inflate with.
        if(headers.size() <= sectionIndex) {
            return null;
        }

        Header header = headers.get(sectionIndex);

        if(ctx == null) {
            return null;
        }

        if(convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_group_header, parent, false);
        }

        ImageView imageMember = convertView.findViewById(R.id.member_image);

        // The avatar is loaded only for a positive avatar id; otherwise Glide clears the view so a
        // recycled header does not show an earlier member's image.
        if(header.member != null && header.member.getAvatarID() > 0) {
            RequestOptions options = RequestOptions.circleCropTransform();
            ImageUtils.INSTANCE.loadImage(NestFormsApp.Companion.getContext(), header.member.getAvatarID()).apply(options).into(imageMember);
        }
        else {
            Glide.with(imageMember).clear(imageMember);
        }

        ImageView imageBrand = convertView.findViewById(R.id.brand_image);
        TextView textFirst = convertView.findViewById(R.id.first_label);
        TextView textUserName = convertView.findViewById(R.id.second_label);

        if(header.brand != null) {
            if (header.brand.getLogoID() > 0) {
                ImageUtils.INSTANCE.loadImage(NestFormsApp.Companion.getContext(), header.brand.getLogoID()).into(imageBrand);
            } else {
                imageBrand.setImageBitmap(null);
            }
            textUserName.setText(header.title);
            textFirst.setText(header.brand.getName());
        }
        else {
            imageBrand.setImageBitmap(null);
            textUserName.setText(header.title);
            textFirst.setText(ctx.getString(R.string.listingHeaderSharedBy));
        }

        convertView.findViewById(R.id.dispatch_group).setVisibility(View.GONE);

        // Uses the brand light color for both borders, matching the lighter color of odd rows.
        int borderColorId = (header.brand != null) ? header.brand.getBrandLightColor() : R.color.default_bg_list_grey_lighter;
        convertView.findViewById(R.id.top_border).setBackgroundColor(Utils.getColor(borderColorId, ctx));
        convertView.findViewById(R.id.start_border).setBackgroundColor(Utils.getColor(borderColorId, ctx));

        return convertView;
    }

    public void onRowItemClick(AdapterView<?> parent, View convertView, int sectionIndex, int rowIndex, long id) {
        openResponse(sectionIndex, rowIndex);
    }

    private void openResponse(int sectionIndex, int rowIndex) {
        final Row row = headers.get(sectionIndex).rows.get(rowIndex);
        // Passes the brand theme style so the form screen can take the brand look; it is null when
        // the section has no brand.
        Integer brandStyle = headers.get(sectionIndex).brand != null ? headers.get(sectionIndex).brand.getThemeStyle() : null;
        Intent intent = FormFillActivity.Companion.getInstance(row.formID, row.id, brandStyle, null, ctx);
        ctx.startActivity(intent);
    }

    private void openResponseDetail(int responseId) {
        ctx.startActivity(ResponseDetailActivity.getIntent(ctx, responseId));
    }

    /**
     * Only superusers get the options sheet, and returning true then consumes the long press. For
     * everyone else false is returned, so the press is not consumed.
     */
    public boolean onRowItemLongClick(AdapterView<?> parent, View clickedView, final int sectionIndex, final int rowIndex, long id) {
        if(Settings.getInstance(ctx).isSuperuser()) {
            showOptionsDialog(sectionIndex, rowIndex);

            return true;
        }
        else {
            return false;
        }
    }

    private void showOptionsDialog(int sectionIndex, int rowIndex) {
        Row row = headers.get(sectionIndex).rows.get(rowIndex);

        AnalyticsEvent.send("responses", "click", "Open response bottom sheet (long click)");

        ArrayList<Pair<String, String>> responseDetails = new ArrayList<>();
        // The details list is passed empty, so the sheet shows only the title, the row title and
        // the buttons added below.
        BasicBottomSheet sheet = BasicBottomSheet.Companion.show(((AppCompatActivity)ctx).getSupportFragmentManager(), ctx.getResources().getString(R.string.dialog_response_options_title), row.title, responseDetails);

        sheet.addButtonItem(new BottomSheetItemVo(ctx.getString(R.string.responseDetailOpenBtn), R.drawable.ic_open, true, () -> {
            AnalyticsEvent.send("responses", "click", "Open response (BOTTOM_SHEET): " + row.id);

            openResponse(sectionIndex, rowIndex);
            sheet.dismiss();

            return Unit.INSTANCE;
        }));

        // The boolean argument is false when the row is already marked DELETED, which changes how
        // the delete button is built for such rows.
        sheet.addButtonItem(new BottomSheetItemVo(ctx.getString(R.string.responseDetailDeleteBtn), R.drawable.ic_delete, row.status != Response.ResponseStatus.DELETED, () -> {
            AnalyticsEvent.send("responses", "click", "Delete response (BOTTOM_SHEET): " + row.id);

            // Reloads the full Response by id from DataController, because the Row keeps only
            // display fields and the delete dialog takes a Response.
            Response response2 = DataController.getInstance(ctx).loadResponseByID(row.id);

            UIBuilder.showDeleteResponseDialog(ctx, response2, deleted -> {
                if(deleted) {
                    Toast.makeText(ctx, ctx.getString(R.string.eventDeleted), Toast.LENGTH_SHORT).show();
                    // The section and row indices were captured when the sheet opened and are used
                    // again here to update the list.
                    removeRow(sectionIndex, rowIndex);
                }
                else {
                    Toast.makeText(ctx, ctx.getString(R.string.deleteFailedMessage), Toast.LENGTH_SHORT).show();
                }
            });

            sheet.dismiss();

            return Unit.INSTANCE;
        }));

        sheet.addButtonItem(new BottomSheetItemVo(ctx.getString(R.string.responseDetailMoreBtn), R.drawable.ic_more_horiz, true, () -> {
            AnalyticsEvent.send("responses", "click", "More response (BOTTOM_SHEET): " + row.id);

            openResponseDetail(row.id);
            sheet.dismiss();

            return Unit.INSTANCE;
        }));
    }

    /**
     * When DELETED is among the statuses the settings filter on, the row stays and is only
     * relabeled DELETED. Otherwise it is removed, and a section left with no rows is removed too,
     * so no empty header stays in the list.
     */
    private void removeRow(int sectionIndex, int rowIndex) {
        if(Settings.getInstance(ctx).getFilteredResponsesStatuses().contains(Response.ResponseStatus.DELETED)) {
            headers.get(sectionIndex).rows.get(rowIndex).status = Response.ResponseStatus.DELETED;
        }
        else {
            headers.get(sectionIndex).rows.remove(rowIndex);

            if(headers.get(sectionIndex).rows.size() == 0) {
                headers.remove(sectionIndex);
            }
        }

        notifyDataSetChanged();
    }
}
