/*
 * Defines the image size AfterFinish uses when none is given.
 */
@file:JvmName("AfterFinishKt")

package com.ixvoto.nestforms.domain.model.forms.options

const val DEFAULT_IMAGE_SIZE = 30
