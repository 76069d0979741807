/*
 * Builds a response's display name from its form's name format by replacing date, time, counter,
 * member and form-item placeholders. New responses stop before form-item values are filled, while
 * the full build stores the result in nameCache and saves it through DataController. Every return
 * passes through takeOnlyLimit.
 */
package com.ixvoto.nestforms.domain.model

import android.content.Context
import android.text.format.DateFormat
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.utils.DateTimeUtils
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.TimeFunctions
import org.koin.core.context.GlobalContext
import timber.log.Timber
import java.util.Date
import java.util.regex.Pattern

fun Response.getNameFromFormatString(ctx: Context): String? {
    if(form == null)
        return name.takeOnlyLimit(ctx)

    var namePattern: String = form.responseNameFormat ?: return name.takeOnlyLimit(ctx)
    // A stored name is kept unless the format has form-item placeholders, which must be rebuilt
    // from the current answers.
    if(name != null && !namePattern.contains("{fi:"))
        return name.takeOnlyLimit(ctx)
    try{
        var assembledName = namePattern
        var date = Date()
        // New responses use the current time; others use their stored creation timestamp.
        if(status != Response.ResponseStatus.NEW)
            date = TimeFunctions.getDateFromDatetimeDB(created, ctx, true)

        val dateString = DateFormat.getDateFormat(ctx).format(date)
        val timeString = DateFormat.getTimeFormat(ctx).format(date)
        assembledName = assembledName.replace("{date}", dateString)
        assembledName = assembledName.replace("{time}", timeString)
        assembledName = assembledName.replace("{datetime}", "$dateString $timeString")
        assembledName = assembledName.replace("{counter}", responseNumber.toString())

        assembledName = assembledName.replace("{member_name}", GlobalContext.get().get<Settings>().loggedMemberLabel.orEmpty())
        // Plain {date} and {time} are already replaced, so only the {date|...} and {time|...}
        // forms are left for the matcher.
        assembledName = applyDateMatcher(date, assembledName)

        // A new response returns here, so any {fi:N} placeholders stay literal and the name cache
        // is not written.
        if(status == Response.ResponseStatus.NEW)
            return assembledName.takeOnlyLimit(ctx)

        // go thru each placeholder
        while(namePattern.contains("{fi:")) {
            /* find index of placeholder */
            val formItemIndex: Int = try {
                // Reads the number between the first "{fi:" and the next "}", e.g. "{fi:12}-x"
                // gives 12.
                namePattern.substring(
                        namePattern.indexOf("{fi:") + 4,
                        namePattern.indexOf("}", namePattern.indexOf("{fi:") + 4)
                ).toInt()
            } catch (e: NumberFormatException) {
                // The finally block still runs on continue, cutting the pattern past this "{fi:"
                // so the loop moves on; the unparsed placeholder stays in the name.
                continue
            } catch (e: StringIndexOutOfBoundsException) {
                Timber.tag("ResponseHelper").w(e, "String: %s", namePattern)
                continue
            } finally {
                // skip past the current placeholder
                namePattern = namePattern.substring(namePattern.indexOf("{fi:") + 4)
            }

            /* get ResponseItem value and replace placeholder */
            val formItem: FormItem? = form?.getFormItem(formItemIndex.toLong(), 0)

            val responseItem: ResponseItem? = if(formItem != null) getResponseItem(formItem, 0) else null
            // A missing or invalid answer shows a fill-in prompt string instead of a value.
            val data = if(responseItem == null || !responseItem.hasValueValid()){
                ctx.resources.getString(R.string.eventNameFillInField)
            } else if(formItem?.type == FormItem.FormItemType.GPS){
                // GPS values hold latitude and longitude separated by "|", shown as two degree
                // strings joined by a space.
                val latlngs= TextFunctions.explode(responseItem.value, "|")
                TextFunctions.getLocationInDegreesFormat(latlngs[0].toDouble()) + " " + TextFunctions.getLocationInDegreesFormat(latlngs[1].toDouble())
            } else if(formItem?.type == FormItem.FormItemType.DATETIME){
                // The item's options decide whether the value is formatted as a date, a time or
                // both; other types show the raw value.
                when (formItem.optionsJSON.type) {
                    "date" -> {val date = DateTimeUtils.parseFromDateDB(responseItem.value)
                        DateTimeUtils.getFormattedDate(formItem.optionsJSON.dateFormat, date!!, ctx)}
                    "time" -> {val time = DateTimeUtils.parseFromTimeDB(responseItem.value)
                        DateTimeUtils.getFormattedTime(formItem.optionsJSON.timeFormat, time!!, ctx)}
                    "datetime" -> {val datetime = DateTimeUtils.parseFromDateTimeDB(responseItem.value)
                        DateTimeUtils.getFormattedDateTime(formItem.optionsJSON.dateFormat, formItem.optionsJSON.timeFormat, datetime!!, ctx)}
                    else -> responseItem.value
                }
            } else {
                // A file item may have files and no value.
                responseItem.value.orEmpty()
            }
            // Replaces every occurrence of this placeholder, so a repeated index is filled in one
            // pass.
            assembledName = assembledName.replace("{fi:$formItemIndex}", data!!)
        }
        // Only this full path stores the name in nameCache and persists it.
        return assembledName.takeOnlyLimit(ctx).also { nameCache = it
            DataController.getInstance(ctx).updateResponseNameCache(this)
        }
    }catch (e: Exception){
        AnalyticsEvent.logException(e)
        // Any failure falls back to the raw format string, truncated.
        return form.responseNameFormat.takeOnlyLimit(ctx)
    }
}

private fun applyDateMatcher(date: Date, namePattern: String): String {
    // Group 1 is date or time and group 2 the format text after the bar, which TimeFunctions
    // converts before DateFormat uses it.
    val matcher = Pattern.compile("[{](date|time)[|]([^}]*)[}]").matcher(namePattern)
    var assembledName = namePattern
    while (matcher.find()){
        val format = if(matcher.group(1) == "date") TimeFunctions.convertDateFormatFromPHP(matcher.group(2))
        else TimeFunctions.convertTimeFormatFromPHP(matcher.group(2))
        val formatted = DateFormat.format(format, date).toString()
        // The matcher scans the original pattern, so rewriting assembledName does not shift its
        // positions.
        assembledName = assembledName.replace(matcher.group(), formatted)
    }
    return assembledName
}

/**
 * Cuts to the length set in resources; null stays null.
 */
private fun String?.takeOnlyLimit(ctx: Context) = if(this != null) take(n = ctx.resources.getInteger(R.integer.event_name_max_lenght)) else null

/**
 * True only when the server has assigned a positive ID and all text data is uploaded.
 */
fun Response.hasTextDataUploaded(): Boolean = serverID > 0 && hasAllTextDataUploaded()
