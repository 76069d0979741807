/*
 * Registers with Koin how each screen's view model and presenter is built, so screens can ask for
 * them by type instead of constructing them. View models are declared with viewModel, which ties
 * each instance to the lifecycle of the screen that requests it. Presenters are declared as
 * single, so the app keeps one shared instance of each. Every get() argument is resolved by type
 * from other modules loaded into the same Koin application, so those modules must be started
 * alongside this one.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.presentation.ui.BasicAppViewModel
import com.ixvoto.nestforms.presentation.ui.articledetail.ArticleViewModel
import com.ixvoto.nestforms.presentation.ui.articles.ArticlesViewModel
import com.ixvoto.nestforms.presentation.ui.barcode.BarcodeScannerContract
import com.ixvoto.nestforms.presentation.ui.barcode.BarcodeScannerPresenter
import com.ixvoto.nestforms.presentation.ui.brands.BrandsContract
import com.ixvoto.nestforms.presentation.ui.brands.BrandsPresenter
import com.ixvoto.nestforms.presentation.ui.bugreport.viemodel.BugReportViewModel
import com.ixvoto.nestforms.presentation.ui.cdb.viewmodel.CdbViewModel
import com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbFilterViewModel
import com.ixvoto.nestforms.presentation.ui.cdboptions.CDBOptionsContract
import com.ixvoto.nestforms.presentation.ui.cdboptions.CDBOptionsPresenter
import com.ixvoto.nestforms.presentation.ui.dashboard.viewmodel.DashboardViewModel
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.viewmodel.DispatchDetailViewModel
import com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.FormDetailViewModel
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillViewModel
import com.ixvoto.nestforms.presentation.ui.login.LoginContract
import com.ixvoto.nestforms.presentation.ui.login.LoginPresenter
import com.ixvoto.nestforms.presentation.ui.loginas.LoginAsContract
import com.ixvoto.nestforms.presentation.ui.loginas.LoginAsPresenter
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapViewModel
import com.ixvoto.nestforms.presentation.ui.map.dispatch.DispatchMapViewModel
import com.ixvoto.nestforms.presentation.ui.picklocation.PickLocationMapViewModel
import com.ixvoto.nestforms.presentation.ui.profile.ProfileViewModel
import com.ixvoto.nestforms.presentation.ui.responsefilesdetail.ResponseFilesDetailContract
import com.ixvoto.nestforms.presentation.ui.responsefilesdetail.ResponseFilesDetailPresenter
import com.ixvoto.nestforms.presentation.ui.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A get() with no matching binding fails at runtime when that object is first requested, not when
 * the module loads, so a new constructor dependency must also be bound elsewhere.
 */
val viewModelModule = module {

    viewModel {
        ProfileViewModel(get(), get())
    }

    // The caller must pass responseId through parametersOf; the destructured lambda reads the
    // first parameter, and resolution fails if none is given.
    viewModel { (responseId : Long) ->
        FormFillViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), responseId)
    }

    viewModel {
        DispatchMapViewModel(get(), get())
    }

    viewModel {
        ArticleViewModel(get())
    }

    viewModel {
        ArticlesViewModel(get())
    }

    viewModel {
        DispatchDetailViewModel(get())
    }

    viewModel {
        BugReportViewModel(get())
    }

    viewModel {
        CdbFilterViewModel(get(), get(), get(), get(), get(), get())
    }

    viewModel {
        BasicAppViewModel(get(), get())
    }


    // Each get() takes its type from the constructor parameter at the same position, so changing
    // that constructor's signature requires a matching binding for every parameter type.
    viewModel {
        DashboardViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }

    viewModel {
        FormDetailViewModel(get(), get())
    }

    viewModel {
        ResponseDetailViewModel(get(), get(), get())
    }

    viewModel {
        CdbMapViewModel(get(), get(), get(), get(), get())
    }

    viewModel {
        CdbViewModel(get(), get(), get(), get(), get())
    }

    viewModel {
        PickLocationMapViewModel(get())
    }

    viewModel {
        // androidContext() works only if Koin was started with an Android context; otherwise
        // creating this view model throws.
        SettingsViewModel(androidContext(), get(), get())
    }

    //Presenters

    single<BarcodeScannerContract.Presenter> {
        // Each presenter is bound to its contract interface, so callers must inject the interface
        // type, and one lazily created instance serves every screen that asks for it.
        BarcodeScannerPresenter()
    }

    single<BrandsContract.Presenter> {
        BrandsPresenter(get(), get(), get())
    }

    single<CDBOptionsContract.Presenter> {
        CDBOptionsPresenter()
    }

    single<LoginContract.Presenter> {
        // The five dependencies are resolved once, when this shared presenter is first created,
        // and are kept for the life of the Koin application.
        LoginPresenter(get(), get(), get(), get(),get())
    }

    single<LoginAsContract.Presenter> {
        LoginAsPresenter(get(), get(), get(), get())
    }

    single<ResponseFilesDetailContract.Presenter> {
        ResponseFilesDetailPresenter(get(), get(), get())
    }
}
