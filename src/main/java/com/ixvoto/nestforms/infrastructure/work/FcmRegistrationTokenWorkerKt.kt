/*
 * Keys shared by the worker: the input token and the unique work name.
 */
@file:JvmName("FcmRegistrationTokenWorkerKt")

package com.ixvoto.nestforms.infrastructure.work

const val TOKEN = "TOKEN"
const val FCM_TOKEN_REGISTRATION_WORKER = "FCM_TOKEN_REGISTRATION_WORKER"
