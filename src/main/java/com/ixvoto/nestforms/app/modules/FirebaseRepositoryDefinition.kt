/*
 * Koin factory for FirebaseRepository that hands the scope's IDataController, the same controller
 * type FormsDataSource receives, to FirebaseRepositoryImpl.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.firebase.FirebaseRepositoryImpl
import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import com.ixvoto.nestforms.infrastructure.database.IDataController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseRepositoryDefinition : Function2<Scope, ParametersHolder, FirebaseRepository> {

    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseRepository {
        // Only the scope is consulted; injection parameters are not used.
        return FirebaseRepositoryImpl(scope.get<IDataController>(IDataController::class))
    }
}
