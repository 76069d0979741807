/*
 * Reads a nullable Int flag as true only when it is positive, so null, zero and negative values
 * are false.
 */
@file:JvmName("UploadErrorKt")

package com.ixvoto.nestforms.infrastructure.model

internal fun Int?.isTrue(): Boolean = if (this != null) this > 0 else false
