/*
 * Helpers for sorted form relation ids and for adding list items without duplicates.
 */
package com.ixvoto.nestforms.domain.model

fun Form.allRelations(): List<Long> = customDBOtherRelations.plus(customDBRelations).keys.sorted()

fun <T> List<T>.update(item: T) = if (contains(item)) this else this + item
