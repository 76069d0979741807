/*
 * Two upload modes, passed through uploadResponse to the response data source.
 */
package com.ixvoto.nestforms.data.repository.response

enum class UploadType { Force, Normal }
