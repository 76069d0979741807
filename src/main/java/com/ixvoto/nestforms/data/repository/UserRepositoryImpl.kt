/*
 * Builds the logged-in member's profile from locally stored settings and handles logout. member
 * makes no network call. logout may first ask the server to delete the access token through the
 * private deleteAccessToken, then clears local session state. That call is the only place here
 * that reaches ServerAPI.
 */
package com.ixvoto.nestforms.data.repository

import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.model.errorCode
import com.ixvoto.nestforms.domain.model.member.MemberDO
import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerAPI
import com.ixvoto.nestforms.infrastructure.settings.Settings
import retrofit2.awaitResponse

class UserRepositoryImpl(
    private val settings: Settings,
    private val serverApi: ServerAPI
) : UserRepository {

    /**
     * Always returns success. The modified, email, referenceCode and code fields are null whenever
     * no member extension is stored in settings.
     */
    override suspend fun member(): Result<MemberDO> {
        val memberExt = settings.getMemberExt()
        val role = settings.getMemberRole()
        val customTags = settings.getCustomTags()
        val memberId = settings.getLoggedMemberID()
        val memberLabel = settings.getLoggedMemberLabel().orEmpty()
        // The boolean flag is turned into a string: "superuser" when set, otherwise an empty
        // string.
        val superuser = if (settings.isSuperuser) "superuser" else ""
        val modified = memberExt?.modified
        val email = memberExt?.email
        val referenceCode = memberExt?.referenceCode
        val code = memberExt?.code
        return Result.success(
            MemberDO(
                role,
                customTags,
                memberId,
                memberLabel,
                superuser,
                modified,
                email,
                referenceCode,
                code
            )
        )
    }

    /**
     * A forced logout skips the server call entirely. The result of deleteAccessToken is
     * discarded, so a failed request still clears local state and this method still returns
     * Success.
     */
    override suspend fun logout(forceLogout: Boolean): Result<Unit> {
        if (!forceLogout) {
            deleteAccessToken()
        }
        // When a login-as-member session is active, only that session is ended. Otherwise the full
        // settings logout runs.
        if (settings.isLoginAsMemberLogged()) {
            settings.logoutLoginAsMember()
        } else {
            settings.logout()
        }
        return Result.Success(Unit)
    }

    private suspend fun deleteAccessToken(): Result<Unit> {
        return try {
            val response = serverApi.deleteAccessToken().awaitResponse()
            // Success needs both a 2xx status and a body whose result is true. For example, a 200
            // response with result false becomes an Error whose code is mapped from 200, with the
            // body and message in the text.
            if (response.isSuccessful && response.body()?.result == true) {
                Result.Success(Unit)
            } else {
                Result.Error(
                    ErrorResult(
                        code = errorCode(response.code()),
                        message = "response: ${response.body()}, message: ${response.message()}"
                    )
                )
            }
        } catch (throwable: Exception) {
            // Any exception, whatever its cause, is logged and then reported as
            // NO_INTERNET_CONNECTION with the throwable attached.
            AnalyticsEvent.logException(throwable)
            Result.Error(ErrorResult(ErrorCode.NO_INTERNET_CONNECTION, throwable = throwable))
        }
    }
}
