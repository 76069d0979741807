/*
 * Registers the app's data sources, repositories and use cases in one Koin module. Each entry is
 * bound to the type named in its type argument and is built by a definition value declared outside
 * this block. Data sources and a few repositories are shared singletons, while the other
 * repositories and every use case are created fresh on each request. Consumers resolve these types
 * from whichever container loads appModule.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.kiosk.source.KioskDataSource
import com.ixvoto.nestforms.data.source.CdbDataSource
import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.data.source.FilesDataSource
import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import com.ixvoto.nestforms.domain.kiosk.usecase.ActivateKioskModeUseCase
import com.ixvoto.nestforms.domain.kiosk.usecase.DeactivateKioskModeUseCase
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.kiosk.usecase.ObserveIsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.repository.BugRepository
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.repository.FilesRepository
import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.domain.usecase.DownloadDispatchesUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadMissingFilesUseCase
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase
import com.ixvoto.nestforms.domain.usecase.GetCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.GetResponseUseCase
import com.ixvoto.nestforms.domain.usecase.LoginSucessUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveDownloadStateUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveFormsTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveFormsUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveUploadStateUseCase
import com.ixvoto.nestforms.domain.usecase.RefreshUploadStateUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.SetFormsTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase
import com.ixvoto.nestforms.domain.usecase.UploadResponseUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbLoadProgressStateUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbGpsOnlyDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ReloadCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.SetCdbTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.AddColumnRestrictionUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.ObserveCdbFilterStateUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.RemoveColumnRestrictionUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.SetCdbFilterValueUseCase
import com.ixvoto.nestforms.domain.usecase.formfill.SaveImageUseCase
import com.ixvoto.nestforms.domain.usecase.token.GetTokenUseCase
import com.ixvoto.nestforms.domain.usecase.token.SetTokenUseCase
import com.ixvoto.nestforms.domain.usecase.user.GetUserDataUseCase
import com.ixvoto.nestforms.domain.usecase.user.LogoutUserUseCase
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import org.koin.dsl.module

/**
 * Koin resolves each definition lazily, only when a consumer first asks for the type. Declaration
 * order within this block therefore does not matter. Each type is bound exactly once, so lookups
 * by that type are unambiguous.
 *
 * Bindings are keyed by the interface type, so callers must ask for the interface, not the Impl
 * class. Entries declared single are built once per Koin container on first use; factory entries
 * are built anew on every get.
 */
