/*
 * Turns the raw bytes a terminal returns for a mail-order request into a response object. The
 * constructor stores the bytes and calls finalizeResponse. That method parses them, fills the
 * shared status fields through setCommonResponse and keeps the parsed Host and Payment. Most other
 * ITerminalResponse getters return null; the SAF and open-tab getters return empty arrays.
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

public class MailOrderResponse extends NucleusResponse implements ITerminalResponse {
	
	/**
	 * This class keeps its own copy of the bytes because the one in NucleusResponse is private.
	 * finalizeResponse parses this field, not the constructor argument, so it must be assigned
	 * before that call.
	 */
	private byte[] _response;
	
	public Host _host;
	
	public Payment _payment;
	
	
	
	public MailOrderResponse(byte[] response) throws ApiException
	{
		super(response);
		_response = response;		
		// These are placeholders for Host and Payment, and finalizeResponse overwrites both. If
		// parsing throws ApiException, the constructor throws too and no object is returned.
		_host = new Host();
		
		_payment = new Payment();
		
		finalizeResponse();
	}

	@Override
	public Integer getMultipleMessage() {
		return this._multipleMessage;
	}

	@Override
	void finalizeResponse() throws ApiException {
		// setCommonResponse reads _entities, so it has to run after this line. Before this line
		// _entities is still the empty TransactionEntities made in the superclass constructor.
		_entities = Deserialize.parse(_response);
		super.setCommonResponse();
		this._host = _entities.getHost();
		this._payment = _entities.getPayment();
	}

	@Override
	public Host getHost() {
		return this._host; 
	}

	@Override
	public Payment getPayment() {
		return this._payment;
	}

	@Override
	public MailOrderResponse getValues() {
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
	public SAFDetails[] getSAFDetails() {
		// Returns an empty array instead of null, so callers can loop over the result without a
		// null check.
		return new SAFDetails[0];
	}

	@Override
	public OpenTabDetails[] getOpenTabDetails() {
		return new OpenTabDetails[0];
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
