/*
 * Represents the terminal's reply to a reversal, keeping only host data and DCC beyond the shared
 * status fields. The constructor stores the bytes, sets placeholder Host and DCC, and calls
 * finalizeResponse. That method parses the bytes, runs setCommonResponse and overwrites both
 * placeholders with the parsed values. getPayment, getEMV and the remaining data getters return
 * null, while getOpenTabDetails returns an empty array.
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

public class ReversalResponse extends NucleusResponse implements ITerminalResponse {
	private byte[] _response;
	
	/**
	 * This field is public as well as returned by getHost. A caller can replace it, and getHost
	 * will then return the replacement.
	 */
	public Host _host;
	
	public DCC _dcc;
	
	public ReversalResponse(byte[] response) throws ApiException{
		 super(response);
		 
		 // Assigned before finalizeResponse, which reads this field and not the constructor
		 // argument.
		 this._response = response;
		 _host = new Host();		
		 _dcc = new DCC();
		  
		  finalizeResponse();
	}
	
	
	@Override
	public Host getHost() {
		return _host;
	}

	@Override
	public Payment getPayment() {
		// This class never stores a payment, so callers must handle a null result.
		return null;
	}

	@Override
	public HashMap<String, String> getEMV() {
		return null;
	}
	

	@Override
	public DCC getDCC() {
		return  _dcc;
	}

	@Override
	public Integer getMultipleMessage() {
		return this._multipleMessage;	
	}

	@Override
	void finalizeResponse() throws ApiException {
		_entities = Deserialize.parse(_response);
		
		// Status copying needs the parsed entities, so it has to follow the parse above.
		super.setCommonResponse();
		this._host = _entities.getHost();   
		this._dcc = _entities.getDCC();
	}

	@Override
	public ReversalResponse getValues() {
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

	
	public OpenTabDetails[] getOpenTabDetails() {
		return new OpenTabDetails[0];
	}
	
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
	

}
