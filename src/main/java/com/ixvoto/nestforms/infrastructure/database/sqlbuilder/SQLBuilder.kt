/*
 * Builds one multi-row INSERT OR REPLACE statement. The constructor writes the column header, each
 * addValue appends one parenthesised row taken from an SQLBuilderValue, and build returns the
 * text. restart empties the builder for the next batch.
 */
package com.ixvoto.nestforms.infrastructure.database.sqlbuilder

import java.security.InvalidParameterException

class SQLBuilder(private val table: String, private val parameters: Array<String>) {

    private val sql = StringBuilder()
    private var firstParam = false
    private var firstValue = false
    var valuesSize = 0
        private set

    init {
        appendHeader()
    }

    /**
     * Writes, for example, INSERT OR REPLACE INTO t(a, b) VALUES and resets the row flags and
     * valuesSize to their starting state.
     */
    fun appendHeader() {
        sql.append("INSERT OR REPLACE INTO $table(")
        var first = true
        for (name in parameters) {
            if (!first) {
                sql.append(", ")
            }
            first = false
            sql.append(name)
        }
        sql.append(") VALUES")

        firstParam = true
        firstValue = true
        valuesSize = 0
    }

    fun restart() {
        sql.clear()
        appendHeader()
    }

    /**
     * Rejects a row whose value count differs from the column count. For example, three puts
     * against four parameters throws InvalidParameterException before anything is appended.
     */
    fun addValue(value: SQLBuilderValue) {
        if (value.count != parameters.size) {
            throw InvalidParameterException("The number of parameters does not match!")
        }

        valuesSize++
        if (!firstValue) {
            sql.append(",")
        }
        firstValue = false
        firstParam = true
        sql.append("(").append(value.build()).append(")")
    }

    fun build(): String {
        return sql.toString()
    }

    /**
     * Stays true until the first row is added, because only appendHeader sets firstValue back to
     * true.
     */
    fun isEmpty(): Boolean {
        return this.firstValue
    }

}
