package com.ixvoto.nestforms.presentation.ui.formfill;

import com.ixvoto.nestforms.presentation.ui.formfill.data.LocationFormItem;
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter;

/**
 * Contract class for MVP structure between Form Fill activity and its presenter.
 */

public class FormFillContract {

    /**
     * Location callbacks the presenter makes on the Form Fill screen; each receives the location
     * form item involved.
     */
    interface View {
        // Location module related methods
        void showBestLocationDialog(LocationFormItem formItem);
        void revertLocation(LocationFormItem formItem);
        void updateLocationFormItem(LocationFormItem formItem);
    }

    public interface Presenter extends IPresenter<View> {

        /**
         * Clears all pendings of this Form Fill session.
         */
        void clearAllPendings();

    }
}
