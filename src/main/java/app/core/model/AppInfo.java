/*
 * Holds the app details from the server as an immutable value: the constructor copies each of its
 * 15 arguments into the final field of the same name. SupportActivity reads app_email, app_contact
 * and app_website from the copy kept in ApiConstants.appInfo.
 */
package app.core.model;

/**
 * The app details that the server gives (MainActivity.fetchAppInfo).
 */
public class AppInfo {
    public final String app_name, app_logo, app_version, app_author, app_contact, app_email, app_website,
            app_description, app_privacy_policy, publisher_id, interstital_ad_id, interstital_ad_click, banner_ad_id;
    public final boolean interstital_ad, banner_ad;

    /**
     * Thirteen String parameters come in a row, so arguments passed in the wrong order still
     * compile and land in the wrong fields; callers must keep the declared order.
     */
    public AppInfo(String app_name, String app_logo, String app_version, String app_author, String app_contact,
                   String app_email, String app_website, String app_description, String app_privacy_policy,
                   String publisher_id, String interstital_ad_id, String interstital_ad_click, String banner_ad_id,
                   boolean interstital_ad, boolean banner_ad) {
        this.app_name = app_name;
        this.app_logo = app_logo;
        this.app_version = app_version;
        this.app_author = app_author;
        this.app_contact = app_contact;
        this.app_email = app_email;
        this.app_website = app_website;
        this.app_description = app_description;
        this.app_privacy_policy = app_privacy_policy;
        this.publisher_id = publisher_id;
        this.interstital_ad_id = interstital_ad_id;
        this.interstital_ad_click = interstital_ad_click;
        this.banner_ad_id = banner_ad_id;
        this.interstital_ad = interstital_ad;
        this.banner_ad = banner_ad;
    }
}
