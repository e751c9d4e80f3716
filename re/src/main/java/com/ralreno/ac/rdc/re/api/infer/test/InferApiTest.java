/*
 * Exercises the inference engine by hand in two ways and prints the results to the console. Both
 * follow the same order: wrap rule source text as a resource, add it to the engine's pool, compile
 * packages, then fire. fireWithBomTest declares the fact type inside the rule source and supplies
 * facts as named attribute maps. fireWithFactTest loads rule source for a service code, sets a
 * global map and inserts ready-made Person objects. main runs only the fact-based test.
 */
package com.ralreno.ac.rdc.re.api.infer.test;

import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.infer.InferService;
import com.ralreno.ac.rdc.re.api.infer.exception.InferSysException;
import com.ralreno.ac.rdc.re.api.infer.executor.InferExcecutor;
import com.ralreno.ac.rdc.re.api.infer.service.InferServiceProcessor;
import com.ralreno.ac.rdc.re.inf.ws.infer.resource.InferBom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.drools.io.Resource;

public class InferApiTest {
	
	public static void main(String[] args) {
		InferApiTest apiTest=new InferApiTest();
		apiTest.fireWithFactTest();
	}

	/**
	 * 规则使用bom方式进行测试
	 */
	public void fireWithBomTest(){
		StringBuffer sb=new StringBuffer();
		sb.append("package com.ralreno.ac;");
		sb.append("\n\n");
		sb.append("declare Person\n");
		sb.append("name : String\n");
		sb.append("age:int\n");
		sb.append("end");
		sb.append("\n\n");
		
		// rule1 matches age 30, adds 10 and calls update, so the changed fact is evaluated again
		// and can then match rule2; salience 10 ranks rule1 first when both are activated.
		sb.append("rule \"rule1\"\n");
		sb.append("salience 10\n");
		sb.append("when\n");
		sb.append("$person:Person(age==30)\n");
		sb.append("then\n");
		sb.append("System.out.println(\"myrule.rule1\");\n");
		sb.append("System.out.println( $person );\n");
		sb.append("$person.setAge($person.getAge()+10);\n");
		sb.append("System.out.println($person);\n");
		
		sb.append("update( $person );\n");
		sb.append("end");
		sb.append("\n\n");
		
		sb.append("rule \"rule2\"");
		sb.append("\n");
		sb.append("when\n");
		sb.append("$person:Person(age==40)\n");
		sb.append("then\n");
		sb.append("System.out.println(\"myrule.rule12\");\n");
		sb.append("System.out.println( $person);\n");
		sb.append("end");
		
		try {
			System.out.println(sb);
			InferEngine inferEngine=new InferExcecutor();
			//根据规则源码创建规则资源对象
			Resource rs=inferEngine.getRuleResource(sb.toString(), "rule_string");
			//添加规则到规则池
			inferEngine.addRuleResource(rs);
			//编译规则脚本文件
			org.drools.rule.Package[] packages=inferEngine.compilePackages(inferEngine.getRuleResources());
			//根据入参类型生成对应的InferBom
			List<InferBom> boms=new ArrayList<InferBom>();
			// Tom (age 30) is the fact rule1 targets, while jack (age 40) is the one rule2 matches
			// without any change.
			InferBom ib=new InferBom();
			ib.setName("Person");
			Map<String,Object> attrs=new HashMap<String, Object>();
			attrs.put("name", "tom");
			attrs.put("age", "30");
			ib.setAttributes(attrs);
			boms.add(ib);
			ib=new InferBom();
			ib.setName("Person");
			attrs=new HashMap<String, Object>();
			attrs.put("name", "jack");
			attrs.put("age", "40");
			ib.setAttributes(attrs);
			boms.add(ib);
			//执行推理
			inferEngine.fireForBom(packages, boms);
		} catch (Exception e) {
			// Any failure in building, compiling or firing is only printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * 规则使用Fact对象的形式进行测试
	 */
	public void fireWithFactTest(){
		StringBuffer sb=new StringBuffer();
		sb.append("package com.ralreno.ac;");
		sb.append("\n\n");
		sb.append("import com.ralreno.ac.rdc.re.api.infer.test.Person;\n");
		sb.append("global java.util.Map apiUserData;");
		sb.append("\n\n");
		sb.append("rule \"rule1\"\n");
		sb.append("when\n");
		sb.append("$person:Person(age==30)\n");
		sb.append("then\n");
		sb.append("System.out.println($person);\n");
		sb.append("System.out.println(apiUserData.get(\"appName\"));\n");
		sb.append("end");
		try {
			// The processor is bound to a service code, and getSource returns the rule text that
			// is compiled below.
			InferService is=new InferServiceProcessor("S000000002");
			//获取规则源码
			String ruleSource=is.getSource();
			System.out.println(ruleSource);
			
			InferEngine inferEngine=new InferExcecutor();
			//根据规则源码创建规则资源
			Resource rs=inferEngine.getRuleResource(ruleSource,"rule_string");
			//添加规则到规则池
			inferEngine.addRuleResource(rs);
			//设置全局变量
			Map ud=new HashMap<>();
			ud.put("appName","ibrms");
			// Rules read this map through a global declared under the same name, apiUserData, so
			// the key must match that declaration.
			inferEngine.getDefaultGlobal().put("apiUserData", ud);
			//编译规则脚本文件
			org.drools.rule.Package[] packages=inferEngine.compilePackages();
			//生成第一个fact对象
			List list=new ArrayList();
			// Only the first person carries a food list; both persons go into working memory
			// before firing.
			Food food=new Food();
			food.setName("apple");
			// 10.5 is exact in binary, so the double constructor yields exactly 10.5.
			food.setPrice(new BigDecimal(10.5));
			list.add(food);
			Person person=new Person();
			person.setName("tom");
			person.setAge(30);
			person.setFoods(list);
			//生成第二个fact对象
			Person person2=new Person();
			person2.setName("jack");
			person2.setAge(40);
			//插入fact对象到规则池
			inferEngine.insertObject(person);
			inferEngine.insertObject(person2);
			// Prints the inserted facts before firing so their state can be compared with what the
			// rules print.
			System.out.println("fire before:"+inferEngine.getInitialObjects());
			//执行推理
			inferEngine.fire(packages);
		} catch (InferSysException e) {
			e.printStackTrace();
		}
	}
	
}
