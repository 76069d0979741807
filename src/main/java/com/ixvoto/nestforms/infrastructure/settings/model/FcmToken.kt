/*
 * Holds a token string as a typed value that compares by content.
 */
package com.ixvoto.nestforms.infrastructure.settings.model

data class FcmToken(val value: String)
