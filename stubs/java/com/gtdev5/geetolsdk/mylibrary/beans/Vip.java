// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: membership; one nobody filled in is expired (no paying member).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Vip {
    private double balance;
    private String viplevel;
    private int count;
    private String time;
    private boolean isout = true;
    private String viptag;
    private String ctime;

    public int getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isIsout() {
        return isout;
    }

    public void setIsout(boolean isout) {
        this.isout = isout;
    }
}
