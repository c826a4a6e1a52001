/*
 * Holds the SDK settings that Gson reads from a JSON payload, one public field per key, and hands
 * them out through getters, many of which replace an absent value with a default. Many Integer
 * getters return 0 when the key is absent, and Boolean flags fall back to false or, for four of
 * them, to true; other getters return the raw field and can yield null. Six flat connection-test
 * fields feed a nested ConnectionTestSettings that is built on first request and then kept, so
 * those fields must be set before that first call, which toString also makes. Setters return the
 * same instance so calls can be chained.
 */
package com.obrazo.sdk.network.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields are public and also have getters, so code can read a field directly and skip the default
 * its getter applies; for example, a payload without coveragePeriodicity reads as null from the
 * field but as 0 from getCoveragePeriodicity.
 */
public class Settings implements Serializable {

    @SerializedName("gamePingsPerServer")
    @Expose
    public Integer gamePingsPerServer;
    /**
     * The getter for this flag returns the raw Boolean, so a payload without the key gives null,
     * and unboxing that in an if condition throws NullPointerException.
     */
    @SerializedName("connectionMeasurements")
    @Expose
    public Boolean connectionMeasurements;
    @SerializedName("connectionMeasurementFrequency")
    @Expose
    public Integer connectionMeasurementFrequency;
    @SerializedName("connectionMeasurementPeriodicity")
    @Expose
    public Integer connectionMeasurementPeriodicity;

    /**
     * Read through getOnScreenMeasurement, which turns an absent key into 0.
     */
    @SerializedName("onScreenMeasurement")
    @Expose
    public Integer onScreenMeasurement;

    /**
     * No default is applied here, unlike getCoverageMeasurements, so callers must treat null as a
     * third state beside true and false.
     */
    public Boolean getConnectionMeasurements() {
        return connectionMeasurements;
    }

    /**
     * Returned as stored; a caller that does arithmetic on it must check for null first, because
     * unboxing null throws.
     */
    public Integer getGamePingsPerServer() {
        return gamePingsPerServer;
    }

    @SerializedName("gameServersCache")
    @Expose
    public Integer gameServersCache;

    /**
     * Absent key maps to 0: a payload without gameServersCache leaves the field null and this
     * returns 0, while a payload with gameServersCache set to 5 returns 5.
     */
    public Integer getGameServersCache() {
        return gameServersCache == null ? 0 : gameServersCache;
    }

    @SerializedName("videoTimeoutTimer")
    @Expose
    public Integer videoTimeoutTimer;

    /**
     * Same null-to-0 rule as getGameServersCache.
     */
    public Integer getVideoTimeoutTimer() {
        return videoTimeoutTimer == null ? 0 : videoTimeoutTimer;
    }

    @SerializedName("gameTimeoutTimer")
    @Expose
    public Integer gameTimeoutTimer;

    /**
     * Unlike getVideoTimeoutTimer, this timeout has no 0 fallback and returns null when the key is
     * absent.
     */
    public Integer getGameTimeoutTimer() {
        return gameTimeoutTimer;
    }

    /**
     * Reads one of the flat connection-test fields declared further down; with no default here, it
     * returns null until setConnectionTestPageLoadScore stores a value.
     */
    public Integer getConnectionTestPageLoadScore() {
        return connectionTestPageLoadScore;
    }

    public long id;
    /**
     * Returned raw by getMobileClientId, so null when the payload omits it.
     */
    @SerializedName("mobileClientId")
    @Expose
    public String mobileClientId;
    /**
     * getAnonymize maps an absent value to false.
     */
    @SerializedName("anonymize")
    @Expose
    public Boolean anonymize;
    /**
     * getAdvertisingIdCollection maps an absent value to true, so this counts as on unless the
     * payload sends false explicitly.
     */
    @SerializedName("advertisingIdCollection")
    @Expose
    public Boolean advertisingIdCollection;
    @SerializedName("voiceCallsMeasurement")
    @Expose
    public Boolean voiceCallsMeasurement;
    @SerializedName("videoBackgroundMeasurement")
    @Expose
    public Boolean videoBackgroundMeasurement;
    @SerializedName("videoActiveMeasurement")
    @Expose
    public Boolean videoActiveMeasurement;
    @SerializedName("videoBackgroundPeriodicityMeasurement")
    @Expose
    public Integer videoBackgroundPeriodicityMeasurement;
    @SerializedName("videoForegroundPeriodicityMeasurement")
    @Expose
    public Integer videoForegroundPeriodicityMeasurement;
    @SerializedName("videoUrl")
    @Expose
    public String videoUrl;
    @SerializedName("videoProvider")
    @Expose
    public String videoProvider;

