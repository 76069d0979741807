package com.ixvoto.nestforms.domain.model

//module model classes
data class CDBItem(
    val id: Long,
    val columnID: Long,
    val groupID: Long,
    val value: String?,
    val modified: Long
)
