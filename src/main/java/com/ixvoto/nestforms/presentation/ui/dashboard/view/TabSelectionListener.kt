package com.ixvoto.nestforms.presentation.ui.dashboard.view

import com.google.android.material.tabs.TabLayout

private class TabSelectionListener : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Records the newly selected tab index in a static field shared through DashboardActivity.
        DashboardActivity.actualPage = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        DashboardActivity.actualPage = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // dont need here to do something, but it is needed to implement
    }

}
