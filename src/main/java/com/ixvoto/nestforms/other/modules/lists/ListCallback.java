/*
 * Single-method callback for asking an implementer to refresh its list.
 */
package com.ixvoto.nestforms.other.modules.lists;

public interface ListCallback {
    void refreshList();
}
