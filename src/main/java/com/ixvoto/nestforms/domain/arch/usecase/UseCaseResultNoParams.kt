package com.ixvoto.nestforms.domain.arch.usecase

import com.ixvoto.nestforms.domain.arch.model.Result

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * @param <T> the type of Class for which this use case is implemented.
 */
abstract class UseCaseResultNoParams<T : Any> : UseCase<Result<T>, Unit>() {
    /**
     * Lets callers write useCase() without passing Unit; runBlocking below blocks the calling
     * thread.
     */
    suspend operator fun invoke(): Result<T> = super.invoke(Unit)
    fun runBlocking(): Result<T> = super.runBlocking(Unit)
}
