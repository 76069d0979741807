package com.ixvoto.nestforms.other.modules;

/**
 * Result of an external scanner app: the scanned text and the name of its barcode format.
 */
public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
