/*
 * Builds CPCL commands as text lines and sends each one at once through the inherited sendData,
 * returning this so calls can be chained. A label normally starts with initializePrinter,
 * continues with drawing commands and ends with addPrint, though nothing here enforces that order.
 * Bitmaps are scaled, encoded to one-bit rows and sent as raw bytes or as hex. getBtMac and
 * printerStatus send a query and hand the reply read by DataReader to a callback.
 */
package net.posprinter;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.posprinter.graphics.TextFormatter;
import net.posprinter.graphics.BitmapEncoder;
import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.posprinterface.IStrCallback;
import net.posprinter.utils.StringUtils;

public class CPCLPrinter extends BasePrinter {

	public CPCLPrinter(IDeviceConnection model) {
		super(model);

	}

	/**
	 * Appends the CRLF line end to the caller's builder, then converts the text to bytes and sends
	 * it.
	 */
	private void sendCommand(StringBuilder data) {
		data.append("\r\n");
		sendData(toBytes(data.toString()));

	}

	public CPCLPrinter addAlign(String align) {
		return addAlign(align, -1);
	}
	/**
	 * Height is appended only if positive; e.g. ("CENTER", 200) sends "CENTER 200" and ("CENTER")
	 * sends "CENTER".
	 */
	public CPCLPrinter addAlign(String align, int height) {
		StringBuilder builder = new StringBuilder(align);
		if (height > 0) {
			builder.append(" " + height);
		}
		sendCommand(builder);
		return this;
	}

	/**
	 * Field order is type, width, ratio, height, x, y, data; e.g. addBarcode(10, 20, "128", 50,
	 * "123") sends "BARCODE 128 1 1 50 10 20 123".
	 */
	public CPCLPrinter addBarcode(int x, int y, String type, int width, int ratio, int height,
			String data) {
		sendCommand(new StringBuilder("BARCODE ").append(type).append(" ").append(width).append(" ")
				.append(ratio).append(" ").append(height).append(" ").append(x).append(" ").append(y)
				.append(" ").append(data));
		return this;
	}
	public CPCLPrinter addBarcode(int x, int y, String type, int height,
			String data) {
		return addBarcode(x, y, type, 1, 1, height, data);
	}

	public CPCLPrinter addBarcodeText() {
		// Sends "BARCODE-TEXT 7 0 0".
		return appendBarcodeText(7, 0, 0);
	}
	public CPCLPrinter addBarcodeTextOff() {
		sendCommand(new StringBuilder("BARCODE-TEXT OFF"));
		return this;
	}

	private CPCLPrinter appendBarcodeText(int font, int offset,
			int width) {
		sendCommand(new StringBuilder("BARCODE-TEXT ").append(font).append(" ").append(offset).append(" ")
				.append(width));
		return this;
	}

	public CPCLPrinter addBarcodeV(int x, int y, String type, int width, int ratio, int height,
			String data) {
		sendCommand(new StringBuilder("VBARCODE ").append(type).append(" ").append(width).append(" ")
				.append(ratio).append(" ").append(height).append(" ").append(x).append(" ").append(y)
				.append(" ").append(data));
		return this;
	}
	public CPCLPrinter addBarcodeV(int x, int y, String type, int height,
			String data) {
		return addBarcodeV(x, y, type, 1, 1, height, data);
	}
	
	public CPCLPrinter addBeep(int seconds_10ths) {
		sendCommand(new StringBuilder("BEEP ").append(seconds_10ths));
		return this;
	}

	public CPCLPrinter addBox(int xStart, int yStart, int xEnd, int yEnd, int thickness) {
		sendCommand(new StringBuilder("BOX ").append(xStart).append(" ").append(yStart).append(" ")
				.append(xEnd).append(" ").append(yEnd).append(" ").append(thickness));
		return this;
	}

