/*
 * Classifies a file by the type of form item that owns it and, for document items, by its
 * extension; isDocument marks the three office kinds.
 */
package com.ixvoto.nestforms.domain.model

enum class FileHandle {
    AUDIO,
    IMAGE,
    FILE,
    SIGNATURE,
    PDF,
    WORD,
    EXCEL;

    fun isDocument() =
        when (this) {
            PDF,
            WORD,
            EXCEL -> true
            else -> false
        }

    companion object {
        fun createFileHandle(extension: String, intentFormItem: FormItem) =
            if (intentFormItem.type == FormItem.FormItemType.COMMENTS_IMAGES
                || intentFormItem.type == FormItem.FormItemType.IMAGE
                || intentFormItem.type == FormItem.FormItemType.SKETCH
            ) {
                // Image, sketch and comments-with-images items give IMAGE whatever the extension.
                IMAGE
            } else if (intentFormItem.type == FormItem.FormItemType.DOCUMENT) {
                // The extension is compared in lower case, so "PDF" gives PDF, while an unlisted
                // one such as "txt" falls back to FILE.
                when (extension.lowercase()) {
                    "doc", "odt", "rtf", "docx" -> WORD
                    "xls", "xlsx", "ods", "csv", "123" -> EXCEL
                    "pdf" -> PDF
                    else -> FILE
                }
            } else {
                FILE
            }
    }
}
