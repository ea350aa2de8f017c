/*
 * ShootPlans has no fields of its own. Its nested ListBean keeps four string values behind
 * getters, with no setters or constructor.
 */
package com.zenverex.sdk.entity;

/**
 * Preset one-key shooting plans.
 */
public class ShootPlans {

    public static class ListBean {
        private String name;
        private String interval;
        private String offet;
        private String preheat;

        public String getName() {
            return name;
        }

        public String getInterval() {
            return interval;
        }

        public String getOffet() {
            return offet;
        }

        public String getPreheat() {
            return preheat;
        }
    }
}
