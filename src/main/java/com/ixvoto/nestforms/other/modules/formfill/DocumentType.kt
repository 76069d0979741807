/*
 * Turns a list of document kinds into one flat array of MIME strings. For example, [Pdf, Word]
 * gives the PDF type followed by the four Word types. A repeated kind repeats its types, and an
 * empty list gives an empty array.
 */
package com.ixvoto.nestforms.other.modules.formfill

enum class DocumentType {
    Pdf,
    Word,
    Excel;

    companion object {
        fun mimeTypes(list: List<DocumentType>) = list.flatMap { type ->
            when (type) {
                Pdf -> DocumentMimeType.PDF.joinToString()
                Word -> DocumentMimeType.Word.joinToString()
                Excel -> DocumentMimeType.Excel.joinToString()
            }
        }.toTypedArray()
    }
}
