/* Stands in for the ksoap2 library's org.ksoap2.SoapEnvelope (the library is not served); written from its callers. */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1 (callers also pass the literal 110). */
	public static final int VER11 = 110;
	/** The SOAP 1.1 encoding namespace. */
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public String encodingStyle;

	/** version: callers pass VER11 (110); SOAP 1.1 is the only one written. */
	public SoapEnvelope(int version) {
	}
}
