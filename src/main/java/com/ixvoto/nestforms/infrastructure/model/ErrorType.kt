/*
 * Names the upload failure kinds that UploadError.from picks from a server reply.
 */
package com.ixvoto.nestforms.infrastructure.model

enum class ErrorType {
    FormRights, ResponseRights, ResponseNotExist, ValidationError
}
