/*
 * Decides whether a file that has not been uploaded should go up, based on its response's status.
 */
package com.ixvoto.nestforms.domain.model

fun FileNest.isForUpload(responseData: Response): Boolean =
    if (isUploaded)
        false
    else
        when (responseData.status) {
            Response.ResponseStatus.AWAITING_UPLOAD, Response.ResponseStatus.FINISHED -> true
            // Only files created no later than the response's last save qualify.
            Response.ResponseStatus.ACTIVE -> created <= responseData.saveTimestamp
            Response.ResponseStatus.NEW, Response.ResponseStatus.DELETED -> false
            null -> false
        }
