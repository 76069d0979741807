/*
 * Two ways of locking form items: the previous items only, or all items.
 */
package com.ixvoto.nestforms.other.modules.formfill;

enum LockMethod {
    PREVIOUS_ITEMS,
    ALL_ITEMS
}
