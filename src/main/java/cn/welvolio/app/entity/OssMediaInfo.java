/*
 * Holds one media item: its OSS object name and URL together with the LocalMedia it was picked as,
 * all set in the constructor and replaceable through setters.
 */
package cn.welvolio.app.entity;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class OssMediaInfo implements Serializable {

    private String ossObjectName, ossUrl;
    private LocalMedia locamedia;


    /**
     * No checks are made; any argument may be null and is stored as given.
     */
    public OssMediaInfo(String ossObjectName, String ossUrl, LocalMedia locamedia) {
        this.ossObjectName = ossObjectName;
        this.ossUrl = ossUrl;
        this.locamedia = locamedia;
    }

    public String getOssObjectName() {
        return ossObjectName;
    }

    public void setOssObjectName(String ossObjectName) {
        this.ossObjectName = ossObjectName;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public LocalMedia getLocamedia() {
        return locamedia;
    }

    public void setLocamedia(LocalMedia locamedia) {
        this.locamedia = locamedia;
    }
}