    public long getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Boolean getVoiceCallsMeasurement() {
        return voiceCallsMeasurement;
    }

    /**
     * foregroundListenerEnabled is declared further down, which Java allows for fields; an absent
     * value reads as false.
     */
    public Boolean getForegroundListenerEnabled() {
        return foregroundListenerEnabled == null ? false : foregroundListenerEnabled;
    }

    /**
     * getVideoTimeoutFactor maps an absent value to 0.
     */
    @SerializedName("videoTimeoutFactor")
    @Expose
    public Integer videoTimeoutFactor;

    /**
     * The JSON key itself begins with is, so the payload must use isPageLoadMeasurement; its
     * getter returns the raw value.
     */
    @SerializedName("isPageLoadMeasurement")
    @Expose
    public Boolean isPageLoadMeasurement;
    @SerializedName("pageLoadBackgroundMeasurement")
    @Expose
    public Boolean pageLoadBackgroundMeasurement;
    @SerializedName("pageLoadUrl")
    @Expose
    public String pageLoadUrl;
    @SerializedName("pageLoadTimeoutTimer")
    @Expose
    public Integer pageLoadTimeoutTimer;
    @SerializedName("pageLoadForegroundPeriodicityMeasurement")
    @Expose
    public Integer pageLoadForegroundPeriodicityMeasurement;
    @SerializedName("pageLoadPeriodicityMeasurement")
    @Expose
    public Integer pageLoadPeriodicityMeasurement;
    /**
     * Returned raw by getServerIdFileLoad, null when absent.
     */
    @SerializedName("serverIdFileLoad")
    @Expose
    public String serverIdFileLoad;
    @SerializedName("fileName")
    @Expose
    public String fileName;
    @SerializedName("fileMeasurement")
    @Expose
    public Boolean fileMeasurement;
    @SerializedName("fileTransferForegroundPeriodicityTimer")
    @Expose
    public Integer fileTransferForegroundPeriodicityTimer;
    @SerializedName("fileTransferBackgroundMeasurement")
    @Expose
    public Boolean fileTransferBackgroundMeasurement;
    @SerializedName("fileTransferPeriodicityTimer")
    @Expose
    public Integer fileTransferPeriodicityTimer;
    @SerializedName("fileTransferTimeoutTimer")
    @Expose
    public Integer fileTransferTimeoutTimer;
    @SerializedName("timeInBetweenMeasurements")
    @Expose
    public Integer timeInBetweenMeasurements;

    /**
     * Both data-usage periodicities read as 0 when absent, while the dataUsage and
     * dataUsageBackgroundMeasurement flags further down are returned raw.
     */
    @SerializedName("dataUsagePeriodicity")
    @Expose
    public Integer dataUsagePeriodicity;
    @SerializedName("dataUsageForegroundPeriodicity")
    @Expose
    public Integer dataUsageForegroundPeriodicity;

    /**
     * getForegroundPeriodicity maps an absent value to 0.
     */
    @SerializedName("foregroundPeriodicity")
    @Expose
    public Integer foregroundPeriodicity;
    /**
     * settingsUrl and reportingUrl have no getters in this class and are reached only through the
     * public fields.
     */
    @SerializedName("settingsUrl")
    @Expose
    public String settingsUrl;

