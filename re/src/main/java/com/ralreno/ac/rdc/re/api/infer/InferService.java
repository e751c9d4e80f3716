/*
 * Lookup contract that returns BOM, function and atom-rule records as lists of maps, plus
 * inference data and a source string.
 */
package com.ralreno.ac.rdc.re.api.infer;

import java.util.List;
import java.util.Map;

public interface InferService {
	
	public List<Map> getBoms(final String bomName);

	public List<Map> getFunctions(final String functionName);

	public List<Map> getAtomRules(final String atomRuleName);

	public Map getInferData();

	public String getSource();

}
