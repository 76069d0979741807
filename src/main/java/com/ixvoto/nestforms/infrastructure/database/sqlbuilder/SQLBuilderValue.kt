/*
 * Collects one comma-separated row of SQL literals through chained put calls. count records how
 * many values were added, so SQLBuilder can compare it with its column count.
 */
package com.ixvoto.nestforms.infrastructure.database.sqlbuilder

import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.TimeFunctions

class SQLBuilderValue {

    private val sql = StringBuilder()
    private var firstParam = true
    var count = 0
        private set

    fun putString(value: String?): SQLBuilderValue {
        if (!firstParam) {
            sql.append(",")
        }
        firstParam = false
        if (value == null) {
            sql.append("null")
        } else {
            // A null value becomes the SQL null literal. Otherwise the text is wrapped in single
            // quotes after passing through TextFunctions.duplicateApostrof.
            sql.append("'").append(TextFunctions.duplicateApostrof(value)).append("'")
        }
        count++
        return this
    }

    fun putNumber(value: Number): SQLBuilderValue {
        if (!firstParam) {
            sql.append(",")
        }
        firstParam = false
        sql.append(value)
        count++
        return this
    }

    fun putDate(date: Long): SQLBuilderValue {
        if (!firstParam) {
            sql.append(",")
        }
        firstParam = false
        // A zero or negative timestamp is written as null, not as a date string.
        if (date <= 0) {
            sql.append("null")
        } else {
            sql.append("'").append(TimeFunctions.getDatetimeString(date)).append("'")
        }
        count++
        return this
    }

    fun putBoolean(value: Boolean): SQLBuilderValue {
        if (!firstParam) {
            sql.append(",")
        }
        firstParam = false
        // Booleans are written as the numbers 1 or 0.
        sql.append(if (value) 1 else 0)
        count++
        return this
    }

    /**
     * Empties the row and resets count, so one instance can be reused for each row.
     */
    fun clear(): SQLBuilderValue {
        sql.clear()
        firstParam = true
        count = 0
        return this
    }

    fun build(): String {
        return sql.toString()
    }

}
