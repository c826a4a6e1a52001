package com.ogury.cm.consent;

/**
 * Endpoint holding a base url and a path.
 */
public final class EndpointConfig {

    private String baseUrl = "";

    private String path = "/";

    public final void setBaseUrl(String str) {
        // Null is rejected. The path keeps its default "/".
        NullChecks.checkParameter(str, "<set-?>");
        this.baseUrl = str;
    }
}
