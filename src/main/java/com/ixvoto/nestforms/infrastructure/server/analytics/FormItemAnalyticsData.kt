/*
 * Packs the ids of a form item or response item into an Android Bundle for analytics events. One
 * of the two getInstance factories fills the fields from a FormItem or a ResponseItem. getBundle
 * then copies each non-null field under its fixed key. Null fields are left out of the bundle
 * rather than written as defaults.
 */
package com.ixvoto.nestforms.infrastructure.server.analytics

import android.os.Bundle
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.ResponseItem

data class FormItemAnalyticsData(
    val formId: Long? = null,
    val formItemId: Long? = null,
    val responseId: Long? = null,
    val responseItemId: Long? = null,
    val cloneNum: Int? = null,
    val valueInt: Int? = null,
    val value: String? = null,
) {
    /**
     * Each field is checked on its own, so an instance built from a ResponseItem has no formId and
     * yields a bundle without form_id. Neither factory sets value or valueInt, so these reach the
     * bundle only when given to the constructor directly.
     */
    fun getBundle(): Bundle {
        val bundle = Bundle()
        formId?.let { bundle.putLong(FORM_ID, it) }
        formItemId?.let { bundle.putLong(FORM_ITEM_ID, it) }
        responseId?.let { bundle.putLong(RESPONSE_ID, it) }
        responseItemId?.let { bundle.putLong(RESPONSE_ITEM_ID, it) }
        cloneNum?.let { bundle.putInt(CLONE_NUM, it) }
        value?.let { bundle.putString(VALUE, it) }
        valueInt?.let { bundle.putInt(VALUE_INT, it) }
        return bundle
    }

    companion object {
        private const val FORM_ID: String = "form_id"
        private const val FORM_ITEM_ID: String = "form_item_id"
        private const val RESPONSE_ID: String = "response_id"
        private const val RESPONSE_ITEM_ID: String = "response_item_id"
        private const val CLONE_NUM: String = "clone_num"
        private const val VALUE: String = "value"
        private const val VALUE_INT: String = "value_int"

        /**
         * Response ids come from the form item's attached responseItem rather than from the form
         * item itself.
         */
        @JvmStatic
        fun getInstance(formItem: FormItem): FormItemAnalyticsData {
            return FormItemAnalyticsData(
                formId = formItem.formID,
                formItemId = formItem.id,
                responseId = formItem.responseItem.responseID,
                responseItemId = formItem.responseItem.id,
                cloneNum = formItem.cloneNum,
            )
        }

        /**
         * No form id is set here, so bundles from this factory always lack form_id.
         */
        @JvmStatic
        fun getInstance(responseItem: ResponseItem): FormItemAnalyticsData {
            return FormItemAnalyticsData(
                formItemId = responseItem.formItemID,
                responseId = responseItem.responseID,
                responseItemId = responseItem.id,
                cloneNum = responseItem.cloneNum,
            )
        }
    }
}
