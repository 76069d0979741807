/*
 * Collects image and KML file ids in two sets, so an id added twice is kept once; foreach visits
 * every KML id before any image id.
 */
package com.ixvoto.nestforms.domain.model

class FormFiles {
    enum class FileType {
        KML,
        IMAGE
    }

    val images: MutableSet<Int> = mutableSetOf()
    val kmlFiles: MutableSet<Int> = mutableSetOf()

    fun addImage(id: Int) {
        images.add(id)
    }

    /**
     * Adds to images only, never to the KML set.
     */
    fun addAll(ids: List<Int>) {
        images.addAll(ids)
    }

    fun addKmlFile(id: Int) {
        kmlFiles.add(id)
    }

    fun addAllKmlFile(ids: List<Int>) {
        kmlFiles.addAll(ids)
    }

    fun isEmpty() = images.isEmpty() && kmlFiles.isEmpty()

    fun addAll(formFiles: FormFiles) {
        images.addAll(formFiles.images)
        kmlFiles.addAll(formFiles.kmlFiles)
    }

    fun foreach(action: (Int, FileType) -> Unit) {
        kmlFiles.forEach {
            action.invoke(it, FileType.KML)
        }

        images.forEach {
            action.invoke(it, FileType.IMAGE)
        }
    }
}
