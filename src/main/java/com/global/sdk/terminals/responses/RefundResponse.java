/*
 * Turns a terminal's reply to a refund into a response object. Construction stores the reply and
 * sets placeholder Host, Payment, EMV map and DCC. It then runs finalizeResponse once, which
 * parses the bytes, fills the inherited status fields through setCommonResponse and swaps each
 * placeholder for its parsed value. Getters return those four objects, the multiple-message value
 * or the object itself. getOpenTabDetails returns an empty array, and the rest return null.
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

public class RefundResponse extends NucleusResponse implements ITerminalResponse {
	
	private byte[] _response;
		

	/**
	 * This field is private here, so code outside the class reaches it only through getHost.
	 */
	private Host _host;
	
	private Payment _payment;
	
	private HashMap<String, String> _emv;
	
	private DCC _dcc;
	
	
	
	public RefundResponse(byte[] response) throws ApiException{
		 super(response);
		 
		 this._response = response;
		 
		 _host = new Host();
		 
		 _payment = new Payment();
		 
		 _emv = new HashMap<>();
		 
		 _dcc = new DCC();
		 
		  
		  // If parsing throws ApiException, construction fails and no partly filled object is
		  // returned.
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
		// Returns the field itself, so entries a caller adds or removes appear in later getEMV
		// calls on this object.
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
		
		// Must follow the parse; before it, _entities is still the empty instance created by the
		// superclass constructor.
		super.setCommonResponse();
		this._host = _entities.getHost();   
		this._payment = _entities.getPayment(); 
		this._emv = _entities.getEMV(); 
		this._dcc = _entities.getDCC();
	}

	@Override
	public RefundResponse getValues() {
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

	@Override
	public OpenTabDetails[] getOpenTabDetails() {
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

}