val appModule = module {
    // Every data source is declared single, so any definition that asks the container for one of
    // them gets the same instance. Any state a data source holds is therefore seen by all of its
    // users for as long as the container lives.
    single<CdbFilterDataSource>(definition = CdbFilterDataSourceDefinition)
    single<FormsDataSource>(definition = FormsDataSourceDefinition)
    single<ResponseDataSource>(definition = ResponseDataSourceDefinition)
    // FilesDataSourceFactory and CdbDataSourceFactory are called with parentheses, so one holder
    // object of each is constructed when this block runs. Because these entries are single, Koin
    // invokes that holder only on the first get.
    single<FilesDataSource>(definition = FilesDataSourceFactory())
    single<CdbDataSource>(definition = CdbDataSourceFactory())
    // TokenDataSourceFactory and KioskDataSourceFactory are passed as existing values without a
    // call, so this block constructs no new holder for them.
    single<TokenDataSource>(definition = TokenDataSourceFactory)
    single<KioskDataSource>(definition = KioskDataSourceFactory)
    // CdbFilterRepository and BugRepository are kept as single, so anything they hold is shared by
    // every consumer. Turning either into a factory would give each consumer its own separate
    // copy.
    single<CdbFilterRepository>(definition = CdbFilterRepositoryFactory)
    single<BugRepository>(definition = BugRepositoryFactory)
    // These repositories are factory entries, so two gets for FormsRepository return two distinct
    // objects. Fields on a repository cannot carry data from one consumer to another; shared data
    // has to live in a single, such as the data sources above.
    factory<FormsRepository>(definition = FormsRepositoryDefinition)
    factory<ResponseRepository>(definition = ResponseRepositoryDefinition)
    factory<FilesRepository>(definition = FilesRepositoryDefinition)
    factory<CdbRepository>(definition = CdbRepositoryDefinition)
    factory<KioskRepository>(definition = KioskRepositoryDefinition)
    factory<UserRepository>(definition = UserRepositoryDefinition)
    // Kept as a single like BugRepository, so all consumers share one instance.
    // Unlike the other repositories, one FirebaseRepository serves the whole container.
    single<FirebaseRepository>(definition = FirebaseRepositoryDefinition)
    // Every use case is a factory entry, so its definition runs again on each get. Any work the
    // definition does is repeated for every injection point.
    factory<GetCdbFilterDataUseCase>(definition = GetCdbFilterDataUseCaseDefinition)
    factory<ReloadCdbFilterDataUseCase>(definition = ReloadCdbFilterDataUseCaseDefinition)
    factory<DownloadFormsUseCase>(definition = DownloadFormsUseCaseDefinition)
    factory<ObserveFormsUseCase>(definition = ObserveFormsUseCaseDefinition)
    factory<ReloadFormsUseCase>(definition = ReloadFormsUseCaseDefinition)
    factory<DownloadDispatchesUseCase>(definition = DownloadDispatchesUseCaseDefinition)
    // The upload, download and CDB entries below pass their definitions as existing values rather
    // than constructing them here. Koin still invokes each definition once per get, because the
    // entries are factories.
    factory<UploadAllResponsesUseCase>(definition = UploadAllResponsesUseCaseFactory)
    factory<UploadResponseUseCase>(definition = UploadResponseUseCaseFactory)
    factory<ObserveUploadStateUseCase>(definition = ObserveUploadStateUseCaseFactory)
    factory<ObserveDownloadStateUseCase>(definition = ObserveDownloadStateUseCaseFactory)
    factory<RefreshUploadStateUseCase>(definition = RefreshUploadStateUseCaseFactory)
    factory<DownloadMissingFilesUseCase>(definition = DownloadMissingFilesUseCaseFactory)
    factory<ObserveCdbFilterStateUseCase>(definition = ObserveCdbFilterStateUseCaseFactory)
    factory<SetCdbFilterValueUseCase>(definition = SetCdbFilterValueUseCaseFactory)
    // ObserveFilteredCdbDataUseCase and ObserveFilteredCdbGpsOnlyDataUseCase are separate
    // bindings. A request for one type never yields the other, because Koin matches on the
    // declared type.
    factory<ObserveFilteredCdbDataUseCase>(definition = ObserveFilteredCdbDataUseCaseFactory)
    factory<ObserveCdbLoadProgressStateUseCase>(definition = ObserveCdbLoadProgressStateUseCaseFactory)
    factory<ReloadCdbDataUseCase>(definition = ReloadCdbDataUseCaseFactory)
    factory<ObserveFilteredCdbGpsOnlyDataUseCase>(definition = ObserveFilteredCdbGpsOnlyDataUseCaseFactory)
    factory<ClearFilteredCdbDataUseCase>(definition = ClearFilteredCdbDataUseCaseFactory)
    factory<SetCdbTextFilterUseCase>(definition = SetCdbTextFilterUseCaseFactory)
    factory<ObserveCdbTextFilterUseCase>(definition = ObserveCdbTextFilterUseCaseFactory)
    // The entries written with a call, from here through GetUserDataUseCaseFactory, each construct
    // one holder object when this block runs. The entry keeps that holder and invokes it anew on
    // every get.
    factory<ObserveFormsTextFilterUseCase>(definition = ObserveFormsTextFilterUseCaseFactory())
    factory<SetFormsTextFilterUseCase>(definition = SetFormsTextFilterUseCaseFactory())
    // GetTokenUseCase and SetTokenUseCase are separate factory instances that share no fields. A
    // token written through one and read through the other must pass through whatever store their
    // definitions supply.
    factory<GetTokenUseCase>(definition = GetTokenUseCaseFactory())
    factory<SetTokenUseCase>(definition = SetTokenUseCaseFactory())
    // The four kiosk use cases are created fresh on each get, so none of them can keep the active
    // flag between lookups. KioskDataSource is the only kiosk binding here whose instance outlives
    // a single get.
    factory<ActivateKioskModeUseCase>(definition = ActivateKioskModeUseCaseFactory())
    factory<DeactivateKioskModeUseCase>(definition = DeactivateKioskModeUseCaseFactory())
    factory<IsKioskModeActiveUseCase>(definition = IsKioskModeActiveUseCaseFactory())
    factory<ObserveIsKioskModeActiveUseCase>(definition = ObserveIsKioskModeActiveUseCaseFactory())
    // LogoutUserUseCase is rebuilt on each request like the other use cases, so two callers never
    // share one instance.
    factory<LogoutUserUseCase>(definition = LogoutUserUseCaseFactory())
    factory<AddColumnRestrictionUseCase>(definition = AddColumnRestrictionUseCaseFactory())
    factory<RemoveColumnRestrictionUseCase>(definition = RemoveColumnRestrictionUseCaseFactory())
    factory<LoginSucessUseCase>(definition = LoginSucessUseCaseFactory())
    factory<SaveImageUseCase>(definition = SaveImageUseCaseFactory())
    factory<GetUserDataUseCase>(definition = GetUserDataUseCaseFactory())
    // FailResponseUploadUseCase and GetResponseUseCase return to passing their definition values
    // without a call. Both remain factory entries, so each consumer receives its own instance.
    factory<FailResponseUploadUseCase>(definition = FailResponseUploadUseCaseFactory)
    factory<GetResponseUseCase>(definition = GetResponseUseCaseFactory)
}
