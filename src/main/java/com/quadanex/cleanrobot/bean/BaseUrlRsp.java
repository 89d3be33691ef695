/*
 * Model of the update reply with getters only. No code here sets a field, so each one stays null,
 * 0 or false unless something fills it by reflection, such as Gson. Callers need to check result,
 * targetUrls and packageList for null before use.
 */
package com.quadanex.cleanrobot.bean;

import java.util.List;

/**
 * The app-update answer: server addresses to use and the packages on offer.
 */
public class BaseUrlRsp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<String> targetUrls;
        private List<PackageInfoBean> packageList;

        public List<String> getTargetUrls() { return targetUrls; }
        public List<PackageInfoBean> getPackageList() { return packageList; }

        public static class PackageInfoBean {
            private int version;
            private boolean force;
            private String downloadUrl;
            private int size;

            public int getVersion() { return version; }
            public boolean isForce() { return force; }
            public String getDownloadUrl() { return downloadUrl; }
            public int getSize() { return size; }
        }
    }
}
