/*
 * Lists the operations a form item's view calls back to its host for. These cover saving the
 * response, and launching barcode, camera, sketch, drawing and file-picking intents. They also
 * cover date and time pickers, GPS and map locations, and refreshing conditional items, pages and
 * calculated fields. AudioRecord calls responseItemUpdated with isForceSave true before saving its
 * audio file whenever the response has no database ID yet.
 */
package com.ixvoto.nestforms.other.modules.formfill;

import android.net.Uri;

import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.domain.model.CopyResponse;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.ResponseItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer;

import java.util.List;

public interface ICallbackFormItem {
    void responseItemUpdated(ResponseItem responseItem, boolean isForceSave);

    void callBarcodeScanner(FormItem formItem, boolean appendValue);

    void callSketchIntent(FormItem formItem);

    void callSketchIntent(FormItem formItem, Uri uri, int cameraRequestCode);

    void callNestDrawingIntent(FormItem formItem, Uri imageUri, int selectImageRequestId);

    void callPickFileIntent(FormItem formItem, String[] filter);

    void callCameraIntent(FormItem formItem);

    void callDrawingIntent(FormItem formItem);

    void doAfterThePictureIsSaved(FormItem formItem);

    void callDetailIntent(FileNest file, String readableFileName);

    void callDetailIntent(long responseItemId, String readableFileName);

    void callRecordGPS(FormItem formItem);

    boolean recordGps(FormItem formItem);

    void callLocationFromMap(FormItem formItem);

    void showDateTimePicker(FormItem formItem);

    void showDatePicker(FormItem formItem);

    void showTimePicker(FormItem item);

    void showMessage(String message);

    void removeLock(FormItem item);

    boolean isNextFormItemFocusable(FormItem formItem);

    boolean finishResponse(boolean finishAndExit, CopyResponse copyResponse);

    void refreshFormItem(FormItem formItem);

    void showRequiredFields();

    void checkCalculatedField(FormItem formItem);

    void uploadResponse(RepeatingAnswer stats, FormItem formItem);

    /**
     * Receives the GUIDs of the items to exclude as strings.
     */
    void refreshConditionalItems(List<String> excludedItemsGuids);

    void refreshConditionalPages();

    void recalculateAllFormItems();

    boolean checkRequiredFields(FormItem formItem);

    FormItem getFormItem();

    void refreshNumberLogicMessage(FormItem formItem);

    List<CDBItem> getItemsForFormItem(FormItem formItem);

    void clonePage(FormItem formItem, RepeatingAnswer bind);
}
