/*
 * Returns a freshly constructed MBean; both codes are ignored.
 */
package com.ralreno.ac.rdc.re.api.common.util;

/**
 * ParamUtil(参数相关的工具类) <br/>
 */
public class ParamUtil {
    public static MBean getParamBean(String serviceCode, String breCode) {
        return new MBean();
    }
}
