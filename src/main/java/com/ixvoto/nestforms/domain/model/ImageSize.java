/*
 * Four image size levels, from full size down to thumbnail.
 */
package com.ixvoto.nestforms.domain.model;

public enum ImageSize {
    FULL,
    MIDDLE,
    SMALL,
    THUMBNAIL
}
