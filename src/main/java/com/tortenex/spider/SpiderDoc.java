package com.tortenex.spider;

/**
 * A fetched config page. Its values are lines of the form "key: value" or "key=value".
 */
public class SpiderDoc {

    private final String body;

    public SpiderDoc(String body) {
        this.body = body;
    }

    /**
     * The value on the first line whose key is key, trimmed; null when no line has it.
     */
    public String value(String key) {
        for (String line : body.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            int equals = line.indexOf('=');
            int sep = colon < 0 ? equals : (equals < 0 ? colon : Math.min(colon, equals));
            if (sep > 0 && line.substring(0, sep).trim().equals(key)) {
                return line.substring(sep + 1).trim();
            }
        }
        return null;
    }
}
