/*
 * Holds start-up settings as public fields with getters and setters over the same storage:
 * download links, version strings and alert flags for a normal and a beta track, plus sharing,
 * advertising and activity links. Every field is a String except ads_control, which is an int.
 * Nothing here parses versions, turns flags into booleans or checks URLs, so all interpretation
 * happens in the caller.
 */
package com.bratanor.liewei.net.response;

public class SystemInit {

    /**
     * The five a_ fields here are mirrored one for one by five _beta fields of the same type;
     * nothing in this class picks between the two sets, so the caller must choose which set to
     * read.
     */
    public String a_download;
    /**
     * Version values are Strings, so comparing them with String.compareTo is lexicographic: "1.10"
     * sorts before "1.9", and numeric comparison needs the parts split and parsed.
     */
    public String a_min_ver;
    public String a_latest_ver;
    /**
     * Alert settings are kept as text rather than boolean, so any true or false reading depends on
     * how the caller interprets the string.
     */
    public String a_has_new_ver_alert;
    public String a_has_new_ver_alert_every_time;
    public String a_download_beta;
    public String a_min_ver_beta;
    public String a_latest_ver_beta;
    public String a_has_new_ver_alert_beta;
    public String a_has_new_ver_alert_every_time_beta;
    /**
     * The links are stored exactly as given, with no URL parsing or validation.
     */
    public String share_url;
    /**
     * The only numeric field here; it reads 0 when never set.
     */
    public int ads_control;
    public String ads_link_url;
    public String ads_pic;
    public String activity_url;

    /**
     * This accessor pair belongs to the last beta field but is declared first; declaration order
     * has no effect on behaviour.
     */
    public String getA_has_new_ver_alert_every_time_beta() {
        return a_has_new_ver_alert_every_time_beta;
    }

    public void setA_has_new_ver_alert_every_time_beta(String a_has_new_ver_alert_every_time_beta) {
        this.a_has_new_ver_alert_every_time_beta = a_has_new_ver_alert_every_time_beta;
    }

    public String getA_download() {
        return a_download;
    }

    public void setA_download(String a_download) {
        this.a_download = a_download;
    }

    public String getA_min_ver() {
        return a_min_ver;
    }

    public void setA_min_ver(String a_min_ver) {
        this.a_min_ver = a_min_ver;
    }

    public String getA_latest_ver() {
        return a_latest_ver;
    }

    public void setA_latest_ver(String a_latest_ver) {
        this.a_latest_ver = a_latest_ver;
    }

    public String getA_has_new_ver_alert() {
        return a_has_new_ver_alert;
    }

    public void setA_has_new_ver_alert(String a_has_new_ver_alert) {
        this.a_has_new_ver_alert = a_has_new_ver_alert;
    }

    public String getA_has_new_ver_alert_every_time() {
        return a_has_new_ver_alert_every_time;
    }

    public void setA_has_new_ver_alert_every_time(String a_has_new_ver_alert_every_time) {
        this.a_has_new_ver_alert_every_time = a_has_new_ver_alert_every_time;
    }

    public String getA_download_beta() {
        return a_download_beta;
    }

    public void setA_download_beta(String a_download_beta) {
        this.a_download_beta = a_download_beta;
    }

    public String getA_min_ver_beta() {
        return a_min_ver_beta;
    }

    public void setA_min_ver_beta(String a_min_ver_beta) {
        this.a_min_ver_beta = a_min_ver_beta;
    }

    public String getA_latest_ver_beta() {
        return a_latest_ver_beta;
    }

    public void setA_latest_ver_beta(String a_latest_ver_beta) {
        this.a_latest_ver_beta = a_latest_ver_beta;
    }

    public String getA_has_new_ver_alert_beta() {
        return a_has_new_ver_alert_beta;
    }

    public void setA_has_new_ver_alert_beta(String a_has_new_ver_alert_beta) {
        this.a_has_new_ver_alert_beta = a_has_new_ver_alert_beta;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getAds_control() {
        return ads_control;
    }

    public void setAds_control(int ads_control) {
        this.ads_control = ads_control;
    }

    public String getAds_link_url() {
        return ads_link_url;
    }

    public void setAds_link_url(String ads_link_url) {
        this.ads_link_url = ads_link_url;
    }

    public String getAds_pic() {
        return ads_pic;
    }

    public void setAds_pic(String ads_pic) {
        this.ads_pic = ads_pic;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }
}
