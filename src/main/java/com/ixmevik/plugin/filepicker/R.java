package com.ixmevik.plugin.filepicker;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f060033;
        public static final int white = 0x7f060557;
    }

    public static final class string {
        public static final int app_name = 0x7f120067;
        public static final int manager_file_message = 0x7f120448;
    }
}
