/*
 * Loads a two-level map of factory class names from the workflow factory XML config and creates
 * objects from it by reflection. getWorkflowFactoryMap builds classType name to item name to class
 * name. InitService stores that map in ResourceContainer.classContainer, which
 * getWorkflowFactoryInstance reads. The map must therefore be loaded before any instance is
 * requested.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.util.Dom4jUtil;
import com.ralreno.ac.rdc.re.api.common.util.StringUtil;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;

public class ClassFactoryService {
    private static final Log logger = LogFactory.getLog(ClassFactoryService.class);

    /**
     * Creates the class registered under item within classType, using its no-argument constructor.
     * An unloaded container, an unknown key or a failed instantiation each throws inside the try,
     * so it is logged and null is returned.
     */
    public static Object getWorkflowFactoryInstance(String classType, String item) {
        Object obj = null;
        try {
            Map itemMap = (Map) ResourceContainer.classContainer.get(classType);
            String className = (String) itemMap.get(item);
            obj = Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("Error when getting factory instance as ClassNotFoundException", e);
        } catch (Exception e) {
            logger.error("Error when getting factory instance ", e);
        }
        return obj;
    }

    /**
     * Maps each classType's name attribute to a map from each child element's name attribute to
     * its trimmed text, so <classType name="a"><item name="b"> x.Y </item></classType> gives
     * {a={b=x.Y}}. A repeated name keeps the later entry. A null document gives an empty map, and
     * any exception gives null.
     */
    public Map getWorkflowFactoryMap() {
        try {
            StringBuilder filePath = new StringBuilder(String.valueOf(StringUtil.getMetaInfPath()));
            filePath.append("/config/WorkflowFactroyClass.xml");
            Document doc = Dom4jUtil.getDocumentByFilePath(filePath.toString());
            Map retMap = new HashMap();
            if (doc != null) {
                String xpath = "//BPMWorkflowFactoryClass/classType";
                List list = doc.selectNodes(xpath);
                for (int i = 0; i < list.size(); i++) {
                    Element element = (Element) list.get(i);

                    String classTypeName = element.attributeValue("name");
                    List childList = element.elements();
                    Map itemMap = new HashMap();
                    for (int j = 0; j < childList.size(); j++) {
                        // Reusing element is harmless because the outer loop reassigns it from
                        // list before reading it again.
                        element = (Element) childList.get(j);
                        String key = element.attributeValue("name");
                        String value = element.getTextTrim();
                        itemMap.put(key, value);
                    }
                    retMap.put(classTypeName, itemMap);
                }
                return retMap;
            } else {
                return retMap;
            }

        } catch (Exception e) {
            logger.error("Error when getting Workflow Factory Map", e);
            return null;
        }
    }

}
