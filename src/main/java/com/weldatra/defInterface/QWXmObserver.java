/*
 * Single-method callback that receives a Context in toquanxian.
 */
package com.weldatra.defInterface;

import android.content.Context;

/**
 * 全局权限跳转
 */
public interface QWXmObserver {
    void toquanxian(Context context);
}
