/*
 * Builds a flat parameter bean from a nested request body: for each parameter name a rule code
 * needs, getParamBean looks the value up and copies it under its last name segment into a new
 * MBean that keeps the request header. It also records the dotted path where each value was found
 * in the shared ResourceContainer.paramPathInfo map, keyed by service code, then rule code, then
 * parameter. Dotted names are read directly as MBean paths. Bare names go to a depth-first search
 * over nested maps, which leaves the path prefix in a StringBuffer the caller supplies. The search
 * keeps the latest key-set text in an instance field, so calls on one instance share that state.
 */
package com.ralreno.ac.rdc.re.api.infer.service;

import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDao;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDaoImpl;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParamService {
	/**
	 * Text of the key set most recently entered by getValueWithoutPoint; recursive calls overwrite
	 * it, so after a nested call returns it describes the deeper level, not the current one.
	 */
	String KeyListoString=null;
	private static final Log logger = LogFactory
			.getLog(ParamService.class);
	/**
	 * Returns a bean with the caller's header and one body entry per found parameter; a parameter
	 * whose lookup yields null or throws is left out.
	 */
	public MBean getParamBean(String serviceCode,
			String breCode, MBean bean) {
		InferDao dao = new InferDaoImpl();
		MBean rtBean = new MBean();
		rtBean.setHeader(bean.getHeader());
		Map<String, String> cachePath = dao.getParamPathCache(serviceCode,
				breCode);
		Map body = bean.getBody();
		// Names of the parameters needed for breCode; each is looked up in turn below.
		List<String> location = dao.getParamCache(breCode);
		logger.info(" MBean body: " + body);
		for (Iterator i = location.iterator(); i.hasNext();) {
			// With cachePath cleared here, the cache branch is never taken, so every parameter is
			// searched in the body and flag stays true, which records its path again.
			cachePath = null;// 每次都清缓存
			boolean flag = true;
			String param = (String) i.next();
			logger.info("find param :" + param);
			StringBuffer path = new StringBuffer("");
			String value = null;
			if (cachePath != null && cachePath.get(param) != null) {
				String p_path = cachePath.get(param);
				logger.info(new StringBuilder().append("param in cache: ")
						.append(cachePath).toString());
				logger.info(new StringBuilder()
						.append("all param in cache: ")
						.append(ResourceContainer.paramPathInfo).toString());
				try {
					value = bean.getBodyStr(p_path);
				} catch (Exception e) {
					value = null;
				}
				flag = false;
				logger.info(new StringBuilder()
						.append("get param path in cache:").append(p_path)
						.append("get value from path:").append(value)
						.toString());
			} else {
				logger.info(new StringBuilder().append("param in cache: ")
						.append(cachePath).toString());
				logger.info(new StringBuilder()
						.append("all param in cache: ")
						.append(ResourceContainer.paramPathInfo).toString());
				// Names with a dot are read as full paths; bare names start the nested search,
				// which leaves the found prefix in path, e.g. "A.B.".
				try {
					if (param.contains("."))
						value = getValueWithPoint(param, body, path, true);
					else
						value = getValueWithoutPoint(param, body, path, true);
				} catch (Exception e) {
					value = null;
				}
				logger.info("get param value:" + value + "--path is:" + path);
			}
			if (value != null) {

				// 解决参数包含 “.”的问题
				if (param.contains(".")) {
					// The output key is the last segment, so "ORDER.ITEM.PRICE" is stored as
					// "PRICE"; the full name is then restored so the path cache below stays keyed
					// by it.
					String paramString = param;
					param = param.substring(param.lastIndexOf(".") + 1,
							param.length());
					rtBean.setBody(param, value);
					param = paramString;
				} else {
					rtBean.setBody(param, value);
				}

				// 判断是否要添加缓存
				if (flag) {
					Map<String, Map<String, String>> rulePath = new HashMap<String, Map<String, String>>();
					Map<String, String> paramPath = new HashMap<String, String>();
					// Stored path is prefix plus name, e.g. "A.B." + "X" gives "A.B.X"; for dotted
					// names the prefix was cleared, so the name itself is stored.
					paramPath.put(param, (path.toString() + param));

					// 动态添加内部缓存
					if (ResourceContainer.paramPathInfo.get(serviceCode) != null) {
						if (ResourceContainer.paramPathInfo.get(serviceCode)
								.get(breCode) != null) {
							ResourceContainer.paramPathInfo.get(serviceCode)
									.get(breCode)
									.put(param, (path.toString() + param));
						} else {
							ResourceContainer.paramPathInfo.get(serviceCode)
									.put(breCode, paramPath);
						}

					} else {
						rulePath.put(breCode, paramPath);
						ResourceContainer.paramPathInfo.put(serviceCode,
								rulePath);
					}

					logger.info(new StringBuilder().append("save path: cc")
							.append(
									ResourceContainer.paramPathInfo.get(
											serviceCode).get(breCode)
											.get(param)).toString());

				}
			}
		}

		return rtBean;
	}

	/**
	 * Reads a dotted path directly. Spaces are stripped first, and path is cleared, as the name is
	 * the whole path.
	 */
	private String getValueWithPoint(String param, Map in, StringBuffer path,
			boolean b) {
		MBean m = new MBean();
		m.setBody(in);
		param = param.replace(" ", "");
		String result = m.getBodyStr(param);
		path.setLength(0);
		return result;
	}

	/**
	 * Depth-first search for key through nested maps that returns the first match's value as text.
	 * Only the top-level call (flag true) clears path after each failed top-level branch, so the
	 * next branch starts from an empty prefix. A null or empty key matches nothing and yields
	 * null.
	 */
	public String getValueWithoutPoint(String key,
			Map in, StringBuffer path,boolean flag) {
		Map tempMap = in;
		Collection keyList = tempMap.keySet();
		KeyListoString = keyList.toString();
		for (Iterator i = keyList.iterator(); i.hasNext();) {
			String tempKey = i.next().toString();
			if (key == null || key.equals("")) {
				if (flag) {
					path.setLength(0);
				}
				continue;
			} else {
				if (tempKey.equals(key)) {
					// A matching key whose value is null returns null, and the parent then keeps
					// searching its other branches.
					return tempMap.get(tempKey)==null?null:tempMap.get(tempKey).toString();
				} else {
					if (tempMap.get(tempKey) instanceof Map) {

						// Decides whether the next map key extends the path or replaces its last
						// segment; this is a substring test on the field, which may describe a
						// deeper level after earlier recursion.
						if (!KeyListoString.contains(tempKey)) {
							if (path.toString().equals("")) {
								path = path.delete(0, path.length()).append(tempKey+ ".");
							} else {
								// Replaces the last segment with this sibling: "A.B." loses its
								// trailing dot to "A.B", is cut at the last dot to "A", then
								// becomes "A.C.".
								path=path.delete(path.length()-1,
										path.length()).delete(path.lastIndexOf("."), path.length()).append("." + tempKey + ".");
							}
						} else {
							// A key that sits at this level stops descent here.
							if (keyList.contains(key)) {
								continue;
							} else {
								path=path.append(tempKey+ ".");
							}
						}
						// The same buffer is passed down, so the prefix built by deeper levels
						// reaches the caller when a match returns.
						String result = getValueWithoutPoint(key, 
								(Map) tempMap.get(tempKey), path,false);
						if(result!=null)
							return result;
					} 
				}
			}
				if (flag) {
					path.setLength(0);
				}
		}
		return null;
	}
	/**
	 * Manual check that loads a UTF-8 text file into an MBean, then prints a value read by its
	 * full dotted path beside the value found by searching for its last segment alone.
	 */
	public static void main(String[] args) {
		String path="text2.txt";
		
		File file = new File(path);
		StringBuffer scriptBody=new StringBuffer();   
		try {
			//新建一个输入流对象
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8"));
			String ls ;
			while((ls = br.readLine())!=null){
				scriptBody.append(ls+"\n");
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String d = scriptBody.toString();
		 MBean m = new MBean(d);
		 ParamService ser = new ParamService();
		 StringBuffer s = new StringBuffer("");
		 String FLAG = "SERVICE_NO";
		 System.out.println(m.getBodyStr("BUSI_INFO.REQUEST_INFO.BUSIINFO_LIST.BUSIINFO.ORDER_LINE_FEELIST.BUSI_BATCH.RECORD_LIST.SERVICE_NO"));
	 System.out.println(ser.getValueWithoutPoint(FLAG,
			 m.getBody(),s,true));
	}
}
