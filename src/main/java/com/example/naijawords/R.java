package com.example.naijawords;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int avatar1 = 2131230800;
        public static int avatar2 = 2131230801;
        public static int avatar3 = 2131230802;
        public static int avatar4 = 2131230803;
        public static int avatar5 = 2131230804;
        public static int avatar6 = 2131230805;
        public static int avatar7 = 2131230806;
        public static int avatar8 = 2131230807;
        public static int ic_launcher_background = 2131230845;
        public static int ic_launcher_foreground = 2131230846;
    }

    public static final class font {
        private font() {}

        public static int poppins_bold = 2131296256;
        public static int poppins_extrabold = 2131296257;
        public static int poppins_medium = 2131296258;
        public static int poppins_regular = 2131296259;
        public static int poppins_semibold = 2131296260;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689504;
    }

    public static final class style {
        private style() {}

        public static int Theme_NaijaWords = 2131755279;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
