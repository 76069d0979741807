/*
 * Static UI helpers that assemble the navigation drawer, the app's AlertDialog flows, view expand
 * and collapse animations and an external storage folder picker. The drawer is filled by
 * MenuAdapter, and setUpMenu routes each click by the item's id rather than its position. Response
 * creation runs through showResponseCreateDialog, which either offers an in-progress response for
 * reuse or falls through to showCreateDialog. showCreateDialog saves a new Response through
 * DataController and then launches form filling, either at once or after a delay. The filter
 * dialogs share state through Settings and the static form list: each sub-dialog writes its
 * choices to Settings right away and, on Apply, reopens the main filter dialog, which rebuilds its
 * row labels from those stored choices.
 */
package com.ixvoto.nestforms.other.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.app.NestFormsApp;
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.model.CopyResponse;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.Member;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection;
import com.ixvoto.nestforms.domain.model.forms.options.FormOptions;
import com.ixvoto.nestforms.domain.utils.ImageUtils;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.database.IDataController;
import com.ixvoto.nestforms.infrastructure.server.ServerController;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.presentation.ui.articles.ArticlesActivity;
import com.ixvoto.nestforms.presentation.ui.brands.BrandsActivity;
import com.ixvoto.nestforms.presentation.ui.cdb.view.CdbActivity;
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity;
import com.ixvoto.nestforms.presentation.ui.debug.DebugActivity;
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity;
import com.ixvoto.nestforms.presentation.ui.finishresponse.view.FinishResponseActivity;
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity;
import com.ixvoto.nestforms.presentation.ui.profile.ProfileActivity;
import com.ixvoto.nestforms.presentation.ui.publicform.PublicFormActivity;
import com.ixvoto.nestforms.presentation.ui.settings.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.koin.java.KoinJavaComponent;

/**
 * Every method here is static, so the class is used without an instance; the nested MenuAdapter is
 * the only part that carries per-instance state.
 */
public class UIBuilder {

    /**
     * Both tags are boolean extras set to true on the DashboardActivity intent that the drawer
     * starts when the current screen is not the dashboard (menu ids 1 and 8).
     */
    public static final String FORMS_TAG = "FORMS_TAG";
    public static final String RESPONSES_TAG = "RESPONSES_TAG";

    /**
     * Reassigned on every showFilterDialog call to the current member's forms, and then read back
     * in that same call as the source for the member and brand lists.
     */
    private static List<Form> tempFilterFormsList;

    public enum FileType {
        BRAND_LOGO,
        MEMBER_AVATAR,
        FORM_IMAGE,
        FORM_ITEM_IMAGE
    }

    /**
     * Implemented by the screen that opens the filter dialog. filterChanged runs only when the
     * main filter dialog's positive button is tapped; the sub-dialogs write to Settings but do not
     * call it.
     */
    public interface CallbackFilterOption {
        public void filterChanged();
    }

    /**
     * Receives the absolute path of the folder picked in showExternalPathDirs, with the app folder
     * suffix already appended.
     */
    public interface CallbackDialogSelect {
        public void selectedValue(String text);
    }

