/*
 * Declares an empty class with no members or behaviour.
 */
package com.ixvoto.nestforms.domain.model

class CDBItemExternalSyntheticBackport0