    @SerializedName("reportingUrl")
    @Expose
    public String reportingUrl;
    @SerializedName("cdnFileUrl")
    @Expose
    public String cdnFileUrl;
    @SerializedName("cdnFileMeasurements")
    @Expose
    public Boolean cdnFileMeasurements;
    @SerializedName("cdnBackgroundMeasurement")
    @Expose
    public Boolean cdnBackgroundMeasurement;
    @SerializedName("cdnFileDownloadPeriodicity")
    @Expose
    public Integer cdnFileDownloadPeriodicity;
    @SerializedName("cdnFileDownloadForegroundPeriodicity")
    @Expose
    public Integer cdnFileDownloadForegroundPeriodicity;
    @SerializedName("cdnFileDownloadTimeout")
    @Expose
    public Integer cdnFileDownloadTimeout;
    /**
     * Private, unlike the other fields, so it is reached only through getConnectionTestSettings;
     * when the payload carries a connectionTestSettings object, Gson fills this field and the flat
     * connection-test fields are never copied in.
     */
    @SerializedName("connectionTestSettings")
    @Expose
    private ConnectionTestSettings connectionTestSettings;

    // Builds the connection test settings from the separate connection test fields if none were deserialized
    public ConnectionTestSettings getConnectionTestSettings() {
        // Returns the kept object when present, whether Gson supplied it or an earlier call built
        // it, so the flat fields are read at most once per instance and later setConnectionTest
        // calls do not change what this returns.
        if(connectionTestSettings != null) return connectionTestSettings;

        // Stores the new object in the field before filling it, so every later call, toString
        // included, returns this same instance.
        connectionTestSettings = new ConnectionTestSettings();

        // Video values copy across as they are, nulls included; with only
        // setConnectionTestVideoUrl called beforehand, the result holds that URL and null timeout
        // and score.
        connectionTestSettings.setVideoUrl(connectionTestVideoUrl);
        connectionTestSettings.setVideoTimeout(connectionTestVideoTimeout);
        connectionTestSettings.setVideoScore(connectionTestVideoScore);

        // Page-load values copy the same way, with no defaults applied to null timeouts or scores.
        connectionTestSettings.setPageLoadUrl(connectionTestPageLoadUrl);
        connectionTestSettings.setPageLoadTimeout(connectionTestPageLoadTimeout);
        connectionTestSettings.setPageLoadScore(connectionTestPageLoadScore);

        return connectionTestSettings;
    }

    @SerializedName("coverageMeasurements")
    @Expose
    public Boolean coverageMeasurements;
    @SerializedName("backgroundCoverageMeasurement")
    @Expose
    public Boolean backgroundCoverageMeasurement;
    @SerializedName("coveragePeriodicity")
    @Expose
    public Integer coveragePeriodicity;
    @SerializedName("coverageForegroundPeriodicity")
    @Expose
    public Integer coverageForegroundPeriodicity;
    @SerializedName("foregroundCellInfoTimeout")
    @Expose
    public Integer foregroundCellInfoTimeout;
    @SerializedName("backgroundCellInfoTimeout")
    @Expose
    public Integer backgroundCellInfoTimeout;
    @SerializedName("cellInfoUpdateEnabled")
    @Expose
    public Boolean cellInfoUpdateEnabled;
    @SerializedName("backgroundLocationEnabled")
    @Expose
    public Boolean backgroundLocationEnabled;
    @SerializedName("noLocationMeasurementEnabled")
    @Expose
    public Boolean noLocationMeasurementEnabled;
    @SerializedName("wifiMeasurementsEnabled")
    @Expose
    public Boolean wifiMeasurementsEnabled;
    @SerializedName("audioManagerEnabled")
    @Expose
    public Boolean audioManagerEnabled;
    @SerializedName("foregroundSamplingInterval")
    @Expose
    public Integer foregroundSamplingInterval;
    @SerializedName("backgroundSamplingInterval")
    @Expose
    public Integer backgroundSamplingInterval;
    @SerializedName("reportingPeriodicity")
    @Expose
    public Integer reportingPeriodicity;
    @SerializedName("gameCacheRefresh")
    @Expose
    public Integer gameCacheRefresh;
    @SerializedName("backgroundGamePeriodicity")
    @Expose
    public Integer backgroundGamePeriodicity;
    @SerializedName("backgroundGameReportingPeriodicity")
    @Expose
    public Integer backgroundGameReportingPeriodicity;
    @SerializedName("foregroundGamePeriodicity")
    @Expose
    public Integer foregroundGamePeriodicity;
    @SerializedName("foregroundGameMeasurement")
    @Expose
    public Boolean foregroundGameMeasurement;
    @SerializedName("backgroundGameMeasurement")
    @Expose
    public Boolean backgroundGameMeasurement;
    @SerializedName("videoBufferingThreshold")
    @Expose
    public Integer videoBufferingThreshold;
    /**
     * Held as one String rather than a list, and has no getter in this class.
     */
    @SerializedName("secondaryReportingUrls")
    @Expose
    public String secondaryReportingUrls;
    @SerializedName("dataUsage")
    @Expose
    public Boolean dataUsage;
    @SerializedName("dataUsageBackgroundMeasurement")
    @Expose
    public Boolean dataUsageBackgroundMeasurement;
    /**
     * A single String as well; getFileServerList returns it raw, and toString labels it
     * fileServerUrls.
     */
    @SerializedName("fileServerList")
    @Expose
    public String fileServerList;
    /**
     * Read by getForegroundListenerEnabled, which maps an absent value to false.
     */
    @SerializedName("foregroundListenerEnabled")
    @Expose
    public Boolean foregroundListenerEnabled;
    /**
     * No getter reads this field; it is reached only directly.
     */
    @SerializedName("sdkOrigin")
    @Expose
    public String sdkOrigin;
    public String connectionTestVideoUrl;
    public Integer connectionTestVideoTimeout;
    public Integer connectionTestVideoScore;
    public String connectionTestPageLoadUrl;
    public Integer connectionTestPageLoadTimeout;
    public Integer connectionTestPageLoadScore;

