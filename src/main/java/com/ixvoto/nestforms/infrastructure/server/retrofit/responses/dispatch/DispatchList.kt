/*
 * Converts dispatch entries from a server response into Dispatch domain objects, either one at a
 * time or as a list from which failing entries are dropped. The caller supplies the owner id,
 * which the response itself does not carry.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch

import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.other.modules.TimeFunctions
import java.util.ArrayList
import java.util.Locale

class DispatchList(val dispatch_id: Long,
				   val form_id: Long,
				   val member_id: Long,
				   val customdb_table_id: Long,
				   val customdb_group_id: Long?,
				   val name: String,
				   val map_lat: Double?,
				   val map_lng: Double?,
				   val dispatch_status: String,
				   val date_from: String?,
				   val time_from: String?,
				   val date_to: String?,
				   val time_to: String?,
				   val date_option: String,
				   val duration_seconds: Any?,
				   val response_frequency: Any?,
				   val last_response: Any?,
				   val prefilled_data: List<PrefilledData>,
				   val customdb_data: List<CustomDbData> = ArrayList(),
				   val created: String,
				   val modified: String,
					val member_is_active: Int,
					val dispatch_tags: List<DispatchTag>?,
					val dispatch_subline: String?) {

	/**
	 * Throws when dispatch_status matches no DispatchStatus name after uppercasing, e.g. "active"
	 * becomes ACTIVE; the list mapper catches this.
	 */
	fun map(ownerId: Long): Dispatch {
		// Locale.ENGLISH keeps the uppercasing independent of the device locale. member_is_active
		// counts as true only when it equals 1, null tags become an empty list, and the current
		// time is stamped in.
		return Dispatch(dispatch_id, form_id, member_id, ownerId, customdb_table_id, customdb_group_id, name, map_lat, map_lng,
			Dispatch.DispatchStatus.valueOf(dispatch_status.toUpperCase(Locale.ENGLISH)), date_from, time_from, date_to, time_to, date_option, prefilled_data,
			customdb_data, TimeFunctions.getTimeFromDBDatetime(created, true), TimeFunctions.getTimeFromDBDatetime(modified, true), System.currentTimeMillis(), member_is_active==1, dispatch_tags ?: listOf(),
				dispatch_subline
		)
	}

	companion object {

		// Entries that fail to map are logged and skipped
		fun map(list: List<DispatchList>, ownerId: Long): List<Dispatch> {
			return list
				.mapNotNull {
					try {
						it.map(ownerId)
					} catch (e: Exception) {
						AnalyticsEvent.logException(e)
						null
					}
				}
		}
	}
}
