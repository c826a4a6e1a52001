package com.ogury.cm.consent;

/**
 * Endpoint holding a base url and a path.
 */
public final class EndpointConfig {

    private String baseUrl = "";

    private String path = "/";

    public final void setBaseUrl(String baseUrl) {
        // Null is rejected. The path keeps its default "/".
        NullChecks.checkParameter(baseUrl, "baseUrl");
        this.baseUrl = baseUrl;
    }
}
