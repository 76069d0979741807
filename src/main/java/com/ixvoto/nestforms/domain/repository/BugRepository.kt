/*
 * Contract for sending either kind of BugReport, with the outcome wrapped in a Result.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result

interface BugRepository {
    suspend fun sendReportData(bugReport: BugReport): Result<Unit>
}
