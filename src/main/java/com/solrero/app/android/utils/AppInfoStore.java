/*
 * Keeps the app info values in memory between the code that fills them and the screens that read
 * them. Each value has its own setter, and most have a getter, but the two names in a pair often
 * differ. For example, setKeyTopicsCount fills the value that getKeyTopics returns. Values are
 * kept as the given strings without parsing, and until set the strings are null and both flags
 * false.
 */
package com.solrero.app.android.utils;

/**
 * The server's app info as AppInfoTask parsed it: which menu sections exist and their share
 * settings, the directory settings, the Hill Day flags, the alert title and the analytics id.
 * A section's count is what the menu reads under the section's name.
 */
public class AppInfoStore {

    /**
     * Written by setUpcomingEvents and read through getUpcomingDates.
     */
    private String upcomingDates;
    /**
     * The Key Topics count kept as text, so a caller that needs a number has to parse it.
     */
    private String keyTopics;
    /**
     * The allow-share setting is kept as raw text, not as a boolean.
     */
    private String keyTopicsShare;
    private String keyTopicsShortCode;
    /**
     * Videos has only a count, with no share setting or short code alongside it.
     */
    private String videos;
    private String advocacyNews;
    private String advocacyNewsShare;
    private String advocacyNewsShortCode;
    private String takeAction;
    private String takeActionShare;
    private String takeActionShortCode;
    /**
     * False until setHillDayEnabled is called.
     */
    private boolean hillDayEnabled;
    private String hillDayScheduleType;
    private String hillDayIndividualType;
    /**
     * Written by setDirectoryEnabled and read by isCongressionalDirectoryEnabled.
     */
    private boolean congressionalDirectoryEnabled;
    /**
     * The state directory setting kept as text. setStateLegislatorDirectory writes it and
     * getStateDirectoryFlag reads it.
     */
    private String stateDirectoryFlag;
    private String sunlightApiKey;
    /**
     * Written by setDirectoryType and read back by getCongressionalType.
     */
    private String congressionalType;
    private String directoryCode;
    private String directoryUrl;
    private String congressCommitteeHighlight;
    private String congressCustomData;
    /**
     * The Share Experience section is filled through the setShareAdvocacy setters, and its getters
     * carry the field names.
     */
    private String shareExperience;
    private String shareExperienceShare;
    private String shareExperienceShortCode;
    private String joinConversation;
    private String joinConversationShare;
    private String joinConversationShortCode;
    private String appAlertTitle;
    private String googleAnalyticsId;

    /**
     * The parameter is called upcomingEvents, but getUpcomingDates returns the same value.
     */
    public void setUpcomingEvents(String upcomingEvents) {
        this.upcomingDates = upcomingEvents;
    }

    public String getUpcomingDates() {
        return upcomingDates;
    }

    /**
     * Stores the count that getKeyTopics returns, with no conversion.
     */
    public void setKeyTopicsCount(String count) {
        this.keyTopics = count;
    }

    public String getKeyTopics() {
        return keyTopics;
    }

    public void setKeyTopicsAllowShare(String allowShare) {
        this.keyTopicsShare = allowShare;
    }

    public String getKeyTopicsShare() {
        return keyTopicsShare;
    }

    public void setKeyTopicsShortCode(String shortCode) {
        this.keyTopicsShortCode = shortCode;
    }

    public String getKeyTopicsShortCode() {
        return keyTopicsShortCode;
    }

    /**
     * Stores the count that getVideos returns.
     */
    public void setVideosCount(String count) {
        this.videos = count;
    }

    public String getVideos() {
        return videos;
    }

    /**
     * Stores the count that getAdvocacyNews returns.
     */
    public void setAdvocacyNewsCount(String count) {
        this.advocacyNews = count;
    }

    public String getAdvocacyNews() {
        return advocacyNews;
    }

    public void setAdvocacyNewsAllowShare(String allowShare) {
        this.advocacyNewsShare = allowShare;
    }

    public String getAdvocacyNewsShare() {
        return advocacyNewsShare;
    }

    public void setAdvocacyNewsShortCode(String shortCode) {
        this.advocacyNewsShortCode = shortCode;
    }

    public String getAdvocacyNewsShortCode() {
        return advocacyNewsShortCode;
    }

