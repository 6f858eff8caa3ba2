// Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps the navigation settings in statics.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    static int roadConditionBar, voiceMode, realRoadCondition;

    /**
     * These setters only store the value in a static that nothing in this stub reads, so the
     * settings take no effect here.
     */
    public static void setShowTotalRoadConditionBar(int value) {
        roadConditionBar = value;
    }

    public static void setVoiceMode(int value) {
        voiceMode = value;
    }

    public static void setRealRoadCondition(int value) {
        realRoadCondition = value;
    }

    public static class PreViewRoadCondition {
        public static final int ROAD_CONDITION_BAR_SHOW_ON = 1;
    }

    public static class VoiceMode {
        public static final int Veteran = 1;
    }

    public static class RealRoadCondition {
        public static final int NAVI_ITS_ON = 1;
    }
}
