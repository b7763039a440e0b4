package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(
	name = "importService", 
	targetNamespace = "http://www.topcall.com/2005/solution.wsdl"
)
public class ImportService extends Service
{

	static
	{
		// each literal is XOR-masked with a key that repeats every five characters
		String[] decoded = { "", "", "", "" };
		for (int n = 0; n < decoded.length; n++)
		{
			char[] chars = decoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 62;
					break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;

		SERVICE = new QName(decoded[3], decoded[1]);
		ImportPort = new QName(decoded[0], decoded[2]);
	}


	public final static QName SERVICE;
	public final static QName ImportPort;
    
	private static final String[] strings;


	public ImportService(URL wsdlLocation)
	{
		super(wsdlLocation, SERVICE);
	}

	public ImportService(URL wsdlLocation, QName serviceName)
	{
		super(wsdlLocation, serviceName);
	}

	/**
	 * 
	 * @return
	 *     returns ImportPortType
	 */
	@WebEndpoint(name = "importPort")
	public ImportPortType getImportPort()
	{
		return super.getPort(ImportPort, ImportPortType.class);
	}

	/**
	 * 
	 * @param features
	 *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
	 * @return
	 *     returns ImportPortType
	 */
	@WebEndpoint(name = "importPort")
	public ImportPortType getImportPort(WebServiceFeature... features)
	{
		return super.getPort(ImportPort, ImportPortType.class, features);
	}

}
