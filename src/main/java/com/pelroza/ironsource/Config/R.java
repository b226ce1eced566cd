package com.pelroza.ironsource.Config;

public final class R {

    private R() {
    }

    public static final class xml {

        public static final int net_config = 0x7f110005;

        private xml() {
        }
    }
}
