package com.cocos.tools;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558406;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755063;
    }
}
