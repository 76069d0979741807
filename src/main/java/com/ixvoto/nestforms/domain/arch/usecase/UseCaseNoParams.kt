package com.ixvoto.nestforms.domain.arch.usecase

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * @param <T> the type of Class for which this use case is implemented.
 */
abstract class UseCaseNoParams<out T> protected constructor() :
    UseCase<T, Unit>() {
    /**
     * Passes Unit for the caller, so the use case can be called as useCase().
     */
    suspend operator fun invoke(): T = super.invoke(Unit)
    fun runBlocking(): T = super.runBlocking(Unit)
}
