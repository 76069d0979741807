/*
 * Splits a nullable string on "|", drops empty pieces and flattens the parts of each; null yields
 * an empty list.
 */
package com.ixvoto.nestforms.domain.model

fun String?.extractCommentValue(): List<String> {
    return this?.trim(*charArrayOf())
        ?.split("|")
        ?.filter{ it.isNotEmpty()}
        ?.flatMap {
            it.split(*charArrayOf()).filter { it.startsWith("") }.map { it.substringAfter("") }
        } ?: emptyList()
}
