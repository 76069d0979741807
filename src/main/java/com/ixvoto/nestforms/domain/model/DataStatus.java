package com.ixvoto.nestforms.domain.model;

/**
 * Parsed from data_status ignoring case; unknown values become FULL.
 */
public enum DataStatus {
        FULL, //full data
        SHORT //partial data
}
