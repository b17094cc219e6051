/*
 * Groups small static nested value classes, each holding at most one public instance field that
 * its constructor sets. The outer class itself has no members.
 */
package com.obmevia.virgo.model.event;

public class Event {

    public static class BTEvent {
        /**
         * CLOSE and OPEN are the two values defined for operate, and the constructor does not
         * check that it receives one of them.
         */
        final public static int CLOSE = 0x00;
        final public static int OPEN = 0x01;
        public int operate;
        public BTEvent(int operate) {
            this.operate = operate;
        }
    }

    public static class PostPicEvent {
        public String picPath;

        public PostPicEvent(String picPath) {
            this.picPath = picPath;
        }
    }

    public static class FirmOTAEvent {
        public String mac;

        public FirmOTAEvent(String mac) {
            this.mac = mac;
        }
    }

    public static class NewFeedEvent {

    }

    public static class NoFeedEvent {

    }

    public static class NewCheerEvent {
        public int totalNum;

        public NewCheerEvent(int totalNum) {
            this.totalNum = totalNum;
        }
    }


    public static class MedalChosenEvent {

    }
}
