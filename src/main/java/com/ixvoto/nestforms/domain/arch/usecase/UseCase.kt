/*
 * Callers invoke the instance and it runs the subclass's doWork, either suspending or blocking the
 * thread through runBlocking.
 */
package com.ixvoto.nestforms.domain.arch.usecase

abstract class UseCase<out T, in Params> protected constructor() {

    protected abstract suspend fun doWork(params: Params): T

    suspend operator fun invoke(params: Params): T = doWork(params)
    fun runBlocking(params: Params): T = kotlinx.coroutines.runBlocking<T> { doWork(params) }
}
