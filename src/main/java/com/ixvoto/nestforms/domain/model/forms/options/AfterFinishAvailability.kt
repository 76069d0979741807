/*
 * Lists the after-finish availability values that AfterFinish parses from upper-cased text.
 */
package com.ixvoto.nestforms.domain.model.forms.options

enum class AfterFinishAvailability {
    KIOSK_ONLY, ALWAYS, NEVER
}
