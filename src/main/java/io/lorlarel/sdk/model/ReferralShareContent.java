/*
 * Share text model whose getters fill templates. The referral text takes its counts from the
 * AppInfo set through setAppInfo. The share message and the link replace the placeholder fields
 * with the link value and the app's name and URL. setAppInfo must run before getReferralText or
 * getShareMessage, and the placeholders must be non-null for String.contains and replace.
 */
package io.lorlarel.sdk.model;

import java.io.Serializable;

/**
 * Represents share content model.
 */
public class ReferralShareContent implements Serializable {
    private String title;
    private String subject;
    private String shareMessage;
    private String appNamePlaceholder;
    private String urlPlaceholder;
    private String linkValue;
    private int count;
    private String referralTemplate;
    private String linkPlaceholder;
    private String linkTemplate;
    private AppInfo appInfo;
    public int getCount() {
        return count;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getUrlPlaceholder() {

        return urlPlaceholder;
    }

    public String getReferralText() {
        // Example: the template "{you} joined, {friend} invited" with counts 2 and 7 gives "2
        // joined, 7 invited".
        return referralTemplate.replace("{you}",String.valueOf(appInfo.getReferralCounts().getYourCount())).replace("{friend}",String.valueOf(appInfo.getReferralCounts().getFriendCount()));
    }

    public String getAppNamePlaceholder() {
        return appNamePlaceholder;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public String getLinkPlaceholder() {
        return linkPlaceholder;
    }

    public String getShareMessage() {
        // The default text replaces a null, blank or placeholder-less message and is stored back
        // into the field, so later calls reuse it.
        if(this.shareMessage == null || this.shareMessage.trim().equals("") || !this.shareMessage.contains(this.getAppNamePlaceholder()) ){
            this.shareMessage = "Hey! I was trying out this app {app} and I found it pretty interesting.\n\nI would like you to try it out as well {url}";
        }
        // Link placeholders are replaced first, so a link value that contains the app-name or URL
        // placeholder is substituted again by the later replaces.
        return this.shareMessage.replace(this.getLinkPlaceholder(),  this.getLinkValue()).replace(this.getAppNamePlaceholder(),  appInfo.getName()).replace(this.getUrlPlaceholder(), appInfo.getUrl());
    }

    public String getLink() {
        return this.linkTemplate.replace(this.getLinkPlaceholder(), this.getLinkValue());
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }
    
}
