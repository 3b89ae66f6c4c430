/*
 * Holds one font choice: an int icon resource id, a display name and a free flag. Every field can
 * be changed after construction, and toString prints all three for logging.
 */
package com.fensazo.takingphotos.feedback.bean;

public class FontBean {
    //图标
    private int fontIcon;
    //文字名称
    private String fontName;
    //true:免费字体;false:vip专享字体
    private boolean isFree;

    public FontBean(int fontIcon, String fontName, boolean isFree) {
        this.fontIcon = fontIcon;
        this.fontName = fontName;
        this.isFree = isFree;
    }

    public int getFontIcon() {
        return fontIcon;
    }

    public void setFontIcon(int fontIcon) {
        this.fontIcon = fontIcon;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * The boolean follows bean naming, isFree and setFree, so the property reads as "free".
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    @Override
    public String toString() {
        return "FontBean{" +
                "fontIcon=" + fontIcon +
                ", fontName='" + fontName + '\'' +
                ", isFree=" + isFree +
                '}';
    }
}
