package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.repository.FilesRepository
import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.domain.usecase.DownloadDispatchesUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.GetCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveFormsUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import org.koin.dsl.module

/**
 * Bindings are keyed by the interface type, so callers must ask for the interface, not the Impl
 * class. Entries declared single are built once per Koin container on first use; factory entries
 * are built anew on every get.
 */
val appModule = module {

    single<CdbFilterDataSource>(definition = CdbFilterDataSourceDefinition)
    // Both data sources are single, so every repository factory below that uses one shares the
    // same instance and its state.
    single<FormsDataSource>(definition = FormsDataSourceDefinition)

    factory<FormsRepository>(definition = FormsRepositoryDefinition)
    factory<ResponseRepository>(definition = ResponseRepositoryDefinition)
    factory<FilesRepository>(definition = FilesRepositoryDefinition)
    factory<CdbRepository>(definition = CdbRepositoryDefinition)
    factory<KioskRepository>(definition = KioskRepositoryDefinition)
    factory<UserRepository>(definition = UserRepositoryDefinition)
    // Unlike the other repositories, one FirebaseRepository serves the whole container.
    single<FirebaseRepository>(definition = FirebaseRepositoryDefinition)

    factory<GetCdbFilterDataUseCase>(definition = GetCdbFilterDataUseCaseDefinition)
    factory<ReloadCdbFilterDataUseCase>(definition = ReloadCdbFilterDataUseCaseDefinition)
    factory<DownloadFormsUseCase>(definition = DownloadFormsUseCaseDefinition)
    factory<ObserveFormsUseCase>(definition = ObserveFormsUseCaseDefinition)
    factory<ReloadFormsUseCase>(definition = ReloadFormsUseCaseDefinition)
    factory<DownloadDispatchesUseCase>(definition = DownloadDispatchesUseCaseDefinition)
}
