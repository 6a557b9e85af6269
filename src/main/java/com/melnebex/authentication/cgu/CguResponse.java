/*
 * Bean for the terms-of-use reply: the text, the latest version number, and whether the requested
 * version is already current. CguManager saves content only when uptodate is false.
 */
package com.melnebex.authentication.cgu;

import java.io.Serializable;

public class CguResponse implements Serializable {

    private String content;
    private int lastVersion;
    private boolean uptodate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(int lastVersion) {
        this.lastVersion = lastVersion;
    }

    public boolean isUptodate() {
        return uptodate;
    }

    public void setUptodate(boolean uptodate) {
        this.uptodate = uptodate;
    }

}
