/*
 * Names the file kinds a download can produce: KML, PNG or SVG.
 */
package com.ixvoto.nestforms.infrastructure.model

enum class DownloadFileType {
    KML, IMAGE_PNG, IMAGE_SVG
}
