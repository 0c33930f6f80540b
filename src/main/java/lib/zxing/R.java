package lib.zxing;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static final int zsvVibrateMilliseconds = 0x7f03025f;
        public static final int zsvScanWidth = 0x7f03025e;
        public static final int zsvScanHeight = 0x7f03025d;
        public static final int zsvFeedback = 0x7f03025c;
        public static final int zsvCharacterSet = 0x7f03025b;
        public static final int zsvCameraId = 0x7f03025a;
        public static final int zsvBarcode = 0x7f030259;
        public static final int zsvAudioRaw = 0x7f030258;
        public static final int zsvAudioAssetsFileName = 0x7f030257;
        public static final int zsvAmbientLight = 0x7f030256;
        public static final int zfvZxingScanView = 0x7f030255;
        public static final int zfvShowResultPoints = 0x7f030254;
        public static final int zfvScanRectDrawable = 0x7f030253;
        public static final int zfvScanFlagDrawable = 0x7f030252;
        public static final int zfvResultPointsSize = 0x7f030251;
        public static final int zfvResultPointsColor = 0x7f030250;
        public static final int zfvResultPointsAnimatorDuration = 0x7f03024f;
        public static final int zfvOpenDrawable = 0x7f03024e;
        public static final int zfvMode = 0x7f03024d;
        public static final int zfvMaxResultPointsNumber = 0x7f03024c;
        public static final int zfvFlagAnimatorRepeatMode = 0x7f03024b;
        public static final int zfvFlagAnimatorDuration = 0x7f03024a;
        public static final int zfvErrorDrawable = 0x7f030249;
        public static final int zfvCoverColor = 0x7f030248;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_zxing_scan = 0x7f070111;
        public static final int ic_zxing_rect = 0x7f070110;
    }

    public static final class id {

        private id() {
        }

        public static final int match_parent = 0x7f080212;
        public static final int open = 0x7f08022e;
        public static final int error = 0x7f0800ba;
        public static final int close = 0x7f080089;
        public static final int Restart = 0x7f080013;
        public static final int vibrator_only = 0x7f08050c;
        public static final int audio_only = 0x7f080042;
        public static final int audio_vibrator = 0x7f080043;
        public static final int Reverse = 0x7f080014;
        public static final int auto = 0x7f080044;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] ZxingForegroundView = {0x7f030248, 0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c, 0x7f03024d, 0x7f03024e, 0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252, 0x7f030253, 0x7f030254, 0x7f030255};
        public static final int[] ZxingScanView = {0x7f030256, 0x7f030257, 0x7f030258, 0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e, 0x7f03025f};
        public static final int ZxingForegroundView_zfvShowResultPoints = 12;
        public static final int ZxingForegroundView_zfvErrorDrawable = 1;
        public static final int ZxingForegroundView_zfvResultPointsSize = 9;
        public static final int ZxingForegroundView_zfvOpenDrawable = 6;
        public static final int ZxingForegroundView_zfvFlagAnimatorDuration = 2;
        public static final int ZxingScanView_zsvAudioRaw = 2;
        public static final int ZxingForegroundView_zfvFlagAnimatorRepeatMode = 3;
        public static final int ZxingScanView_zsvFeedback = 6;
        public static final int ZxingForegroundView_zfvCoverColor = 0;
        public static final int ZxingScanView_zsvCharacterSet = 5;
        public static final int ZxingScanView_zsvAmbientLight = 0;
        public static final int ZxingForegroundView_zfvScanFlagDrawable = 10;
        public static final int ZxingScanView_zsvCameraId = 4;
        public static final int ZxingScanView_zsvScanHeight = 7;
        public static final int ZxingForegroundView_zfvMaxResultPointsNumber = 4;
        public static final int ZxingForegroundView_zfvResultPointsAnimatorDuration = 7;
        public static final int ZxingScanView_zsvAudioAssetsFileName = 1;
        public static final int ZxingForegroundView_zfvScanRectDrawable = 11;
        public static final int ZxingForegroundView_zfvResultPointsColor = 8;
        public static final int ZxingScanView_zsvBarcode = 3;
        public static final int ZxingForegroundView_zfvMode = 5;
        public static final int ZxingScanView_zsvScanWidth = 8;
        public static final int ZxingForegroundView_zfvZxingScanView = 13;
        public static final int ZxingScanView_zsvVibrateMilliseconds = 9;
    }

}
