/*
 * Holds one dispatch record, including its prefilled and custom database entries, which Gson turns
 * into JSON strings and back through the paired toJSON and fromJSON helpers. Coordinates count
 * only when both latitude and longitude are present, both for latLng and for the list check in the
 * companion.
 */
package com.ixvoto.nestforms.domain.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.CustomDbData
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.DispatchTag
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.PrefilledData
import java.lang.reflect.Type

class Dispatch(
    val id: Long,
    val formId: Long,
    val memberId: Long,
    val ownerId: Long,
    val customdbTableId: Long,
    val customdbGroupId: Long?,
    val name: String,
    val mapLat: Double?,
    val mapLng: Double?,
    val dispatchStatus: DispatchStatus,
    val dateFrom: String?,
    val timeFrom: String?,
    val dateTo: String?,
    val timeTo: String?,
    val dateOption: String,
    val prefilledData: List<PrefilledData>,
    val customDbData: List<CustomDbData>,
    val created: Long,
    val modified: Long,
    val localModified: Long,
    val memberIsActive: Boolean,
    val tags: List<DispatchTag>,
    val subline: String?,
) {
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    var form: Form? = null
    /**
     * Starts at -1 until a value is assigned.
     */
    var responseID: Int = -1

    fun prefilledToJSON(): String = Gson().toJson(prefilledData)

    fun customDbToJSON(): String = Gson().toJson(customDbData)

    /**
     * Built anew on each read; for example, lat 51.5 with a null lng gives null.
     */
    val latLng: LatLng?
        get() = if (mapLat != null && mapLng != null) LatLng(mapLat, mapLng) else null

    enum class DispatchStatus {
        QUEUED,
        COMPLETE,
        APPROVED,
        REJECTED,
        DELETED
    }

    companion object {
        fun prefilledFromJSON(json: String): List<PrefilledData> {
            // TypeToken keeps the generic element type that erasure would drop, so Gson builds
            // PrefilledData objects rather than plain maps.
            val listType: Type = object : TypeToken<List<PrefilledData>>() {
            }.type
            return Gson().fromJson(json, listType)
        }

        fun customDbFromJSON(json: String): List<CustomDbData> {
            val listType: Type = object : TypeToken<List<CustomDbData>>() {
            }.type
            return Gson().fromJson(json, listType)
        }

        /**
         * True when at least one dispatch has both coordinates; an empty list gives false.
         */
        fun containsDispatchWithLocation(list: List<Dispatch>) =
            !list
                .filter { it.mapLat != null && it.mapLng != null }
                .isEmpty()
    }
}
