/* Part of the stand-in for the event portal's SOAP web services (the *.asmx the app calls): one SOAP method. */
package eventportal;

public interface Method {
	/** Returns the XML inside <MResponse>: the <MResult> element (see Xml) plus any out-params. */
	String call(Req r) throws Exception;
}
