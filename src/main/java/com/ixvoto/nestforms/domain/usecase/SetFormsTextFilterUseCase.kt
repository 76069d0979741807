/*
 * Stores a forms text filter in the forms repository; unlike the Result-based use cases, doWork
 * returns nothing, and a null filter is passed on as is.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCase
import com.ixvoto.nestforms.domain.repository.FormsRepository

class SetFormsTextFilterUseCase(
    private val formsRepository: FormsRepository
) : UseCase<Unit, SetFormsTextFilterUseCase.Params>() {

    override suspend fun doWork(params: Params) {
        formsRepository.setFormsTextFilter(params.filter)
    }

    data class Params(val filter: String?)
}
