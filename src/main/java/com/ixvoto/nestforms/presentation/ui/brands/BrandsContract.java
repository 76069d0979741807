/*
 * Pairs the brand screen's view and presenter interfaces: the view shows loading, the brand list
 * with the active brand, and a title.
 */
package com.ixvoto.nestforms.presentation.ui.brands;

import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter;

import java.util.List;

public class BrandsContract {

    public interface View{
        void showLoading(boolean show);
        void showData(List<Brand> items, Brand activeBranding);
        void changeTitle(String text);
    }

    public interface Presenter extends IPresenter<View> {
        void loadData();
    }

}
