/*
 * Declares the local storage contract that the model and sync code call. It covers saving and
 * loading forms, form items, responses, response items, files, members, brands, dispatches and CDB
 * tables, columns, groups and items, along with upload bookkeeping, clone-section handling and
 * bulk deletion. The bulk saves of form data, dispatches and multiple CDB lists return a kotlinx
 * Flow of FormsLoadState, while the other operations return their results directly. ResponseItem
 * reaches it through DataController.getInstance in save and revertFile.
 */
package com.ixvoto.nestforms.infrastructure.database;

import android.content.Context;

import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.model.CDBColumn;
import com.ixvoto.nestforms.domain.model.CDBGroup;
import com.ixvoto.nestforms.domain.model.CDBHandle;
import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.domain.model.CDBTable;
import com.ixvoto.nestforms.domain.model.CopyResponse;
import com.ixvoto.nestforms.domain.model.Dispatch;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.FormsDataBox;
import com.ixvoto.nestforms.domain.model.Member;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.ResponseItem;
import com.ixvoto.nestforms.domain.model.ResponseWithInfo;
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState;
import com.ixvoto.nestforms.infrastructure.model.TypeOfResponse;
import com.ixvoto.nestforms.infrastructure.server.analytics.DeleteResponsesCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public interface IDataController {
    String getLoadDataType(boolean isRefresh);

    void saveFormItems(List<FormItem> formItems);

    void saveFormItem(FormItem formItem);

    void saveForm(Form form);

    /**
     * The flag decides whether the response's items are written in the same call.
     */
    long saveResponse(Response response, boolean saveResponseItems);

    void saveResponses(List<Response> responses);

    /**
     * ResponseItem.save passes the item itself here.
     */
    void saveResponseItem(ResponseItem responseItem);

    void saveResponseItems(List<ResponseItem> responseItems);

    void saveFiles(List<FileNest> files);

    /**
     * ResponseItem.revertFile calls this after it rewrites the file's uri.
     */
    void saveFile(FileNest file);

    void saveMember(Member member);

    void saveBrands(List<Brand> brands);

    void saveBrand(Brand brand);

    FileNest loadFileByID(long fileId);

    void setFileUploadedState(long fileId, UploadState uploadState);

    void setFileDeleted(long fileId);

    /**
     * Takes an int local id, while loadFileByID and setFileDeleted take a long.
     */
    void deleteFileByID(int localFileID);

    List<FormItem> loadFormItemsByFormID(int formID);

    List<FormItem> loadFormItemsByFormIDAndSpecificTypes(long formID);

    List<Response> loadResponsesByFormID(int formID);

    List<Response> loadResponsesInProgressByFormID(int formID, int responseTypeID);

    List<ResponseWithInfo> loadFilteredResponses(boolean includeTest);

    List<ResponseWithInfo> getFrequentResponses(int formId, int limit);

    int getFrequentResponseCount(int formId, int memberId);

    List<Response> loadFilteredStaticResponses(boolean includeTest);

    List<Response> loadStaticResponses();

    List<Form> loadFilteredForms(boolean includeTest);

    List<Response> loadResponsesByMemberID(int memberID);

    List<Response> loadResponsesNotNewAllByCurrentMember();

    List<Response> loadResponsesToUpload();

    /**
     * Selects files by response item ids given as Long, while invalidateFilesUpload takes file ids
     * as Integer.
     */
    List<FileNest> loadFilesToUpload(List<Long> responseItemIds);

    void invalidateFilesUpload(List<Integer> fileIds);

    void setResponseItemsUploaded(long responseId, boolean uploaded);

    void setCDBGroupStatus(String groupName, long tableId);

    void wipeDBData();

    boolean hasLoggedUserActiveForm();

    Flow<FormsLoadState> saveFormsDataBox(FormsDataBox formsDataBox);

    int loadLastResponseIdInProgress(int formId, int typeId);

    /**
     * Takes the same four lists as saveMultipleCDBData but returns nothing, whereas that method
     * reports progress as a Flow.
     */
    void saveCDBData(List<CDBColumn> cdbColumns, List<CDBGroup> cdbGroups, List<CDBItem> cdbItems, List<CDBTable> cdbTables);

    List<CDBColumn> getAllCDBColumns();

    List<CDBGroup> getAllCDBGroups();

    List<CDBItem> getAllCDBItems();

    HashMap<Integer, String> getMembersMap();

    List<Member> loadMembersAll();

    List<Brand> loadBrandsByCurrentMember();

    Brand loadBrandByID(int brandID);

    List<Form> loadFormsByCurrentMember(boolean includeTest);

    List<Form> loadFrequentFormsAllByCurrentMember();

    List<Form> loadFormsByBrandID(int brandID);

    Form loadFormByID(int formID);

    Member loadMemberByID(int memberID);

    List<FormItem> loadFormItemsAll();

    List<Long> loadAllCDBTableIDs();

    List<CDBHandle> loadAllCDBHandles();

    List<CDBItem> getCDBItemsByColumns(List<CDBColumn> columns);

    List<CDBColumn> getCDBColumnsByTableID(long tableID);

    List<CDBTable> loadAllCDBTables();

    List<Form> loadFormWithCDBTables();

    CDBTable getCDBTableByID(long cdbTableID);

    List<CDBGroup> getCDBGroupsByTableID(long tableID);

    int deleteResponse(int responseId);

    /**
     * Three separate cache clears, one each for forms, dispatches and responses.
     */
    void clearCachedFormsList();
    void clearCachedDispatchesList();
    void clearCachedResponsesList();

    List<Integer> getCloneNumbersFromResponseItems(long responseID, long formItemID);

    List<Integer> getCloneNumbersFromFiles(long responseID, long formItemID);

    List<Integer> loadDeletedFileIds(long responseItemID);

    void deleteDeletedFilesByFileids(long responseItemID, String[] fileids);

    long getTimestamp(int type);

    boolean checkUpload(Context context);

    List<Dispatch> loadDispatches(boolean includeTest);

    Flow<FormsLoadState> saveDispatches(List<Dispatch> dispatches);

    List<String> getMemberIDsWithForms();

    /**
     * Takes the same itemTypes input as getDBTablesData; this one returns a JSONObject and the
     * other returns an Apache NameValuePair list.
     */
    JSONObject getDBTablesDataJSON(List<String> itemTypes);

    List<NameValuePair> getDBTablesData(List<String> itemTypes);

    int getDispatchResponseId(long dispatchId);

    Dispatch getDispatch(long dispatchId);

    void setDispatchStatus(long dispatchId, Dispatch.DispatchStatus status);

    /**
     * Returns a boxed Boolean rather than a primitive.
     */
    Boolean isAllFormsInactive(ArrayList<Long> formIds);

    void deleteResponsesAndForms();

    /**
     * Takes a per-call cap and the count from the previous call and returns a new count, so calls
     * can be chained; the no-argument overload above takes no limit.
     */
    DeleteResponsesCount deleteResponsesAndForms(int deleteResponsesMax, TypeOfResponse typeOfResponse, DeleteResponsesCount lastCount);

    long getLastResponseModified(int formId, int refID);

    void duplicateResponseItems(CopyResponse copiedResponseData);

    Response loadResponseByID(long responseId);

    void updateResponseNameCache(Response response);

    int setResponseStatus(long responseId, Response.ResponseStatus status);

    void postponeOneDay(long dispatchId);

    int getMaxCloneNumber(long responseId);

    /**
     * Takes the clone number to delete from as an argument; getMaxCloneNumber supplies the highest
     * clone number for a response.
     */
    void deleteCloneSection(long responseID, long formItemID, int maxCloneNo);

    void checkAllGroups(List<Long> responseItemID);

    String getLastDataTimestamp();

    /**
     * Saves CDB data to the database
     * @param cdbColumns - CDB columns to save
     * @param cdbGroups - CDB groups to save
     * @param cdbItems - CDB items to save
     * @param cdbTables - CDB tables to save
     * @return Flow of type FormsLoadState
     */
    Flow<FormsLoadState> saveMultipleCDBData(List<CDBColumn> cdbColumns, List<CDBGroup> cdbGroups, List<CDBItem> cdbItems, List<CDBTable> cdbTables);

    boolean missingFormItems(List<Long> formItems);

    boolean isCDBIncluded();
}
