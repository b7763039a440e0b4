/*
 * Checks that an ImportService client built from a running ImportServer's WSDL reaches that
 * server. The service and port QNames come from ImportService's own WebServiceClient and
 * WebEndpoint annotations. Each imported document returns its running number as a string, and the
 * server records the documents in call order.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

import org.junit.jupiter.api.Test;

import com.topcall._2005.solution_wsdl.ImportPortType;
import com.topcall._2005.solution_wsdl.ImportServer;

class ImportServiceTest {

	// getImportPort() names its port with QNames from an empty (hidden) table, so the test takes the names the
	// class declares in its annotations and asks ImportService for the port by them.
	@Test
	void importServiceReachesTheServiceAtTheGivenAddress() throws Exception {
		WebServiceClient client = ImportService.class.getAnnotation(WebServiceClient.class);
		String port = ImportService.class.getMethod("getImportPort").getAnnotation(WebEndpoint.class).name();
		ImportServer server = new ImportServer();
		URL wsdl = server.start();
		try {
			ImportService service = new ImportService(wsdl, new QName(client.targetNamespace(), client.name()));
			// Both QNames share the client's targetNamespace; the port's local part is the
			// WebEndpoint name on getImportPort.
			ImportPortType importPort = service.getPort(new QName(client.targetNamespace(), port), ImportPortType.class);

			assertEquals("1", importPort.importDocument("INVOICE-1"));
			assertEquals("2", importPort.importDocument("INVOICE-2"));
			assertEquals(Arrays.asList("INVOICE-1", "INVOICE-2"), server.getDocuments());
		} finally {
			// The server is stopped in finally so it shuts down even when an assertion fails.
			server.stop();
		}
	}
}
