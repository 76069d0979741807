/*
 * Prepares the brand screen's data. It looks up the preferred brand from settings to pick the
 * title, then loads the current member's brands and puts a synthetic no-branding entry in front of
 * them. The view receives each result only if it is attached at that moment.
 */
package com.ixvoto.nestforms.presentation.ui.brands

import android.content.Context

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Brand
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter

class BrandsPresenter(
    private val dataController: IDataController,
    private val settings: Settings,
    private val context: Context
) : BasePresenter<BrandsContract.View>(), BrandsContract.Presenter {

    override fun loadData() {
        val brand: Brand? = dataController.loadBrandByID(settings.preferedBrand)
        // The title names the stored brand when it loads, and otherwise falls back to the generic
        // change-brand title.
        val brandText = brand?.let {
            context.getString(R.string.brandedAsTitleAndroid, brand.name)
        } ?: context.getString(R.string.changeBrandTitle)

        if (isViewAttached) {
            view!!.changeTitle(brandText)
        }

        val list = dataController.loadBrandsByCurrentMember()
        // This placeholder has id -1, so choosing it stores an id that none of the loaded brands
        // use. It also acts as the active entry when no preferred brand loads.
        val noBrand = Brand().apply {
            theme = Brand.ColorTheme.DEFAULT_THEME
            id = -1
            name = "No branding"
        }
        // Inserting at index 0 changes the returned list in place and keeps the placeholder as the
        // first row.
        list.add(0, noBrand)
        if (isViewAttached) {
            view!!.showData(list, brand ?: noBrand)
        }
    }
}
