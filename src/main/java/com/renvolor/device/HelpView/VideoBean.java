/*
 * Data for one video tile: a drawable id for its picture, the guide text shown under it, and in
 * url the source key that VideoAdapter sends as the type of the guide request.
 */
package com.renvolor.device.HelpView;

public class VideoBean {
    private int imageSrc;
    private String guideText;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoBean(int imageSrc, String guideText,String url) {
        this.imageSrc = imageSrc;
        this.guideText = guideText;
        this.url=url;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public String getGuideText() {
        return guideText;
    }
}
