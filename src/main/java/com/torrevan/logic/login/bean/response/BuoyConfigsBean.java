package com.torrevan.logic.login.bean.response;

import java.util.List;

/**
 * Reply to the float ball query: its icon, its page and the menu items.
 */
public class BuoyConfigsBean {
    private String mainIcon;
    private String mainUrl;
    private List<BuoysBean> buoys;

    public String getMainIcon() {
        return mainIcon;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public List<BuoysBean> getBuoys() {
        return buoys;
    }

    /**
     * One menu item of the float page.
     */
    public static class BuoysBean {
        private Boolean hotTip;
        private Integer type;
        private Integer msgId;

        public Boolean getHotTip() {
            return hotTip;
        }

        public Integer getType() {
            return type;
        }

        public Integer getMsgId() {
            return msgId;
        }
    }
}
