// Stand-in for the endpoint interface of the import web service, which wsimport makes from the service's
// WSDL (not in the project). Its only caller, ImportService, names no operation, so it declares one.
package com.topcall._2005.solution_wsdl;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name = "importPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {
	@WebMethod
	@WebResult(name = "id")
	String importDocument(@WebParam(name = "document") String document);
}
