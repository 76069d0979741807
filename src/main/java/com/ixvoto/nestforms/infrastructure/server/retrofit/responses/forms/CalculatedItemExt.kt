/*
 * Sums paired values and maxima from two arrays and returns the total as a percentage of the
 * summed maxima.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

import timber.log.Timber

fun logger(): Timber.Tree = Timber.tag("CountPercentage")

fun countPercentage(values: Array<Double?>, maxValues: Array<Double?>): Double? {
	var summedValue = 0.0
	var summedMaximum = 0.0
	var itemsUsed = 0
	for (i in 0 until values.size) {
		// Null values are skipped silently and a value lacking a max is only logged, e.g. [2,
		// null, 3] over [4, 5, null] gives 2/4·100 = 50.0.
		values.getOrNull(i)?.let { value ->
			maxValues.getOrNull(i)?.let {
				summedValue += value
				summedMaximum += it
				itemsUsed++
			} ?: run {
				logger().w("There is a value: %s with no max!", value)
			}
		}
	}
	// Returns null rather than 0 when no pair was usable or the maxima sum to zero.
	if (itemsUsed == 0 || summedMaximum == 0.0) {
		return null
	}
	val percentage = (summedValue / summedMaximum) * 100.0
	logger().d("The counted percentage is: %s", percentage)
	return percentage
}