	public CPCLPrinter addCGraphics(int x, int y, int nWidth, Bitmap mBitmap) {
		return addCGraphics(x, y, nWidth, mBitmap, AlgorithmType.Threshold);
	}
	/**
	 * A bitmap narrower than nWidth keeps its size; otherwise it is scaled to nWidth and the
	 * original is recycled if a new bitmap came back. Either way the bitmap is recycled at the
	 * end, so callers must not reuse it.
	 */
	public CPCLPrinter addCGraphics(int x, int y, int nWidth, Bitmap mBitmap,AlgorithmType type) {
		if (mBitmap.getWidth() < nWidth) {
			nWidth = mBitmap.getWidth();
		} else {
			Bitmap oldBitmap = mBitmap;
			mBitmap =TextFormatter.scale(mBitmap,nWidth);
			if (oldBitmap != mBitmap && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}
		// Bytes per row, rounded up; e.g. 100 pixels gives 13 bytes.
		int data_width = (nWidth + 7) / 8;
		int height = mBitmap.getHeight();

		ByteArrayOutputStream model = new ByteArrayOutputStream();
		// The header, binary rows and CRLF are collected in one buffer so they go out in a single
		// sendData call.
		String cmd = "COMPRESSED-GRAPHICS " + data_width + " " + height + " " + x + " " + y + " ";
		writeBytes(model, toBytes(cmd));
		byte[] bitmapMono = BitmapEncoder.encode(mBitmap,type,false);

		writeBytes(model, bitmapMono);

		writeBytes(model, toBytes("\r\n"));

		sendData(model.toByteArray());
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		return this;
	}
	
	public CPCLPrinter addEGraphics(int x, int y, int nWidth, Bitmap mBitmap) {
		return addEGraphics(x, y, nWidth, mBitmap, AlgorithmType.Threshold);
	}
	public CPCLPrinter addEGraphics(int x, int y, int nWidth, Bitmap mBitmap,AlgorithmType type) {
		if (mBitmap.getWidth() < nWidth) {
			nWidth = mBitmap.getWidth();
		}else {
			Bitmap oldBitmap = mBitmap;
			mBitmap = TextFormatter.scale(mBitmap,nWidth);
			if (oldBitmap != mBitmap && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}
		int data_width = (nWidth + 7) / 8;
		int height = mBitmap.getHeight();
		// Same layout as compressed graphics, but the row bytes are sent as hex text inside an
		// ordinary command line.
		sendCommand(new StringBuilder("EXPANDED-GRAPHICS ").append(data_width).append(" ").append(height).append(" ")
				.append(x).append(" ").append(y).append(" ").append(StringUtils.bytesToHexString(BitmapEncoder.encode(mBitmap,type,false)))
		);
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		return this;
	}

	public CPCLPrinter addForm() {
		sendCommand(new StringBuilder("FORM"));
		return this;
	}

	public CPCLPrinter addInverseLine(int xStart, int yStart, int xEnd, int yEnd, int width) {
		sendCommand(new StringBuilder("INVERSE-LINE ").append(xStart).append(" ").append(yStart).append(" ")
				.append(xEnd).append(" ").append(yEnd).append(" ").append(width));
		return this;
	}

	public CPCLPrinter addLine(int xStart, int yStart, int xEnd, int yEnd, int width) {
		sendCommand(new StringBuilder("LINE ").append(xStart).append(" ").append(yStart).append(" ")
				.append(xEnd).append(" ").append(yEnd).append(" ").append(width));
		return this;
	}

	public CPCLPrinter addPageWidth(int width) {
		sendCommand(new StringBuilder("PAGE-WIDTH ").append(width));
		return this;
	}

	public void addPrint() {
		sendCommand(new StringBuilder("PRINT"));
	}

	/**
	 * Spans three lines: "BARCODE QR x y M ecc U cell", then "MA," followed by the data, then
	 * "ENDQR". The short overload uses ecc 2 and cell width 6.
	 */
	public CPCLPrinter addQRCode(int x, int y, int eccMode, int cell_width, String data) {
		sendCommand(new StringBuilder("BARCODE QR ").append(x).append(" ").append(y).append(" M ")
				.append(eccMode).append(" U ").append(cell_width).append("\r\nMA,").append(data).append("\r\nENDQR"));
		return this;
	}
	public CPCLPrinter addQRCode(int x, int y,
			String data) {
		return addQRCode(x, y, 2, 6, data);
	}

	/**
	 * Clamped to 0–5; e.g. 9 sends "SPEED 5" and -1 sends "SPEED 0".
	 */
	public CPCLPrinter addSpeed(int speed) {
		if (speed > 5)
			speed = 5;
		if (speed < 0)
			speed = 0;
		sendCommand(new StringBuilder("SPEED ").append(speed));
		return this;
	}

	public CPCLPrinter addText(int x, int y, String text) {
		return addText(x, y, "0", text);

	}

	public CPCLPrinter addText(int x, int y, String xScaleFont, String content) {
		return addText(x, y, "TEXT", xScaleFont, content);
	}

	/**
	 * Sends "font xScaleFont 0 x y content"; the shorter overloads default the font to "TEXT" and
	 * xScaleFont to "0".
	 */
	public CPCLPrinter addText(int x, int y, String font, String xScaleFont, String content) {
		sendCommand(new StringBuilder(font).append(" ").append(xScaleFont).append(" 0 ").append(x)
				.append(" ").append(y).append(" ").append(content));
		return this;
	}

	/**
	 * The reply is split on '=' and the trimmed second piece is returned, e.g. "KEY=VALUE\r\n"
	 * gives "VALUE". An empty reply or one without '=' gives an empty string.
	 */
	public void getBtMac(int timeout, IStrCallback mCallback) {
		sendData(toBytes("BT GETMAC\r\n"));
		DataReader.readData(timeout, bytes -> {

				int length = bytes.length;
				String data = "";
				if (length > 0) {
					String[] macArr = new String(bytes).split("=");
					if (macArr.length > 1) {
						data = macArr[1].trim();
					}
				}
				mCallback.receive(data);

		});

	}

	public CPCLPrinter initializePrinter( int height) {
		return initializePrinter(height, 1);
	}

	public CPCLPrinter initializePrinter( int height, int copies) {
		return initializePrinter(0, height, copies);
	}

	/**
	 * Header line "! offset 200 200 height copies"; e.g. initializePrinter(400) sends "! 0 200 200
	 * 400 1".
	 */
	public CPCLPrinter initializePrinter( int offset, int height, int copies) {
		sendCommand(new StringBuilder("! ").append(offset).append(" 200 200 ").append(height).append(" ")
				.append(copies));
		return this;
	}

	/**
	 * Each factor is clamped to 1–16; e.g. (0, 20) sends "SETMAG 1 16".
	 */
	public CPCLPrinter setMag(int mag_x, int mag_y) {
		if (mag_x > 16)
			mag_x = 16;
		if (mag_x < 1)
			mag_x = 1;
		if (mag_y > 16)
			mag_y = 16;
		if (mag_y < 1)
			mag_y = 1;
		sendCommand(new StringBuilder("SETMAG").append(" ").append(mag_x).append(" ").append(mag_y));
		return this;
	}

	public void printerStatus(int timeout, IStatusCallback mCallback) {
		sendData(new byte[] { 0x1B, 0x21, 'e', 'x', 'i', 't', 0xD, 0xA, 0x1B, 0x21, '?', (byte) 0x1B,
				0x21, 'D', });
		// A null or empty reply yields -1, a one-byte reply its only byte, and a longer reply its
		// second byte. Bytes are signed, so values of 0x80 and up arrive negative.
		DataReader.readData(timeout, bytes -> {

				if (bytes == null || bytes.length == 0)
					mCallback.receive(-1);
				else
					mCallback.receive(bytes.length == 1 ? bytes[0] : bytes[1]);

		});
	}

	public void printerStatus( IStatusCallback mCallback) {
		// Uses a timeout of 5000.
		printerStatus(5000, mCallback);
	}

	/**
	 * Both overrides narrow the return type to CPCLPrinter so raw sends can sit in a call chain.
	 */
	@Override
	public CPCLPrinter sendData(List<byte[]> data) {
		super.sendData(data);
		return this;
	}

	@Override
	public CPCLPrinter sendData(byte[] data) {
		super.sendData(data);
		return this;
	}
}
