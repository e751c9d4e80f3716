/*
 * Builds the answer map for one rule check: a Boolean result becomes a success entry, and anything
 * else is read as a list of ResultBean errors. The two maps are instance fields that are reused,
 * so every call on the same object fills and returns the same map instance again.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import com.ralreno.ac.rdc.re.api.bean.ResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: BeanChangeUtil ( 响应数据转换 ) <br/>
 *
 * 存放应答信息的类
 *
 */
public class BeanChangeUtil {
	Map resultTrueInfo=new HashMap();	//验证成功
	Map resultFalseInfo=new HashMap();	//验证失败
	private static String YES="Y";		//成功
	private static String NO="N";		//失败
	Map result;							//结果
	/**
	 * changeResultBeanToResultMap: 将校验结果转换为应答Map.
	 * @param singleRuleCode 单条参数规则编码
	 * @param bean 结果对象
	 * */
	public Map changeResultBeanToResultMap(String singleRuleCode,Object bean){
		// Any Boolean, including false, is reported with RETURN_RS "Y". A null bean goes to the
		// error branch, and get(0) on it throws there.
		if(bean instanceof Boolean){
			resultTrueInfo.put("RULE_ID", singleRuleCode);
			resultTrueInfo.put("RETURN_RS", YES);
			resultTrueInfo.put("RETURN_CODE", null);
			resultTrueInfo.put("RETURN_MSG", null);
			result=resultTrueInfo;
		}else{
			try{
				List<ResultBean> errorInfo=(List<ResultBean>)bean;
				resultFalseInfo.put("RULE_ID", singleRuleCode);
				resultFalseInfo.put("RETURN_RS", NO);
				resultFalseInfo.put("RETURN_CODE", errorInfo.get(0).getReturnCode());
				resultFalseInfo.put("RETURN_MSG", errorInfo.get(0).getReturnMsg());
			}catch(Exception e){
				resultFalseInfo.put("RETURN_CODE", "返回编码获取异常");
				resultFalseInfo.put("RETURN_MSG", "返回信息获取异常");
			}
			result=resultFalseInfo;
		}
		return result;
	}

}
