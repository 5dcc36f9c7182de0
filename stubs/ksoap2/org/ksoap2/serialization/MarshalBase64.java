/* Stands in for the ksoap2 library's org.ksoap2.serialization.MarshalBase64 (the library is not served); written
   from its callers: once registered, byte[] properties travel as base64 text. */
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
