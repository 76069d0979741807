/*
 * Saves an input stream as a file under a given directory and name, returning the File as a
 * success Result, or an error Result when nothing was saved.
 */
package com.ixvoto.nestforms.domain.usecase.formfill

import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveImageUseCase : UseCaseResult<File, SaveImageUseCase.Params>() {

    data class Params(var inputStream: InputStream, var directory: String, var fileName: String)

    /**
     * The write runs on Dispatchers.IO, so callers on the main thread are not blocked.
     */
    override suspend fun doWork(params: Params): Result<File> = withContext(Dispatchers.IO) {
        val file = StorageFunctions.saveInputStreamToFile(params.inputStream, params.directory, params.fileName)
        if (file != null) {
            Result.success(file)
        } else {
            Result.error(ErrorResult(message = "The File was not saved."))
        }
    }
}
