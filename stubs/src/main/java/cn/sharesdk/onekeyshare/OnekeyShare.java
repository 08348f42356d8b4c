/*
 * Stand-in for ShareSDK's OnekeyShare (a share menu over all platforms). No menu is drawn: show()
 * shares the content at once and records it (ShareSDK.getShares()).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /**
     * The stub ignores this, while in ShareSDK it makes sign-in use the platform's web page
     * instead of the client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        ShareSDK.recordShare("OnekeyShare(" + site + ")", title, text, url != null ? url : siteUrl, titleUrl,
                imagePath != null ? imagePath : imageUrl);
    }
}
