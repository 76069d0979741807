/*
 * Drives the filling of one form response one page at a time. It builds one page per section and
 * clone number from the response's form and shows each page as a RecyclerView inside a
 * ViewFlipper. Edits arrive through the ICallbackFormItem methods and are saved in
 * responseItemUpdated, which can also fill related custom-DB items. Skip logic, calculated items
 * and number-logic messages are recomputed from the shared maps that buildPageList fills.
 * Activities started for camera, drawing, map, file or barcode record their target item in static
 * fields, and onActivityResult reads it back through getFormItem. The constructor prepares data
 * only, so buildLayout must run before any page view can be found or navigated.
 */
package com.ixvoto.nestforms.other.modules.formfill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase;
import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.domain.model.CalculatedFormItemValue;
import com.ixvoto.nestforms.domain.model.CopyResponse;
import com.ixvoto.nestforms.domain.model.FileHandle;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.FormSection;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.ResponseItem;
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection;
import com.ixvoto.nestforms.domain.utils.CdbUtils;
import com.ixvoto.nestforms.domain.utils.DateTimeUtils;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctionsExtKt;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.analytics.CoreAnalyticsData;
import com.ixvoto.nestforms.infrastructure.server.analytics.FormItemAnalyticsData;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.CalculatedItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.LogicItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswerField;
import com.ixvoto.nestforms.other.modules.IntentIntegrator;
import com.ixvoto.nestforms.other.modules.IntentResult;
import com.ixvoto.nestforms.other.modules.IntentUtilsKt;
import com.ixvoto.nestforms.other.modules.LocationTracking;
import com.ixvoto.nestforms.other.modules.Permissions;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.UIBuilder;
import com.ixvoto.nestforms.presentation.ui.barcode.BarcodeScannerActivity;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BasicBottomSheet;
import com.ixvoto.nestforms.presentation.ui.bottomsheet.BottomSheetItemVo;
import com.ixvoto.nestforms.presentation.ui.drawing.DrawingActivity;
import com.ixvoto.nestforms.presentation.ui.finishresponse.view.FinishResponseActivity;
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity;
import com.ixvoto.nestforms.presentation.ui.formfill.data.LocationFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime.DatePickerFragment;
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime.DateTimePickerFragment;
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime.TimePickerFragment;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.PageListAdapter;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.FormItemVH;
import com.ixvoto.nestforms.presentation.ui.picklocation.PickLocationMapActivity;
import com.ixvoto.nestforms.presentation.ui.picklocation.data.Coords;
import com.ixvoto.nestforms.presentation.ui.signaturedrawing.SignatureDrawingActivity;

