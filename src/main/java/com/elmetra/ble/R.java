package com.elmetra.ble;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623974;

        private string() {
        }
    }
}
