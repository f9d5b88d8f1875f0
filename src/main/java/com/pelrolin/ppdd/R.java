package com.pelrolin.ppdd;

public final class R {
    private R() {
    }

    public static final class array {
        public static int task_categories = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int btntextcolor_blue = 2131099688;
        public static int orange_color = 2131100369;
        public static int white = 2131100392;

        private color() {
        }
    }

    public static final class drawable {
        public static int button_shape = 2131230850;
        public static int corner_shape_white = 2131230851;
        public static int dialog_privacy_shape = 2131230857;
        public static int ic_add = 2131230858;
        public static int ic_launcher_background = 2131230863;
        public static int ic_launcher_foreground = 2131230864;

        private drawable() {
        }
    }

    public static final class id {
        public static int agreeBtn = 2131296327;
        public static int btm1 = 2131296355;
        public static int checkHabit1 = 2131296369;
        public static int checkHabit2 = 2131296370;
        public static int dateText = 2131296397;
        public static int habit1Text = 2131296467;
        public static int habit2Text = 2131296468;
        public static int historyRecyclerView = 2131296471;
        public static int inputHabit1 = 2131296486;
        public static int inputHabit2 = 2131296487;
        public static int notAgreeBtn = 2131296580;
        public static int privacyButton = 2131296620;
        public static int saveButton = 2131296634;
        public static int saveHabitsButton = 2131296635;
        public static int setHabitsButton = 2131296659;
        public static int userAgreementButton = 2131296749;
        public static int userArgTv = 2131296750;
        public static int viewHistoryButton = 2131296752;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_history = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_set_habits = 2131492894;
        public static int dialog_show_user_agreement = 2131492911;
        public static int item_habit_record = 2131492912;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int content1 = 2131755048;
        public static int content2 = 2131755049;
        public static int content3 = 2131755050;
        public static int content4 = 2131755051;
        public static int content4_1 = 2131755052;
        public static int user_arg_content = 2131755173;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int Base_Theme_MyApplication = 2131820665;
        public static int Theme_MyApplication = 2131821171;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