import java.io.File;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class FormPageController implements ICallbackFormItem {

    /**
     * Request codes for the activities this controller starts. onActivityResult matches 101 to
     * 105, plus 222 and 57984 for the two barcode scanner paths.
     */
    public static final int REQUEST_TAKE_PHOTO = 100;
    private static final int REQUEST_DRAWING_SIGNATURE = 101;
    private static final int REQUEST_LOCATION_FROM_MAP = 102;
    private static final int REQUEST_FILE_PICK = 103;
    private static final int REQUEST_NEST_DRAWING = 104;
    private static final int REQUEST_SKETCH_DRAWING = 105;
    /**
     * These are static so the target survives while another activity is in front. Each
     * call*Intent, picker and scanner method sets intentFormItemID and intentFormItemClone before
     * launching, and getFormItem resolves them when the result comes back. Only one pending target
     * is held at a time, so a newer request overwrites an older one.
     */
    public static int intentFormItemClone;
    public static long intentFormItemID;
    /**
     * File handed to the signature, nest-drawing or sketch activity. onActivityResult either
     * stores it against the target item or deletes it.
     */
    public static File intentFile;
    /**
     * Bound to the activity's main looper, so refreshFormItem and refreshAllPages can be called
     * from any thread and still touch views on the UI thread.
     */
    private final Handler uiHandler;
    private final FormFillActivity act;
    private final ViewFlipper flipper;
    private final ICallbackFormPage callback;
    private final Response response;
    /**
     * Rebuilt by buildPageList and sorted. buildLayout adds one flipper child per entry in list
     * order, so a flipper child index can be used directly as a pageList index, as showNextPage
     * and showPrevPage do.
     */
    private List<FormPageWrapper> pageList;
    /**
     * Skip-logic map from a target item to the controlling items (checkbox, radio, dropdown,
     * calculate or number) whose answers can show it. An item that is a key is visible only when
     * isFormItemEnable finds a controller that selects it.
     */
    private final Map<FormItem, List<FormItem>> conditionedItems = new HashMap<>();
    /**
     * Items currently hidden by skip logic. refreshConditionalItems rebuilds it, and each
     * FormPageWrapper filters its visible items against it.
     */
    private final List<FormItem> disabledFormItems = new ArrayList<>();
    /**
     * Skip-logic map from a page (always looked up with clone 0) to the items whose answers can
     * show it.
     */
    private final Map<FormPageWrapper, List<FormItem>> conditionedPages = new HashMap<>();
    /**
     * Holds section ids rather than wrappers, so disabling a section hides every clone of it at
     * once.
     */
    private final List<Long> disabledPages = new ArrayList<>();
    /**
     * Every CALCULATE item found while building pages, in form order. recalculateAllFormItems
     * recalculates them in this order, and deleteCurrentClonnedSection removes the ones belonging
     * to a deleted clone.
     */
    private final List<FormItem> calculatedItems = new ArrayList<>();
    /**
     * Custom-DB group last chosen by a parent item or a connection. finishResponse marks it
     * "visited" when it is greater than 0.
     */
    private long lastSelGroup;
    /**
     * Set by every saved change and cleared when finishResponse saves the response. onPause writes
     * the response only while this is true.
     */
    private boolean updated = false;

    /**
     * Items that asked for a GPS fix through callRecordGPS. Each item is added only once.
     */
    private final List<FormItem> gpsPendingFormItems = new ArrayList<>();

    /**
     * Maps an item to the items its dynamic number-logic rules read. refreshNumberLogicMessage
     * uses it to redraw the owner's message when one of those items is recalculated.
     */
    private final Map<FormItem, List<FormItem>> dynamicNumberLogicFormItems = new HashMap<>();

    /**
     * Resolved through Koin on first use, which only happens when finishResponse closes the form.
     */
    private final Lazy<IsKioskModeActiveUseCase> isKioskModeActive = KoinJavaComponent.inject(IsKioskModeActiveUseCase.class);

    /**
     * Only stores its dependencies and prepares data through generateData. The caller must then
     * invoke buildLayout to create the page views.
     */
    public FormPageController(final Response response, final ViewFlipper flipper, final ICallbackFormPage callback, final FormFillActivity act) {
        this.act = act;
        this.flipper = flipper;
        this.callback = callback;
        this.response = response;
        uiHandler = new Handler(act.getMainLooper());

        generateData();
    }

    /**
     * Rebuilds both skip-logic maps from scratch. Each conditional field id of a controlling item
     * names either a section, marked with "s", or a form item. Ids that resolve to nothing are
     * skipped. A value that is not a number once "s" is removed throws NumberFormatException,
     * which buildPageList reports through callback.buildError.
     */
    private void prepareConditionedItems() throws NumberFormatException {
        // Clearing first lets this run again after clones are added or deleted without keeping
        // entries for items that no longer exist.
        conditionedItems.clear();
        disabledFormItems.clear();
        conditionedPages.clear();
        disabledPages.clear();

        for (FormSection fs : response.getForm().getItems()) {
            for (FormItem it : fs.getItems()) {
                if (it.getType() == FormItem.FormItemType.CHECKBOX || it.getType() == FormItem.FormItemType.RADIO || it.getType() == FormItem.FormItemType.DROPDOWN || it.getType() == FormItem.FormItemType.CALCULATE || it.getType() == FormItem.FormItemType.NUMBER) {
                    for (String s : it.getAllConditionalFields()) {
                        // Section targets are looked up by section id on the clone-0 page. For
                        // example, "s12" becomes section 12, and the controller is appended to
                        // that page's list.
                        if (s.contains("s")) {
                            FormPageWrapper wrap = getPageById(Integer.parseInt(s.replace("s", "")), 0);
                            if (wrap == null) {
                                continue;
                            }
                            List<FormItem> targetConditionedItems = conditionedPages.get(wrap);
                            if (targetConditionedItems == null) {
                                targetConditionedItems = new ArrayList<>();
                            }
                            targetConditionedItems.add(it);
                            conditionedPages.put(wrap, targetConditionedItems);
                        } else {
                            // The target is looked up first in the controller's own clone, so
                            // conditions inside a repeated section link items of the same copy. If
                            // that fails, the clone-0 item is used.
                            FormItem item = response.getForm().getFormItem(Integer.parseInt(s), it.getCloneNum());
                            if (item == null) {
                                item = response.getForm().getFormItem(Integer.parseInt(s), 0);
                            }
                            if (item == null) {
                                continue;
                            }
                            // Several controllers can point at one target, so their lists
                            // accumulate. The item stays hidden only while none of them selects
                            // it.
                            List<FormItem> targetConditionedItems = conditionedItems.get(item);
                            if (targetConditionedItems == null) {
                                targetConditionedItems = new ArrayList<>();
                            }
                            targetConditionedItems.add(it);
                            conditionedItems.put(item, targetConditionedItems);
                            // When the target lies in a different section from its controller,
                            // every clone of the target is mapped to the same controller list. One
                            // answer then shows or hides all copies together.
                            if (item.getFormSectionID() != it.getFormSectionID()) {
                                final List<FormItem> itemList = response.getForm().getClonnedFormItems(item.getId());
                                for (FormItem targetCmpItem : itemList) {
                                    conditionedItems.put(targetCmpItem, targetConditionedItems);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters: custom-DB data is loaded first, then the clone items are created from the
     * response, then pages are built over all items, clones included. clonePage calls this again
     * after adding a clone.
     */
    private void generateData() {
        loadCustomDBData();
        response.getForm().createClonedFormItems(response);
        buildPageList(response);
    }

    private void loadCustomDBData() {
        response.loadCustomDBData(act);
    }

    /**
     * Replaces every flipper page with a fresh view, one per pageList entry. It then recomputes
     * all skip logic and the header. When there are no pages or no flipper, it returns early and
     * leaves any existing views untouched.
     */
    public void buildLayout() {
        if (pageList.size() == 0 || flipper == null) {
            return;
        }
        flipper.removeAllViews();

        for (int i = 0; i < pageList.size(); i++) {
            final ViewGroup v = buildPageListView(pageList.get(i));

            if (i == 0) {
                // These tags are read by refreshPageHeader. Only the first-page tag decides
                // whether the header offers a previous button.
                v.setTag(R.id.tag_first_page, true);
            }
            if (i == pageList.size() - 1) {
                v.setTag(R.id.tag_last_page, true);
            }

            flipper.addView(v);
        }

        // Passing null makes refreshConditionalItems re-test every conditioned item, not just the
        // children of one changed answer.
        refreshConditionalItems(null);
        refreshPageHeader();
    }

    /**
     * Inflates the page layout with its list and next-page button and sets up the list adapter.
     */
    private ViewGroup buildPageListView(final FormPageWrapper wrapper) {
        final ViewGroup pageView = (ViewGroup)LayoutInflater.from(act).inflate(R.layout.page_layout, flipper, false);
        final RecyclerView pageList = pageView.findViewById(R.id.pageList);
        final FloatingActionButton fabNextPage = pageView.findViewById(R.id.fabNextPage);
        final PageListAdapter adapter = new PageListAdapter(act, FormPageController.this);
        adapter.setPageWrapper(wrapper);
        // Any status other than ACTIVE, such as a finished response, opens the page read-only.
        if (response.getStatus() != Response.ResponseStatus.ACTIVE) {
            adapter.setPageLocked();
        }
        pageList.setAdapter(adapter);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(act);
        pageList.setLayoutManager(mLayoutManager);


        // The next-page button uses the same skip-logic-aware navigation as the header's next
        // button.
        fabNextPage.setOnClickListener(v -> showNextPage());
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button is re-evaluated on every scroll, so it appears only once the list
                // reaches its end.
                updateFabNextPageVisibility(recyclerView, fabNextPage);
            }

        });

        // Every lookup that maps a view back to its page reads this tag. These include
        // getCurrentPage, getPageViewById, getNextEnablePage and refreshPageHeader.
        pageView.setTag(wrapper);

        return pageView;
    }

    /**
     * The button is shown only when the list cannot scroll further down and getNextEnablePage
     * finds a later enabled page. The slide animations play only when the visibility actually
     * changes, so repeated scroll events do not restart them.
     */
    private void updateFabNextPageVisibility(RecyclerView recyclerView, FloatingActionButton fab) {
        if (!recyclerView.canScrollVertically(1) && getNextEnablePage() > 0) {
            if (fab.getVisibility() == View.GONE) {
                fab.startAnimation(AnimationUtils.loadAnimation(act, R.anim.slide_in_bottom));
            }
            fab.setVisibility(View.VISIBLE);
        } else {
            if (fab.getVisibility() == View.VISIBLE) {
                fab.startAnimation(AnimationUtils.loadAnimation(act, R.anim.slide_out_bottom));
            }
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Groups every form item into a page keyed by its section position and its clone number. For
     * example, a section at position 3 holding items of clones 0 and 1 yields two pages, (3,0) and
     * (3,1). Along the way it attaches each item's saved answer, collects calculated items and
     * resolves dynamic number-logic references. It then builds the skip-logic maps.
     */
    private void buildPageList(final Response response) {
        pageList = new ArrayList<>();

        for (FormSection fs : this.response.getForm().getItems()) {
            for (FormItem fi : fs.getItems()) {
                FormPageWrapper wrap = getPage(fs.getPosition(), fi.getCloneNum());
                if (wrap == null) {
                    wrap = new FormPageWrapper(fs.getId(), fs.getPosition(), fi.getCloneNum(), fs.getName());
                    pageList.add(wrap);
                }
                // The item gets its saved answer from the response, so adapters and calculations
                // read the current value directly from the FormItem.
                fi.setResponseItem(response.getResponseItem(fi));
                wrap.addFormItem(fi);
                if (fi.getType() == FormItem.FormItemType.CALCULATE) {
                    calculatedItems.add(fi);
                }

                List<FormItem> dynamicFormItems = new ArrayList<>();
                // Dynamic rules point at another item in the same clone. The resolved item is
                // stored on the LogicItem and recorded so it can be watched for recalculation.
                for (LogicItem item : fi.getOptionsJSON().getNumberLogic()) {
                    if (item.isDynamic()) {
                        FormItem dynamicFormItem = this.response.getForm().getFormItem(item.getFormItemId().intValue(), fi.getCloneNum());
                        item.setFormItem(dynamicFormItem);
                        dynamicFormItems.add(dynamicFormItem);
                    }
                }
                if (dynamicFormItems.size() > 0) {
                    dynamicNumberLogicFormItems.put(fi, dynamicFormItems);
                }
            }
        }
        // Sorting keeps pageList, and therefore the flipper children, in the order that next and
        // previous navigation scan.
        Collections.sort(pageList);

        // Skip logic is prepared after pages exist because section targets are resolved through
        // getPageById on this list. A malformed id is reported instead of crashing the form.
        try {
            prepareConditionedItems();
        } catch (NumberFormatException e) {
            callback.buildError("Preparing Skip logic", e);
        }
    }

    /**
     * The check is by section id, so the answer is the same for every clone of a section.
     */
    private boolean isPageEnabled(long sectionId) {
        return !disabledPages.contains(sectionId);
    }

    /**
     * Finds a page by section position and clone number, returning null when none matches.
     */
    private FormPageWrapper getPage(final int pageNumber, final int cloneNumber) {
        for (FormPageWrapper wrapper : pageList) {
            if (wrapper.getPageNumber() == pageNumber && wrapper.getCloneNumber() == cloneNumber) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Finds a page by section id and clone number, returning null when none matches.
     */
    private FormPageWrapper getPageById(final int sectionId, final int cloneNumber) {
        for (FormPageWrapper wrapper : pageList) {
            if (wrapper.getFormSectionId() == sectionId && wrapper.getCloneNumber() == cloneNumber) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Returns the pageList index, which matches the flipper index after buildLayout, or -1 when
     * the page does not exist.
     */
    private int getPageIndexById(final long sectionId, final int cloneNumber) {
        for (int i = 0; i < pageList.size(); i++) {
            if (pageList.get(i).getFormSectionId() == sectionId && pageList.get(i).getCloneNumber() == cloneNumber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like getPageIndexById but matches on section position.
     */
    private int getPageIndexByPosition(final int pageNumber, final int cloneNumber) {
        for (int i = 0; i < pageList.size(); i++) {
            if (pageList.get(i).getPageNumber() == pageNumber && pageList.get(i).getCloneNumber() == cloneNumber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps the shown view's page tag back to its pageList index. It returns 0 while no view is
     * shown.
     */
    public int getCurrentPageIndex() {
        if (flipper.getCurrentView() == null) {
            return 0;
        }
        final FormPageWrapper wrapper = (FormPageWrapper)flipper.getCurrentView().getTag();
        return getPageIndexByPosition(wrapper.getPageNumber(), wrapper.getCloneNumber());
    }

    public FormPageWrapper getCurrentPage() {
        if (flipper.getCurrentView() == null) {
            return null;
        }
        return (FormPageWrapper)flipper.getCurrentView().getTag();
    }

    /**
     * Returns the first visible adapter position on the current page, or 0 when no page is shown.
     */
    public int getCurrentListPosition() {
        final RecyclerView pageList = getCurrentPageList();

        if (pageList != null) {
            return ((LinearLayoutManager)pageList.getLayoutManager()).findFirstVisibleItemPosition();
        }

        return 0;
    }

    @Override
    public void refreshConditionalItems(List<String> conditionedParents) {
        // Pages go first because isFormItemEnable also requires the controller's page to be
        // enabled.
        refreshConditionalPages();

        //refresh changing parents and their conditional children
        if (conditionedParents != null) {

            List<FormItem> removingItems = new ArrayList<>();
            for (FormItem fi : disabledFormItems) {
                for (String id : conditionedParents) {
                    if (id.contains("s")) {
                        // Section ids are skipped here because page visibility was already
                        // refreshed above.
                        continue;
                    }
                    // Matching is by item id, so every clone sharing that id is taken off the list
                    // and re-tested below.
                    if (fi.getId() == Long.parseLong(id)) {
                        removingItems.add(fi);
                        break;
                    }
                }
            }
            disabledFormItems.removeAll(removingItems);
        }

        else {
            disabledFormItems.clear();
        }

        for (FormItem fi : conditionedItems.keySet()) {
            if (conditionedParents == null || conditionedParents.contains(Long.toString(fi.getId()))) {
                if (!isFormItemEnable(fi)) {
                    disabledFormItems.add(fi);
                }
            }
        }

        List<FormItem> removedItems;

        for(FormPageWrapper wrapper : pageList){
            // Runs after the disabled list is final, so each page filters against the complete set
            // of hidden items.
            removedItems =  wrapper.updateVisibleItems(disabledFormItems);
            for(FormItem fi : removedItems){
                // isFormItemEnable makes a recalculation ignore hidden parents, so any total that
                // included a newly hidden item changes.
                checkCalculatedField(fi);
            }
        }

        refreshAllPages();
        refreshPageHeader();
    }

    /**
     * Recalculates the calculated items that depend on the given item
     */
    @Override
    public void checkCalculatedField(FormItem parentFormItem) {

        // Most forms have no calculated items, and for them this returns at once.
        if (calculatedItems.size() == 0) {
            return;
        }

        boolean needToUpdate = false;
        for (FormItem calcItem : calculatedItems) {

            // getCalculatedItemsIDs holds ints, so the parent's long id is cast before the lookup.
            if (calcItem.getCalculatedItemsIDs().contains((int)parentFormItem.getId())) {
                recalculateFormItem(calcItem);
                refreshFormItem(calcItem);

                // A recalculated item can itself be a parent of other calculations, so this
                // recurses down the chain. For example, A feeds B and B feeds C: changing A
                // updates B, then C.
                checkCalculatedField(calcItem);

                if (calcItem.hasConditionalItems() && calcItem.getType() == FormItem.FormItemType.CALCULATE) {
                    // A CALCULATE item can control skip logic. Its new value may show or hide the
                    // items named in its conditional fields.
                    refreshConditionalItems(calcItem.getAllConditionalFields());
                }

                refreshNumberLogicMessage(calcItem);
                needToUpdate = true;
            }
        }

        // The header is refreshed once, after the whole chain, rather than once per recalculated
        // item.
        if (needToUpdate) {
            refreshPageHeader();
        }
    }

    @Override
    public void refreshNumberLogicMessage(final FormItem calcItem) {
        for (Map.Entry<FormItem, List<FormItem>> e : dynamicNumberLogicFormItems.entrySet()) {
            final FormItem fi = e.getKey();
            final List<FormItem> f = e.getValue();

            for (FormItem fd : f) {
                if (fd.equals(calcItem)) {
                    updateLogicMessage(fi);
                }
            }
        }
    }

    /**
     * Only a row that is currently bound can be updated. If the page view, the adapter position or
     * the view holder is missing, nothing happens.
     */
    private void updateLogicMessage(final FormItem fi) {
        final RecyclerView pageView = getPageViewById(fi.getFormSectionID(), fi.getCloneNum());
        if (pageView == null) {
            return;
        }
        final int position = ((PageListAdapter)pageView.getAdapter()).getPosition(fi);
        if (position > -1) {
            final FormItemVH vh = (FormItemVH)pageView.findViewHolderForAdapterPosition(position);
            if (vh != null) {
                vh.updateLogicMessage(fi);
            }
        }
    }

    /**
     * Gathers one value per parent id and evaluates the item's parsed expression over them.
     * Parents come from the same clone. When a parent lives in another section, all of its clones
     * are added and summed. Hidden or empty parents add nothing to the sum. Number and calculate
     * parents are added numerically. Choice parents add the calculated value of each selected
     * option: a checkbox answered "A|B" with option values 2 and 3 gives 5. A numeric parent still
     * adds an entry when it has nothing, with a null value.
     */
    private void recalculateFormItem(FormItem formItem) {

        List<Integer> calculatedItemsIDs = formItem.getCalculatedItemsIDs();
        List<CalculatedFormItemValue> values = new ArrayList<>();

        HashMap<String, Double> constants = new HashMap<>();
        // The constants expose the response's creation time as epoch milliseconds and its stored
        // modified time. The expression refers to them as {app_created} and {app_modified}.
        constants.put("{app_created}", (double)TimeFunctions.getDateFromDatetimeDB(response.getCreated(), act, true).getTime());
        constants.put("{app_modified}", (double)response.getModified());

        List<FormItem> parents = new ArrayList<>();
        for (int i = 0; i < calculatedItemsIDs.size(); i++) {
            // The list is reused for each parent id, so it is emptied before collecting that
            // parent's copies.
            parents.clear();
            FormItem parentFi = response.getForm().getFormItem(calculatedItemsIDs.get(i), formItem.getCloneNum());

            if (parentFi == null) {
                continue;
            }

            parents.add(parentFi);

            if (parentFi.getFormSectionID() != formItem.getFormSectionID()) {
                //get all clonnedFormItems for parent if I'm on the clonned section
                parents.addAll(response.getForm().getClonnedFormItems(parentFi.getId()));
                parentFi.setCloneCount(parents.size());
            }

            Double result = null;
            // GPS and date/time values are added separately; only numeric parents get a summed value
            boolean fillValueInValues = false;
            for (FormItem clonnedFi : parents) {
                // Set from the copy being examined. After the loop it decides whether a summed
                // entry is added, which GPS and date/time parents skip.
                fillValueInValues = clonnedFi.getType() != FormItem.FormItemType.GPS &&
                        clonnedFi.getType() != FormItem.FormItemType.DATETIME;
                if (isFormItemEnable(clonnedFi)) {
                    String value = clonnedFi.getResponseItem().getValue();
                    if (value == null || value.isEmpty()) {
                        continue;
                    }
                    else if (clonnedFi.getType() == FormItem.FormItemType.GPS) {
                        Location loc = TextFunctions.getLocationFromString(value);
                        values.add(new CalculatedFormItemValue.CalculatedFormItemLocation(parentFi, loc));

                    } else if (clonnedFi.getType() == FormItem.FormItemType.DATETIME) {

                        Double time = null;
                        // Only "time" and "datetime" options are converted to milliseconds. For
                        // any other option type, time stays null and a null value is passed.
                        if (parentFi.getOptionsJSON().getType().equals("time")) {
                            time = (double)TimeFunctions.getCalendarFromTimeString(value).getTimeInMillis();

                        } else if (parentFi.getOptionsJSON().getType().equals("datetime")) {
                            time = (double)TimeFunctions.getCalendarFromDateTimeString(value).getTimeInMillis();
                        }

                        values.add(new CalculatedFormItemValue.CalculatedFormItemDouble(parentFi, time));
                    } else {
                        List<String> responses = TextFunctions.explode(value, "|");

                        try {
                            if (clonnedFi.getType() == FormItem.FormItemType.NUMBER || clonnedFi.getType() == FormItem.FormItemType.CALCULATE) {
                                // "NaN" is what this method stores when a calculation fails. A
                                // chained calculate parent with that value is skipped, so the sum
                                // stays null rather than becoming NaN.
                                if (!"NaN".equals(value)) {
                                    if (result == null) {
                                        result = 0.0;
                                    }
                                    result += Double.parseDouble(value);
                                }

                            } else {
                                // Each selected option is matched by name against the parent's
                                // options. Options without opts contribute nothing.
                                for (String val : responses) {
                                    for (OptionsJsonItem item : parentFi.getOptionsJSON().getItems()) {
                                        if (item.getOpts() == null) {
                                            continue;
                                        }
                                        if (val.equals(item.getName())) {

                                            if (result == null) {
                                                result = item.getOpts().getCalculatedValue();
                                            } else {
                                                result += item.getOpts().getCalculatedValue();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A value that fails to parse is logged. The sum keeps what was added
                            // before it.
                            AnalyticsEvent.logException(e);
                        }
                    }
                }
            }
            if (fillValueInValues) {
                values.add(new CalculatedFormItemValue.CalculatedFormItemDouble(parentFi, result));
            }
        }



        // I am calculating the result here
        final CalculatedItem parsed = formItem.getOptionsJSON().getParsed();
        Double result = null;
        if (parsed != null) {
            try {
                result = parsed.countValue(values, constants, null, 0.0);
            } catch (InvalidKeyException e) {
                AnalyticsEvent.logException(e);
            }
        }

        // With no result, the stored value is "NaN", which later calculations treat as absent.
        if (result == null) {
            formItem.getResponseItem().setValue("NaN");
        } else {
            // With decimalDigits of 2, 3.14159 becomes round(314.159) = 314, then 3.14. In "fixed"
            // mode, 2.5 is written as "2.50"; otherwise Double.toString gives "2.5". With no
            // digits set, Math.round turns 3.6 into "4".
            int decimalDigits = formItem.getOptionsJSON().getDecimalDigits() == null ? 0 : formItem.getOptionsJSON().getDecimalDigits();
            if (decimalDigits > 0) {
                result = (((long)Math.round(result * Math.pow(10.0, decimalDigits))) / Math.pow(10.0, decimalDigits));
                final String decimal = "fixed".equals(formItem.getOptionsJSON().getDecimalDigitsType()) ? String.format(Locale.ENGLISH, "%." + decimalDigits + "f", result) : Double.toString(result);
                formItem.getResponseItem().setValue(decimal);
            } else {
                formItem.getResponseItem().setValue("" + Math.round(result));
            }
        }
        // Saved with custom fill allowed, so a calculated item that is a custom-DB parent also
        // updates its children.
        responseItemUpdated(formItem.getResponseItem(), true);
    }

    @Override
    public void refreshConditionalPages() {
        disabledPages.clear();
        for (FormPageWrapper wrap : conditionedPages.keySet()) {
            if (!isFormPageEnable(wrap)) {
                disabledPages.add(wrap.getFormSectionId());
            }
        }
    }

    /**
     * Searches the flipper children by their page tags, not pageList, so it returns null before
     * buildLayout has run.
     */
    private RecyclerView getPageViewById(final long idSec, final int cloneNum) {
        if (flipper == null) {
            return null;
        }
        for (int i = 0; i < flipper.getChildCount(); i++) {
            final FormPageWrapper tag = (FormPageWrapper)flipper.getChildAt(i).getTag();

            final long idSecTarget = tag.getFormSectionId();
            final int cloneNumTarget = tag.getCloneNumber();

            if (idSecTarget == idSec && cloneNumTarget == cloneNum) {
                return (RecyclerView)flipper.getChildAt(i).findViewById(R.id.pageList);
            }
        }
        return null;
    }

    /**
     * Works like getPageViewById but matches the section position instead of the section id.
     */
    private RecyclerView getPageViewByPosition(int position, int cloneNumber) {
        if (flipper == null) {
            return null;
        }
        for (int i = 0; i < flipper.getChildCount(); i++) {
            final FormPageWrapper tag = (FormPageWrapper)flipper.getChildAt(i).getTag();

            final int positionTarget = tag.getPageNumber();
            final int cloneNumTarget = tag.getCloneNumber();

            if (positionTarget == position && cloneNumTarget == cloneNumber) {
                return (RecyclerView)flipper.getChildAt(i).findViewById(R.id.pageList);
            }
        }
        return null;
    }

    private PageListAdapter getPageAdapter(long idSec, int cloneNum) {
        final RecyclerView rv = getPageViewById(idSec, cloneNum);
        if (rv != null) {
            return (PageListAdapter)rv.getAdapter();
        }
        return null;
    }

    /**
     * Returns the flipper index of the nearest enabled page after the shown one: either a later
     * position, or the same position with a higher clone. For example, from (2,0) it picks (2,1)
     * before (3,0), because the children are in sorted order. It returns -1 with no shown page or
     * no later enabled page.
     */
    private int getNextEnablePage() {
        if (flipper.getCurrentView() == null || flipper.getCurrentView().getTag() == null) {
            return -1;
        }

        final int ps = ((FormPageWrapper)flipper.getCurrentView().getTag()).getPageNumber();
        final int cn = ((FormPageWrapper)flipper.getCurrentView().getTag()).getCloneNumber();

        for (int i = 0; i < flipper.getChildCount(); i++) {
            final FormPageWrapper tag = (FormPageWrapper)flipper.getChildAt(i).getTag();

            final long id = tag.getFormSectionId();
            final int pi = tag.getPageNumber();
            final int ci = tag.getCloneNumber();

            if (pi > ps || (ci > cn && pi == ps)) {
                if (isPageEnabled(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans backwards for the nearest earlier enabled page. The shown view's tag is read directly,
     * so this must only run once a page is displayed.
     */
    private int getPrevEnablePage() {
        final int ps = ((FormPageWrapper)flipper.getCurrentView().getTag()).getPageNumber();
        final int cn = ((FormPageWrapper)flipper.getCurrentView().getTag()).getCloneNumber();
        for (int i = flipper.getChildCount() - 1; i >= 0; i--) {
            final FormPageWrapper tag = (FormPageWrapper)flipper.getChildAt(i).getTag();

            final long id = tag.getFormSectionId();
            final int pi = tag.getPageNumber();
            final int ci = tag.getCloneNumber();

            if (pi < ps || (ci < cn && pi == ps)) {
                if (isPageEnabled(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void showNextPage() {
        // The result is used directly as a pageList index, which holds because buildLayout adds
        // views in pageList order.
        int index = getNextEnablePage();

        if (index > 0) {
            FormPageWrapper wrapper = pageList.get(index);
            AnalyticsEvent.send("fill", "click", "Move to section (NEXT): " + wrapper + ", s" + wrapper.getFormSectionId());
            flipper.setDisplayedChild(index);
            refreshPageHeader();
        }
    }

    public void showPrevPage() {
        int index = getPrevEnablePage();

        if (index >= 0) {
            FormPageWrapper wrapper = pageList.get(index);
            AnalyticsEvent.send("fill", "click", "Move to section (PREV): " + wrapper + ", s" + wrapper.getFormSectionId());
            flipper.setDisplayedChild(index);
            refreshPageHeader();
        }
    }

    @Override
    public void responseItemUpdated(final ResponseItem item, final boolean allowCustomFill) {
        Timber.tag("responseItemUpdated").d("The response item %s is being updated", item);
        if (response != null && response.getStatus() == Response.ResponseStatus.FINISHED && response.hasAllTextDataUploaded()) {
            return;
        }
        AnalyticsEvent.send(new CoreAnalyticsData("fill", "change", "ResponseItemUpdated"), FormItemAnalyticsData.getInstance(item));
        DataController.getInstance(act).saveResponseItem(item);
        response.updateResponseItem(item);
        callback.responseNameUpdated(response.getNameFromFormatString(act));

        if (allowCustomFill && isCustomdbRelation(item)) {
            updateCustomFields(item.getFormItemID(), item.getCloneNum());
        }
        // This marks the response as dirty for onPause and is cleared when finishResponse saves.
        updated = true;
    }

    /**
     * Determines whether the updated item is a parent in cdb relations
     *
     * @return true - we should update cdb children, else - false
     */
    private boolean isCustomdbRelation(final ResponseItem responseItem) {
        return response.getForm().getCustomDBRelations().containsKey(responseItem.getFormItemID()) || response.getForm().getCustomDBOtherRelations().containsKey(responseItem.getFormItemID());
    }


    /**
     * Updates cdb-relations children
     */
    private void updateCustomFields(final long formItemID, final int cloneNum) {
        // Update childs of changed formItem
        final FormItem formItem = response.getForm().getFormItem(formItemID, cloneNum);
        // The selected group is remembered and marked "in progress". finishResponse later marks it
        // "visited".
        lastSelGroup = formItem.getResponseItem().getGroupId();
        DataController.getInstance(act).setCDBGroupStatus("in progress", lastSelGroup);

        // updates direct cdb-relations (method 1)
        final List<Long> childIds = response.getForm().getCustomDBRelations().get(formItemID);
        updateCdbChilds(childIds, cloneNum, formItem, false);

        // update non-direct cdb-relations (method 2)
        final List<Long> otherChildIds = response.getForm().getCustomDBOtherRelations().get(formItemID);
        updateCdbChilds(otherChildIds, cloneNum, formItem, true);
    }

    /**
     * Updates cdb-children of formItem
     */
    private void updateCdbChilds(final List<Long> childIds, final int cloneNum, final FormItem formItem,
                                 final boolean hierarchyPriority) {

        if (childIds == null) {
            return;
        }

        for (final long childId : childIds) {
            final FormItem childFormItem = response.getForm().getFormItem(childId, cloneNum);
            if (childFormItem == null) {
                AnalyticsEvent.send("custom_db_relations", "error", "Form{id:" + response.getForm().getID() + "} NOT contains {formItem:" + childId + "}");
                continue;
            }
            final List<CDBItem> cdbItems = getItemsForFormItem(childFormItem);

            if (cdbItems.isEmpty()) {
                childFormItem.getResponseItem().setValue("");
                if (dropdownOrRadio(childFormItem)) {
                    if (childFormItem.getResponseItem().setGroupId(0)) {
                        responseItemUpdated(childFormItem.getResponseItem(), true);
                    }
                } else {
                    responseItemUpdated(childFormItem.getResponseItem(), true);
                }
                continue;
            }

            // Indirect relations take the group through the parent's recorded group id, using 0
            // when there is none. Dropdown and radio children are cleared and switched to that
            // group. Other children copy the value of the row in that group, or are cleared when
            // no row matches.
            if (hierarchyPriority) {
                final Long parentFormItemGroupId = CdbUtils.INSTANCE.getParentFormItemGroupId(formItem.getId(), formItem.getCloneNum(), response.getResponseItems());
                final long parentFormItemGroupIdValue = parentFormItemGroupId == null ? 0 : parentFormItemGroupId;

                if (dropdownOrRadio(childFormItem)) {
                    childFormItem.getResponseItem().setValue("");

                    if (childFormItem.getResponseItem().setGroupId((int) parentFormItemGroupIdValue)) {
                        responseItemUpdated(childFormItem.getResponseItem(), true);
                    }

                } else {
                    boolean isContains = false;
                    for (CDBItem item : cdbItems) {
                        if (item.getGroupID() == parentFormItemGroupIdValue) {
                            childFormItem.getResponseItem().setValue(item.getValue());
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        childFormItem.getResponseItem().setValue("");
                    }

                    responseItemUpdated(childFormItem.getResponseItem(), true);
                }
                continue;
            }

            // Direct relations copy the value of the first row whose group equals the parent's
            // selected group. If no row matches, the child is neither changed nor saved.
            for (CDBItem item : cdbItems) {
                if (item.getGroupID() == formItem.getResponseItem().getGroupId()) {
                    childFormItem.getResponseItem().setValue(item.getValue());

                    if (dropdownOrRadio(childFormItem)) {
                        if (childFormItem.getResponseItem().setGroupId(formItem.getResponseItem().getGroupId())) {
                            responseItemUpdated(childFormItem.getResponseItem(), true);
                        }

                    } else {
                        responseItemUpdated(childFormItem.getResponseItem(), true);
                    }
                    break;
                }
            }
        }
    }

    private static boolean dropdownOrRadio(final FormItem formItem) {
        if (formItem.getType() == FormItem.FormItemType.DROPDOWN || formItem.getType() == FormItem.FormItemType.RADIO) {
            return true;
        }
        return false;
    }

    @Override
    public void callCameraIntent(final FormItem formItem) {
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        try {
            act.dispatchTakePictureIntent(formItem);
        } catch (final IllegalStateException e) {
            AnalyticsEvent.logException(e);
            showMessage(e.getMessage());
        }
    }

    @Override
    public void callDrawingIntent(FormItem formItem) {
        AnalyticsEvent.send("fill", "click", "addSketch");
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        dispatchDrawingIntent();
    }

    @Override
    public void callNestDrawingIntent(final FormItem formItem, final Uri uri, final int fileId) {
        act.showLoadingData(true);
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        startNestDrawing(uri.toString(), fileId, REQUEST_NEST_DRAWING);
        act.showLoadingData(false);
    }

    @Override
    public void callSketchIntent(final FormItem formItem, final Uri uri, final int fileId) {
        act.showLoadingData(true);
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        startNestDrawing(uri.toString(), fileId, REQUEST_SKETCH_DRAWING);
        act.showLoadingData(false);
    }

    @Override
    public void callSketchIntent(final FormItem formItem) {
        act.showLoadingData(true);
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        intentFile = StorageFunctionsExtKt.createEditedFile(null, act);
        act.startActivityForResult(DrawingActivity.getNoBgIntent(act, intentFile), REQUEST_SKETCH_DRAWING);
        act.showLoadingData(false);
    }

    @Override
    public void callDetailIntent(FileNest fn, String tag) {
        IntentUtilsKt.callDetailIntent(act, new File(fn.getUri()), tag);
    }

    @Override
    public void callDetailIntent(long fItemID, String tag) {
        String uri = StorageFunctions.getFileUriByID(fItemID, UIBuilder.FileType.FORM_IMAGE, false, act).toString();
        uri = uri.replace("file://", "");
        IntentUtilsKt.callDetailIntent(act, new File(uri), tag);
    }

    @Override
    public void removeLock(FormItem formItem) {
        AnalyticsEvent.send("fill", "click", "removeSignature");
        removeLockFromFormItem(formItem);
    }

    @Override
    public void showMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(act, message, Toast.LENGTH_LONG).show();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Toast.makeText(act, message, Toast.LENGTH_LONG).show());
        }
    }

    @Override
    public boolean isNextFormItemFocusable(final FormItem item) {
        final FormPageWrapper wrapper = getCurrentPage();
        final List<FormItem> items = wrapper.getVisibleFormItems();
        final int index = items.indexOf(item);
        return index >= 0 && index + 1 < items.size() && items.get(index + 1).getType() == FormItem.FormItemType.INPUT;
    }

    @Override
    public boolean checkRequiredFields(final FormItem item) {
        final List<FormItem> pendingRequiredFields = getPendingRequiredFields(item);
        if (pendingRequiredFields.size() > 0) {
            showFormItem(pendingRequiredFields.get(0));
        }
        return pendingRequiredFields.size() == 0;
    }

    @Override
    public boolean recordGps(final FormItem item) {
        AnalyticsEvent.send("fill", "click", "captureGPS");
        act.recordGPS(item);
        return false;
    }

    @Override
    public void callLocationFromMap(final FormItem item) {
        AnalyticsEvent.send("fill", "click", "selectLocation");
        intentFormItemID = item.getId();
        intentFormItemClone = item.getCloneNum();
        Intent intent;
        if (TextUtils.isEmpty(item.getResponseText())) {
            intent = PickLocationMapActivity.getIntent(act, null, item.getOptionsJSON().getKmlFiles());
        } else {
            final List<String> coords = TextFunctions.explode(item.getResponseText(), "\\|");
            double lat = Double.parseDouble(coords.get(0));
            double lng = Double.parseDouble(coords.get(1));
            intent = PickLocationMapActivity.getIntent(act, new Coords(lat, lng), item.getOptionsJSON().getKmlFiles());
        }
        act.startActivityForResult(intent, REQUEST_LOCATION_FROM_MAP);
    }

    /**
     * An existing signature file is reopened for editing. Otherwise a new file is created. The
     * cancel branch of onActivityResult relies on this, deleting the file only when the item has
     * no files.
     */
    private void dispatchDrawingIntent() {
        FormItem formItem = getFormItem();

        if (formItem.getResponseItem().getFiles().size() > 0) {
            // Continue editing
            intentFile = new File(formItem.getResponseItem().getFiles().get(0).getUri());
        } else {
            // Create new file
            intentFile = StorageFunctions.createFile(formItem, false, act);
        }

        act.getFragmentManager();
        Intent intent = new Intent(act, SignatureDrawingActivity.class);
        intent.putExtra("file", intentFile);

        act.startActivityForResult(intent, REQUEST_DRAWING_SIGNATURE);
    }

    private void startNestDrawing(final String path, final int fileId, final int requestCode) {
        //File to Edit
        String filename = path.replace("file://", "");
        intentFile = StorageFunctionsExtKt.createEditedFile(filename, act);

        act.startActivityForResult(DrawingActivity.getIntent(act, intentFile, fileId, filename), requestCode);
    }

    @Override
    public void refreshFormItem(final FormItem item) {
        uiHandler.post(() -> {

            final PageListAdapter adapter = getPageAdapter(item.getFormSectionID(), item.getCloneNum());
            if (adapter != null) {
                adapter.refreshFormItem(item);
            }
        });
    }

    /**
     * Rebinds every page's adapter in full. The rebind is queued through the handler and then
     * through each list's own post, so it runs on the UI thread even when called from background
     * callbacks.
     */
    public void refreshAllPages() {
        uiHandler.post(() -> {
            if (flipper != null) {
                for (int i = 0; i < flipper.getChildCount(); i++) {
                    final RecyclerView rv = (RecyclerView)flipper.getChildAt(i).findViewById(R.id.pageList);
                    rv.post(() -> rv.getAdapter().notifyDataSetChanged());
                }
            }
        });
    }

    /**
     * Collects required items that are still unanswered, skipping items hidden by skip logic or on
     * disabled pages. With a triggering item, only items strictly before it count. For example,
     * with a trigger at (section 2, item 5), (1,9) and (2,4) are kept while (2,5) and (3,0) are
     * skipped. The activity's GPS-pending items are always appended.
     */
    private List<FormItem> getPendingRequiredFields(final FormItem triggeringItem) {
        final List<FormItem> items = new ArrayList<>();
        for (FormSection section : response.getForm().getItems()) {
            List<FormItem> sectionItems = section.getPendingRequiredFields(response);
            for (final FormItem item : sectionItems) {
                if (triggeringItem != null &&
                        (
                                section.getPosition() > getSectionPosition(triggeringItem) ||
                                        (section.getPosition() == getSectionPosition(triggeringItem) && item.getPosition() >= triggeringItem.getPosition())
                        )
                ) {
                    continue;
                }
                if (!isFormItemEnable(item) || !isPageEnabled(item.getFormSectionID())) {
                    continue;
                }
                items.add(item);
            }
        }
        items.addAll(act.getGpsPendingList());
        return items;
    }

    private List<FormItem> getPendingRequiredFields() {
        return getPendingRequiredFields(null);
    }

    @Override
    public boolean finishResponse(final boolean nextResponse, final CopyResponse copy) {
        AnalyticsEvent.send("fill", "click", nextResponse ? "finishRestart" : "finishOnly");
        callback.loadingDataStart();
        final List<FormItem> items = getPendingRequiredFields();
        if (items.size() == 0) {

            // Any running audio recording is stopped before the response is saved.
            if (AudioRecord.activeRecording != null) {
                AudioRecord.activeRecording.stopRecording(false);
            }

            final List<Integer> ids = DataController.getInstance(act).loadDeletedFileIds(response.getID());
            // The count of deleted files is passed along, so a response whose only content was
            // removed files can still count as having a value.
            if (response.hasSomeValidValue(ids.size())) {
                response.setStatus(Response.ResponseStatus.AWAITING_UPLOAD);
                response.setFormModified(response.getForm().getModified());
                response.updateLocation(act);
                response.setModified(TimeFunctions.getTime());
                DataController.getInstance(act).saveResponse(response, false);
                // The changes are now saved, so onPause has nothing more to write.
                updated = false;

                if (lastSelGroup > 0) {
                    DataController.getInstance(act).setCDBGroupStatus("visited", lastSelGroup);
                }

                callback.uploadAllResponses();

                if (nextResponse) {
                    // When nextResponse is set, the create dialog opens for the same form, using
                    // copy. If it cannot open, the form is reported as not found and the screen is
                    // closed.
                    if (UIBuilder.showCreateDialog(act, response.getForm(), true, copy, new ArrayList<>())) {
                        callback.loadingDataEnd();
                    } else {
                        Toast.makeText(act, R.string.notificationFormNotFoundMessage, Toast.LENGTH_LONG).show();
                        act.onBackPressed();
                    }
                } else {
                    act.onBackPressed();

                    // Kiosk mode is read synchronously from the use case to decide whether to show
                    // the finish screen.
                    final boolean kioskModeEnabled = (Boolean) isKioskModeActive.getValue().runBlocking().getOrNull();
                    FinishResponseActivity.Companion.showIfNecessary(act, response.getForm().getFormOptions(), kioskModeEnabled);
                }
            } else {
                Toast.makeText(act, act.getString(R.string.emptyResponseErrorText), Toast.LENGTH_SHORT).show();
                callback.loadingDataEnd();
            }
            return true;
        } else {
            callback.loadingDataEnd();
            showFormItem(items.get(0));
            return false;
        }
    }

    @Override
    public void showRequiredFields() {
        for (int i = 0; i < flipper.getChildCount(); i++) {
            final PageListAdapter pageAdapter = (PageListAdapter)((RecyclerView)flipper.getChildAt(i).findViewById(R.id.pageList)).getAdapter();
            pageAdapter.setCheckRequired();
            pageAdapter.notifyDataSetChanged();
        }
    }

    private void showDatePickerDialog() {
        // The picker reads its target through getFormItem, so intentFormItemID and
        // intentFormItemClone must already be set, as showDatePicker does.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.init(getFormItem(), this);
        newFragment.show(act.getFragmentManager(), "datePicker");
    }

    private void showTimePickerDialog() {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.init(getFormItem(), this);
        newFragment.show(act.getFragmentManager(), "timePicker");
    }

    private void showDateTimePickerDialog() {
        DateTimePickerFragment newFragment = new DateTimePickerFragment();
        newFragment.init(getFormItem(), this);
        newFragment.show(act.getFragmentManager(), "dateTimePicker");
    }

    @Override
    public void showDateTimePicker(FormItem formItem) {
        AnalyticsEvent.send("fill", "click", "selectDateTime");
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        showDateTimePickerDialog();
    }

    @Override
    public void showDatePicker(FormItem formItem) {
        AnalyticsEvent.send("fill", "click", "selectDate");
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        showDatePickerDialog();
    }

    @Override
    public void showTimePicker(FormItem formItem) {
        AnalyticsEvent.send("fill", "click", "selectTime");
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        showTimePickerDialog();
    }

    @Override
    public void callBarcodeScanner(FormItem formItem, boolean nestScanner) {
        if (!Permissions.hasPermission(Permissions.PermissionType.CAMERA, act)) {
            Permissions.requestPermission(Permissions.PermissionType.CAMERA, true, act);
            return;
        }
        AnalyticsEvent.send("fill", "click", "captureBarcode");
        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();
        if (nestScanner) {
            boolean multiScan = formItem.getOptionsJSON().isAllowMultiple();
            String regex = formItem.getOptionsJSON().getRegexString();
            Intent intent = BarcodeScannerActivity.getIntent(act, multiScan, regex);
            act.startActivityForResult(intent, 57984);
        } else {
            IntentIntegrator.initiateScan(act);
        }
    }

    /**
     * Routes each activity result to the item recorded in the static target fields. If the
     * response is null, the result is dropped.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (response == null) {
            return;
        }
        FormItem formItem = getFormItem();
        switch (requestCode) {
            case 222:
                // -1 is Activity.RESULT_OK. A scan that fails the item's validation is reported
                // and not stored.
                if (resultCode == -1) {
                    final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result == null) {
                        break;
                    }
                    final String scanContent = result.getContents();
                    boolean multiScan = formItem.getOptionsJSON().isAllowMultiple();
                    if (!formItem.isValueValid(scanContent)) {
                        Toast.makeText(act, "Barcode \"" + scanContent + "\" validation failed.", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // In multi-scan mode the code is appended to the stored values, while single
                    // mode replaces the value.
                    if (multiScan) {
                        formItem.getResponseItem().addValue(scanContent);
                    } else {
                        formItem.getResponseItem().setValue(scanContent);
                    }
                    responseItemUpdated(formItem.getResponseItem(), true);
                    refreshFormItem(formItem);
                }
                break;
            case 57984:
                Timber.d("%d", resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    boolean multiScan = formItem.getOptionsJSON().isAllowMultiple();
                    int duplicateItems = 0;
                    // The scanned codes come back as a string array. The stored answer is split on
                    // "|" so codes already present can be skipped.
                    final String[] items = data.getStringArrayExtra("com.ixvoto.nestforms.presentation.ui.barcode.barcode_array");
                    String[] prevItems = null;
                    if (formItem.getResponseItem().getValue() != null) {
                        prevItems = formItem.getResponseItem().getValue().split("\\|");
                    }
                    if (items != null && items.length != 0) {
                        AnalyticsEvent.send("fill", "barcode_intent", "SUCCESS (" + items.length + ")");
                        if (multiScan) {
                            // Each code is compared against the answer as it stood before this
                            // batch. For example, stored "A|B" with scans [B, C] adds C and
                            // reports 1 duplicate.
                            for (String s : items) {
                                if (prevItems != null) {
                                    boolean newItem = true;
                                    for (String value : prevItems) {
                                        if (value.equals(s)) {
                                            newItem = false;
                                            duplicateItems++;
                                            break;
                                        }
                                    }
                                    if (newItem) {
                                        formItem.getResponseItem().addValue(s);
                                    }
                                } else {
                                    formItem.getResponseItem().addValue(s);
                                }
                            }
                            if (duplicateItems > 0)
                                Toast.makeText(act, String.format(Locale.getDefault(), "Deleted %d duplicate items", duplicateItems), Toast.LENGTH_SHORT).show();
                        } else {
                            formItem.getResponseItem().setValue(items[0]);

                            // With custom DB applied, the scanned value must match a custom-DB
                            // row. The matching row's group becomes the item's group, and when
                            // several rows match, the last one wins.
                            if (formItem.getOptionsJSON().isCustomDbApplied()) {
                                boolean isFound = false;
                                List<CDBItem> itemList = getItemsForFormItem(formItem);

                                for (CDBItem item : itemList) {
                                    if (item.getValue().equals(items[0])) {
                                        formItem.getResponseItem().setGroupId((int) item.getGroupID());
                                        isFound = true;
                                    }
                                }
                                // An unknown code plays an alarm tone for 300 ms, released on the
                                // handler after the same delay. It also clears the value and group
                                // and shows the invalid-barcode error.
                                if (!isFound) {
                                    ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                                    toneGen.startTone(97, 300);
                                    uiHandler.postDelayed(toneGen::release, 300);
                                    formItem.getResponseItem().setValue(null);
                                    formItem.getResponseItem().setGroupId(0);
                                    callback.showInvalidBarcodeError();
                                }

                            }
                        }
                    }

                    // An empty or missing result returns here, so nothing is saved or refreshed.
                    if (items == null || items.length == 0) return;

                    responseItemUpdated(formItem.getResponseItem(), true);
                    if (formItem.getOptionsJSON().isCustomDbApplied()) {
                        // A new custom-DB group can change values that calculations read, so every
                        // calculated item is redone.
                        recalculateAllFormItems();
                    }
                    refreshFormItem(formItem);
                    if (multiScan) {
                        // A second refresh 200 ms later redraws the row after the appended values
                        // are in place.
                        uiHandler.postDelayed(() -> refreshFormItem(formItem), 200);
                    }
                } else {
                    AnalyticsEvent.send("fill", "barcode_intent", "CANCELED");
                }
                break;
            case REQUEST_DRAWING_SIGNATURE:

                if (resultCode == Activity.RESULT_OK) {

                    FileNest fn;
                    // A signature item keeps a single file. The existing FileNest is reused and
                    // repointed at intentFile, so a re-signed item replaces the previous image.
                    if (formItem.getResponseItem().getFiles().size() > 0) {
                        fn = formItem.getResponseItem().getFiles().get(0);
                    } else {
                        fn = new FileNest();
                    }
                    fn.setFormItemID(formItem.getId());
                    fn.setResponseID(formItem.getResponseItem().getResponseID());
                    fn.setCloneNum(formItem.getCloneNum());
                    fn.setHandle(FileHandle.SIGNATURE);
                    fn.setUploaded(false);
                    fn.setUri(intentFile.getAbsolutePath());

                    // An item with no stored id yet is saved before its file record is written.
                    if (formItem.getResponseItem().getID() <= 0) {
                        responseItemUpdated(formItem.getResponseItem(), true);
                    }

                    DataController.getInstance(act).saveFile(fn);

                    formItem.getResponseItem().getFiles().clear();
                    formItem.getResponseItem().addFile(fn);

                    // Depending on the item's option, a new signature either locks every earlier
                    // item or removes the locks this item placed before.
                    if (formItem.getOptionsJSON().isLockPreviousFields()) {
                        lockFormItems(formItem, LockMethod.PREVIOUS_ITEMS);
                    } else {
                        removeLock(formItem);
                    }

                    refreshFormItem(formItem);
                } else {
                    // On cancel, the file in intentFile is deleted only when dispatchDrawingIntent
                    // created it, so an existing signature is kept.
                    if (formItem.getResponseItem().getFiles().isEmpty()) {
                        intentFile.delete();
                    }
                }
                AnalyticsEvent.send("fill", "change", "signature");
                break;
            case REQUEST_LOCATION_FROM_MAP:
                if (resultCode == Activity.RESULT_OK) {
                    float lat = data.getFloatExtra("LAT", 0);
                    float lng = data.getFloatExtra("LNG", 0);
                    DateTimeUtils.getCurrentDateTimeStringWithTimezone();
                    // Map picks are stored as "lat|lng|0|0|0|manual|" followed by the current time
                    // with timezone. callLocationFromMap reads the first two fields back.
                    formItem.getResponseItem().setValue(lat + "|" + lng + "|0|0|0|manual|" + DateTimeUtils
                            .getCurrentDateTimeStringWithTimezone());
                    responseItemUpdated(formItem.getResponseItem(), true);
                    refreshFormItem(formItem);
                }
                break;
            case REQUEST_FILE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // saveUris stores the picked files against this response and item. The item
                    // itself is saved only when it has no stored id yet.
                    FormPageControllerExtKt.saveUris(response.getID(), act.getApplicationContext(), data, formItem);

                    if (formItem.getResponseItem().getID() <= 0) {
                        responseItemUpdated(formItem.getResponseItem(), true);
                    }
                    refreshFormItem(formItem);
                    AnalyticsEvent.send("fill", "change", "gallery_pick");
                }
                break;
            case REQUEST_NEST_DRAWING:
                if (resultCode == Activity.RESULT_OK) {
                    // The drawing activity returns the id it was given as "file_id". The item's
                    // FileNest with that id is repointed at the edited file and saved.
                    int fileId = data.getIntExtra("file_id", 0);
                    FileNest currFN = null;
                    for (FileNest fn : formItem.getResponseItem().getFiles()) {
                        if (fn.getId() == fileId) {
                            fn.setUri(intentFile.getPath());

                            currFN = fn;
                            break;
                        }
                    }

                    DataController.getInstance(act).saveFile(currFN);
                    refreshFormItem(formItem);
                }
                break;
            case REQUEST_SKETCH_DRAWING:

                if (resultCode == Activity.RESULT_OK) {
                    // saveSketchFile runs on success. The temporary intentFile is then deleted
                    // whatever the result.
                    FormPageControllerExtKt.saveSketchFile(getFormItem(), intentFile, response.getID(), act.getApplicationContext());
                    refreshFormItem(formItem);
                }
                intentFile.delete();

                break;
        }
    }

    @Override
    public void doAfterThePictureIsSaved(FormItem formItem) {

        final int correctSection = getPageIndexById(formItem.getFormSectionID(), formItem.getCloneNum());

        if (getCurrentPageIndex() != correctSection) {

            AnalyticsEvent.send("fill", "click", "Move to section (AFTER TAKE PHOTO): " + getCurrentPageIndex() + " to " + correctSection);
            moveToPageIndex(correctSection);
        } else {
            AnalyticsEvent.send("fill", "click", "Section is correct after take photo");
        }
        uiHandler.postDelayed(() -> AnalyticsEvent.send("fill", "click", "Section after 500 ms: " + getCurrentPageIndex() + " correct is " + correctSection), 500);
        uiHandler.postDelayed(() -> AnalyticsEvent.send("fill", "click", "Section after 2000 ms: " + getCurrentPageIndex() + " correct is " + correctSection), 2000);
    }

    /**
     * Get current form item
     */
    @Override
    public FormItem getFormItem() {
        return response.getForm().getFormItem(intentFormItemID, intentFormItemClone);
    }

    /**
     * Removes lock from FormItem
     */
    private void removeLockFromFormItem(FormItem formItem) {
        for (FormSection formSection : response.getForm().getItems()) {
            Stream.of(formSection.getItems())
                    .forEach(item -> {
                        if (item.getResponseItem().isLocked()) {
                            item.getResponseItem()
                                    .removeLocker(formItem);
                            responseItemUpdated(item.getResponseItem(), false);
                        }
                    });
        }
        refreshAllPages();
    }

    /**
     * Locks items before signature
     */
    private void lockFormItems(final FormItem formItem, final LockMethod method) {

        // With PREVIOUS_ITEMS, the items locked are those in earlier sections plus earlier
        // positions in the same section. For example, a signature at (section 2, item 5) locks all
        // of section 1 and items 0 to 4 of section 2, but not itself. The default case locks
        // everything.
        final int formSectionPosition = getSectionPosition(formItem);

        for (FormSection formSection : response.getForm().getItems()) {
            Stream.of(formSection.getItems())
                    .filter(item -> {
                        switch (method) {
                            case PREVIOUS_ITEMS:
                                return formSectionPosition > formSection.getPosition() ||
                                        (formSectionPosition == formSection.getPosition() && formItem.getPosition() > item.getPosition());
                            default:
                                return true;
                        }
                    })
                    .forEach(item -> {
                        item.getResponseItem()
                                .addLocker(formItem);
                        // Saved with allowCustomFill false, so locking does not rewrite custom-DB
                        // children.
                        responseItemUpdated(item.getResponseItem(), false);
                    });
        }
        refreshAllPages();
    }

    /**
     * Returns form section position
     */
    private int getSectionPosition(final FormItem formItem) {
        // Returns -1 when the item's section is not in the form.
        for (FormSection formSection : response.getForm().getItems()) {
            if (formSection.getId() == formItem.getFormSectionID()) {
                return formSection.getPosition();
            }
        }
        return -1;
    }

    @Override
    public void clonePage(FormItem formItem, RepeatingAnswer item) {

        final ResponseItem responseItem = response.getResponseItem(formItem, 0);
        responseItem.increaseValueInt();
        responseItemUpdated(responseItem, true);

        // This must come before the getFormItem calls below, because the new clone's items are
        // created here.
        generateData();
        buildLayout();

        final int cloneNumber = responseItem.getGroupId();

        if (item != null) {
            for (RepeatingAnswerField answerField : item.getFields()) {

                //get formItem with old cloneNumber
                FormItem oldFI = response.getForm().getFormItem(answerField.getSourceFormItemId(), formItem.getCloneNum());

                //set responseItem from formItem to this new clone
                FormItem newFI = response.getForm().getFormItem(answerField.getSourceFormItemId(), cloneNumber);

                newFI.getResponseItem().setValue(oldFI.getResponseItem().getValue());
                newFI.getResponseItem().setGroupId(oldFI.getResponseItem().getGroupId());
                responseItemUpdated(newFI.getResponseItem(), true);
            }

        }
        moveToPage(formItem.getFormSectionID(), cloneNumber);
        recalculateAllFormItems();
    }

    /**
     * Deletes current clonned section
     */
    public void deleteCurrentClonnedSection() {
        FormPageWrapper page = getCurrentPage();
        long formSectionId = page.getFormSectionId();
        int cloneNumber = page.getCloneNumber();

        page.setVisible(false);

        long clonnedItemID = response.getForm().getCloneBtnId(formSectionId);
        FormItem item = response.getForm().getFormItem((int)clonnedItemID, cloneNumber);

        ResponseItem resItem = response.getResponseItem(item, 0);
        resItem.decreaseValueInt();
        responseItemUpdated(resItem, true);
        response.getForm().deleteClonnedSection(response, formSectionId, cloneNumber);

        DataController.getInstance(act).deleteCloneSection(response.getID(), formSectionId, cloneNumber);

        buildPageList(response);
        buildLayout();

        List<FormItem> items = new ArrayList<>();
        for (FormItem fi : calculatedItems) {
            if (fi.getCloneNum() == cloneNumber && fi.getFormSectionID() == formSectionId) {
                items.add(fi);
            }
        }

        // Dropping these stops recalculateAllFormItems from touching items of the deleted clone.
        calculatedItems.removeAll(items);

        recalculateAllFormItems();

        moveToPage(formSectionId, cloneNumber - 1);
    }

    public void moveToPage(long formSectionId, int cloneNumber) {
        moveToPageIndex(getPageIndexById(formSectionId, cloneNumber));
    }

    /**
     * An index of -1, as getPageIndexById returns for a missing page, is ignored.
     */
    public void moveToPageIndex(int index) {
        if (index >= 0 && flipper != null) {
            flipper.setDisplayedChild(index);
            refreshPageHeader();
        }
    }

    private RecyclerView getCurrentPageList() {
        if (flipper == null || flipper.getCurrentView() == null) {
            return null;
        }
        return (RecyclerView)flipper.getCurrentView().findViewById(R.id.pageList);
    }

    public void scrollCurrentList(int position) {
        RecyclerView rv = getCurrentPageList();
        if (rv != null) {
            rv.scrollToPosition(position);
        }
    }

    /**
     * Reports to the callback the page name, whether it is the first page, whether no enabled page
     * follows (so it counts as last) and whether it is a clone. The next-page button check runs a
     * second later on the current page.
     */
    private void refreshPageHeader() {
        if (flipper == null || flipper.getCurrentView() == null || flipper.getCurrentView().getTag() == null) {
            return;
        }
        callback.currentPageChanged(((FormPageWrapper)flipper.getCurrentView().getTag()).getName(), flipper.getCurrentView().getTag(R.id.tag_first_page) != null, getNextEnablePage() <= 0, ((FormPageWrapper)flipper.getCurrentView().getTag()).getCloneNumber() > 0);

        //wait for layout rendering then check for FAB state - visible / hidden
        new Handler().postDelayed(() -> {
            final RecyclerView pageList = (RecyclerView)flipper.getCurrentView().findViewById(R.id.pageList);
            final FloatingActionButton fab = (FloatingActionButton)flipper.getCurrentView().findViewById(R.id.fabNextPage);
            updateFabNextPageVisibility(pageList, fab);
        }, 1000);
    }

    /**
     * An item with no controllers is always enabled. Otherwise it needs a controller that is
     * itself enabled, selects it, and sits on an enabled page. For example, if Q3 is shown by Q1
     * and Q1 is hidden by Q0, Q3 stays hidden even when Q1 is answered.
     */
    private boolean isFormItemEnable(final FormItem item) {

        if (conditionedItems.containsKey(item)) {
            for (FormItem condItem : conditionedItems.get(item)) {
                if (isFormItemEnable(condItem) && condItem.isConditionedItemSelected(item)) {
                    if (isPageEnabled(condItem.getFormSectionID())) {
                        return true;
                    }
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Uses the same rule as isFormItemEnable, applied to pages: a conditioned page needs an
     * enabled controller that selects it. Unlike items, the controller's own page is not checked.
     */
    private boolean isFormPageEnable(final FormPageWrapper wrap) {

        if (conditionedPages.containsKey(wrap)) {
            for (FormItem condItem : conditionedPages.get(wrap)) {
                if (isFormItemEnable(condItem) && condItem.isConditionedPageSelected(wrap)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public void callRecordGPS(final FormItem item) {
        if (LocationTracking.getInstance(act).getScanInterval() != 5) {
            LocationTracking.getInstance(act).startRecording(5, 0, null, LocationTracking.TrackingType.FIRST_VAL);
        }
        Toast.makeText(act, act.getString(R.string.scanning_location_toast_message), Toast.LENGTH_SHORT).show();

        if (!gpsPendingFormItems.contains(item)) {
            gpsPendingFormItems.add(item);
        }

        callback.turnGPSOn();
        refreshFormItem(item);
    }

    /**
     * Focus is cleared and the item's page shown, then the list scrolls to the row. After 100 ms
     * the row holder, if bound, takes focus and required fields are marked. If the page view does
     * not exist, nothing happens.
     */
    private void showFormItem(FormItem formItem) {
        final View currentFocus = act.getWindow().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        RecyclerView rv = getPageViewById(formItem.getFormSectionID(), formItem.getCloneNum());
        if (rv == null) {
            return;
        }

        AnalyticsEvent.send("fill", "click", "Move to section (FORCE): s" + formItem.getFormSectionID());
        flipper.setDisplayedChild(getPageIndexById(formItem.getFormSectionID(), formItem.getCloneNum()));
        refreshPageHeader();

        final PageListAdapter pa = (PageListAdapter)rv.getAdapter();
        if (pa != null) {
            final int position = pa.getPosition(formItem);
            if (position >= 0) {
                rv.scrollToPosition(position);
                uiHandler.postDelayed(() -> {
                    FormItemVH vh = (FormItemVH)rv.findViewHolderForAdapterPosition(position);
                    if (vh != null) {
                        vh.requestFocus();
                    }
                    showRequiredFields();
                }, 100);
            } else {
                showRequiredFields();
            }
        }
    }

    @Override
    public void callPickFileIntent(final FormItem formItem, final String[] mimeTypes) {

        intentFormItemID = formItem.getId();
        intentFormItemClone = formItem.getCloneNum();

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        act.startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_FILE_PICK);
    }

    /**
     * The response is written only when something changed since the last finish, and then the
     * custom-DB cache is cleared.
     */
    public void onPause() {
        if (response != null && updated) {
            response.updateLocation(act);
            response.setModified(TimeFunctions.getTime());
            DataController.getInstance(act).saveResponse(response, false);
            clearCdbCache();
        }
    }

    /**
     * The cache is only cleared when the response uses custom-DB groups.
     */
    private void clearCdbCache() {
        if (!response.getCdbGroups().isEmpty()) {
            callback.clearCdbCache();
        }
    }

    @Override
    public void uploadResponse(final RepeatingAnswer repeatingItem, final FormItem reloadLastFileForFormItem) {
        response.updateLocation(act);
        response.setSaveTimestamp(TimeFunctions.getTime());
        DataController.getInstance(act).saveResponse(response, false);
        clearCdbCache();
        callback.uploadResponseData(response, reloadLastFileForFormItem, repeatingItem);
    }

    /**
     * The bottom sheet lists only enabled pages, headed by the form and response names. Choosing
     * one jumps to it by position and clone number.
     */
    public void showPageSelectDialog(final Context context, final FragmentManager fm) {
        AnalyticsEvent.send("fill", "click", "Open section select dialog");

        List<Pair<String, String>> topData = new ArrayList<>();
        topData.add(new Pair<>(context.getResources().getString(R.string.responseDetailFormNameTitle), response.getForm().getName()));
        topData.add(new Pair<>(context.getResources().getString(R.string.responseDetailResponseNameTitle), response.getNameFromFormatString(context)));

        final BasicBottomSheet dialog = BasicBottomSheet.Companion.show(fm, "Scroll to page... ", null, topData);
        for (int i = 0; i < pageList.size(); i++) {
            if (!isPageEnabled(pageList.get(i).getFormSectionId())) {
                continue;
            }
            final FormPageWrapper wrapper = pageList.get(i);
            dialog.addButtonItem(new BottomSheetItemVo(wrapper.getName(), null, true, () -> {
                AnalyticsEvent.send("fill", "click", "Move to section (BOTTOM_SHEET): " + wrapper + ", s" + wrapper.getFormSectionId());
                flipper.setDisplayedChild(getPageIndexByPosition(wrapper.getPageNumber(), wrapper.getCloneNumber()));
                refreshPageHeader();
                dialog.dismiss();
                return Unit.INSTANCE;
            }));
        }
    }

    @Override
    public List<CDBItem> getItemsForFormItem(final FormItem formItem) {

        FormPageControllerExtKt.logFormItemInfo(formItem);

        List<CDBItem> filteredItems = new ArrayList<>();
        if (formItem.getOptionsJSON().isCustomDbApplied()) {

            boolean isFound = false;
            if (formItem.getType() == FormItem.FormItemType.DROPDOWN || formItem.getType() == FormItem.FormItemType.RADIO ||
                    formItem.getType() == FormItem.FormItemType.CHECKBOX || formItem.getType() == FormItem.FormItemType.BARCODE) {

                // A choice item that is a child in indirect relations is limited to rows under its
                // parent's selected group in this clone.
                final Long parentId = CdbUtils.INSTANCE.getParentFormItemIdFromOtherGroupRelations(formItem.getId(), response.getForm().getCustomDBOtherRelations());
                if (parentId != null) {
                    final Long parentGroupId = CdbUtils.INSTANCE.getParentFormItemGroupId(parentId, formItem.getCloneNum(), response.getResponseItems());
                    final List<CDBItem> cdbItemsList = CdbUtils.INSTANCE.getCdbItemsByParentGroupId(parentGroupId, response.getCdbGroups(), response.getCdbItems());
                    for (CDBItem cdbItem : cdbItemsList) {
                        // Each candidate row is passed to findItemInCustomDbColumns with the
                        // item's columns and the growing result list. isFound keeps the outcome of
                        // the last call.
                        isFound = FormPageControllerExtKt.findItemInCustomDbColumns(cdbItem, filteredItems, formItem.getOptionsJSON().getCustomDBColumns());
                    }

                } else {
                    for (CDBItem cdbItem : response.getCdbItems()) {
                        isFound = FormPageControllerExtKt.findItemInCustomDbColumns(cdbItem, filteredItems, formItem.getOptionsJSON().getCustomDBColumns());
                    }
                }

                filteredItems = CdbUtils.INSTANCE.sortedCdbItems(response.getCdbColumns(), filteredItems, formItem.getOptionsJSON());
            } else {

                final Set<Long> cdbRelationsKeys = response.getForm().getCustomDBRelations().keySet();
                final Long[] cdbRelationsKeyList = new Long[cdbRelationsKeys.size()];
                cdbRelationsKeys.toArray(cdbRelationsKeyList);

                for (int i = 0; i < cdbRelationsKeys.size(); i++) {
                    Long cdbRelationsKey = cdbRelationsKeyList[i];
                    final long formItemId = cdbRelationsKey;
                    // Direct relations: for each parent whose children include this item, rows
                    // matching the item's columns and the parent's selected group are taken.
                    for (long value : response.getForm().getCustomDBRelations().get(cdbRelationsKey)) {

                        if (value == formItem.getId()) {
                            final FormItem cdbFormItem = response.getForm().getFormItem(formItemId, formItem.getCloneNum());
                            if (cdbFormItem == null) {
                                AnalyticsEvent.send("custom_db_relations", "error", "Form{id:" + response.getForm().getID() + "} NOT contains {fi:" + formItemId + "}");
                                continue;
                            }
                            final int groupId;
                            try {
                                groupId = cdbFormItem.getResponseItem().getGroupId();
                            }
                            catch(NumberFormatException e){
                                // A parent whose group id cannot be read as a number is skipped.
                                continue;
                            }
                            for (final CDBItem item : response.getCdbItems()) {
                                if (formItem.getOptionsJSON().getCustomDBColumns().contains((int)item.getColumnID()) && item.getGroupID() == groupId) {
                                    filteredItems.add(item);
                                    isFound = true;
                                }
                            }
                        }
                    }
                }

                final Set<Long> cdbRelationsOtherKeys = response.getForm().getCustomDBOtherRelations().keySet();
                final Long[] cdbRelationsOtherKeyList = new Long[cdbRelationsOtherKeys.size()];
                cdbRelationsOtherKeys.toArray(cdbRelationsOtherKeyList);

                for (int i = 0; i < cdbRelationsOtherKeys.size(); i++) {
                    Long cdbRelationsOtherKey = cdbRelationsOtherKeyList[i];
                    final long formItemId = cdbRelationsOtherKey;

                    for (long value : response.getForm().getCustomDBOtherRelations().get(cdbRelationsOtherKey)) {
                        if (value == formItem.getId()) {
                            final FormItem cdbFormItem = response.getForm().getFormItem(formItemId, formItem.getCloneNum());
                            if (cdbFormItem == null) {
                                AnalyticsEvent.send("custom_db_relations", "error", "Form{id:" + response.getForm().getID() + "} NOT contains {fi:" + formItemId + "}");
                                continue;
                            }
                            final List<CDBItem> cdbItemsList = CdbUtils.INSTANCE.getCdbItemsByParentGroupId((long) cdbFormItem.getResponseItem().getGroupId(), response.getCdbGroups(), response.getCdbItems());
                            for (CDBItem cdbItem : cdbItemsList) {
                                isFound = FormPageControllerExtKt.findItemInCustomDbColumns(cdbItem, filteredItems, formItem.getOptionsJSON().getCustomDBColumns());
                            }
                        }
                    }
                }
            }

            if (!isFound) {
                final String columns = TextFunctions.implode(",", formItem.getOptionsJSON().getCustomDBColumns()
                        .toArray());

                AnalyticsEvent.send("warning", "missing_file", String.format(Locale.ENGLISH, "colls: %s", columns));
            }
        }

        return filteredItems;
    }

    /**
     * Recalculates every calculated form item
     */
    @Override
    public void recalculateAllFormItems() {
        for (FormItem calcItem : calculatedItems) {
            recalculateFormItem(calcItem);
        }
        refreshConditionalPages();
        refreshAllPages();

    }

    /**
     * Selects group by connection
     */
    public void selectByConnections(final List<CdbConnection> connections) {
        final List<FormItem> formItemList = response.getForm().getCDBFormItems();

        for (CdbConnection connection : connections) {
            final FormItem formItem = CdbUtils.INSTANCE.getFormItem(formItemList, connection.getColumnId());
            Timber.tag("FormPageController").d("Processing group id: %s", connection);

            if (formItem != null) {
                final ResponseItem responseItem = formItem.getResponseItem();
                responseItem.setGroupId((int) connection.getGroupId());

                final List<CDBItem> itemList = getItemsForFormItem(formItem);
                for (CDBItem item : itemList) {
                    if (item.getGroupID() == connection.getGroupId()) {
                        responseItem.setValue(item.getValue());
                        responseItemUpdated(responseItem, true);
                        break;
                    }
                }

                DataController.getInstance(act).setCDBGroupStatus("in progress", connection.getGroupId());
                lastSelGroup = connection.getGroupId();
            }

        }
    }

    /**
     * Applies an update from location tracking. Any location received is kept as TEMP_VALUE, and a
     * valid one also becomes the answer. A finished capture clears TIMEOUT and TEMP_VALUE; an
     * unfinished one stores the time as TIMEOUT. The form's own copy of the item gets the waiting
     * flag and, when the location is valid, the answer, which is then saved.
     */
    public void updateLocationFormItem(final LocationFormItem locationFormItem) {
        if (response == null) {
            return;
        }
        final FormItem formItem = locationFormItem.formItem;
        if (locationFormItem.hasLocation()) {
            final String location = TextFunctions.convertLocationToServerString(locationFormItem.getLocation());

            formItem.getInternalOptions().put(FormItem.InternalOptions.TEMP_VALUE, location);

            if (locationFormItem.hasValidLocation()) {
                formItem.getResponseItem().setValue(location);
            }
        }

        if (locationFormItem.isFinished()) {
            formItem.getInternalOptions().remove(FormItem.InternalOptions.TIMEOUT);
            formItem.getInternalOptions().remove(FormItem.InternalOptions.TEMP_VALUE);
        } else {
            formItem.getInternalOptions().put(FormItem.InternalOptions.TIMEOUT, locationFormItem.getTime());
        }

        final FormItem originalFormItem = response.getForm().getFormItem(formItem.getId(), formItem.getCloneNum());
        if (originalFormItem != null) {
            originalFormItem.setWaitingForData(!locationFormItem.isFinished());

            if (locationFormItem.hasValidLocation()) {
                originalFormItem.setResponseItem(formItem.getResponseItem());
                responseItemUpdated(formItem.getResponseItem(), true);
            }

            refreshFormItem(formItem);
        }
    }

    /**
     * Items found in the list, matched with equals, take its internal options and waiting flag.
     * Every other item loses its TIMEOUT and stops waiting.
     */
    public void updateInteractionFormItems(final List<FormItem> items) {
        for (FormSection formSection : response.getForm().getItems()) {
            for (FormItem formItem : formSection.getItems()) {
                if (items.contains(formItem)) {
                    final FormItem insertedFormItem = items.get(items.indexOf(formItem));
                    formItem.setInternalOptions(insertedFormItem.getInternalOptions());
                    formItem.setWaitingForData(insertedFormItem.isWaitingForData());
                } else {
                    formItem.getInternalOptions().remove(FormItem.InternalOptions.TIMEOUT);
                    formItem.setWaitingForData(false);
                }
            }
        }
    }

    /**
     * Stores the location as the item's value without checking its accuracy
     *
     * @return false when no location was received
     */
    public boolean updateLocationFormItemIgnoreAccuracy(final FormItem formItem, final Location receivedLocation) {

        if (receivedLocation == null) {
            Timber.d("BestLocation is NULL");
            return false;
        }

        // The pending timeout is dropped before the location is converted to the server string
        // format.
        formItem.getInternalOptions().remove(FormItem.InternalOptions.TIMEOUT);
        final String generatedLocation = TextFunctions.convertLocationToServerString(receivedLocation);
        return updateLocationFormItemIgnoreAccuracy(formItem, generatedLocation);
    }

    /**
     * Stores the location string as the item's value without checking its accuracy
     *
     * @return always true
     */
    public boolean updateLocationFormItemIgnoreAccuracy(final FormItem formItem, final String bestLocation) {
        formItem.getResponseItem().setValue(bestLocation);
        formItem.setWaitingForData(false);
        responseItemUpdated(formItem.getResponseItem(), true);

        // The form's own item for the same id and clone is updated as well, in case the caller
        // passed a separate instance.
        response.getForm().getFormItem(formItem.getId(), formItem.getCloneNum()).setWaitingForData(false);
        response.getForm().getFormItem(formItem.getId(), formItem.getCloneNum()).setResponseItem(formItem.getResponseItem());


        refreshFormItem(formItem);
        return true;
    }

    /**
     * Sets a value from outside the page views and runs the full update chain: save, redraw,
     * dependent calculations, skip logic for this item's conditions, then a full recalculation.
     */
    public void updateResponseItemValue(final long formItemId, final int cloneNum, final String value) {
        FormItem formItem = response.getForm().getFormItem(formItemId, cloneNum);
        ResponseItem responseItem = formItem.getResponseItem();

        responseItem.setValue(value);
        responseItemUpdated(responseItem, true);
        refreshFormItem(formItem);
        checkCalculatedField(formItem);
        refreshConditionalItems(formItem.getAllConditionalFields());
        recalculateAllFormItems();
    }

    /**
     * Returns false when the section has no page at all. Otherwise it returns the section's
     * skip-logic state.
     */
    public boolean isPageVisible(long sectionId) {
        for (FormPageWrapper wrapper : pageList) {
            if (wrapper.getFormSectionId() == sectionId) {
                return isPageEnabled(sectionId);
            }
        }
        return false;
    }
}
