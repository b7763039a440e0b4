// Stand-in for the server of the import web service, which cannot be had here: it answers ImportPortType
// on 127.0.0.1 at a free port, serves its WSDL there, and numbers the documents it is sent.
package com.topcall._2005.solution_wsdl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import com.sun.net.httpserver.HttpServer;

@WebService(serviceName = "importService", portName = "importPort",
		targetNamespace = "http://www.topcall.com/2005/solution.wsdl",
		endpointInterface = "com.topcall._2005.solution_wsdl.ImportPortType")
public class ImportServer implements ImportPortType {
	private final List<String> documents = new ArrayList<>();
	private HttpServer server;

	/** Starts the service and returns the address of its WSDL. */
	public URL start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		Endpoint.create(this).publish(server.createContext("/import"));
		server.start();
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/import?wsdl");
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<String> getDocuments() {
		return new ArrayList<>(documents);
	}

	@Override
	public synchronized String importDocument(String document) {
		documents.add(document);
		return String.valueOf(documents.size());
	}
}
