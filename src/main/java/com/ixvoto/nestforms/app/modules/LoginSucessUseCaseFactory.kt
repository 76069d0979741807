/*
 * Creates a LoginSucessUseCase from Settings, which it resolves out of the Koin scope, and from a
 * Crashlytics instance.
 */
package com.ixvoto.nestforms.app.modules

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvoto.nestforms.domain.usecase.LoginSucessUseCase
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginSucessUseCaseFactory : Function2<Scope, ParametersHolder, LoginSucessUseCase>{
    override fun invoke(p1: Scope, p2: ParametersHolder): LoginSucessUseCase {
        val settings: Settings = p1.get()
        // Crashlytics comes from the Firebase singleton rather than from the scope, so a Koin
        // module cannot substitute it, and Firebase must be initialised first.
        val crashlytics = FirebaseCrashlytics.getInstance()

        return LoginSucessUseCase(settings, crashlytics)
    }
}
