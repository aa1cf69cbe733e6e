package com.lanteza.gocoder.sdk.android;

public final class R {

    public final static class id {
        public static final int back = 0x7f090042;
        public static final int center = 0x7f090084;
        public static final int crop = 0x7f0900b3;
        public static final int fill = 0x7f09010f;
        public static final int frameSize1280x720 = 0x7f090117;
        public static final int frameSize1920x1080 = 0x7f090118;
        public static final int frameSize320x240 = 0x7f090119;
        public static final int frameSize3840x2160 = 0x7f09011a;
        public static final int frameSize640x480 = 0x7f09011b;
        public static final int frameSize960x540 = 0x7f09011c;
        public static final int front = 0x7f09011e;
    }

    public final static class attr {
        public static final int defaultCamera = 0x7f0400b4;
        public static final int frameSizePreset = 0x7f0400fd;
        public static final int scaleMode = 0x7f0401bb;
    }

    public final static class styleable {
        public final static int [] WZCameraView = {
                0x7f0400b4,
                0x7f0400fd,
                0x7f0401bb
        };
        public final static int WZCameraView_defaultCamera = 0;
        public final static int WZCameraView_frameSizePreset = 1;
        public final static int WZCameraView_scaleMode = 2;
    }
}
