/*
 * Separates finished responses from unfinished ones.
 */
package com.ixvoto.nestforms.infrastructure.model

enum class TypeOfResponse {
    Finished, Unfinished
}
