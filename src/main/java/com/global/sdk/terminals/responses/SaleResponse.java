/*
 * Builds the result of a sale from the reply bytes a terminal sends back. The constructor records
 * the bytes, creates placeholder Host, Payment, EMV map and DCC objects, and calls
 * finalizeResponse. That method parses the bytes with Deserialize.parse, copies shared status into
 * the inherited fields and replaces each placeholder with what the parsed entities hold. The other
 * data getters return null, apart from getOpenTabDetails, which returns an empty array.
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

public class SaleResponse extends NucleusResponse implements ITerminalResponse {  
	 

	/**
	 * This is a second copy of the bytes, because the superclass keeps its own private one.
	 * finalizeResponse reads this copy, so it must be set first.
	 */
	private byte[] _response;
	
	
	public Host _host;
	
	public Payment _payment;
	
	/**
	 * Public, like the other three fields, so outside code can read or swap the EMV map directly
	 * as well as through getEMV.
	 */
	public HashMap<String, String> _emv;
	
	public DCC _dcc;
	 
	
	
	public SaleResponse(byte[] response) throws ApiException{
		 super(response);
		 
		 this._response = response;
		 
		 _host = new Host();
		 
		 _payment = new Payment();
		 
		 _emv = new HashMap<>();
		 
		 _dcc = new DCC();
		 
		  
		  finalizeResponse();
	}
	
	
	
	@Override
	public Host getHost() {
		return _host;
	}

	@Override
	public Payment getPayment() {
		return _payment;
	}
	
	@Override
	public HashMap<String, String> getEMV() {
		return _emv;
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
		
		// Must follow the parse; until then, _entities is the empty instance from the superclass
		// constructor.
		super.setCommonResponse();
		this._host = _entities.getHost();   
		this._payment = _entities.getPayment(); 
		this._emv = _entities.getEMV(); 
		this._dcc = _entities.getDCC();
	}

	@Override
	public SaleResponse getValues() {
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
