/*
 * Reloads forms through the forms repository; the Params wrapper carries only the useCache flag,
 * which goes straight to reloadForms, and the Result comes back unchanged.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.FormsRepository

class ReloadFormsUseCase(
    private val formsRepository: FormsRepository
) : UseCaseResult<Unit, ReloadFormsUseCase.Params>() {

    override suspend fun doWork(params: Params): Result<Unit> = formsRepository.reloadForms(params.useCache)

    data class Params(val useCache: Boolean)
}