    /**
     * All eight wifi periodicity getters map an absent value to 0, and none of these fields
     * appears in toString.
     */
    @SerializedName("wifiForegroundTimer")
    @Expose
    public Integer wifiForegroundTimer;
    @SerializedName("wifiFileTransferForegroundPeriodicity")
    @Expose
    public Integer wifiFileTransferForegroundPeriodicity;
    @SerializedName("wifiVideoForegroundPeriodicity")
    @Expose
    public Integer wifiVideoForegroundPeriodicity;
    @SerializedName("wifiCdnFileDownloadForegroundPeriodicity")
    @Expose
    public Integer wifiCdnFileDownloadForegroundPeriodicity;
    @SerializedName("wifiPageLoadForegroundPeriodicity")
    @Expose
    public Integer wifiPageLoadForegroundPeriodicity;
    @SerializedName("wifiDataUsageForegroundPeriodicity")
    @Expose
    public Integer wifiDataUsageForegroundPeriodicity;
    @SerializedName("wifiCoverageForegroundPeriodicity")
    @Expose
    public Integer wifiCoverageForegroundPeriodicity;
    @SerializedName("wifiGameForegroundPeriodicity")
    @Expose
    public Integer wifiGameForegroundPeriodicity;

    /**
     * One of four flags that default to true, together with audioManagerEnabled,
     * noLocationMeasurementEnabled and wifiMeasurementsEnabled.
     */
    public Boolean getAdvertisingIdCollection() {
        return advertisingIdCollection == null ? true : advertisingIdCollection;
    }

    public Integer getWifiCdnFileDownloadForegroundPeriodicity() {
        return wifiCdnFileDownloadForegroundPeriodicity == null ? 0 : wifiCdnFileDownloadForegroundPeriodicity;
    }

    /**
     * Returned raw, so null when the payload omits the key.
     */
    public Boolean getIsPageLoadMeasurement() {
        return isPageLoadMeasurement;
    }

    public Integer getWifiCoverageForegroundPeriodicity() {
        return wifiCoverageForegroundPeriodicity == null ? 0 : wifiCoverageForegroundPeriodicity;
    }

    /**
     * Absent maps to false, so data is not anonymized unless the payload sends true.
     */
    public Boolean getAnonymize() {
        return anonymize == null ? false : anonymize;
    }

    public Integer getWifiDataUsageForegroundPeriodicity() {
        return wifiDataUsageForegroundPeriodicity == null ? 0 : wifiDataUsageForegroundPeriodicity;
    }

    public String getMobileClientId() {
        return mobileClientId;
    }

    public Integer getWifiFileTransferForegroundPeriodicity() {
        return wifiFileTransferForegroundPeriodicity == null ? 0 : wifiFileTransferForegroundPeriodicity;
    }

    /**
     * Absent maps to true, like the three other flags with a true default.
     */
    public Boolean getAudioManagerEnabled() {
        return audioManagerEnabled == null ? true : audioManagerEnabled;
    }

