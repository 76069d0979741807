/*
 * Shows a swipe-refreshable list of forms, static responses and dispatches, or an empty-state
 * panel when there are no forms. The host activity must implement Callback, which onAttach checks.
 * Both a swipe and the panel's refresh image ask the activity to reload through startRefreshing.
 * Data comes in through setItems, which copies it into the fragment's own lists and redraws only
 * after onCreateView has set created. setRefreshing stores the spinner state so that a view
 * created later shows it too.
 */
package com.ixvoto.nestforms.other.modules.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.Dispatch;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.server.ServerController;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.presentation.customComponents.GeneralSwipeRefreshLayout;
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView;

import java.util.ArrayList;
import java.util.List;

public class FormPageFragment extends Fragment {

    private final List<Form> forms = new ArrayList<>();
    private final List<Response> staticResponses = new ArrayList<>();
    private final List<Dispatch> dispatches = new ArrayList<>();
    View rootView = null;
    private HeaderListView headerFormListView;
    private GeneralSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noItemsText;
    private boolean refreshing;

    private Callback callback;
    private boolean created = false;

    boolean isRefreshEnabled = true;

    /**
     * A null newForms leaves all three lists untouched. When newForms is non-null, the other two
     * arguments must also be non-null, because addAll rejects null.
     */
    public void setItems(List<Form> newForms, List<Response> newStaticResponses, List<Dispatch> newDispatches) {
        if (newForms != null) {
            forms.clear();
            forms.addAll(newForms);
            staticResponses.clear();
            staticResponses.addAll(newStaticResponses);
            dispatches.clear();
            dispatches.addAll(newDispatches);
            // Before onCreateView the view fields are still null, so redrawing waits; onCreateView
            // calls refreshContent itself.
            if (created) {
                refreshContent();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing here at attach time surfaces a host without Callback at once, instead of at the
        // first refresh attempt.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("Activity has to implement Callback!!");
        }
        callback = (Callback) context;
    }

    /**
     * Needs the views bound by onCreateView, since noItemsText and headerFormListView are used
     * without null checks.
     */
    public void refreshContent() {
        if (forms.size() == 0) {
            noItemsText.setVisibility(View.VISIBLE);
            headerFormListView.setAdapter(null);
            // The empty-state message is only rewritten when the logged user has no active form;
            // otherwise the previous text stays.
            if (!DataController.getInstance(getContext()).hasLoggedUserActiveForm()) {
                // A run code of -1 means forms are still being loaded from the server
                if (Settings.getInstance(getContext()).getRunCode() == -1) {
                    ((TextView) noItemsText.findViewById(R.id.noItemsInfoText)).setText(R.string.loadingFormsServerInfoText);
                } else {
                    ((TextView) noItemsText.findViewById(R.id.noItemsInfoText)).setText(R.string.noFormsInDBText);
                }
            }
        } else {
            noItemsText.setVisibility(View.INVISIBLE);

            // The first non-empty fill creates the adapter, and only while attached to an
            // activity; later fills refill the same adapter in place.
            if (headerFormListView.getListView().getAdapter() == null) {
                if (getActivity() != null) {
                    headerFormListView.setAdapter(new FormsAdapter(forms, staticResponses, dispatches, getActivity()));
                }
            } else {
                FormsAdapter adapter = (FormsAdapter) headerFormListView.getListView().getAdapter();
                if (adapter != null) {
                    adapter.fillAdapter(forms, staticResponses, dispatches);
                    headerFormListView.resetFirstHeader();
                }
            }
        }

        // This can only switch the spinner on; turning it off is left to setRefreshing.
        if (ServerController.downloadFormsInProgress) {
            swipeRefreshLayout.setRefreshing(true);
        }

        headerFormListView.resetFirstHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept across view recreation and returned again, so the lookups
        // below rebind the fields each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forms_list, container, false);
        }

        swipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Applies the enabled flag and any refreshing state set through setRefreshing before the
        // view existed.
        swipeRefreshLayout.setEnabled(isRefreshEnabled);
        swipeRefreshLayout.setRefreshing(refreshing);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        AnalyticsEvent.send("forms", "drag", "reloadForms");
                        refresh();
                    }
                });
        headerFormListView = (HeaderListView) rootView.findViewById(R.id.formHeaderList2);
        noItemsText = (LinearLayout) rootView.findViewById(R.id.noItemsText);
        noItemsText.findViewById(R.id.refreshImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });

        // The swipe layout asks the header list whether it can scroll up, so a pull starts a
        // refresh only at the top of the list.
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return headerFormListView.canScrollUp();
            }
        });
        // Set before refreshContent so that later setItems calls redraw immediately.
        created = true;
        refreshContent();
        return rootView;
    }

    private void refresh() {
        callback.startRefreshing();
    }

    /**
     * The flag is stored even with no view, so that onCreateView can apply it later.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
        this.refreshing = refreshing;
    }

    /**
     * Takes a string resource id and does nothing before the view has been created.
     */
    public void noItemsSetText(int text) {
        if (noItemsText != null) {
            ((TextView) noItemsText.findViewById(R.id.noItemsInfoText)).setText(text);
        }
    }

    /**
     * Implemented by the host activity to perform the actual reload when the user asks for one.
     */
    public interface Callback {
        void startRefreshing();
    }
}
