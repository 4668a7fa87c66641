package com.sj.emoji;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int emoji_0x1f319 = 2131689472;
        public static final int emoji_0x1f31f = 2131689473;
        public static final int emoji_0x1f339 = 2131689474;
        public static final int emoji_0x1f33b = 2131689475;
        public static final int emoji_0x1f341 = 2131689476;
        public static final int emoji_0x1f343 = 2131689477;
        public static final int emoji_0x1f37a = 2131689478;
        public static final int emoji_0x1f380 = 2131689479;
        public static final int emoji_0x1f381 = 2131689480;
        public static final int emoji_0x1f382 = 2131689481;
        public static final int emoji_0x1f385 = 2131689482;
        public static final int emoji_0x1f3e0 = 2131689483;
        public static final int emoji_0x1f431 = 2131689484;
        public static final int emoji_0x1f436 = 2131689485;
        public static final int emoji_0x1f444 = 2131689486;
        public static final int emoji_0x1f446 = 2131689487;
        public static final int emoji_0x1f447 = 2131689488;
        public static final int emoji_0x1f448 = 2131689489;
        public static final int emoji_0x1f449 = 2131689490;
        public static final int emoji_0x1f44a = 2131689491;
        public static final int emoji_0x1f44c = 2131689492;
        public static final int emoji_0x1f44d = 2131689493;
        public static final int emoji_0x1f44e = 2131689494;
        public static final int emoji_0x1f44f = 2131689495;
        public static final int emoji_0x1f457 = 2131689496;
        public static final int emoji_0x1f466 = 2131689497;
        public static final int emoji_0x1f467 = 2131689498;
        public static final int emoji_0x1f468 = 2131689499;
        public static final int emoji_0x1f469 = 2131689500;
        public static final int emoji_0x1f47b = 2131689501;
        public static final int emoji_0x1f47f = 2131689502;
        public static final int emoji_0x1f48e = 2131689503;
        public static final int emoji_0x1f494 = 2131689504;
        public static final int emoji_0x1f4a3 = 2131689505;
        public static final int emoji_0x1f4aa = 2131689506;
        public static final int emoji_0x1f4f1 = 2131689507;
        public static final int emoji_0x1f50d = 2131689508;
        public static final int emoji_0x1f559 = 2131689509;
        public static final int emoji_0x1f601 = 2131689510;
        public static final int emoji_0x1f602 = 2131689511;
        public static final int emoji_0x1f603 = 2131689512;
        public static final int emoji_0x1f604 = 2131689513;
        public static final int emoji_0x1f609 = 2131689514;
        public static final int emoji_0x1f60a = 2131689515;
        public static final int emoji_0x1f60c = 2131689516;
        public static final int emoji_0x1f60d = 2131689517;
        public static final int emoji_0x1f60f = 2131689518;
        public static final int emoji_0x1f612 = 2131689519;
        public static final int emoji_0x1f613 = 2131689520;
        public static final int emoji_0x1f614 = 2131689521;
        public static final int emoji_0x1f616 = 2131689522;
        public static final int emoji_0x1f618 = 2131689523;
        public static final int emoji_0x1f61a = 2131689524;
        public static final int emoji_0x1f61c = 2131689525;
        public static final int emoji_0x1f61d = 2131689526;
        public static final int emoji_0x1f61e = 2131689527;
        public static final int emoji_0x1f620 = 2131689528;
        public static final int emoji_0x1f621 = 2131689529;
        public static final int emoji_0x1f622 = 2131689530;
        public static final int emoji_0x1f623 = 2131689531;
        public static final int emoji_0x1f625 = 2131689532;
        public static final int emoji_0x1f628 = 2131689533;
        public static final int emoji_0x1f62a = 2131689534;
        public static final int emoji_0x1f62d = 2131689535;
        public static final int emoji_0x1f630 = 2131689536;
        public static final int emoji_0x1f631 = 2131689537;
        public static final int emoji_0x1f632 = 2131689538;
        public static final int emoji_0x1f633 = 2131689539;
        public static final int emoji_0x1f637 = 2131689540;
        public static final int emoji_0x1f64f = 2131689541;
        public static final int emoji_0x1f697 = 2131689542;
        public static final int emoji_0x2600 = 2131689543;
        public static final int emoji_0x2601 = 2131689544;
        public static final int emoji_0x2614 = 2131689545;
        public static final int emoji_0x2615 = 2131689546;
        public static final int emoji_0x26a1 = 2131689547;
        public static final int emoji_0x26bd = 2131689548;
        public static final int emoji_0x270a = 2131689549;
        public static final int emoji_0x270c = 2131689550;
        public static final int emoji_0x2764 = 2131689551;

        private mipmap() {
        }
    }
}
