/*
 * Contract for forms: downloading forms (full or partial sync) and dispatches, and reloading with
 * or without the cache. It also covers a nullable text filter that can be set and observed, plus
 * flows of the forms data and of the download state.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import kotlinx.coroutines.flow.Flow

interface FormsRepository {
    suspend fun downloadForms(fullDataSync: Boolean): Result<Unit>
    suspend fun downloadDispatches(): Result<Unit>
    suspend fun reloadForms(
        useCache: Boolean
    ): Result<Unit>

    suspend fun setFormsTextFilter(filter: String?)
    suspend fun observeFormsTextFilter(): Flow<String?>

    suspend fun observeForms(): Flow<FormsData>
    suspend fun observeDownloadState(): Flow<FormsLoadState>
}