    /**
     * Absent maps to true.
     */
    public Boolean getNoLocationMeasurementEnabled() {
        return noLocationMeasurementEnabled == null ? true : noLocationMeasurementEnabled;
    }

    public Boolean getBackgroundCoverageMeasurement() {
        return backgroundCoverageMeasurement == null ? false : backgroundCoverageMeasurement;
    }

    public Integer getOnScreenMeasurement() {
        return onScreenMeasurement == null ? 0 : onScreenMeasurement;
    }

    /**
     * Returns this for chaining, as in
     * setFileTransferPeriodicityTimer(60).setPageLoadPeriodicityMeasurement(30); passing null
     * brings back the getter's 0 default.
     */
    public Settings setFileTransferPeriodicityTimer(Integer fileTransferPeriodicityTimer) {
        this.fileTransferPeriodicityTimer = fileTransferPeriodicityTimer;
        return this;
    }

    public Integer getBackgroundSamplingInterval() {
        return backgroundSamplingInterval;
    }

    public Boolean getPageLoadBackgroundMeasurement() {
        return pageLoadBackgroundMeasurement;
    }

    /**
     * Chained like the other setters; null here also reads back as 0 through its getter.
     */
    public Settings setPageLoadPeriodicityMeasurement(Integer pageLoadPeriodicityMeasurement) {
        this.pageLoadPeriodicityMeasurement = pageLoadPeriodicityMeasurement;
        return this;
    }

    public Integer getBackgroundCellInfoTimeout() {
        return backgroundCellInfoTimeout;
    }

    public Integer getPageLoadForegroundPeriodicityMeasurement() {
        return pageLoadForegroundPeriodicityMeasurement == null ? 0 : pageLoadForegroundPeriodicityMeasurement;
    }

    /**
     * Chained; null reads back as 0 through getVideoBackgroundPeriodicityMeasurement.
     */
    public Settings setVideoBackgroundPeriodicityMeasurement(Integer videoBackgroundPeriodicityMeasurement) {
        this.videoBackgroundPeriodicityMeasurement = videoBackgroundPeriodicityMeasurement;
        return this;
    }

    /**
     * Returns the flat field, not the value inside ConnectionTestSettings; the two can differ once
     * that object has been built or supplied by Gson.
     */
    public String getConnectionTestVideoUrl() {
        return connectionTestVideoUrl;
    }

    public Boolean getBackgroundGameMeasurement() {
        return backgroundGameMeasurement == null ? false : backgroundGameMeasurement;
    }

    public Integer getWifiForegroundTimer() {
        return wifiForegroundTimer == null ? 0 : wifiForegroundTimer;
    }

    public Integer getPageLoadPeriodicityMeasurement() {
        return pageLoadPeriodicityMeasurement == null ? 0 : pageLoadPeriodicityMeasurement;
    }

    public Integer getCoverageForegroundPeriodicity() {
        return coverageForegroundPeriodicity == null ? 0 : coverageForegroundPeriodicity;
    }

    public Integer getBackgroundGamePeriodicity() {
        return backgroundGamePeriodicity == null ? 0 : backgroundGamePeriodicity;
    }

    public Integer getWifiGameForegroundPeriodicity() {
        return wifiGameForegroundPeriodicity == null ? 0 : wifiGameForegroundPeriodicity;
    }

    public Integer getPageLoadTimeoutTimer() {
        return pageLoadTimeoutTimer == null ? 0 : pageLoadTimeoutTimer;
    }

    public Boolean getCoverageMeasurements() {
        return coverageMeasurements == null ? false : coverageMeasurements;
    }

    public Integer getBackgroundGameReportingPeriodicity() {
        return backgroundGameReportingPeriodicity == null ? 0 : backgroundGameReportingPeriodicity;
    }

    /**
     * Absent maps to true.
     */
    public Boolean getWifiMeasurementsEnabled() {
        return wifiMeasurementsEnabled == null ? true : wifiMeasurementsEnabled;
    }

    public String getPageLoadUrl() {
        return pageLoadUrl;
    }

    public Integer getCoveragePeriodicity() {
        return coveragePeriodicity == null ? 0 : coveragePeriodicity;
    }

