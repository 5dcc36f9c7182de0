package com.alrira.listener;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public interface ServiceResponse {

	void onCompleted(SoapSerializationEnvelope envelope, String errorMsg);
}
