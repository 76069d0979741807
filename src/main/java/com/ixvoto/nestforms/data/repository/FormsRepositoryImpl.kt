/*
 * Forwards every forms operation (form and dispatch downloads, download-state and forms
 * observation, the text filter and reloading) straight to the injected FormsDataSource. It adds no
 * caching, mapping or error handling of its own, so results and flows reach callers exactly as the
 * data source produces them.
 */
package com.ixvoto.nestforms.data.repository

import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.domain.repository.FormsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

class FormsRepositoryImpl(
    private val formsDataSource: FormsDataSource
) : FormsRepository, CoroutineScope {

    /**
     * Each read of this property builds a new Job on the IO dispatcher, so coroutines launched
     * through this scope share no common parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    override suspend fun downloadForms(fullDataSync: Boolean): Result<Unit> = formsDataSource.downloadForms(fullDataSync)

    /**
     * Always passes false as the data source's flag, so callers of this method cannot choose its
     * value.
     */
    override suspend fun downloadDispatches(): Result<Unit> = formsDataSource.downloadDispatches(false)

    override suspend fun observeDownloadState(): Flow<FormsLoadState> = formsDataSource.observeDownloadState()

    override suspend fun observeForms(): Flow<FormsData> = formsDataSource.observeForms()

    override suspend fun observeFormsTextFilter(): Flow<String?> = formsDataSource.observeFormsTextFilter()

    override suspend fun setFormsTextFilter(filter: String?) = formsDataSource.setFormsTextFilter(filter)

    override suspend fun reloadForms(useCache: Boolean): Result<Unit> = formsDataSource.reloadForms(useCache)
}
