/*
 * Specialises UseCase so the subclass's doWork returns a Result wrapping T.
 */
package com.ixvoto.nestforms.domain.arch.usecase

import com.ixvoto.nestforms.domain.arch.model.Result

abstract class UseCaseResult<T, in Params>
    : UseCase<Result<T>, Params>()