    public Boolean getBackgroundLocationEnabled() {
        return backgroundLocationEnabled == null ? false : backgroundLocationEnabled;
    }

    public Integer getWifiPageLoadForegroundPeriodicity() {
        return wifiPageLoadForegroundPeriodicity == null ? 0 : wifiPageLoadForegroundPeriodicity;
    }

    public Integer getReportingPeriodicity() {
        return reportingPeriodicity == null ? 0 : reportingPeriodicity;
    }

    /**
     * Both data-usage flags are returned raw and can be null.
     */
    public Boolean getDataUsage() {
        return dataUsage;
    }

    public Boolean getCdnBackgroundMeasurement() {
        return cdnBackgroundMeasurement;
    }

    public Integer getWifiVideoForegroundPeriodicity() {
        return wifiVideoForegroundPeriodicity == null ? 0 : wifiVideoForegroundPeriodicity;
    }

    public String getServerIdFileLoad() {
        return serverIdFileLoad;
    }

    public Boolean getDataUsageBackgroundMeasurement() {
        return dataUsageBackgroundMeasurement;
    }

    public Integer getCdnFileDownloadForegroundPeriodicity() {
        return cdnFileDownloadForegroundPeriodicity == null ? 0 : cdnFileDownloadForegroundPeriodicity;
    }

    public Integer getDataUsageForegroundPeriodicity() {
        return dataUsageForegroundPeriodicity == null ? 0 : dataUsageForegroundPeriodicity;
    }

    public Integer getDataUsagePeriodicity() {
        return dataUsagePeriodicity == null ? 0 : dataUsagePeriodicity;
    }

    public Integer getTimeInBetweenMeasurements() {
        return timeInBetweenMeasurements == null ? 0 : timeInBetweenMeasurements;
    }

    public Integer getCdnFileDownloadPeriodicity() {
        return cdnFileDownloadPeriodicity == null ? 0 : cdnFileDownloadPeriodicity;
    }

    public Boolean getFileMeasurement() {
        return fileMeasurement;
    }

