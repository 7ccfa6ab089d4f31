package com.brivirel.am3.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.c.d_2;

public final class CachePathKey extends d_2 {
    private String path;

    public CachePathKey(String url) {
        super(url);

        Uri uri = Uri.parse(url);
        path = uri.getPath();
    }

    @Override
    public final String a() {
        return !TextUtils.isEmpty(path) ? path : super.a();
    }
}
