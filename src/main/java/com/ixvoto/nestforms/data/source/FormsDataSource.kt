/*
 * Declares the forms source: suspending calls to download forms and dispatches and to reload
 * forms, each returning a Result, plus flows for download state, forms data and an optional text
 * filter.
 */
package com.ixvoto.nestforms.data.source

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState

import kotlinx.coroutines.flow.Flow

interface FormsDataSource {

    suspend fun downloadForms(fullDataSync: Boolean): Result<Unit>
    suspend fun observeDownloadState(): Flow<FormsLoadState>
    /**
     * useCache defaults to true, so callers must opt out of the cache explicitly.
     */
    suspend fun reloadForms(useCache: Boolean = true): Result<Unit>
    suspend fun observeForms(): Flow<FormsData>
    suspend fun downloadDispatches(localCall: Boolean): Result<Unit>
    suspend fun setFormsTextFilter(filter: String?)
    suspend fun observeFormsTextFilter(): Flow<String?>
}
