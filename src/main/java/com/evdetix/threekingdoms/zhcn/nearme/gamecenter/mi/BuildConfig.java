package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
