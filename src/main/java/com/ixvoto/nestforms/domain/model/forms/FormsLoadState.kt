/*
 * Models a forms load as a closed set of states: idle, in progress, success or failed. Because the
 * hierarchy is sealed, a when expression over it can be exhaustive without an else branch.
 */
package com.ixvoto.nestforms.domain.model.forms

sealed class FormsLoadState {

    sealed class InProgress : FormsLoadState() {
        object Mapping : InProgress()
        class Downloading(val downloadDataType: DownloadDataType) : InProgress()
        /**
         * Progress defaults to 0 but progressMax has no default, so a caller must give the total;
         * for example, Saving(SavingType.FORMS, progressMax = 5) starts at 0 of 5.
         */
        class Saving(val type: SavingType, val progress: Int = 0, val progressMax: Int) : InProgress()
    }

    enum class DownloadDataType { FORMS, DISPATCHES }

    enum class SavingType(val readableName: String) {
        FORMS("Forms"),
        FORM_SECTIONS("Form sections"),
        FORM_ITEMS("Form items"),
        MEMBERS("Members"),
        BRANDS("Brands"),
        CDB_COLUMNS("CDB Columns"),
        CDB_TABLES("CDB Tables"),
        CDB_GROUPS("CDB Groups"),
        CDB_ITEMS("CDB Items"),
        EVENTS("Events"),
        DISPATCHES("Dispatches")
    }

    sealed class Failed : FormsLoadState() {
        object NoInternetError : Failed()
        object ForceLogout : Failed()
        data class ParsingError(val message: String) : Failed()
        object KioskModeActive : Failed()
    }

    object Success : FormsLoadState()
    object Idle : FormsLoadState()

}
