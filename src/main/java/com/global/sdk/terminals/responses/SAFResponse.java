/*
 * Wraps a terminal reply that carries an array of SAFDetails. The constructor stores the bytes and
 * calls finalizeResponse. That method parses them, fills the inherited status fields through
 * setCommonResponse and keeps the parsed SAFDetails array. getSAFDetails, getMultipleMessage and
 * getValues return data, getOpenTabDetails returns an empty array, and every other getter returns
 * null.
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

public class SAFResponse extends NucleusResponse implements ITerminalResponse {
	
	/**
	 * No default is set for this field. It is null until finalizeResponse runs, and afterwards it
	 * holds whatever the parsed entities returned.
	 */
	private SAFDetails[] _safDetails;
	
	private byte[] _response;
	
	
	
	public SAFResponse(byte[] response) throws ApiException
	{
		super(response);
		_response= response;
		
		// Called last so that _response is already set. A parse failure surfaces as ApiException
		// from this constructor.
		finalizeResponse();
	}
	
	
	@Override
	public SAFDetails[] getSAFDetails() {
		// Returns the same array reference on every call, so edits a caller makes to it persist on
		// this object.
		return this._safDetails;
	}
	
	@Override
	public Integer getMultipleMessage() {
		// Returns the value setCommonResponse copied from the parsed entities.
		return this._multipleMessage;
	}

	@Override
	void finalizeResponse() throws ApiException {
		_entities = Deserialize.parse(_response);
		super.setCommonResponse();
		this._safDetails = _entities.getSAFDetails();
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
	public SAFResponse getValues() {
		return this;
	}

	

	

	@Override
	public OpenTabDetails[] getOpenTabDetails() {
		return new OpenTabDetails[0];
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