    public Boolean getVideoActiveMeasurement() {
        return videoActiveMeasurement;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getCdnFileDownloadTimeout() {
        return cdnFileDownloadTimeout == null ? 0 : cdnFileDownloadTimeout;
    }

    public String getFileServerList() {
        return fileServerList;
    }

    public Boolean getVideoBackgroundMeasurement() {
        return videoBackgroundMeasurement;
    }

    public Boolean getFileTransferBackgroundMeasurement() {
        return fileTransferBackgroundMeasurement;
    }

    public Boolean getCdnFileMeasurements() {
        return cdnFileMeasurements;
    }

    public Integer getFileTransferForegroundPeriodicityTimer() {
        return fileTransferForegroundPeriodicityTimer == null ? 0 : fileTransferForegroundPeriodicityTimer;
    }

    public Integer getVideoBackgroundPeriodicityMeasurement() {
        return videoBackgroundPeriodicityMeasurement == null ? 0 : videoBackgroundPeriodicityMeasurement;
    }

    public Integer getFileTransferPeriodicityTimer() {
        return fileTransferPeriodicityTimer == null ? 0 : fileTransferPeriodicityTimer;
    }

    public String getCdnFileUrl() {
        return cdnFileUrl;
    }

    public Integer getFileTransferTimeoutTimer() {
        return fileTransferTimeoutTimer == null ? 0 : fileTransferTimeoutTimer;
    }

    /**
     * Returned raw with no 0 fallback, unlike most video getters.
     */
    public Integer getVideoBufferingThreshold() {
        return videoBufferingThreshold;
    }

    public Integer getForegroundSamplingInterval() {
        return foregroundSamplingInterval;
    }

    public Boolean getCellInfoUpdateEnabled() {
        return cellInfoUpdateEnabled == null ? false : cellInfoUpdateEnabled;
    }

    /**
     * Both cell-info timeouts and both sampling intervals are returned raw and can be null.
     */
    public Integer getForegroundCellInfoTimeout() {
        return foregroundCellInfoTimeout;
    }

    public Integer getVideoForegroundPeriodicityMeasurement() {
        return videoForegroundPeriodicityMeasurement == null ? 0 : videoForegroundPeriodicityMeasurement;
    }

    public Boolean getForegroundGameMeasurement() {
        return foregroundGameMeasurement == null ? false : foregroundGameMeasurement;
    }

    public Integer getConnectionMeasurementFrequency() {
        return connectionMeasurementFrequency == null ? 0 : connectionMeasurementFrequency;
    }

    public Integer getForegroundGamePeriodicity() {
        return foregroundGamePeriodicity == null ? 0 : foregroundGamePeriodicity;
    }

    public String getVideoProvider() {
        return videoProvider;
    }

    public Integer getForegroundPeriodicity() {
        return foregroundPeriodicity == null ? 0 : foregroundPeriodicity;
    }

    public Integer getConnectionMeasurementPeriodicity() {
        return connectionMeasurementPeriodicity == null ? 0 : connectionMeasurementPeriodicity;
    }

    public Integer getGameCacheRefresh() {
        return gameCacheRefresh == null ? 0 : gameCacheRefresh;
    }

    /**
     * Absent maps to 0.
     */
    public Integer getVideoTimeoutFactor() {
        return videoTimeoutFactor == null ? 0 : videoTimeoutFactor;
    }

    /**
     * Takes effect in ConnectionTestSettings only if called before the first
     * getConnectionTestSettings or toString call, because the nested object is copied once and
     * then kept.
     */
    public Settings setConnectionTestVideoUrl(String connectionTestVideoUrl)
    {
        this.connectionTestVideoUrl = connectionTestVideoUrl;
        return this;
    }

    public Settings setConnectionTestVideoTimeout(Integer connectionTestVideoTimeout)
    {
        this.connectionTestVideoTimeout = connectionTestVideoTimeout;
        return this;
    }

    /**
     * Returns the flat field, which may differ from the timeout held in an already built
     * ConnectionTestSettings.
     */
    public Integer getConnectionTestVideoTimeout() {
        return connectionTestVideoTimeout;
    }

    public Settings setConnectionTestVideoScore(Integer connectionTestVideoScore)
    {
        this.connectionTestVideoScore = connectionTestVideoScore;
        return this;
    }

    public Integer getConnectionTestVideoScore() {
        return connectionTestVideoScore;
    }

    public Settings setConnectionTestPageLoadUrl(String connectionTestPageLoadUrl)
    {
        this.connectionTestPageLoadUrl = connectionTestPageLoadUrl;
        return this;
    }

    public String getConnectionTestPageLoadUrl() {
        return connectionTestPageLoadUrl;
    }

    public Settings setConnectionTestPageLoadTimeout(Integer connectionTestPageLoadTimeout)
    {
        this.connectionTestPageLoadTimeout = connectionTestPageLoadTimeout;
        return this;
    }

    public Integer getConnectionTestPageLoadTimeout() {
        return connectionTestPageLoadTimeout;
    }

    /**
     * Last of the six chained connection-test setters, with the same rule: call it before the
     * nested object is first built.
     */
    public Settings setConnectionTestPageLoadScore(Integer connectionTestPageLoadScore)
    {
        this.connectionTestPageLoadScore = connectionTestPageLoadScore;
        return this;
    }

    /**
     * Calling this on a fresh instance builds and keeps ConnectionTestSettings as a side effect,
     * so logging an object before its connection-test setters run leaves later setter calls out of
     * the nested object.
     */
    @Override
    public String toString() {
        // Prints through getters, so defaulted values appear as 0 or false rather than null; an
        // absent coveragePeriodicity prints as coveragePeriodicity=0. Several labels differ from
        // the JSON keys, such as fileServerUrls, cdnFileUrls, coverageMeasurement and the coverage
        // timeouts and sampling intervals. The wifi periodicities, anonymize,
        // advertisingIdCollection, settingsUrl and reportingUrl are left out.
        return "Settings(id=" + getId() + ", mobileClientId=" + getMobileClientId() + ", connectionMeasurements=" + getConnectionMeasurements()
                + ", connectionMeasurementPeriodicity=" + getConnectionMeasurementPeriodicity() + ", connectionMeasurementFrequency=" + getConnectionMeasurementFrequency()
                + ", onScreenMeasurement=" + getOnScreenMeasurement() + ", voiceCallsMeasurement=" + getVoiceCallsMeasurement() + ", videoBackgroundMeasurement="
                + getVideoBackgroundMeasurement() + ", videoActiveMeasurement=" + getVideoActiveMeasurement() + ", videoBackgroundPeriodicityMeasurement=" + getVideoBackgroundPeriodicityMeasurement()
                + ", videoBufferingThreshold=" + getVideoBufferingThreshold() + ", videoUrl=" + getVideoUrl() + ", videoProvider=" + getVideoProvider()
                + ", videoTimeoutTimer=" + getVideoTimeoutTimer() + ", videoTimeoutFactor=" + getVideoTimeoutFactor() + ", isPageLoadMeasurement=" + getIsPageLoadMeasurement()
                + ", pageLoadBackgroundMeasurement=" + getPageLoadBackgroundMeasurement() + ", pageLoadUrl=" + getPageLoadUrl() + ", pageLoadTimeoutTimer=" + getPageLoadTimeoutTimer()
                + ", pageLoadPeriodicityMeasurement=" + getPageLoadPeriodicityMeasurement() + ", fileName=" + getFileName() + ", fileMeasurement=" + getFileMeasurement()
                + ", fileTransferBackgroundMeasurement=" + getFileTransferBackgroundMeasurement() + ", fileTransferPeriodicityTimer=" + getFileTransferPeriodicityTimer()
                + ", fileTransferTimeoutTimer=" + getFileTransferTimeoutTimer() + ", serverIdFileLoad=" + getServerIdFileLoad() + ", fileServerUrls=" + getFileServerList()
                + ", cdnFileMeasurements=" + getCdnFileMeasurements() + ", cdnBackgroundMeasurement=" + getCdnBackgroundMeasurement()
                + ", cdnFileDownloadPeriodicity=" + getCdnFileDownloadPeriodicity() + ", cdnFileDownloadTimeout=" + getCdnFileDownloadTimeout() + ", cdnFileUrls=" + getCdnFileUrl()
                + ", timeInBetweenMeasurements=" + getTimeInBetweenMeasurements() + ", dataUsage=" + getDataUsage() + ", dataUsageBackgroundMeasurement="
                + getDataUsageBackgroundMeasurement() + ", dataUsagePeriodicity=" + getDataUsagePeriodicity() + ", foregroundPeriodicity=" + getForegroundPeriodicity() + ", coverageMeasurement="
                + getCoverageMeasurements() + ", backgroundCoverageMeasurement=" + getBackgroundCoverageMeasurement() + ", coveragePeriodicity=" + getCoveragePeriodicity()
                + ", foregroundCoverageTimeout=" + getForegroundCellInfoTimeout() + ", backgroundCoverageTimeout=" + getBackgroundCellInfoTimeout()
                + ", foregroundCoverageSamplingInterval=" + getForegroundSamplingInterval() + ", backgroundCoverageSamplingInterval=" + getBackgroundSamplingInterval()
                + ", reportingPeriodicity=" + getReportingPeriodicity() + ", connectionTestSettings=" + getConnectionTestSettings() + ", gameCacheRefresh=" + getGameCacheRefresh()
                + ", gamePingsPerServer=" + getGamePingsPerServer() + ", gameServersCache=" + getGameServersCache() + ", gameTimeoutTimer=" + getGameTimeoutTimer()
                + ", backgroundGamePeriodicity=" + getBackgroundGamePeriodicity() + ", backgroundGameReportingPeriodicity=" + getBackgroundGameReportingPeriodicity()
                + ", foregroundGameMeasurement=" + getForegroundGameMeasurement() + ", backgroundGameMeasurement=" + getBackgroundGameMeasurement()
                + ", connectionTestVideoUrl=" + getConnectionTestVideoUrl() + ", connectionTestVideoTimeout=" + getConnectionTestVideoTimeout()
                + ", connectionTestVideoScore=" + getConnectionTestVideoScore() + ", connectionTestPageLoadUrl=" + getConnectionTestPageLoadUrl()
                + ", connectionTestPageLoadTimeout=" + getConnectionTestPageLoadTimeout() + ", connectionTestPageLoadScore=" + getConnectionTestPageLoadScore() + ")";
    }
}
