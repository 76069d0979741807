/*
 * Records a logged-in member: doWork first copies the MemberDO fields into Settings, then tags
 * Crashlytics with the member's id and label, and returns success whenever neither step throws, so
 * a failure shows up only as an exception.
 */
package com.ixvoto.nestforms.domain.usecase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.member.MemberDO
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.model.MemberExt

class LoginSucessUseCase(
    private val settings: Settings,
    private val firebaseCrashlytics: FirebaseCrashlytics
) : UseCaseResult<Unit, MemberDO>() {

    override suspend fun doWork(params: MemberDO): Result<Unit> {
        setMember(params)
        setupCrashlytics(params)
        return Result.success(Unit)
    }

    private fun setupCrashlytics(params: MemberDO) {
        firebaseCrashlytics.run {
            // The Crashlytics user id is the member id turned into text, while the custom key
            // below is given memberId as it is.
            setUserId(params.memberId.toString())
            setCustomKey("User ID", params.memberId)
            setCustomKey("User Name", params.memberLabel)
        }
    }

    private fun setMember(params: MemberDO) {
        settings.run {
            memberRole = params.memberRole
            customTags = params.customTags
            loggedMemberID = params.memberId
            loggedMemberLabel = params.memberLabel
            // Only the exact, case-sensitive roles "superuser" and "developer" set the flag; for
            // example "Developer" or "admin" gives false.
            isSuperuser = params.memberRole == "superuser" || params.memberRole == "developer"
            memberExt = MemberExt(
                params.modified,
                params.email,
                params.referenceCode,
                params.code
            )
        }
    }

    data class Params(
        val memberDO: MemberDO
    )
}
