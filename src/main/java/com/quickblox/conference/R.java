package com.quickblox.conference;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int mainCoords = 2130969006;
        public static final int mainMirror = 2130969007;
        public static final int secondCoords = 2130969132;
        public static final int secondMirror = 2130969133;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755053;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] RTCGlView = {2130969006, 2130969007, 2130969132, 2130969133};
        public static final int RTCGlView_mainCoords = 0;
        public static final int RTCGlView_mainMirror = 1;
        public static final int RTCGlView_secondCoords = 2;
        public static final int RTCGlView_secondMirror = 3;
    }
}
