/*
 * Lifecycle status codes stored as strings: disabled 0, enabled 1, expired (voided) 2.
 */
package com.ralreno.ac.rdc.re.api.common.dd;

public class LifecycleType {
    public static final String DISABLED = "0"; // 停用
    public static final String ENABLED = "1"; // 启用
    public static final String EXPIRED = "2"; // 失效(作废)
}
