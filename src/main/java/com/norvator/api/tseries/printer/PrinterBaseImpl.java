/*
 * Drives a receipt printer by building command byte sequences in ByteBuffers and writing them to
 * the connector held by mPeripheralComm. Most operations return without sending anything when that
 * connection is null, and they print and swallow write errors. Text, barcode and QR payloads are
 * encoded with the charset chosen by convertCharsetName from mCodePage, so setCodePage must run
 * before printing text in a non-default page. resetPrinter turns on automatic status reporting,
 * after which dataParser turns each 4-byte status packet into callback calls and keeps sensor
 * flags. The out-of-paper flag it maintains stops printImage between strips and makes registerLogo
 * skip writing. getNVSpace is a blocking request and reply that registerLogo and waitForPrinter
 * rely on.
 */
package com.norvator.api.tseries.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import com.norvator.api.tseries.NorvaTorCallback;
import com.norvator.api.tseries.base.BasePosPeripheral;
import com.norvator.api.tseries.base.PeripheralImplBase;
import com.norvator.api.tseries.exception.BitmapSizeException;
import com.norvator.api.tseries.exception.ParameterException;
import com.norvator.api.tseries.intf.IPrinter;
import com.norvator.api.tseries.util.ImageUtil;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class PrinterBaseImpl extends PeripheralImplBase implements IPrinter {
	
	private static final String TAG = "TSeriesAPI - " + PrinterBaseImpl.class.getSimpleName();
	
	protected final static int PRINT_RASTER_BIT_IMAGE_MAX_WIDTH = 2400;
	protected final static int PRINT_RASTER_BIT_IMAGE_MAX_HEIGHT = 2400;	
	
	protected final static int REGISTER_STAMP_MIN_NUM = 0X20;
	protected final static int REGISTER_STAMP_MAX_NUM = 0X7E;
	protected final static int REGISTER_STAMP_MAX_WIDTH = 2400;
	protected final static int REGISTER_STAMP_MAX_HEIGHT = 2304;
	
	/**
	 * Expected values of the first status byte after dataParser masks it; each pair shares the
	 * bits of one mask, so a masked value matching neither member of a pair produces no callback.
	 */
	protected final static int ASB_1ST_PAPER_FEED_MOTOR_DRIVE_STOP  = 0X10;
	protected final static int ASB_1ST_PAPER_FEED_MOTOR_DRIVE_WORK = 0X12;
	protected final static int ASB_1ST_DRAWER_SENSOR_STATUS_LOW = 0X10;
	protected final static int ASB_1ST_DRAWER_SENSOR_STATUS_HIGH = 0X14;
	protected final static int ASB_1ST_PLATEN_SENSOR_STATUS_CLOSED = 0X10;
	protected final static int ASB_1ST_PLATEN_SENSOR_STATUS_OPENED = 0X30;
	protected final static int ASB_1ST_PAPER_FEED_BY_THE_SWITCH_OFF = 0X10;
	protected final static int ASB_1ST_PAPER_FEED_BY_THE_SWITCH_ON = 0X50;
	
	/**
	 * Single-bit flags in the second status byte; each one set triggers its error callback on
	 * every packet that carries it.
	 */
	protected final static int ASB_2ND_PAPER_JAM_ERROR = 0X04;
	protected final static int ASB_2ND_AUTOCUTTER_ERROR = 0X08;
	protected final static int ASB_2ND_HEAD_ERROR = 0X20;
	protected final static int ASB_2ND_AUTOMATIC_RECOVERY_ERROR = 0X40;
	
	/**
	 * Flags in the third status byte; a zero masked value means the sensor reports paper present.
	 */
	protected final static int ASB_3RD_PAPER_NEAR_END_SENSOR_PAPER = 0X00;
	protected final static int ASB_3RD_PAPER_NEAR_END_SENSOR_NOPAPER = 0X01;
	protected final static int ASB_3RD_OUT_OF_PAPER_SENSOR_PAPER = 0X00;
	protected final static int ASB_3RD_OUT_OF_PAPER_SENSOR_NOPAPER = 0X04;
	
	protected final static byte[] CMD_InitializePrinter = {0x1b, 0x40};
	protected final static byte[] CMD_SendPrinterID = {0x1d, 0x49, 0x01};
	protected final static byte[] CMD_SelectImageLsbMsb = {0x12, 0x3d};
	protected final static byte[] CMD_AutoStatusResponse = {0x1d, 0x61};
	protected final static byte[] CMD_SelectInternationalCharacter = {0x1b, 0x52};
	protected final static byte[] CMD_SelectCharaCodeTable = {0x1b, 0x74};
	protected final static byte[] CMD_SelectKanjiCodeSystem = {0x1c, 0x43};
	protected final static byte[] CMD_CancelKanjiMode = {0x1c, 0x2e};
	protected final static byte[] CMD_SetBold = {0x1b, 0x45};
	protected final static byte[] CMD_SetKanjiUnderLine = {0x1c, 0x2d};	
	protected final static byte[] CMD_SetUnderLine = {0x1b, 0x2d};
	protected final static byte[] CMD_SetReverse = {0x1d, 0x42};
	protected final static byte[] CMD_SelectFontSize = {0x1b, 0x4d};
	protected final static byte[] CMD_SelectKanjiFontSize = {0x12, 0x2e};
	protected final static byte[] CMD_SelectCharaSize = {0x1d, 0x21};
	protected final static byte[] CMD_SetPosition = {0x1b, 0x61};
	protected final static byte[] CMD_FeedForwardPaper = {0x1b, 0x4a};
	protected final static byte[] CMD_PrintRasterBitImage = {0x1d, 0x76, 0x30};
	protected final static byte[] CMD_StartTagProcessing = {0x1d, 0x7b, 0x30};
	protected final static byte[] CMD_RegisterStamp = {0x1d, 0x38, 0x4c};
	protected final static byte[] CMD_PrintStamp = {0x1d, 0x28, 0x4c, 0x6, 0, 0x30, 0x45, 0, 0, 0x1, 0x1};
	protected final static byte[] CMD_UnregisterStamp = {0x1d, 0x28, 0x4c, 0x4, 0, 0x30, 0x42};
	protected final static byte[] CMD_ExecutionResponseRequest = {0x12, 0x71};
	protected final static byte[] CMD_UserAreaRemainingCapacityResponse = {0x12, 0x2a, 0x32};
	protected final static byte[] CMD_ArrangeUserAreaRemainingCapacityResponse = {0x12, 0x2a, 0x36};
	protected final static byte[] CMD_NVGraphicsMemoryRemainingCapacity = {0x1d, 0x28, 0x4c, 0x02, 0x00, 0x30, 0x03};
	protected final static byte[] CMD_NVGraphicsMemoryKeyCode = {0x1d, 0x28, 0x4c, 0x04, 0x00, 0x30, 0x40, 0x4b, 0x43};
	protected final static byte[] CMD_PrintBarCode = {0x1d, 0x6b, };
	protected final static byte[] CMD_BarcodeHorizontalSize = {0x1d, 0x77};
	protected final static byte[] IMAGE_MSB = {0x01};
	protected final static byte[] IMAGE_LSB = {0x00};
	protected final static byte[] AUTO_STATUS_RESPONSE_ON = {(byte) 0xff};
	protected final static byte[] KANJI_CODE_SYSTEM_JIS = {0x00};
	protected final static byte[] KANJI_CODE_SYSTEM_SJIS = {0x01};
	protected final static byte[] BOLD_DEFAULT = {0x00};
	protected final static byte[] BOLD = {0x01};
	protected final static byte[] REVERSE_DEFAULT = {0x00};
	protected final static byte[] REVERSE = {0x01};
	protected final static byte[] FONT_SIZE_16 = {0x01};
	protected final static byte[] FONT_SIZE_24 = {0x00};
	protected final static byte[] CMD_BarcodeHeight = {0x1d, 0x68};
	protected final static byte[] CMD_BarcodeNWRatio = {0x12, 0x3a};
	protected final static byte[] CMD_HRICharacterSize = {0x1d, 0x66};
	protected final static byte[] CMD_HRIPrintPosition = {0x1d, 0x48};
	protected final static byte[] CMD_PrintQRCode = {0x1d, 0x70, 0x01};
	protected final static byte[] CMD_QRCodeModuleSize = {0x12, 0x3b};
	protected final static byte[] CMD_CutPaper = {0x1d, 0x56, 0x42, 0x40};
	protected final static byte[] CMD_SetLeftMargin = {0x1d, 0x4c};
	protected final static byte[] CMD_SetPrintAreaWidth = {0x1d, 0x57};
	protected final static byte[] CMD_SetPrintDensity = {0x12, 0x7e};
	protected final static byte[] CMD_SetPagePrintDirection = {0x1b, 0x54};
	protected final static byte[] CMD_KanjiDoubleWidthHeight = {0x1c, 0x57};
	/**
	 * CMD_DefineNVImage, CMD_PrintNVImage and CMD_DeleteNVImage are templates whose length, id and
	 * size bytes are overwritten in place by the logo methods before each send, so their contents
	 * depend on the last call.
	 */
	protected final static byte[] CMD_DefineNVImage = {0x1d, 0x28, 0x4c, 0, 0, 0x30, 0x43, 0x30, 0x20, 0x20, 0x01, 0, 0x00, 0, 0, '1'};
	protected final static byte[] CMD_PrintNVImage = {0x1d, 0x28, 0x4c, 0x06, 0, 0x30, 0x45, 0, 0, 0x01, 0x01};
	protected final static byte[] CMD_DeleteNVImage = {0x1d, 0x28, 0x4c, 0x04, 0, 0x30, 0x42, 0, 0};
	protected final static byte[] CMD_ClearAllNVImage = {0x1d, 0x28, 0x4c, 0x05, 0, 0x30, 0x41, 0x43, 0x4c, 0x52};
	protected final static byte[] CMD_GetNVImageSapce = {0x1d, 0x28, 0x4c, 0x02, 0, 0x30, 0x03};
	protected final static byte[] CMD_QRCodePrint = {0x1d, 0x70, 0x01};	
	protected final static byte[] CMD_RightRotate90 = {0x1b, 0x56};	
	protected final static byte[] CMD_FlipPrint = {0x1b, 0x7b};
	protected final static byte[] CMD_ReversePrint = {0x1d, 0x42};
	protected final static byte[] CMD_PageModeBatchPrint = {0x1B, 0x0C};
	protected final static byte[] CMD_ASBEnable = {0x1d, 0x61, 0x1f};
	protected final static byte[] CMD_LineSpacingSet = {0x1b, 0x33};
	protected final static byte[] CMD_CharacterRightSpace = {0x1b, 0x20};
	protected final static byte[] CMD_KanjiSpaceSet = {0x1c, 0x53};
	protected final static byte[] CMD_KanjiModeStart = {0x1c, 0x26};
	protected final static byte[] CMD_KanjiModeStop = {0x1c, 0x2e};
	protected final static byte[] CMD_ToPageMode = {0x1b, 0x4c};
	protected final static byte[] CMD_ToStandardMode = {0x1b, 0x53};
	protected final static byte[] CMD_PM_PrintArea = {0x1b, 0x57};
	protected final static byte[] CMD_PM_ABS_MoveYPos = {0x1d, 0x24};
	protected final static byte[] CMD_PM_ABS_MoveXPos = {0x1b, 0x24};
	protected final static byte[] CMD_PM_REL_MoveYPos = {0x1d, 0x5c};
	protected final static byte[] CMD_PM_REL_MoveXPos = {0x1b, 0x5c};
	protected final static byte[] CMD_FontScale = {0x1d, 0x21, };
	protected final static byte[] CMD_EnableAutoCutter = {0x12, 0x77, 0x01, (byte) 0xc4, 0x01, 0x00};
	protected final static byte[] CMD_EnablePaperLoadingCut = {0x12, 0x77, 0x05, (byte) 0xfc, 0x01, 0x00};
	protected final static byte[] CMD_EnablePrinter = {0x1b, 0x3d, 0x01};
	protected final static byte[] CMD_OpenCashDrawer = {0x1b, 0x70};
	protected final static byte[] CMD_SetKanjiFormat = { 0x1c, 0x21 };
		
    /**
     * Set by getNVSpace and cleared from the listener that receives the reply, so it must stay
     * volatile for the polling loop to see the change.
     */
    private volatile boolean mBlock;
    /**
     * Becomes true in resetPrinter; until then dataParser ignores all incoming packets.
     */
    protected boolean mASBEnabled = false;
    protected boolean mASB1stPaperFeedMotorDriveWork = false;
    protected boolean mASB1stDrawerSensorStatusHigh = false;
    protected boolean mASB1stPlatenSensorStatusOpened = false;
    protected boolean mASB1stPaperFeedByTheSwitchOn = false;
    protected boolean mASB3rdPaperNearEndSensorNoPaper = false;
    /**
     * Volatile because dataParser sets it while printImage may be looping on another thread;
     * printImage checks it between strips.
     */
    protected volatile boolean mASB3rdOutOfPaperSensorNoPaper = false;
    /**
     * Holds -1 until a space reply has been parsed; later calls keep the last parsed value.
     */
    protected int mNVImageSpace = -1;
    /**
     * Raw code page number as passed to setCodePage; printText and convertCharsetName branch on
     * it, and 48 falls to the Cp1252 default.
     */
    int mCodePage = 48;
		
	/**
	 * Sends only the filled part of the buffer, bytes 0 up to position(); an empty buffer sends
	 * nothing, which lets callers build commands conditionally and call this unconditionally.
	 */
	protected void write(ByteBuffer bb) {
		if (mPeripheralComm != null && bb.position() > 0) {
			try {
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void init() {
		
		if (mPeripheralComm == null)
			return;
		resetPrinter();
	}
	
	/**
	 * Each group of format bits sets one printer option, and within a group the first matching bit
	 * wins, so for example 0x200 | 0x1 | 0x8000 emits position 0, underline 1 and bold on. Bits
	 * outside these groups are ignored, and a format with no matching bits writes nothing. At most
	 * six 3-byte commands are added, well within the 32-byte buffer.
	 */
	@Override
	public void setPrinterFormat(int format) {
		ByteBuffer bb = ByteBuffer.allocate(32);
		if ((format & 0x200) > 0) {
			bb.put(CMD_SetPosition);
			bb.put((byte)0x00);
		} else if ((format & 0x400) > 0) {
			bb.put(CMD_SetPosition);
			bb.put((byte)0x01);
		} else if ((format & 0x800) > 0) {
			bb.put(CMD_SetPosition);
			bb.put((byte)0x02);
		}
		
		if ((format & 0x1) > 0) {
			bb.put(CMD_SetUnderLine);
			bb.put((byte)0x01);
		} else if ((format & 0x2) > 0) {
			bb.put(CMD_SetUnderLine);
			bb.put((byte)0x02);
		} else if ((format & 0x4) > 0) {
			bb.put(CMD_SetUnderLine);
			bb.put((byte)0x00);
		}
		
		if ((format & 0x8) > 0) {
			bb.put(CMD_RightRotate90);
			bb.put((byte)0x01);
		} else if ((format & 0x10) > 0) {
			bb.put(CMD_RightRotate90);
			bb.put((byte)0x00);
		}
		
		if ((format & 0x8000) > 0) {
			bb.put(CMD_SetBold);
			bb.put((byte)0x01);
		} else if ((format & 0x10000) > 0) {
			bb.put(CMD_SetBold);
			bb.put((byte)0x00);
		}
		if ((format & 0x20) > 0) {
			bb.put(CMD_FlipPrint);
			bb.put((byte)0x01);
		} else if ((format & 0x40) > 0) {
			bb.put(CMD_FlipPrint);
			bb.put((byte)0x00);
		}
		if ((format & 0x80) > 0) {
			bb.put(CMD_ReversePrint);
			bb.put((byte)0x01);
		} else if ((format & 0x100) > 0) {
			bb.put(CMD_ReversePrint);
			bb.put((byte)0x00);
		}
		
		write(bb);
		
	}

	/**
	 * Only font values 0 and 1 produce a command; any other value leaves the buffer empty so write
	 * sends nothing.
	 */
	@Override
	public void setPrintFont(int font) {
		ByteBuffer bb = ByteBuffer.allocate(16);
		if( font == 0 ||
			font == 1 )
		{
			bb.put(CMD_SelectFontSize);
			bb.put((byte)font);
		}
		write(bb);
	}
	
	/**
	 * mCodePage is stored before the connection check, so the text charset changes even when no
	 * command can be sent. Pages 103 and 8 select international set 0x08 with code table 1. Pages
	 * 100 and 102 fall through as 0x0f with table 0, and every other page is sent as its own
	 * number with table 0. For example 102 sends 0x0f while mCodePage keeps 102, so text still
	 * encodes as gbk.
	 */
	@Override
	public void setCodePage(int codePage) {
		mCodePage = codePage;
		switch (codePage) {
		case 103:
		case 8:
			if (mPeripheralComm == null)
				break;
			try {
				ByteBuffer bb = ByteBuffer.allocate(16);
				bb.put(CMD_SelectInternationalCharacter);
				bb.put((byte) 0x08);
				bb.put(CMD_SelectCharaCodeTable);
				bb.put((byte) 0x01);
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 100:
		case 102:
			codePage = 0x0f;
			// fall through
		default:
			if (codePage == 103)
				codePage = 0x08;
			if (mPeripheralComm == null)
				break;
			try {
				ByteBuffer bb = ByteBuffer.allocate(16);
				bb.put(CMD_SelectInternationalCharacter);
				bb.put((byte) codePage);
				bb.put(CMD_SelectCharaCodeTable);
				bb.put((byte) 0x00);
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * The encoder reports characters the charset cannot map instead of replacing them, so such
	 * text makes this method throw rather than return substituted bytes. Only the first limit()
	 * bytes of the encoded buffer are copied, because its backing array can be longer than the
	 * output.
	 */
	public byte[] getTextBinaryData( String text ) throws Exception {		
		String charsetName = convertCharsetName(mCodePage);
		if( "".equals(charsetName) ) {
			throw new Exception("Failed to encode text data.");
		}
		
        try {
        	Charset charset = Charset.forName( charsetName );
            CharsetEncoder encoder = charset.newEncoder();
            CharBuffer charBuffer = CharBuffer.wrap( text );
            ByteBuffer bb = encoder.encode( charBuffer );
            byte[] bytesData = new byte[ bb.limit() ];
            bb.get(bytesData);
            return bytesData;
        } catch (CharacterCodingException e) {
        	throw new Exception("Failed to encode text data.");
        } catch (BufferUnderflowException e) {
        	throw new Exception("Failed to encode text data.");
        }
    }
	
	/**
	 * Wraps double-byte text: printText sends the start command before the text and the stop
	 * command after it.
	 */
	protected void kanjiMode(boolean bMode) {
		if (mPeripheralComm == null)
			return;
		try {
			if (bMode) {
				mPeripheralComm.getConnector().write(
						CMD_KanjiModeStart, 0, CMD_KanjiModeStart.length);
			} else {
				mPeripheralComm.getConnector().write(
						CMD_KanjiModeStop, 0, CMD_KanjiModeStop.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encoding failures are printed and the text is dropped; an empty encoding sends nothing.
	 */
	private void printTextInternal(String text) {
		try {			
			byte[] data = getTextBinaryData( text );
			if (mPeripheralComm != null && data.length > 0) {
				mPeripheralComm.getConnector().write( data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pages 103, 100, 102 and 8 are sent inside kanji mode; every other page, including 0, is sent
	 * as plain encoded bytes.
	 */
	@Override
	public void printText(String text) {
		if ( mCodePage == 0) {
			printTextInternal(text);
		} else if (103 == mCodePage || 
				100 == mCodePage ||
				102 == mCodePage ||
				8 == mCodePage ) {
			kanjiMode(true);
			printTextInternal(text);
			kanjiMode(false);
		} else {
			printTextInternal(text);
		}
	}

	@Override
	public void printData(byte[] data) {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write(data, 0, data.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies rows iStartY to iStartY + iHeight of the source into a new bitmap of the same width,
	 * so printImage can send a tall image strip by strip.
	 */
	private Bitmap createBmpFromBitmap(Bitmap bmpOriginalMonoChrome, int iStartY, int iHeight) {

		int iWidth = bmpOriginalMonoChrome.getWidth();
		// 创建一个指定大小的位图
		Bitmap bmpClip = Bitmap.createBitmap(bmpOriginalMonoChrome.getWidth(),
				iHeight, Bitmap.Config.RGB_565);
		// 构造所创建位图的画布
		Canvas canvasTemp = new Canvas(bmpClip);

		Paint paint = new Paint();
		Rect srcR = new Rect();
		canvasTemp.drawBitmap(bmpOriginalMonoChrome, new Rect(0, iStartY,
				iWidth, iStartY+iHeight), new Rect(0, 0, iWidth,
				iHeight), paint);
		return bmpClip;
	}
	
	/**
	 * Sends one strip as a raster image: the command, mode 0, bytes per row and row count, each as
	 * low byte then high byte, then the packed pixels. Bytes per row round up, so a width of 578
	 * gives 72 with remainder 2, hence 73, sent as 73, 0. The buffer capacity of width * height +
	 * 10 leaves room for the header plus one byte per pixel.
	 */
	private void printImageInternal(Bitmap bmp) {
		if (mPeripheralComm == null)
			return;
		try {
			ByteBuffer bb = null;
			int numberOfBytes = 0;
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
			bb = ByteBuffer.allocate(width * height + 10);
			numberOfBytes = width / 8;
			if (width % 8 != 0)
				numberOfBytes++;
			byte[] data = ImageUtil.getRasterBitImage(bmp);
			bb.put(CMD_PrintRasterBitImage);
			bb.put((byte) 0x00);
			bb.put((byte) (numberOfBytes % 256));
			bb.put((byte) (numberOfBytes / 256));
			bb.put((byte) (height % 256));
			bb.put((byte) (height / 256));
			bb.put(data);
			mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once while the out-of-paper flag is set, and rechecks it before every strip so a
	 * status packet can halt a long image part way.
	 */
	@Override
	public void printImage(Bitmap bmpOriginal) {
		
		if( mASB3rdOutOfPaperSensorNoPaper )
			return;
		
		try {
			// 转换成黑白图片
			int iOffset = 0;
			long start = SystemClock.uptimeMillis();
			Bitmap bmpOriginalMonoChrome =  ImageUtil.getMonoChromeImage(bmpOriginal);
			long spend = SystemClock.uptimeMillis() - start;
			Log.d(TAG,"ImageUtil.getMonoChromeImage spend " + spend);
			int iTempBmpWidth = bmpOriginalMonoChrome.getWidth();
			int iTempBmpHeight = bmpOriginalMonoChrome.getHeight();
			int iTotalPrintLineCount = iTempBmpHeight;
			// Strips are 100 rows; the last strip's height is rounded down to a multiple of 8. For
			// a 250-row image the loop sends strips of 100, 100 and 48 rows at offsets 0, 100 and
			// 200.
			int iEachPrintLineCount = 100;
			
			while (iTotalPrintLineCount > 0 && !mASB3rdOutOfPaperSensorNoPaper) {
				// 横向切割
				if (iTotalPrintLineCount > iEachPrintLineCount) {
					iTotalPrintLineCount -= iEachPrintLineCount;
				} else {
					// 8 字节整理，取整
					iEachPrintLineCount = iTotalPrintLineCount / 8 * 8;
					iTotalPrintLineCount = 0;
				}
				// 创建小位图
				start = SystemClock.uptimeMillis();
				Bitmap bmpClip = createBmpFromBitmap(bmpOriginalMonoChrome, iOffset, iEachPrintLineCount);	
				spend = SystemClock.uptimeMillis() - start;
				Log.d(TAG,"createBmpFromBitmap spend " + spend);
				start = SystemClock.uptimeMillis();
				printImageInternal(bmpClip);
				// Each strip bitmap is recycled right after sending so only one strip's pixel
				// memory is held at a time.
				bmpClip.recycle();
				spend = SystemClock.uptimeMillis() - start;
				Log.d(TAG,"printImageInternal spend " + spend);
				iOffset += iEachPrintLineCount;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends initialize, enable printer, enable auto cutter, enable paper-loading cut, automatic
	 * status enable and the kanji code system in that order. mASBEnabled is set before the status
	 * enable command is written so that packets arriving right after it are already parsed. The
	 * first write that fails skips all remaining steps.
	 */
	@Override
	public void resetPrinter() {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write( // Init printer
						CMD_InitializePrinter,
						0, CMD_InitializePrinter.length);

				mPeripheralComm.getConnector().write( // Enable printer
						CMD_EnablePrinter,
						0, CMD_EnablePrinter.length);
				
				mPeripheralComm.getConnector().write( // Enable auto cutter.
						CMD_EnableAutoCutter,
						0, CMD_EnableAutoCutter.length);
				
				mPeripheralComm.getConnector().write( // Enable paper loading cut
						CMD_EnablePaperLoadingCut, 0,
						CMD_EnablePaperLoadingCut.length);
				
				mASBEnabled = true;
				mPeripheralComm.getConnector().write( // ASB enable
						CMD_ASBEnable,
						0, CMD_ASBEnable.length);
				
				ByteBuffer bb2 = ByteBuffer.allocate(16); // Use shift-jis code page.
				bb2.put(CMD_SelectKanjiCodeSystem); // Select Kanji code system, shift-jis
				bb2.put((byte) 0x01);
				mPeripheralComm.getConnector().write(bb2.array(), 0, bb2.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 切纸
	 */
	@Override
	public void cutPaper() {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write(CMD_CutPaper, 0,
						CMD_CutPaper.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Directions 0 to 3 are sent as given; any other value falls back to 0.
	 */
	private void setDirection(int aDirection) {
		ByteBuffer bb = ByteBuffer.allocate(32);
		
		bb.put(CMD_SetPagePrintDirection);
		if (aDirection == 0) {
			bb.put((byte)0x00);
		} else if (aDirection == 1) {
			bb.put((byte)0x01);
		} else if (aDirection == 2) {
			bb.put((byte)0x02);
		} else if (aDirection == 3) {
			bb.put((byte)0x03);
		} else {
			bb.put((byte)0x00);
		}

		write(bb);
	}

	/**
	 * Switches to page mode, sets the direction, then sends the print area as x, y, width and
	 * height, each low byte then high byte. For example a width of 576 becomes 0x40, 0x02. Content
	 * sent afterwards is laid out in that area until printPage and stopPage.
	 */
	@Override
	public void startPage(int aDirection, int x, int y, int width, int height) {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write(CMD_ToPageMode, 0, CMD_ToPageMode.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			setDirection(aDirection);
			
			ByteBuffer bb = ByteBuffer.allocate(32);
			bb.put(CMD_PM_PrintArea);
			bb.put((byte) (x % 256)); bb.put((byte) (x / 256));
			bb.put((byte) (y % 256)); bb.put((byte) (y / 256));
			bb.put((byte) (width % 256)); bb.put((byte) (width / 256));
			bb.put((byte) (height % 256)); bb.put((byte) (height / 256));
			write(bb);
		}
	}

	@Override
	public void stopPage() {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write(CMD_ToStandardMode, 0, CMD_ToStandardMode.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prints the page-mode contents; stopPage returns the printer to standard mode.
	 */
	@Override
	public void printPage() {
		if (mPeripheralComm != null) {
			try {
				mPeripheralComm.getConnector().write(CMD_PageModeBatchPrint,
						0, CMD_PageModeBatchPrint.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A negative coordinate skips that axis, so goTo(-1, 80) moves only vertically, and two
	 * negative values send nothing.
	 */
	@Override
	public void goTo(int x, int y) {
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(16);
			if (x >= 0) {
				bb.put(CMD_PM_ABS_MoveXPos);
				bb.put((byte) (x % 256)); bb.put((byte) (x / 256));
			}
			if (y >= 0) {
				bb.put(CMD_PM_ABS_MoveYPos);
				bb.put((byte) (y % 256)); bb.put((byte) (y / 256));
			} 
			write(bb);
		}
	}

	/**
	 * Unlike goTo, both axes are always sent, so pass 0 for an axis that should not move.
	 */
	@Override
	public void goToRelative(int x, int y) {
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(16);
			bb.put(CMD_PM_REL_MoveXPos);
			bb.put((byte) (x % 256)); bb.put((byte) (x / 256));
			bb.put(CMD_PM_REL_MoveYPos);
			bb.put((byte) (y % 256)); bb.put((byte) (y / 256));
			write(bb);
		}
	}

	/**
	 * Type 72 is converted by Barcode93CodeSet and other types are encoded with the current code
	 * page. Type 73 throws, and that exception is printed here like any other failure, so nothing
	 * is printed for it through this overload.
	 */
	@Override
	public void printBarCode(String data, int barcodeType, int rasterWidth, int height, int narrowWideType,
			int barcodeHriAlightment, int hriFont) {
		byte[] textBytes;
		try {
			if ( barcodeType == 72 ) {
				Barcode93CodeSet barcode = new Barcode93CodeSet();
				textBytes = barcode.convertDataFromString(data);
			} else if (barcodeType == 73) {
				throw new Exception("for BARCODE_TYPE_CODE128, please call printBarCode(byte[] textBytes, int barcodeType, int width, int height, int nwRatio, int barcodeHriAlightment, int hriFont)");
			} else {
				textBytes = getTextBinaryData(data);
			}
			printBarCode(textBytes, barcodeType, rasterWidth, height,
					narrowWideType, barcodeHriAlightment, hriFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each optional setting is sent only when in range: module width 2 to 6 after keeping the low
	 * 7 bits, ratio 0 to 2, HRI position 0 to 3 after the byte cast, and HRI font 0 or 1. Height
	 * is always sent as its low byte. With all settings present the header reaches 19 bytes, so
	 * data longer than 45 bytes overflows the 64-byte buffer; that exception is caught and nothing
	 * is sent.
	 */
	@Override
	public void printBarCode(byte[] textBytes, int barcodeType, int rasterWidth, int height, int narrowWideType,
			int barcodeHriAlightment, int hriFont) {
		ByteBuffer bb = ByteBuffer.allocate(64);
		if (textBytes == null || textBytes.length == 0)
			return;
		try {
			byte _rasterWidth = 2;
			_rasterWidth = (byte) (rasterWidth & 0x0000007F);// The value range
																// is 2-6
			// Barcode rasterWidth
			if (_rasterWidth >= 2 && _rasterWidth <= 6) {
				bb.put(CMD_BarcodeHorizontalSize);
				bb.put(_rasterWidth);
			}

			bb.put(CMD_BarcodeHeight);
			bb.put((byte)height);

			byte _narrowWideType = (byte) (narrowWideType & 0x0000007F);
			if (_narrowWideType >= 0 && _narrowWideType <= 2) {
				bb.put(CMD_BarcodeNWRatio);
				bb.put(_narrowWideType);
			}

			byte _barcodeHriAlightment = (byte) (barcodeHriAlightment);
			if (_barcodeHriAlightment >= 0 && _barcodeHriAlightment <= 3) {
				bb.put(CMD_HRIPrintPosition);
				bb.put(_barcodeHriAlightment);
			}

			if (hriFont == 0 || hriFont == 1) {
				bb.put(CMD_HRICharacterSize);
				bb.put((byte)hriFont);
			}
			
			if (mPeripheralComm == null)
				return;
			if (bb.position() <= 0)
				return;
			
			bb.put(CMD_PrintBarCode);
			bb.put((byte)barcodeType);
			// Types above 6 carry a length byte before the data, while types 0 to 6 end with a
			// 0x00 terminator instead.
			if (barcodeType > 6) {
				bb.put((byte)textBytes.length);
			}

			bb.put(textBytes);
			if (barcodeType <= 6) {
				bb.put((byte) 0x00);
			}

			mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses module width 3, height 50, ratio 1 and HRI font 1.
	 */
	@Override
	public void printBarCode(String textBytes, int barcodeType, int barcodeHriAlightment) {
		
		printBarCode(textBytes, barcodeType, 3, 50, 1, barcodeHriAlightment, 1);
	}

	@Override
	public void printBarCode(byte[] textBytes, int barcodeType, int barcodeHriAlightment) {
		
		printBarCode(textBytes, barcodeType, 3, 50, 1,
				barcodeHriAlightment, 1);
	}

	/**
	 * Encode 3 uses ISO8859_1 and encode 4 uses Shift-JIS regardless of the code page; other modes
	 * use the current code page. Any failure, including the ParameterException for empty data, is
	 * printed and swallowed.
	 */
	@Override
	public void printQRCode(String text, int QRCodeEncode, int QRCodeECC, int size) {
		try {
			byte[] data = null;
			if (QRCodeEncode == 3 ) {
				data = text.getBytes("ISO8859_1");
			} else if ( QRCodeEncode == 4 ) {
				data = text.getBytes( "Shift-JIS" );
			} else {
				data = getTextBinaryData(text);
			}
			printQRCode(data, QRCodeEncode, QRCodeECC, size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The size is clamped to 1 through 10 and sent plus one, so size 4 sends 5 and size 20 sends
	 * 11.
	 */
	private void setQRCodeSize(int size) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.put(CMD_QRCodeModuleSize);
		if (size < 1) size = 1;
		else if (size > 10) size = 10;
		bb.put((byte) (size * 1 + 1));
		write(bb);
	}

	/**
	 * The module size is sent in its own write before the print command. The buffer is the data
	 * length plus 9 header bytes: the 3-byte command, model, error correction byte, 0x00, mode
	 * byte and a 2-byte length. The length goes low byte first, so 300 bytes become 44, 1.
	 */
	@Override
	public void printQRCode(byte[] textBytes, int QRCodeEncode, int QRCodeECC, int size) throws ParameterException {
		if (textBytes == null || textBytes.length == 0)
			throw new ParameterException("textBytes is null or length = 0");
		setQRCodeSize(size);
		ByteBuffer bb = ByteBuffer.allocate(textBytes.length + 9);
		bb.put(CMD_QRCodePrint); // header
		bb.put((byte)0x01); // Model
		if (QRCodeECC == 3) {
			bb.put((byte) 0x4C);
		} else if (QRCodeECC == 2) {
			bb.put((byte) 0x4D);
		} else if (QRCodeECC == 1) {
			bb.put((byte) 0x48);
		}
		bb.put((byte)0x00);
		if (QRCodeEncode == 1) {
			bb.put((byte) 0x4E);
		} else if (QRCodeEncode == 2) {
			bb.put((byte) 0x41);
		} else if (QRCodeEncode == 3) {
			bb.put((byte) 0x42);
		} else if (QRCodeEncode == 4) {
			bb.put((byte) 0x4B);
		} else if (QRCodeEncode == 5) {
			bb.put((byte) 0x4D);
		}
		
		bb.put((byte)(textBytes.length % 256)); // (unit: byte)
		bb.put((byte)(textBytes.length / 256)); // (unit: byte)

		for (int j = 0; j < textBytes.length; j++) {
			bb.put(textBytes[j]);
		}
		write(bb);
	}

	/**
	 * Width is expected in 0 to 7 and height in 0 to 112, and they are ORed as given, so width 1
	 * and height 0x10 give 0x11. Out-of-range values reset the scale to 0x00.
	 */
	@Override
	public void setPrintCharacterScale(int width, int height) {
		ByteBuffer bb = ByteBuffer.allocate(64);
		if (mPeripheralComm != null) {
			try {
				bb.put(CMD_FontScale);
				if( width >= 0 && width <= 7 &&
					height >= 0 && height <= 112 ) {
					bb.put((byte) (width | height));
				} else {
					bb.put((byte) 0x00);					
				}
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Margin and print width are each sent only when in 0 to 2047, as low byte then high byte.
	 * Density is clamped to 1 through 10 and mapped to 8 * density + 60, so density 5 sends 100, 0
	 * and density 10 sends 140, 0.
	 */
	@Override
	public void setPrinterSettings(int codePage, int leftMargin, int printAreaWidth, int density) {
		setCodePage(codePage);
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(16);
			if (leftMargin >= 0 && leftMargin < 2048) {
				bb.put(CMD_SetLeftMargin);
				bb.put((byte) (leftMargin % 256));
				bb.put((byte) (leftMargin / 256));
			}

			if (printAreaWidth >= 0 && printAreaWidth < 2048) {
				bb.put(CMD_SetPrintAreaWidth);
				bb.put((byte) (printAreaWidth % 256));
				bb.put((byte) (printAreaWidth / 256));
			}

			if (density < 1) {
				density = 1;
			} else if (density > 10) {
				density = 10;
			}
			float n = 80 / 10.0F * density + 60;

			bb.put(CMD_SetPrintDensity);
			bb.put((byte) ((int) (n % (float) 256)));
			bb.put((byte) ((int) (n / (float) 256)));

			write(bb);
		}
	}

	/**
	 * The range check runs before the connection check, so a bad value throws even when nothing
	 * could be sent.
	 */
	@Override
	public void setLineSpace(int dots) throws ParameterException {
		if (dots < 0 || dots > 0xff)
			throw new ParameterException("0 <= dots <= 255");
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(3);
			bb.put(CMD_LineSpacingSet);
			bb.put((byte) dots);
			write(bb);
		}
	}

	@Override
	public void setCharacterRightSpaceAmount(int dots) throws ParameterException {
		if (dots < 0 || dots > 0xff)
			throw new ParameterException("0 <= dots <= 255");
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(8);
			bb.put(CMD_CharacterRightSpace);
			bb.put((byte) dots);
			write(bb);
		}
	}

	/**
	 * The id is sent as two decimal digit bytes, padded with a leading 0x30 for one-digit ids, so
	 * 7 sends '0' '7' and 42 sends '4' '2'.
	 */
	@Override
	public void printLogo(int logoID) throws ParameterException {
		if (logoID < 1 || logoID > 99)
			throw new ParameterException("1 <= id <= 99");
		if (mPeripheralComm != null) {
			try {
				ByteBuffer bb = ByteBuffer.allocate(11);
				byte[] logoIdBytes = String.valueOf(logoID).getBytes();
				if (logoIdBytes.length == 1)
					CMD_PrintNVImage[7] = 0x30;
				else
					CMD_PrintNVImage[7] = logoIdBytes[0];
				if (logoIdBytes.length == 1)
					CMD_PrintNVImage[8] = logoIdBytes[0];
				else
					CMD_PrintNVImage[8] = logoIdBytes[1];
				CMD_PrintNVImage[9] = 0x01;
				CMD_PrintNVImage[10] = 0x01;
				bb.put(CMD_PrintNVImage);
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blocks in getNVSpace first, then returns without writing if the out-of-paper flag is set.
	 * Rows are packed eight pixels per byte, most significant bit first, and a pixel counts as
	 * black when its red channel is 0. For a 100 by 50 bitmap, 13 bytes per row give a parameter
	 * length of 13 * 50 + 11 = 661, sent as 149, 2, with a declared width of 104 and height of 50.
	 */
	@Override
	public void registerLogo(int logoID, Bitmap bmp) throws ParameterException, BitmapSizeException {
		if (logoID < 1 || logoID > 99 || bmp == null)
			throw new ParameterException("1 <= id <= 99 or bmp != NULL");
		int NVImageSpace = getNVSpace();
		if ( mASB3rdOutOfPaperSensorNoPaper )
			return;
		if (mPeripheralComm != null) {
			try {
				ByteBuffer bb = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() + 16);
				int bytesPerLine = (bmp.getWidth() + 7) / 8;
				int paramLength = bytesPerLine * bmp.getHeight() + 11;
				CMD_DefineNVImage[3] = (byte) (paramLength % 256);
				CMD_DefineNVImage[4] = (byte) (paramLength / 256);
				byte[] logoIdBytes = String.valueOf(logoID).getBytes();
				if (logoIdBytes.length == 1)
					CMD_DefineNVImage[8] = 0x30;
				else
					CMD_DefineNVImage[8] = logoIdBytes[0];
				if (logoIdBytes.length == 1)
					CMD_DefineNVImage[9] = logoIdBytes[0];
				else
					CMD_DefineNVImage[9] = logoIdBytes[1];
				CMD_DefineNVImage[11] = (byte) ((bytesPerLine * 8) % 256);
				CMD_DefineNVImage[12] = (byte) ((bytesPerLine * 8) / 256);
				CMD_DefineNVImage[13] = (byte) (bmp.getHeight() % 256);
				CMD_DefineNVImage[14] = (byte) (bmp.getHeight() / 256);
				bb.put(CMD_DefineNVImage);
				byte[] data = new byte[1];
				for (int y = 0; y < bmp.getHeight(); y++) {
					for (int byteIndex = 0; byteIndex < bytesPerLine; byteIndex++) {
						for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
							int pixelIndex = byteIndex * 8 + bitIndex;
							if (pixelIndex < bmp.getWidth()) {
								int pixel = bmp.getPixel(pixelIndex, y);
								int redValue = Color.red(pixel);
								if( redValue == 0 )
								{
									// The eight bit values are distinct, so adding them into the
									// byte gives the same result as ORing; 128 wraps to -128 in
									// the byte but keeps the same bit pattern.
									data[0] += 128 >> bitIndex;
								}
							}
						}
						bb.put(data[0]);
						data[0] = 0;
					}
				}
				// A BitmapSizeException is rethrown to the caller when the packed command does not
				// fit the reported space; all other failures are printed and swallowed.
				if (NVImageSpace <= bb.position() + 8) {
					throw new BitmapSizeException(String.format(
							"NVImage space not enough. Bitmap size > %d bytes",
							NVImageSpace));
				}
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (BitmapSizeException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same two-digit id encoding as printLogo.
	 */
	@Override
	public void unregisterLogo(int logoID) throws ParameterException {
		if (logoID < 1 || logoID > 99)
			throw new ParameterException("1 <= id <= 99");
		if (mPeripheralComm != null) {
			ByteBuffer bb = ByteBuffer.allocate(9);
			byte[] logoIdBytes = String.valueOf(logoID).getBytes();
			if (logoIdBytes.length == 1)
				CMD_DeleteNVImage[7] = 0x30;
			else
				CMD_DeleteNVImage[7] = logoIdBytes[0];
			if (logoIdBytes.length == 1)
				CMD_DeleteNVImage[8] = logoIdBytes[0];
			else
				CMD_DeleteNVImage[8] = logoIdBytes[1];
			bb.put(CMD_DeleteNVImage);
			try {
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearAllLogo() {
		if (mPeripheralComm != null) {
			try {
				ByteBuffer bb = ByteBuffer.allocate(10);
				bb.put(CMD_ClearAllNVImage);
				mPeripheralComm.getConnector()
				.write(bb.array(), 0, bb.position());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Registers a temporary listener, sends the space request, then polls every 500 ms until the
	 * listener clears mBlock. The listener is removed on both the normal and the exception path.
	 * Returns -1 when there is no connection or the request fails.
	 */
	@Override
	public int getNVSpace() {
		if (mPeripheralComm != null) {
			try { 
				mBlock = true;
				mPeripheralComm.setOnSysDataReceivedListener(
						new BasePosPeripheral.OnSysDataReceivedListener() {

							@Override
							public boolean onSysDataReceived(int type, byte[] data, int len) {
								// Only a reply whose first two bytes match this header is parsed;
								// other system data leaves mBlock set and the caller keeps
								// waiting.
								if (data[0] == 0x37 && data[1] == 0x31) { // NV image space response
									String nvspace = "";
									// Digit bytes are read until 0x00 or the byte before last,
									// each converted by subtracting 0x30, so 0x31 0x32 0x38 0x00
									// yields 128.
									for (int j = 2; j < data.length - 1; j++) {
										if (data[j] == 0x00)
											break;
										nvspace += String.valueOf(data[j] - 0x30);
									}
									mNVImageSpace = Integer.parseInt(nvspace);
									Log.d(TAG,
                                            String.format("NVImage space = %d",
                                                    mNVImageSpace));
									mBlock = false;
								}
								return false;
							}
						});
				
				ByteBuffer bb = ByteBuffer.allocate(7);
				bb.put(CMD_GetNVImageSapce);
				mPeripheralComm.getConnector().write(bb.array(), 0, bb.position());
				while (mBlock) {
					Thread.sleep(500);
				}
				mPeripheralComm.setOnSysDataReceivedListener(null);
				return mNVImageSpace;
			} catch (Exception e) {
				mPeripheralComm.setOnSysDataReceivedListener(null);
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Only 4-byte packets are parsed, and only after resetPrinter enabled status reporting; the
	 * fourth byte is not examined. Every callback runs on a new thread, so callbacks may run in
	 * any order and must not assume the caller's thread.
	 */
	@Override
	public void dataParser(int type, byte[] data, int len, final NorvaTorCallback callback) {
		if (mASBEnabled && len == 4) {
			final byte byte0 = data[0];
			final byte byte1 = data[1];
			final byte byte2 = data[2];
			final byte byte3 = data[3];

			// For the motor, drawer, platen and feed switch, the active state calls back on every
			// packet that shows it. The inactive state calls back only when the flag shows a
			// previous active report, and each flag is updated inside the spawned thread.
			int atatus1stBitAnd = byte0 & 0X12;
			if (atatus1stBitAnd == ASB_1ST_PAPER_FEED_MOTOR_DRIVE_WORK) {
				// Paper feed motor drive working
				new Thread() {
					@Override
					public void run() {
						mASB1stPaperFeedMotorDriveWork = true;
						callback.onPrinterPaperFeedMotorDrive(1);
					}
				}.start();
			} else if (atatus1stBitAnd == ASB_1ST_PAPER_FEED_MOTOR_DRIVE_STOP) {
				// Paper feed motor drive stop
				if (mASB1stPaperFeedMotorDriveWork) {
					new Thread() {
						@Override
						public void run() {
							mASB1stPaperFeedMotorDriveWork = false;
							callback.onPrinterPaperFeedMotorDrive(0);
						}
					}.start();
				}
			}

			atatus1stBitAnd = byte0 & 0X14;
			if (atatus1stBitAnd == ASB_1ST_DRAWER_SENSOR_STATUS_HIGH) {
				// Drawer sensor status-high
				new Thread() {
					@Override
					public void run() {
						mASB1stDrawerSensorStatusHigh = true;
						callback.onPrinterDrawerSensor(1);
					}
				}.start();
			} else if (atatus1stBitAnd == ASB_1ST_DRAWER_SENSOR_STATUS_LOW) {
				// Drawer sensor status-low
				if (mASB1stDrawerSensorStatusHigh) {
					new Thread() {
						@Override
						public void run() {
							mASB1stDrawerSensorStatusHigh = false;
							callback.onPrinterDrawerSensor(0);
						}
					}.start();
				}
			}

			atatus1stBitAnd = byte0 & 0X30;
			if (atatus1stBitAnd == ASB_1ST_PLATEN_SENSOR_STATUS_OPENED) {
				// Platen sensor status-opened
				new Thread() {
					@Override
					public void run() {
						mASB1stPlatenSensorStatusOpened = true;
						callback.onPrinterPlatenSensor(1);
					}
				}.start();
			} else if (atatus1stBitAnd == ASB_1ST_PLATEN_SENSOR_STATUS_CLOSED) {
				// Platen sensor status-closed
				if (mASB1stPlatenSensorStatusOpened) {
					new Thread() {
						@Override
						public void run() {
							mASB1stPlatenSensorStatusOpened = false;
							callback.onPrinterPlatenSensor(0);
						}
					}.start();
				}
			}

			atatus1stBitAnd = byte0 & 0X50;
			if (atatus1stBitAnd == ASB_1ST_PAPER_FEED_BY_THE_SWITCH_ON) {
				// Paper feed by the paper feed switch-on
				new Thread() {
					@Override
					public void run() {
						mASB1stPaperFeedByTheSwitchOn = true;
						callback.onPrinterPaperFeedByTheSwitch(1);
					}
				}.start();
			} else if (atatus1stBitAnd == ASB_1ST_PAPER_FEED_BY_THE_SWITCH_OFF) {
				// Paper feed by the paper feed switch-off
				if (mASB1stPaperFeedByTheSwitchOn) {
					new Thread() {
						@Override
						public void run() {
							mASB1stPaperFeedByTheSwitchOn = false;
							callback.onPrinterPaperFeedByTheSwitch(0);
						}
					}.start();
				}
			}

			int atatus2ndBitAnd = byte1 & ASB_2ND_PAPER_JAM_ERROR;
			if (atatus2ndBitAnd == ASB_2ND_PAPER_JAM_ERROR) {
				// Paper jam error
				new Thread() {
					@Override
					public void run() {
						callback.onPrinterPaperJamError();
					}
				}.start();
			}

			atatus2ndBitAnd = byte1 & ASB_2ND_AUTOCUTTER_ERROR;
			if (atatus2ndBitAnd == ASB_2ND_AUTOCUTTER_ERROR) {
				// Autocutter error
				new Thread() {
					@Override
					public void run() {
						callback.onPrinterAutocutterError();
					}
				}.start();
			}

			atatus2ndBitAnd = byte1 & ASB_2ND_HEAD_ERROR;
			if (atatus2ndBitAnd == ASB_2ND_HEAD_ERROR) {
				// Head error
				new Thread() {
					@Override
					public void run() {
						callback.onPrinterHeadError();
					}
				}.start();
			}

			atatus2ndBitAnd = byte1 & ASB_2ND_AUTOMATIC_RECOVERY_ERROR;
			if (atatus2ndBitAnd == ASB_2ND_AUTOMATIC_RECOVERY_ERROR) {
				// Automatic recovery error
				new Thread() {
					@Override
					public void run() {
						callback.onPrinterAutomaticRecoveryError();
					}
				}.start();
			}
			
			// Paper near-end and out-of-paper set their flags before starting the thread and call
			// back only when the state changes, so repeated identical packets stay silent.
			atatus2ndBitAnd = byte2 & ASB_3RD_PAPER_NEAR_END_SENSOR_NOPAPER;
			if (atatus2ndBitAnd == ASB_3RD_PAPER_NEAR_END_SENSOR_NOPAPER) {
				if (!mASB3rdPaperNearEndSensorNoPaper) {
					mASB3rdPaperNearEndSensorNoPaper = true;
					new Thread() {
						
						@Override
						public void run() {
							callback.onPrinterPaperNearEndSensor(1);
						}
					}.start();
				}
			} else if (atatus2ndBitAnd == ASB_3RD_PAPER_NEAR_END_SENSOR_PAPER) {
				if (mASB3rdPaperNearEndSensorNoPaper) {
					mASB3rdPaperNearEndSensorNoPaper = false;
					new Thread() {
						
						@Override
						public void run() {
							callback.onPrinterPaperNearEndSensor(0);							
						}
					}.start();
				}
			}
			
			atatus2ndBitAnd = byte2 & ASB_3RD_OUT_OF_PAPER_SENSOR_NOPAPER;
			if (atatus2ndBitAnd == ASB_3RD_OUT_OF_PAPER_SENSOR_NOPAPER) {
				if (!mASB3rdOutOfPaperSensorNoPaper) {
					mASB3rdOutOfPaperSensorNoPaper = true;
					new Thread() {
						
						@Override
						public void run() {
							callback.onPrinterOutOfPaperSensor(1);
						}
					}.start();
				}
			} else if (atatus2ndBitAnd == ASB_3RD_OUT_OF_PAPER_SENSOR_PAPER) {
				if ( mASB3rdOutOfPaperSensorNoPaper ) {
					mASB3rdOutOfPaperSensorNoPaper = false;
					new Thread() {
						
						@Override
						public void run() {
							callback.onPrinterOutOfPaperSensor(0);							
						}
					}.start();
				}
			}
			
		}
	}

	/**
	 * Sends the drawer command with its three fixed parameter bytes; write skips it when there is
	 * no connection.
	 */
	@Override
	public void openCashDrawer() {
		ByteBuffer bb = ByteBuffer.allocate(7);
		bb.put(CMD_OpenCashDrawer);
		bb.put((byte)0x00);
		bb.put((byte)0x32);
		bb.put((byte)0x32);
		write(bb);
	}
	
	/**
	 * Returns once the printer answers the NV space request, which makes the call wait for earlier
	 * commands to be processed; the value itself is discarded.
	 */
	@Override
	public void waitForPrinter() {
		getNVSpace();
	}

	@Override
	public void release() {
	}
	
	/**
	 * Pages 103 and 8 share shift-jis, 102 maps to gbk and 100 to Big5. Every other page,
	 * including 0 and the default 48, uses Cp1252.
	 */
	protected String convertCharsetName(int codePage) {
		String charset = "";
		
		switch (codePage) {
		case 102:
			charset = "gbk";
			break;
		case 103:
		case 8:
			charset = "shift-jis";
			break;
		case 100:
			charset = "Big5";
			break;
		default:
			charset = "Cp1252";
			break;
		}
		
		return charset;
	}
}
