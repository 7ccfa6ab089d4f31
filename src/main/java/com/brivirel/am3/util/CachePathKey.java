/*
 * Glide key whose cache identity is only the URL path, so URLs that differ in host or query share
 * an entry; an empty or missing path falls back to Glide's default key.
 */
package com.brivirel.am3.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

public final class CachePathKey extends GlideUrl {
    private String path;

    public CachePathKey(String url) {
        super(url);

        Uri uri = Uri.parse(url);
        path = uri.getPath();
    }

    @Override
    public final String getCacheKey() {
        return !TextUtils.isEmpty(path) ? path : super.getCacheKey();
    }
}
