/*
 * Builds the BugRepositoryImpl for Koin from the Settings, Android context and RetrofitComm that
 * are resolved from the calling scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.BugRepositoryImpl
import com.ixvoto.nestforms.domain.repository.BugRepository
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BugRepositoryFactory : (Scope, ParametersHolder) -> BugRepository {
  /**
   * The parameters holder is never read, so any parameters passed at injection do not change the
   * result.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): BugRepository {
    return BugRepositoryImpl(
      settings = scope.get<Settings>(),
      context = scope.androidContext(),
      retrofitComm = scope.get<RetrofitComm>()
    )
  }
}
