package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
