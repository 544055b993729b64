/*
 * Abstract base for the terminal responses: keeps the reply bytes, holds the TransactionEntities
 * that a subclass's finalizeResponse fills, and copies the status fields they all share.
 */
package com.global.sdk.terminals.responses;

import com.global.sdk.entities.TransactionEntities;
import com.global.sdk.substructures.DeviceResponse;
import com.global.sdk.utilities.exceptions.ApiException;

public abstract class NucleusResponse extends DeviceResponse {

	private byte[] _response;

	protected TransactionEntities _entities;
	

	public NucleusResponse(byte[] response) {
		this._response = response;
		// These entities stay empty until a subclass parses the reply into them.
		this._entities= new TransactionEntities();
	}

	abstract void finalizeResponse() throws ApiException;

	/**
	 * Must run only after _entities has been parsed; otherwise it copies values from the empty
	 * entities.
	 */
	void setCommonResponse(){
		
		this._multipleMessage = _entities.getMultipleMessage();
		this._ecrId = _entities.getEcrId();
		this._requestId = _entities.getRequestId();
		this._errorCode = _entities.getErrorCode();			
		this._errorMessage = _entities.getErrorMessage();
		this._isSuccess = _entities.isSuccess();
		this._merchantId = _entities.getMerchantId();
		this._terminalId = _entities.getTerminalId();
		this._terminalNumber = _entities.getTerminalNumber();
		
	}
	
	@Override
	public String toString(){
		// Decodes the stored bytes with the platform default charset.
		return new String(_response);
	}
}
