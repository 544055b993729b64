/*
 * Wraps a terminal reply that lists open tabs. Construction parses the bytes once through
 * finalizeResponse. That method fills the shared status fields via setCommonResponse and keeps the
 * parsed OpenTabDetails array. Apart from getOpenTabDetails and getValues, every getter declared
 * here returns null.
 */
package com.global.sdk.terminals.responses;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.entities.BatchRecord;
import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.OpenTabDetails;
import com.global.sdk.entities.Payment;
import com.global.sdk.entities.SAFDetails;
import com.global.sdk.entities.Transaction;
import com.global.sdk.utilities.Deserialize;
import com.global.sdk.utilities.exceptions.ApiException;

import java.util.HashMap;

public class OpenTabDetailsResponse extends NucleusResponse implements ITerminalResponse {
	
	/**
	 * The constructor never sets this field directly. After finalizeResponse finishes, it holds
	 * whatever the parsed entities returned.
	 */
	private OpenTabDetails[] _openTabDetails;
	
	/**
	 * This is separate from NucleusResponse's private copy. It must be set before
	 * finalizeResponse, which parses this field.
	 */
	private byte[] _response;
	
	public OpenTabDetailsResponse(byte[] response) throws ApiException
	{
		super(response);
		_response= response;
		
		finalizeResponse();
	}
		
	

	@Override
	void finalizeResponse() throws ApiException {
		// Replaces the empty entities from the superclass constructor. setCommonResponse on the
		// next line depends on this having happened first.
		_entities = Deserialize.parse(_response);
		super.setCommonResponse();
		this._openTabDetails = _entities.getOpenTabDetails();
	}

	@Override
	public Host getHost() {
		return null;
	}

	@Override
	public Payment getPayment() {
		return null;
	}

	@Override
	public OpenTabDetailsResponse getValues() {
		return this;
	}

	@Override
	public String getAppVersionNumber() {
		return null;
	}

	@Override
	public String[] getBatchIds() {
		return null;
	}

	@Override
	public BatchRecord getBatchRecord() {
		return null;
	}

	

	@Override
	public Integer getConfigurationLength() {
		return null;
	}

	@Override
	public Integer getConfigurationType() {
		return null;
	}

	

	@Override
	public String getDeviceSerialNumber() {
		return null;
	}

	@Override
	public HashMap<String, String> getEMV() {
		return null;
	}

	
	@Override
	public String getFileContents() {
		return null;
	}

	@Override
	public String getMerchantName() {
		return null;
	}

	
	
	@Override
	public HashMap<String, String> getParameters() {
		return null;
	}

	@Override
	public String getScanData() {
		return null;
	}

	@Override
	public Transaction getTransaction() {
		return null;
	}

	@Override
	public OpenTabDetails[] getOpenTabDetails() {
		// Returns the same array reference on every call, so changes a caller makes to it are seen
		// by later callers.
		return this._openTabDetails;
	}

	@Override
	public SAFDetails[] getSAFDetails() {
		return null;
	}
	
	@Override
	public String getEMVSdkVersion() {
		return null;
	}
	
	@Override
	public String getCTLSSdkVersion() {
		return null;
	}
	
	@Override
	public String getOSVersion() {
		return null;
	}
	

	@Override
	public DCC getDCC() {
		return null;
	}

}
