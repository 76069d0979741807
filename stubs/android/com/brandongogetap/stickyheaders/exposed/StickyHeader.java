// A small replacement for the sticky-headers library, written for this project: marks an adapter item as a header.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
