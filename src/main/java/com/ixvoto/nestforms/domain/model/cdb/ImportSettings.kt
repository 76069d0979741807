/*
 * Wraps one nullable setting and converts it to and from JSON with Gson.
 */
package com.ixvoto.nestforms.domain.model.cdb

import com.google.gson.Gson

data class ImportSettings(val special: String?) {
    companion object {
        fun fromJSON(json: String) = Gson().fromJson(json, ImportSettings::class.java)
    }

    fun toJSON() = Gson().toJson(this)
}