    /**
     * Requires a DrawerLayout that contains the header, list, version text, logo, member title and
     * avatar views looked up below. It wires the header to the profile screen and attaches a fresh
     * MenuAdapter. It then fills the version line, the member name, the premium logo and the
     * circular avatar from Settings and the local database.
     */
    public static void setUpMenu(DrawerLayout menu, final Activity act){

        final IDataController db = DataController.getInstance(act);
        final Settings settings = Settings.getInstance(act);

        RelativeLayout headerLayout = menu.findViewById(R.id.left_drawer_header);
        headerLayout.setOnClickListener(view -> act.startActivity(new Intent(act, ProfileActivity.class)));

        ListView menuList = menu.findViewById(R.id.left_drawer_list);
        MenuAdapter ma = new MenuAdapter(act);
        menuList.setAdapter(ma);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                // The id comes from MenuAdapter.getItemId, which returns the MenuItem id.
                // Positions shift when the superuser or custom DB rows are left out, but these ids
                // stay fixed, so each case always maps to the same action.
                switch ((int) id){
                    case 1:
                        // On the dashboard, the drawer switches to page 0 in place and closes. Any
                        // other activity starts the dashboard with FORMS_TAG and finishes itself,
                        // so back navigation does not return to it.
                        if (act instanceof DashboardActivity){
                            ((DashboardActivity)act).moveToPage(0);
                            ((DashboardActivity)act).getMDrawerLayout().closeDrawer(Gravity.LEFT);
                        } else {
                            Intent i = new Intent(act, DashboardActivity.class);
                            i.putExtra(FORMS_TAG, true);
                            act.startActivity(i);
                            act.finish();
                        }
                        break;
                    case 2:
                        act.startActivity(new Intent(act, PublicFormActivity.class));
                        break;
                    case 3:
                        act.startActivity(BrandsActivity.getIntent(act));
                        break;
                    case 4:
                        AnalyticsEvent.send("home", "click", "articles");
                        // Articles need a network connection. When offline, a short toast is shown
                        // near the top of the screen (50 px down) and nothing is started.
                        if (ServerController.isOnline(act)) {
                            act.startActivity(ArticlesActivity.getIntent(act));
                        }
                        else {
                            Toast t = Toast.makeText(act, act.getResources().getString(R.string.needInternetConnectionMessage), Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.TOP, 0, 50);
                            t.show();
                        }
                        break;
                    case 5:
                        AnalyticsEvent.send("home", "click", "settings");
                        act.startActivity(new Intent(act, SettingsActivity.class));
                        break;
                    case 6:
                        menu.closeDrawer(Gravity.LEFT);
                        break;
                    case 7:
                        AnalyticsEvent.send("logout", "menuclick", "logout");
                        // If any response is still waiting to upload, logout goes through the
                        // warning dialog instead of happening at once; with an empty upload list,
                        // logout(false) is called directly.
                        if (db.loadResponsesToUpload().size() > 0) {
                            showLogoutDialogDataNotUploaded(act);
                        } else {
                            ((DashboardActivity)act).logout(false);
                        }
                        break;
                    case 8:
                        // Mirrors case 1 for page 1, with two differences: the current activity is
                        // not finished, and FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the dashboard
                        // intent.
                        if (act instanceof DashboardActivity){
                            ((DashboardActivity)act).moveToPage(1);
                            ((DashboardActivity)act).getMDrawerLayout().closeDrawer(Gravity.LEFT);
                        } else {
                            Intent i = new Intent(act, DashboardActivity.class);
                            i.putExtra(RESPONSES_TAG, true);
                            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            act.startActivity(i);
                        }
                        break;
                    case 9:
                        Intent debugIntent = new Intent(act, DebugActivity.class);
                        act.startActivity(debugIntent);
                        break;
                    case 10:
                        act.startActivity(new Intent(act, CdbActivity.class));
                        break;
                }
            }
        });

        // Both exceptions are swallowed, so if the package info or the format string fails, the
        // version text keeps whatever the layout already holds.
        try {
            TextView versionText = menu.findViewById(R.id.versionText2);
            versionText.setText(act.getString(R.string.versionTextPoweredBy, act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (UnknownFormatConversionException ignored) {}

        String name;
        int memberId;
        // The lookups are nested on purpose. If the member id lookup throws, both fall back (id
        // -1, name "---"). If only the label lookup throws, the real id is kept, so the avatar can
        // still load.
        try {
            memberId = settings.getLoggedMemberID();
            try {
                name = settings.getLoggedMemberLabel();
            } catch (Exception e) {
                name = "---";
            }
        } catch (Exception e){
            memberId = -1;
            name = "---";
        }

        // The premium logo replaces the drawer image only for a positive logo id; otherwise the
        // layout's own image stays.
        if (settings.getPremiumLogoID() > 0){
            ImageView menuLogoImg = menu.findViewById(R.id.imgMenuLogo);
            ImageUtils.INSTANCE.loadImage(act, settings.getPremiumLogoID()).into(menuLogoImg);
        }

        ((TextView)menu.findViewById(R.id.left_drawer_member_title)).setText(name);
        // memberId can be -1 here. The remote avatar is loaded only when a member is found and has
        // a positive avatar id, with user_small as the placeholder while it loads. In every other
        // case the bundled user_small drawable is shown, also circle-cropped.
        Member mem = db.loadMemberByID(memberId);
        if (mem != null && mem.getAvatarID() > 0){

            RequestOptions options = RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.user_small);
            ImageUtils.INSTANCE.loadImage(NestFormsApp.Companion.getContext(), mem.getAvatarID())
                    .apply(options)
                    .into((ImageView)menu.findViewById(R.id.memberProfileImage));
        } else {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(NestFormsApp.Companion.getContext())
                    .load(R.drawable.user_small)
                    .apply(options)
                    .into((ImageView)menu.findViewById(R.id.memberProfileImage));
        }

    }

    /**
     * Shown only from menu id 7 when uploads are pending. The negative button, labelled as log
     * out, goes ahead with logout(false), while the positive confirm button only dismisses, so the
     * member stays logged in.
     */
    private static void showLogoutDialogDataNotUploaded(final Activity act){
        Settings.getInstance(act);
        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setMessage(act.getResources().getString(R.string.logoutUploadWarningMessage));
        alert.setTitle(act.getResources().getString(R.string.logoutUploadWarningTitle));
        alert.setNegativeButton(act.getResources().getString(R.string.menuLogOut), (dialog, which) -> ((DashboardActivity)act).logout(false));
        alert.setPositiveButton(act.getResources().getString(R.string.alertConfirmButton), (dialog, which) -> dialog.dismiss());
        alert.show();
    }

    /**
     * Asks before marking a response as deleted. When some attached files have not been uploaded,
     * the default message is extended with a count of the files that would be lost.
     */
    public static void showDeleteResponseDialog(Context ctx, Response resp, ResponseDetailActivity.DeleteCallback callback) {
        String dialogMessage = ctx.getString(R.string.deleteResponseMessage);
        // Worked example: with 5 files of which 3 are uploaded, 3 < 5, so the text gains "(2)".
        // Locale.ENGLISH keeps the digit formatting fixed whatever the device locale.
        if (resp.getUploadedFilesCount() < resp.getFilesCount()) {
            dialogMessage += String.format(Locale.ENGLISH, "\n\nThere are some (%d) unuploaded files connected with this response which will be lost!", resp.getFilesCount() - resp.getUploadedFilesCount());
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(ctx.getString(R.string.eventActionTitle));
        alert.setMessage(dialogMessage);
        alert.setPositiveButton(ctx.getString(R.string.eventsDeleteEventTitle), (dialog, which) -> {
            // The response is not removed; its status is set to DELETED. wasDeleted is true when
            // setResponseStatus reports more than 0 affected rows. The cached response list is
            // cleared so that lists reload, and the callback then gets the flag.
            boolean wasDeleted = DataController.getInstance(ctx).setResponseStatus(resp.getID(), Response.ResponseStatus.DELETED) > 0;
            DataController.getInstance(ctx).clearCachedResponsesList();
            callback.onDelete(wasDeleted);
            dialog.dismiss();
        });
        alert.setNegativeButton(ctx.getString(R.string.cancelButtonTitle), null);
        alert.create().show();
    }

    /**
     * Not cancelable, so the close button is the only way out, and it triggers onBackPressed to
     * leave the screen that had no response.
     */
    public static void showNoResponseDialog(final Activity act){
        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setTitle(act.getResources().getString(R.string.titleResponseNotFound));
        alert.setPositiveButton(act.getString(R.string.dialogCloseButtonText), (dialog, which) -> act.onBackPressed());
        alert.setCancelable(false);
        alert.create().show();
    }

    /**
     * Same pattern as showNoResponseDialog: not cancelable, and the single close button calls
     * onBackPressed.
     */
    public static void showNoFormError(final Activity act) {
        AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setTitle(act.getString(R.string.formNotFoundTitle));
        alert.setPositiveButton(act.getString(R.string.dialogCloseButtonText), (dialog, which) -> act.onBackPressed());
        alert.setCancelable(false);
        alert.create().show();
    }

    /**
     * Used when the caller already knows the response id. Reuse opens that response directly.
     * Create opens the naming flow with startActivityAfteCreate false, no copy and no custom DB
     * connections.
     */
    public static void showContinueResponseDialog(final Activity act, Form form, int responseID){
        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setTitle(act.getString(R.string.openFormReuseEventTitle));
        alert.setMessage(act.getString(R.string.openFormReuseEventMessage));
        alert.setPositiveButton(R.string.openFormReuseEventButtonTitle, (dialog, which) -> {
            act.startActivity(FormFillActivity.Companion.getInstance(form.getID(), responseID, act));
        });
        alert.setNeutralButton(R.string.openFormCreateEventTitle, (dialog, which) -> {
            showCreateDialog(act, form, false, null, new ArrayList<>());
            dialog.dismiss();
        });
        alert.setNegativeButton(R.string.cancelButtonTitle, null);
        alert.create().show();
    }

    /**
     * The URL is injected into the message through the string resource's format argument. The
     * callback runs only on submit; cancel just closes the dialog.
     */
    public static void showSendResponseDialog(Context ctx, String url, Function0<Unit> callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(ctx.getString(R.string.diagnosticDetailTitle));
        alert.setMessage(ctx.getString(R.string.diagnosticDetailMessage, url));
        alert.setPositiveButton(R.string.diagnosticDetailSubmitTitle, (dialog, which) -> {
            callback.invoke();
        });
        alert.setNegativeButton(R.string.cancelButtonTitle, null);
        alert.create().show();
    }

    /**
     * Looks up the logged member's last in-progress response for this form. A positive id offers
     * reuse or a new response; 0 or less skips the dialog and goes straight to showCreateDialog.
     */
    public static void showResponseCreateDialog(final Activity act, final Form form){
        final long formID = form.getID();
        int potentialResponseId = DataController.getInstance(act).loadLastResponseIdInProgress((int)formID, Settings.getInstance(act).getLoggedMemberID());
        if (potentialResponseId > 0){
            final AlertDialog.Builder alert = new AlertDialog.Builder(act);
            final int respID = potentialResponseId;
            alert.setTitle(act.getString(R.string.openFormReuseEventTitle));
            alert.setMessage(act.getString(R.string.openFormReuseEventMessage));
            alert.setPositiveButton(R.string.openFormReuseEventButtonTitle, (dialog, which) -> {
                AnalyticsEvent.send("forms", "startResponse", "reusePreviousResponse");
                act.startActivity(FormFillActivity.Companion.getInstance(formID, respID, act));
            });
            alert.setNeutralButton(R.string.openFormCreateEventTitle, (dialog, which) -> {
                AnalyticsEvent.send("form", "startResponse", "createNameResponse");
                showCreateDialog(act, form, false, null, new ArrayList<>());
                dialog.dismiss();
            });
            alert.setNegativeButton(R.string.cancelButtonTitle, null);
            alert.create().show();
        } else {
            showCreateDialog(act, form, false, null, new ArrayList<>());
        }
    }

    /**
     * Returns false only when no form can be resolved; otherwise it returns true once either path
     * has started. A name format containing "fi:" creates and saves the response at once with a
     * generated name. Any other format shows a naming dialog, and the response is saved on its
     * positive button. When startActivityAfteCreate is true, the frequent count is refreshed, the
     * refill confirmation runs and finishes act, and form filling starts after the configured
     * delay.
     */
    public static boolean showCreateDialog(
        Activity act,
        Form form,
        boolean startActivityAfteCreate,
        CopyResponse copyResponse,
        List<CdbConnection> cdbConnections) {
        // When a copy names a target form, that form replaces the one passed in, and it may be
        // null if the database has no such form.
        if (copyResponse != null && copyResponse.getTargetFormId() != null) {
            form = DataController.getInstance(act).loadFormByID(copyResponse.getTargetFormId().intValue());
        }
        if(form == null) {
            return false;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(act);
        LayoutInflater li = LayoutInflater.from(act);
        LinearLayout editTextLayout = (LinearLayout) li.inflate(R.layout.edit_text_dialog, null);
        final EditText input = editTextLayout.findViewById(R.id.dialogEdit);
        input.setMaxLines(2);

        if(startActivityAfteCreate) {
            // Refreshes the stored count, so the new response number computed below (count + 1)
            // follows the member's latest count for this form.
            form.setFrequentResponsesCount(DataController.getInstance(act).getFrequentResponseCount((int) form.getID(), Settings.getInstance(act).getLoggedMemberID()));
        }

        FormOptions formOptions = form.getFormOptions();

        // Auto-name path. Worked example: a frequent count of 4 gives response number 5, which
        // getNameFromFormatString uses to build the name. No dialog is shown on this path.
        if (form.getResponseNameFormat() != null && form.getResponseNameFormat().contains("fi:")) {
            Response resp = new Response();
            resp.setForm(form);
            resp.setFormID(form.getID());
            resp.setResponseNumber(form.getFrequentResponsesCount() + 1);
            resp.setName(resp.getNameFromFormatString(act));
            resp.setBrandID(form.getBrandID());
            resp.setOwnerID(Settings.getInstance(act).getLoggedMemberID());
            resp.setMemberID(form.getCreatorMemberID());
            resp.setModified(new Date().getTime());
            resp.setSource(Response.ResponseSource.FREQUENT);
            // Save first: the copy target id below is read from resp after saveResponse, and
            // duplicateResponseItems then copies the source items into that response.
            DataController.getInstance(act).saveResponse(resp, false);

            if(copyResponse != null) {
                copyResponse.setTargetResponseId(resp.getID());
                DataController.getInstance(act).duplicateResponseItems(copyResponse);
            }
            AnalyticsEvent.send("form", "startResponse", "createAutoResponse");

            // The theme comes from the response's brand only when the brand id is positive and the
            // brand exists; otherwise null is passed on to form filling.
            Integer themeStyle = null;
            if(resp.getBrandID() > 0) {
                Brand brand = DataController.getInstance(act).loadBrandByID((int) resp.getBrandID());
                if (brand != null) {
                    themeStyle = brand.getThemeStyle();
                }
            }
            Response finalResp = resp;
            // The delay is in seconds and converted to milliseconds; for example, the default of 3
            // posts the start after 3000 ms. refillDialogConfirmation runs, and finishes act,
            // before the posted start fires.
            if (startActivityAfteCreate) {
                Integer delay = extractDelay(formOptions);
                refillDialogConfirmation(act, formOptions);
                Integer finalThemeStyle = themeStyle;
                new Handler().postDelayed(() -> startFormFillActivity(act, cdbConnections, finalResp, finalThemeStyle), delay * 1000);
            } else {
                startFormFillActivity(act, cdbConnections, finalResp, themeStyle);
            }
        }
        else {
            // Naming-dialog path. The input is pre-filled from the form's name format when one is
            // set; failing that, from the source response's name when copying; otherwise it stays
            // empty.
            if(form.getResponseNameFormat() != null) {
                Response tempResponseName = new Response();
                tempResponseName.setResponseNumber(form.getFrequentResponsesCount() + 1);
                tempResponseName.setForm(form);
                input.setText(tempResponseName.getNameFromFormatString(act));
            } else if (copyResponse != null) {
                Response sourceResponse = DataController.getInstance(act).loadResponseByID(copyResponse.getSourceResponseId());
                if(sourceResponse != null) {
                    sourceResponse.setResponseNumber(form.getFrequentResponsesCount() + 1);
                    String sourceNameFormatted = sourceResponse.getNameFromFormatString(act);
                    input.setText(sourceNameFormatted);
                }
            }

            alert.setView(editTextLayout);
            alert.setTitle(act.getResources().getString(R.string.openFormCreateEventMessage));
            Form finalForm = form;
            // The same save, copy, theme and launch sequence as the auto-name path, run when the
            // member confirms the typed name.
            alert.setPositiveButton(act.getResources().getString(R.string.openFormCreateEventTitle), (dialog, which) -> {
                Response resp = new Response();
                resp.setFormID(finalForm.getID());
                resp.setStatus(Response.ResponseStatus.NEW);
                resp.setResponseNumber(finalForm.getFrequentResponsesCount() + 1);
                // An empty name is stored as "--", so a response never gets a blank name.
                resp.setName(input.getText().toString().length() == 0 ? "--" : input.getText().toString());
                resp.setBrandID(finalForm.getBrandID());
                resp.setOwnerID(Settings.getInstance(act).getLoggedMemberID());
                resp.setMemberID(finalForm.getCreatorMemberID());
                resp.setModified(new Date().getTime());
                resp.setSource(Response.ResponseSource.FREQUENT);
                DataController.getInstance(act).saveResponse(resp, false);

                if(copyResponse != null) {
                    copyResponse.setTargetResponseId(resp.getID());
                    DataController.getInstance(act).duplicateResponseItems(copyResponse);
                }
                AnalyticsEvent.send("form", "startResponse", "createNameResponse");

                Integer themeStyle = null;
                if(resp.getBrandID() > 0) {
                    Brand brand = DataController.getInstance(act).loadBrandByID((int) resp.getBrandID());
                    if (brand != null) {
                        themeStyle = brand.getThemeStyle();
                    }
                }
                Response finalResp = resp;
                if(startActivityAfteCreate) {
                    Integer delay = extractDelay(formOptions);

                    refillDialogConfirmation(act, formOptions);
                    Integer finalThemeStyle1 = themeStyle;
                    new Handler().postDelayed(() -> startFormFillActivity(act, cdbConnections, finalResp, finalThemeStyle1), delay * 1000);
                } else {
                    startFormFillActivity(act, cdbConnections, finalResp, themeStyle);
                }
            });
            // With startActivityAfteCreate true, cancelling returns to the dashboard and finishes
            // act instead of leaving the member on the calling screen.
            alert.setNegativeButton(act.getResources().getString(R.string.cancelButtonTitle), (dialog, which) -> {
                if (startActivityAfteCreate) {
                    act.startActivity(new Intent(act, DashboardActivity.class));
                    act.finish();
                }
                dialog.dismiss();
            });
            // Back or an outside tap follows the same route as the cancel button, so both ways of
            // leaving the dialog end in the same place.
            alert.setOnCancelListener(dialog -> {
                if(startActivityAfteCreate) {
                    act.startActivity(new Intent(act, DashboardActivity.class));
                    act.finish();
                }
                dialog.dismiss();
            });
            final AlertDialog alertDialog = alert.create();
            // Once the input gains focus, the dialog window is asked to keep the soft keyboard
            // visible.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            alertDialog.show();
            // A synthetic tap on the input after 200 ms gives it focus, which in turn triggers the
            // keyboard request above.
            dispatchTouchEvent(input);
        }
        return true;
    }

    /**
     * Reads the after-finish delay in seconds; a null options object, a null afterFinish block or
     * a null delay all fall back to 3.
     */
    private static Integer extractDelay(FormOptions formOptions) {
        if (formOptions == null || formOptions.getAfterFinish() == null || formOptions.getAfterFinish().getDelay() == null) {
            // default value
            return 3;
        }
        return formOptions.getAfterFinish().getDelay();
    }

    /**
     * Opens form filling for the saved response, passing its form id, its id, the optional theme
     * style and the custom DB connections.
     */
    private static void startFormFillActivity(Activity act, List<CdbConnection> cdbConnections, Response finalResp, Integer finalThemeStyle1) {
        act.startActivity(FormFillActivity.Companion.getInstance(finalResp.getFormID(), finalResp.getID(), finalThemeStyle1, cdbConnections, act));
    }

    /**
     * Reads kiosk mode through a blocking call; a null or failed result counts as false because of
     * Boolean.TRUE.equals. The finish screen is then shown if the options call for it, and the
     * passed activity is always finished.
     */
    private static void refillDialogConfirmation(Activity activity, FormOptions formOptions) {
        IsKioskModeActiveUseCase isKioskModeActiveUseCase = KoinJavaComponent.get(IsKioskModeActiveUseCase.class);
        boolean isInKioskMode = Boolean.TRUE.equals(isKioskModeActiveUseCase.runBlocking().getOrNull());
        FinishResponseActivity.Companion.showIfNecessary(activity, formOptions, isInKioskMode);
        activity.finish();
    }

    /**
     * Waits 200 ms on the calling thread's Handler, then sends an ACTION_DOWN followed by an
     * ACTION_UP at (0, 0), each stamped with the current uptime. Every obtained MotionEvent is
     * recycled right after it is dispatched, returning it to the platform pool.
     */
    public static void dispatchTouchEvent(View v) {
        final View viewFinal = v;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                float x = 0.0f;
                float y = 0.0f;
                int metaState = 0;
                MotionEvent motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );

                viewFinal.dispatchTouchEvent(motionEvent);

                motionEvent.recycle();

                downTime = SystemClock.uptimeMillis();
                eventTime = SystemClock.uptimeMillis();
                motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );

                viewFinal.dispatchTouchEvent(motionEvent);

                motionEvent.recycle();
            }
        }, 200);
    }

    /**
     * Stored under the tag_item_state view tag by expand and collapse, so other code can read
     * which state a view was last set to.
     */
    public enum ViewState {
        COLLAPSED, EXPANDED
    }

    /**
     * Measures the view at its parent's exact width with an unspecified height to get its natural
     * height, then grows it from 1 px to that height. At the final frame the height becomes
     * WRAP_CONTENT, so later content changes can still resize the view. Worked example: a 300 px
     * target at density 2.0 gives a duration of 150 ms.
     */
    public static void expand(final View v) {
        v.setTag(R.id.tag_item_state, ViewState.EXPANDED);
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1; intermediate frames set a proportional pixel
                // height, for example 0.5 × 300 = 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Collapses the view and leaves it INVISIBLE, so it still takes up its layout space.
     */
    public static void collapse(final View v) {
        collapse(v, false);
    }

    /**
     * Shrinks the view from its last measured height down toward 0 over time. At the final frame
     * only the visibility changes, to GONE or INVISIBLE, and the layout height is not reset.
     * Worked example: 200 px at density 2.5 takes 80 ms.
     */
    public static void collapse(final View v, final boolean goneAfterCollapse) {
        v.setTag(R.id.tag_item_state, ViewState.COLLAPSED);
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(goneAfterCollapse ? View.GONE : View.INVISIBLE);
                } else {
                    // Integer truncation happens on the removed part: at 0.5 of 200 px, 100 px are
                    // removed, leaving 100 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * The message embeds the permission type through its string form. The Close button ends the
     * whole process with System.exit(0). The dialog is not marked non-cancelable, so dismissing it
     * with back skips the exit.
     */
    public static void showPermissionDialog(final Permissions.PermissionType pt, Activity act){
        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setTitle("Permission needed");
        alert.setMessage("Our app needs " + pt + " for something, allow it in settings");
        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }});
        alert.create().show();
    }

    /**
     * Not cancelable, so one of the two buttons must be used. Ask again re-requests the permission
     * with false as the second argument. Close exits the process only for STORAGE; for any other
     * type it just closes.
     */
    public static void showPermissionExplanationDialog(final Permissions.PermissionType pt, final Activity act){
        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setCancelable(false);
        alert.setTitle("Permission needed");
        alert.setMessage("You really needs this " + pt);
        alert.setPositiveButton("Ask again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Permissions.requestPermission(pt, false, act);
            }});
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (pt == Permissions.PermissionType.STORAGE){
                    System.exit(0);
                }
            }});
        alert.create().show();
    }

    /**
     * Builds three rows (members, brands, statuses), each labelled with its title plus the
     * currently selected values. Tapping a row opens the matching multi-choice sub-dialog. Returns
     * false, without showing anything, if any form refers to a brand that cannot be loaded.
     */
    public static boolean showFilterDialog(final Context ctx, final CallbackFilterOption listener){
        IDataController db = DataController.getInstance(ctx);
        UIBuilder.tempFilterFormsList = db.loadFormsByCurrentMember(true);

        Settings settings = Settings.getInstance(ctx);
        List<Integer> filterMembers = settings.getFilteredFormsMembers();
        List<Integer> filterBrands = settings.getFilteredFormsBrands();
        List<Response.ResponseStatus> filterStatuses = settings.getFilteredResponsesStatuses();

        final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

        // Label format: the title, " - ", then the selected statuses joined by ", "; with nothing
        // selected, the plain title is used.
        String textStatuses = ctx.getString(R.string.filterResponseStatusTitle);
        if (filterStatuses.size() > 0){
            textStatuses += " - ";
            boolean firstCopy = true;
            for (Response.ResponseStatus status : filterStatuses){
                if (!firstCopy){
                    textStatuses += ", ";
                }

                textStatuses += Response.getStatusReadableString(status, ctx);

                firstCopy = false;
            }
        }

        List<Form> allFormsForFilter;
        if (UIBuilder.tempFilterFormsList != null){
            allFormsForFilter = UIBuilder.tempFilterFormsList;
        } else {
            allFormsForFilter = db.loadFormsByCurrentMember(true);
        }
        List<Member> formMembers = new ArrayList<>();
        List<Brand> formBrands = new ArrayList<>();
        List<Integer> tempMembers = new ArrayList<>();
        List<Integer> tempBrands = new ArrayList<>();
        boolean empty = true;
        boolean emptyBrands = true;
        String textMembers = ctx.getString(R.string.filterMemberTitle);
        String textBrands = ctx.getString(R.string.filterBrandTitle);

        // Walks every form once, collecting distinct creators and brands by id. Only entries
        // already present in the Settings filters are added to the labels. The first name adds " -
        // " and each later one adds ", ", for example "Member - A, B".
        for (Form form : allFormsForFilter){
            if (!tempMembers.contains(form.getCreatorMemberID())){
                formMembers.add(form.getCreatorMember());
                tempMembers.add(form.getCreatorMemberID());
                if (filterMembers.contains(form.getCreatorMemberID())){
                    if (empty){
                        textMembers += " - ";
                        empty = false;
                    } else {
                        textMembers += ", ";
                    }
                    textMembers += form.getCreatorMember().getLabel();
                }
            }
            // Forms with a brand id of 0 or less have no brand, so they add nothing to the brand
            // list.
            if (form .getBrandID() > 0 && !tempBrands.contains(form.getBrandID())){
                Brand brand = db.loadBrandByID((int)form.getBrandID());
                if (brand == null){
                    return false;
                }
                formBrands.add(brand);
                tempBrands.add(brand.getID());
                if (filterBrands.contains(brand.getID())){
                    if (emptyBrands){
                        textBrands += " - ";
                        emptyBrands = false;
                    } else {
                        textBrands += ", ";
                    }
                    textBrands += brand.getName();
                }
            }
        }

        // The indexes 0, 1 and 2 match the order of the label array. The sub-dialogs receive the
        // de-duplicated lists built above, so their rows line up with those lists.
        alert.setItems(new String[]{textMembers, textBrands, textStatuses}, (dialog, which) -> {
            switch (which){
                case 0:
                    AnalyticsEvent.send("filter", "click", "owner");
                    UIBuilder.showFilterMemberDialog(ctx, formMembers, listener);
                    break;
                case 1:
                    AnalyticsEvent.send("filter", "click", "brand");
                    UIBuilder.showFilterBrandDialog(ctx, formBrands, listener);
                    break;
                case 2:
                    AnalyticsEvent.send("filter", "click", "status");
                    UIBuilder.showFilterResponseStatusDialog(ctx, listener);
                    break;
            }
            dialog.dismiss();
        });
        alert.setTitle(R.string.dialogFormsFilterTitle);
        // Only this button tells the caller to re-apply filters; choices already written to
        // Settings by sub-dialogs stay stored either way.
        alert.setPositiveButton(R.string.dialogFilter, (dialog, which) -> {
            listener.filterChanged();
            dialog.dismiss();
        });
        alert.create().show();
        return true;
    }

    /**
     * Initial checks come from the stored brand filter. Each toggle reads, changes and writes the
     * Settings list at once, so the change persists even if the dialog is then dismissed. Apply
     * reopens the main filter dialog so that its labels show the new selection.
     */
    private static void showFilterBrandDialog(final Context ctx, final List<Brand> brands, final CallbackFilterOption callbackFilterOption){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.filterBrandTitle);
        List<Integer> filterBrands = Settings.getInstance(ctx).getFilteredFormsBrands();

        boolean defValues[] = new boolean[brands.size()];
        String labels[] = new String[brands.size()];
        for (int i = 0; i < brands.size(); i++){
            if(filterBrands.contains(brands.get(i).getID())){
                defValues[i] = true;
            }
            labels[i] = brands.get(i).getName();
        }

        alert.setMultiChoiceItems(labels, defValues, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                List<Integer> t = Settings.getInstance(ctx).getFilteredFormsBrands();
                if (isChecked){
                    t.add(brands.get(which).getID());
                } else {
                    // The cast forces the remove(Object) overload, so the brand id is removed as a
                    // value rather than taken as a list index.
                    t.remove((Object) brands.get(which).getID());
                }
                Settings.getInstance(ctx).setFilteredFormsBrands(t);
            }
        });
        alert.setPositiveButton(R.string.dialogApply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFilterDialog(ctx, callbackFilterOption);
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Same flow as the brand dialog, applied to the stored member filter and the member ids.
     */
    private static void showFilterMemberDialog(final Context ctx, final List<Member> members, final CallbackFilterOption callbackFilterOption){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.filterMemberTitle);
        List<Integer> filterMembers = Settings.getInstance(ctx).getFilteredFormsMembers();

        boolean defValues[] = new boolean[members.size()];
        String labels[] = new String[members.size()];
        for (int i = 0; i < members.size(); i++){
            if(filterMembers.contains(members.get(i).getId())){
                defValues[i] = true;
            }
            labels[i] = members.get(i).getLabel();
        }

        alert.setMultiChoiceItems(labels, defValues, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                List<Integer> t = Settings.getInstance(ctx).getFilteredFormsMembers();
                if (isChecked){
                    t.add(members.get(which).getId());
                } else {
                    // The cast forces remove(Object), so the member id is matched by value and not
                    // used as a position.
                    t.remove((Object) members.get(which).getId());
                }
                Settings.getInstance(ctx).setFilteredFormsMembers(t);
            }
        });
        alert.setPositiveButton(R.string.dialogApply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFilterDialog(ctx, callbackFilterOption);
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Lists every status constant in declaration order, so the dialog index `which` maps directly
     * to values()[which]. Toggles are written to Settings at once, and Apply reopens the main
     * filter dialog.
     */
    private static void showFilterResponseStatusDialog(final Context ctx, final CallbackFilterOption callbackFilterOption){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.filterResponseStatusTitle);
        List<Response.ResponseStatus> filterStatuses = Settings.getInstance(ctx).getFilteredResponsesStatuses();

        boolean defValues[] = new boolean[Response.ResponseStatus.values().length];
        String labels[] = new String[Response.ResponseStatus.values().length];
        for (int i = 0; i < labels.length; i++){
            defValues[i] = filterStatuses.contains(Response.ResponseStatus.values()[i]);
            labels[i] = Response.getStatusReadableString(Response.ResponseStatus.values()[i], ctx);
        }

        alert.setMultiChoiceItems(labels, defValues, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                List<Response.ResponseStatus> t = Settings.getInstance(ctx).getFilteredResponsesStatuses();
                if (isChecked){
                    t.add(Response.ResponseStatus.values()[which]);
                } else {
                    t.remove(Response.ResponseStatus.values()[which]);
                }
                Settings.getInstance(ctx).setFilteredResponsesStatuses(t);
            }
        });
        alert.setPositiveButton(R.string.dialogApply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFilterDialog(ctx, callbackFilterOption);
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Supplies the drawer rows, each of which carries a fixed action id that setUpMenu switches
     * on. updateItems rebuilds the list and notifies the ListView, which is needed after the
     * superuser or custom DB state changes, because createItems reads those flags only when it
     * runs.
     */
    public static class MenuAdapter extends BaseAdapter {
        private final Context ctx;
        private List<MenuItem> items;

        public MenuAdapter(Context ctx){
            this.ctx = ctx;
            createItems();
        }

        public void updateItems(){
            createItems();
            notifyDataSetChanged();
        }

        /**
         * Rows in order: forms (1), responses (8), debug (9, superuser only), custom DB (10, when
         * included), public forms (2, superuser only), branding (3), more (4), settings (5),
         * logout (7).
         */
        private void createItems(){
            items = new ArrayList<>();

            items.add(new MenuItem(1, R.drawable.icon64_form, ctx.getString(R.string.formsListTitle)));
            items.add(new MenuItem(8, R.drawable.icon64_responses, ctx.getString(R.string.myResponsesListTitle)));
            if (Settings.getInstance(ctx).isSuperuser()){
                items.add(new MenuItem(9, R.drawable.refresh_button, "Debug page"));
            }
            if (DataController.getInstance(ctx).isCDBIncluded()) {
                items.add(new MenuItem(10, R.drawable.icon64_database, "Custom DB"));
            }
            if (Settings.getInstance(ctx).isSuperuser()){
                items.add(new MenuItem(2, R.drawable.icon64_public, ctx.getString(R.string.menuPublicForms)));
            }
            items.add(new MenuItem(3, R.drawable.icon64_branding, ctx.getString(R.string.changeBrandingBtn)));
            items.add(new MenuItem(4, R.drawable.icon64_more, ctx.getString(R.string.menuMore))) ;
            items.add(new MenuItem(5, R.drawable.icon64_settings, ctx.getString(R.string.menuSettings)));
            items.add(new MenuItem(7, R.drawable.icon64_logout, ctx.getString(R.string.menuLogOut)));
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public MenuItem getItem(int position) { return items.get(position); }

        /**
         * Returns the action id rather than the position; setUpMenu's click handler relies on this
         * when rows are left out.
         */
        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        /**
         * Reuses convertView when the ListView supplies one, inflating left_menu_item only for new
         * rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                v = inflater.inflate(R.layout.left_menu_item, parent, false);
            }
            TextView text = v.findViewById(R.id.menu_item_title);
            text.setText(getItem(position).title);
            ImageView icon = v.findViewById(R.id.menu_item_icon);
            icon.setImageResource(getItem(position).iconResource);
            return v;
        }

        private class MenuItem {
            int id;
            int iconResource;
            String title;
            public MenuItem(int id, int iconResource, String title) {
                this.id = id;
                this.iconResource = iconResource;
                this.title = title;
            }
        }
    }
    /**
     * Scans the direct children of /mnt and /storage. The arrays are sized from the total entry
     * count, but only writable directories are added, each labelled with its name, the app folder
     * suffix and a memory string from SystemFunctions. The chosen directory's path plus the suffix
     * is handed to the callback.
     */
    public static void showExternalPathDirs(final Activity ctx, final CallbackDialogSelect callback){
        File mnt = new File("/mnt");
        File stor = new File("/storage");
        int count = ((mnt.exists() && mnt.list() != null) ? mnt.list().length : 0);
        count += ((stor.exists() && stor.list() != null) ? stor.list().length : 0);
        String items[] = new String[count];
        final File dirs[] = new File[count];
        int i = 0;

        if (mnt.exists() && mnt.listFiles() != null){
            for (File f : mnt.listFiles()){
                if (f.isDirectory() && f.canWrite()){
                    items[i] = f.getName() + "/NestForms\n";
                    items[i] += SystemFunctions.getFileMemoryString(f);
                    dirs[i] = f;
                    i++;
                }
            }
        }

        if (stor.exists() && stor.listFiles() != null){
            for (File f : stor.listFiles()){
                if (f.isDirectory() && f.canWrite()){
                    items[i] = f.getName() + "/NestForms\n";
                    items[i] += SystemFunctions.getFileMemoryString(f);
                    dirs[i] = f;
                    i++;
                }
            }
        }

        // Trims the labels to the filled count. For example, 6 entries with 2 writable directories
        // leave 2 items; dirs keeps its full length, but tapped indexes never exceed the filled
        // part.
        items = Arrays.copyOf(items, i);
        final String finalItems[] = items;
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle("External folders");
        alert.setItems(finalItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.selectedValue(dirs[which].getAbsolutePath() + "/NestForms");
            }});
        // Not cancelable when folders are listed, so the dialog closes only through a selection.
        alert.setCancelable(i == 0);
        alert.create().show();
    }
}
