/*
 * Groups MIME type strings by document family so that a file picker can be told which types to
 * accept. Single-type families are objects and multi-type families are enums, and each one exposes
 * its string through mimeType. The joinToString functions return a List of strings rather than a
 * joined string, and DocumentType flattens these lists into one array.
 */
package com.ixvoto.nestforms.other.modules.formfill

interface DocumentMimeType {

    val mimeType: String

    /**
     * Image has no joinToString, and DocumentType never maps to it.
     */
    object Image : DocumentMimeType {
        override val mimeType = "image/*"
    }

    object PDF : DocumentMimeType {
        override val mimeType = "application/pdf"

        fun joinToString(): List<String> = listOf(mimeType)
    }

    enum class Excel(override val mimeType: String) : DocumentMimeType {
        CSV("text/csv"),
        XLS("application/vnd.ms-excel"),
        XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        ODS("application/vnd.oasis.opendocument.spreadsheet"),
        LOTUS_123("application/vnd.lotus-1-2-3"),
        XLSB("application/vnd.ms-excel.sheet.binary.macroEnabled.12");

        companion object {
            /**
             * The list follows the enum's declaration order, so CSV comes first and XLSB comes
             * last.
             */
            fun joinToString(): List<String> = values().map { it.mimeType }
        }
    }

    enum class Word(override val mimeType: String) : DocumentMimeType {
        DOC("application/msword"),
        DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        ODT("application/vnd.oasis.opendocument.text"),
        RTF("application/rtf");

        companion object {
            /**
             * Returns all four Word types in declaration order, from DOC to RTF.
             */
            fun joinToString(): List<String> = values().map { it.mimeType }
        }
    }
}
