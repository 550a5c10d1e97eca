package com.ey.sdk.impute.tenjin;

public final class R {
    private R() {
    }

    public static final class id {
        public static int view_tree_lifecycle_owner = 2131296710;

        private id() {
        }
    }

    public static final class style {
        public static int WhiteBackgroundDialogTheme = 2131820588;
        public static int WhiteBackgroundTheme = 2131820589;

        private style() {
        }
    }
}
