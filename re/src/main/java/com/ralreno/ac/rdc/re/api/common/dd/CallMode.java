/*
 * String constants naming the two call modes: test and product.
 */
package com.ralreno.ac.rdc.re.api.common.dd;

/**
 * 调用模式
 */
public class CallMode {
    public static final String TEST = "test"; // 测试模式
    public static final String PRODUCT = "product"; // 生产模式
}
