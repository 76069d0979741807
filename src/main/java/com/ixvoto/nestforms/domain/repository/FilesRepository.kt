/*
 * Contract for downloading missing form files, optionally scoped by a nullable form id.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result

interface FilesRepository {
    suspend fun downloadMissingFormsFiles(formId: Long?): Result<Unit>
}