    /**
     * Stores the count that getTakeAction returns.
     */
    public void setTakeActionCount(String count) {
        this.takeAction = count;
    }

    public String getTakeAction() {
        return takeAction;
    }

    public void setTakeActionAllowShare(String allowShare) {
        this.takeActionShare = allowShare;
    }

    public String getTakeActionShare() {
        return takeActionShare;
    }

    public void setTakeActionShortCode(String shortCode) {
        this.takeActionShortCode = shortCode;
    }

    public String getTakeActionShortCode() {
        return takeActionShortCode;
    }

    public void setHillDayEnabled(boolean enabled) {
        this.hillDayEnabled = enabled;
    }

    public boolean isHillDayEnabled() {
        return hillDayEnabled;
    }

    public void setHillDayScheduleType(String type) {
        this.hillDayScheduleType = type;
    }

    public void setHillDayIndividualType(String type) {
        this.hillDayIndividualType = type;
    }

    /**
     * Sets the flag behind isCongressionalDirectoryEnabled, despite the shorter setter name.
     */
    public void setDirectoryEnabled(boolean enabled) {
        this.congressionalDirectoryEnabled = enabled;
    }

    public boolean isCongressionalDirectoryEnabled() {
        return congressionalDirectoryEnabled;
    }

    public void setStateLegislatorDirectory(String flag) {
        this.stateDirectoryFlag = flag;
    }

    public String getStateDirectoryFlag() {
        return stateDirectoryFlag;
    }

    public void setSunlightApiKey(String key) {
        this.sunlightApiKey = key;
    }

    /**
     * Fills the value that getCongressionalType returns.
     */
    public void setDirectoryType(String type) {
        this.congressionalType = type;
    }

    public String getCongressionalType() {
        return congressionalType;
    }

    public void setDirectoryCode(String code) {
        this.directoryCode = code;
    }

    /** The second argument of the bills and votes service templates. */
    public String getDirectoryCode() {
        return directoryCode;
    }

    public void setDirectoryUrl(String url) {
        this.directoryUrl = url;
    }

    /** The base of the legislator services: lists, photos, bills, votes, biography, committees. */
    public String getDirectoryUrl() {
        return directoryUrl;
    }

    public void setCongressCommitteeHighlight(String highlight) {
        this.congressCommitteeHighlight = highlight;
    }

    public void setCongressCustomData(String data) {
        this.congressCustomData = data;
    }

    /**
     * Stores the count that getShareExperience returns. The two ShareAdvocacy setters below pair
     * with getShareExperienceShare and getShareExperienceShortCode in the same way.
     */
    public void setShareAdvocacyCount(String count) {
        this.shareExperience = count;
    }

    public String getShareExperience() {
        return shareExperience;
    }

    public void setShareAdvocacyAllowShare(String allowShare) {
        this.shareExperienceShare = allowShare;
    }

    public String getShareExperienceShare() {
        return shareExperienceShare;
    }

    public void setShareAdvocacyShortCode(String shortCode) {
        this.shareExperienceShortCode = shortCode;
    }

    public String getShareExperienceShortCode() {
        return shareExperienceShortCode;
    }

    /**
     * Stores the count that getJoinConversation returns. Its share and short code pairs follow the
     * same naming.
     */
    public void setJoinConversationCount(String count) {
        this.joinConversation = count;
    }

    public String getJoinConversation() {
        return joinConversation;
    }

    public void setJoinConversationAllowShare(String allowShare) {
        this.joinConversationShare = allowShare;
    }

    public String getJoinConversationShare() {
        return joinConversationShare;
    }

    public void setJoinConversationShortCode(String shortCode) {
        this.joinConversationShortCode = shortCode;
    }

    public String getJoinConversationShortCode() {
        return joinConversationShortCode;
    }

    public void setAppAlertTitle(String title) {
        this.appAlertTitle = title;
    }

    public String getAppAlertTitle() {
        return appAlertTitle;
    }

    /**
     * Kept as the given text, with no format check.
     */
    public void setGoogleAnalyticsId(String id) {
        this.googleAnalyticsId = id;
    }

    public String getGoogleAnalyticsId() {
        return googleAnalyticsId;
    }
}
