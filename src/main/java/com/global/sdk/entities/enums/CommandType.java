/*
 * Lists the commands the SDK can send and gives each one a single bit, so that any group of
 * commands can be packed into one long and unpacked again with getSet.
 */
package com.global.sdk.entities.enums;

import com.global.sdk.abstractions.IFlag;

import java.util.EnumSet;
import java.util.Set;

/**
 * The Command Type enumeration allows you to define the transaction you will be running
*/
public enum CommandType implements IFlag
	{
		GetAppInfo,
		CancelTransaction,
		Ping,
		GetParam,
		SetTimeZone,
		ClearDataLake,
		Restart,
		Reboot,
		LoadUDDataFile,
		RemoveUDDataFile,
		ExecuteUDDataFile,
		InjectUDDataFile,
		ReturnToIdle,
		LineItemDisplay,
		GetConfigContents,
		Sale,
		Void,
		BalanceInquiry,
		CardVerify,
		TipAdjust,
		Refund,
		SendSAF,
		GetSAFReport,
		EODProcessing,
		GetBatchReport,
		GetBatchDetails,
		AvailableBatches,
		StartCardTransaction,
		ContinueEMVTransaction,
		CompleteEMVTransaction,
		RemoveCard,
		EnterPIN,
		GetSignature,
		SetEncryptionType,
		GetEncryptionType,
		PromptWithOptions,
		PromptMenu,
		GeneralEntry,
		DisplayMessage,
		ReturnDefaultScreen,
		PreAuth,
		DeletePreAuth,
		AuthCompletion,
		GetOpenTabDetails,
		MailOrder,
		Logon,
		ForceSale,
		CommunicationCheck,
		UpdateTaxInfo,
		Reversal,
		Scan,
		PrintData,
		RegisterPOS,
		BroadcastConfiguration,
		SetParam,
		GetLastEOD,
		SendCommand;

	@Override
	public long getLongValue()
    {
        // The bit is 1 shifted left by the ordinal, so GetAppInfo is 1, Ping is 4 and SendCommand
        // (ordinal 56) is 1L << 56. Inserting or reordering constants changes the value of every
        // constant after that point.
        return 1L << ordinal();
    }
	
	public static Set<CommandType> getSet(long val)
	{
		Set<CommandType> set = EnumSet.noneOf(CommandType.class);
		for (CommandType v : values()) 
		{
			long bitval = v.getLongValue();
			// A constant is added only when all of its bits are set in val. For example, val 5
			// gives {GetAppInfo, Ping} and val 0 gives an empty set. Bits that match no constant
			// are ignored.
			if ((bitval & val) == bitval)	
			{
				set.add(v);
			}
		}
		return set;
	}
}
