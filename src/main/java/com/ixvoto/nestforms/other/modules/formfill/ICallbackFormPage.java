/*
 * Declares the calls a form page controller makes back into the screen hosting its pages. They
 * cover navigation state after a page change, the start and end of data loading, and requests for
 * GPS, uploads and cache clearing. Build errors and invalid barcodes are also reported through
 * them.
 */
package com.ixvoto.nestforms.other.modules.formfill;

import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer;

/**
 * Callbacks from the form page controller to the screen that hosts the pages.
 */
public interface ICallbackFormPage {
    void currentPageChanged(String pageName, boolean isFirstPage, boolean isLastPage, boolean isClonned);

    void responseNameUpdated(String responseName);

    void loadingDataStart();

    void loadingDataEnd();

    void turnGPSOn();

    void buildError(String handle, Exception e);

    void uploadAllResponses();

    void uploadResponseData(Response response, FormItem formItem, RepeatingAnswer repeatingAnswer);

    void clearCdbCache();

    void showInvalidBarcodeError();
}
