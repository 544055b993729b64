/*
 * Wraps a terminal reply that carries key-value parameters. The constructor stores the bytes and
 * calls finalizeResponse. That method parses them with Deserialize.parse, sets the shared status
 * fields through setCommonResponse and takes the parameter map from the parsed entities.
 * getOpenTabDetails returns an empty array, getValues returns the object itself, and the other
 * getters return null.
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

public class ParameterResponse extends NucleusResponse implements ITerminalResponse {
	
	private byte[] _response;
	
	/**
	 * Starts as an empty map, then is replaced by the parsed entities' map once finalizeResponse
	 * completes.
	 */
	private HashMap<String, String> _parameters;
	

	
	
	
	public ParameterResponse(byte[] response) throws ApiException
	{
		super(response);
		_response= response;
		_parameters = new HashMap<>();
		
		// This call must come last because it reads _response, which is assigned just above.
		finalizeResponse();
	}
	
	
	
	@Override
	public HashMap<String, String> getParameters() {
		 // Returns the same map reference on every call, so entries a caller changes are seen by
		 // later callers.
		 return this._parameters;
	}
	
	

	@Override
	void finalizeResponse() throws ApiException {
		_entities = Deserialize.parse(_response);
		super.setCommonResponse();
		this._parameters = _entities.getParameters();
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
	public ParameterResponse getValues() {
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
	public String getScanData() {
		return null;
	}

	@Override
	public Transaction getTransaction() {
		return null;
	}

	@Override
	public OpenTabDetails[] getOpenTabDetails() {
		// Returns an empty array, so loops over it need no null check. getSAFDetails below returns
		// null instead and does need one.
		return new OpenTabDetails[0];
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
