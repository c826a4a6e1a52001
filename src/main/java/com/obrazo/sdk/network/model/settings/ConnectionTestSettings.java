/*
 * Holds a URL, a timeout and a score for a video test and for a page-load test, each written
 * through its own setter. The fields are Integer and String objects that stay null until set, so
 * an unset timeout or score differs from zero.
 */
package com.obrazo.sdk.network.model.settings;

/**
 * Connection test settings, built by Settings.getConnectionTestSettings() or deserialized.
 */
public class ConnectionTestSettings {
    private String videoUrl;
    private Integer videoTimeout;
    private Integer videoScore;
    private String pageLoadUrl;
    private Integer pageLoadTimeout;
    private Integer pageLoadScore;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoTimeout(Integer videoTimeout) {
        this.videoTimeout = videoTimeout;
    }

    public void setVideoScore(Integer videoScore) {
        this.videoScore = videoScore;
    }

    public void setPageLoadUrl(String pageLoadUrl) {
        this.pageLoadUrl = pageLoadUrl;
    }

    public void setPageLoadTimeout(Integer pageLoadTimeout) {
        this.pageLoadTimeout = pageLoadTimeout;
    }

    public void setPageLoadScore(Integer pageLoadScore) {
        this.pageLoadScore = pageLoadScore;
    }
}
