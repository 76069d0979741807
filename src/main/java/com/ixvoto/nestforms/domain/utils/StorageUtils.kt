package com.ixvoto.nestforms.domain.utils

import com.ixvoto.nestforms.infrastructure.model.DownloadFileType

object StorageUtils {

    /**
     * Return name of the target file based on [fileId] and [fileType]. [fileType] is e.g.
     * DownloadFileType.IMAGE_PNG.
     */
    fun getFileName(fileId: Int, fileType: DownloadFileType): String {
        // Prefix and extension depend on the type, e.g. fileId 5 as IMAGE_PNG gives
        // "image_full_5.png".
        val pre = when (fileType) {
            DownloadFileType.KML -> "klm_"
            DownloadFileType.IMAGE_PNG -> "image_full_"
            DownloadFileType.IMAGE_SVG -> "image_svg_"
        }

        val suf = when (fileType) {
            DownloadFileType.KML -> ".klm"
            DownloadFileType.IMAGE_PNG -> ".png"
            DownloadFileType.IMAGE_SVG -> ".svg"
        }

        return pre + fileId + suf
    }
}
