/*
 * Declares one suspending call that downloads missing form files, optionally for a single form id.
 */
package com.ixvoto.nestforms.data.source

import com.ixvoto.nestforms.domain.arch.model.Result

interface FilesDataSource {
    suspend fun downloadMissingFormsFiles(formId: Long?): Result<Unit>
}
