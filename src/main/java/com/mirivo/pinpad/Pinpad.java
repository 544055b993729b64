package com.mirivo.pinpad;

import com.mirivo.barcode.Barcode;
import com.mirivo.pinpad.emv.EMVApplication;
import com.mirivo.pinpad.emv.EMVCommonApplications;
import com.mirivo.pinpad.emv.EMVKernelInfo;
import com.mirivo.pinpad.emv.EMVTagDetails;
import com.mirivo.rfid.RFIDModule;
import com.mirivo.tlv.BerTlv;
import com.mirivo.tlv.Tag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Pinpad protocol implementation. The command methods of this class are
 * blocking and work until a response is received from the device or the
 * read request times out.
 * <p>
 * Use the {@link #setEventListener(EventListener)} method to set an event
 * listener that is invoked for every event received from the device.
 */
public class Pinpad {

    /*
     * Packet structure (both directions):
     * +0 start symbol '>', +1 command (0 for a response) or event type,
     * +2 sub command or status code, +3/+4 payload length (high, low),
     * +5 payload, last byte XOR checksum of all preceding bytes.
     */

    private static int EVENT_TYPE_SOCKET_OPEN = 0x01;
    private static int EVENT_TYPE_SOCKET_CLOSE = 0x02;
    private static int EVENT_TYPE_SEND_DATA = 0x03;
    private static int EVENT_TYPE_SOCKET_OPEN_2 = 0x04;

    private static int NETWORK_COMMAND_RECV_DATA = 0x01;
    private static int NETWORK_COMMAND_CONFIRM_EVENT = 0x02;

    private static int SOCKET_TYPE_TCP = 0x01;
    private static int SOCKET_TYPE_UDP = 0x02;
    private static int SOCKET_TYPE_TCP_SSL = 0x03;
    private static int SOCKET_TYPE_UDP_SSL = 0x04;

    private static int SOCKET_ID = 0x01;

    private static int SOCKET_CONFIRM_TYPE_OPEN = 0x01;
    private static int SOCKET_CONFIRM_TYPE_CLOSE = 0x02;
    private static int SOCKET_CONFIRM_TYPE_SEND = 0x03;

    private static int SOCKET_CONFIRM_RESULT_OK = 0x00;
    private static int SOCKET_CONFIRM_RESULT_FAILED = 0x01;

    private static int MAX_PACKET_SIZE = 2056;
    private static int MIN_PACKET_SIZE = 6;
    private static int PACKET_MTU = 1024;

    private static int DEFAULT_TIMEOUT = 5000;
    private static int RECEIVE_TIMEOUT = 1000;
    private static boolean DEBUG = false;

    private static int EVENT_SWITCH1_ON = 0x01;
    private static int EVENT_SWITCH1_OFF = 0x02;
    private static int EVENT_SWITCH2_ON = 0x03;
    private static int EVENT_SWITCH2_OFF = 0x04;
    private static int EVENT_BARCODE = 0x05;
    private static int EVENT_MAGNETIC_CARD = 0x06;
    private static int EVENT_SMART_CARD_IN = 0x07;
    private static int EVENT_SMART_CARD_OUT = 0x08;
    private static int EVENT_BLUETOOTH_DATA = 0x09;
    private static int EVENT_RF = 0x0a;
    private static int EVENT_EMV2 = 0x0b;
    private static int EVENT_NETWORK = 0x0f;
    private static int EVENT_POG = 0x10;

    private static int EMV2_EVENT_UPDATE_UI = 0x82;
    private static int EMV2_EVENT_ONLINE_AUTHORIZATION = 0x81;
    private static int EMV2_EVENT_COMPLETE = 0x83;
    private static int EMV2_EVENT_INTERFACE = 0x85;
    private static int EMV2_EVENT_APPLICATION_SELECTION = 0x86;
    private static int EMV2_EVENT_DCC = 0x87;
    private static int EMV2_EVENT_PIN_REQUEST = 0x89;
    private static int EMV2_EVENT_TIP = 0x8B;
    private static int EMV2_EVENT_CONTACTLESS_APPLICATION_SELECTION = 0x8D;
    private static int EMV2_EVENT_GPO_DECISION = 0x8E;

    // EMV2 CONSTANTS
    public static int EMV2_CONFIG_CONTACTLESS = 0x01;
    public static int EMV2_CONFIG_CHIP_CA_KEYS = 0x02;
    public static int EMV2_CONFIG_CHIP = 0x00;
    public static int EMV2_CONFIG_CL_CA_KEYS = 0x03;

    public static int EMV2_CVM_ONLINE_PIN = 0x01;
    public static int EMV2_CVM_CONFIG_CODE_VERIFIED = 0x02;
    public static int EMV2_CVM_OBTAIN_SIGNATURE = 0x03;
    public static int EMV2_CVM_NO_CVM = 0x04;
    public static int EMV2_CVM_OFFLINE_PIN = 0x08;

    public static int EMV2_RESULT_DECLINED = 0x0400;
    public static int EMV2_RESULT_APPROVED = 0x0800;
    public static int EMV2_RESULT_END_APPLICATION = 0x0000;
    public static int EMV2_RESULT_TRY_AGAIN = 0x1000;
    public static int EMV2_RESULT_TRY_ANOTHER_INTERFACE = 0x0100;
    public static int EMV2_RESULT_ABORTED = 0xffff;

    public static int EMV2_FAILURE_REASON_TIMEOUT = 0x01;
    public static int EMV2_FAILURE_REASON_CANCELED = 0x02;
    public static int EMV2_FAILURE_REASON_CARD_BLOCKED = 0x03;
    public static int EMV2_FAILURE_REASON_DOUBLE_TAP_TRANSACTION = 0x04;
    public static int EMV2_FAILURE_REASON_PIN_ENTRY_TIMEOUT = 0x05;
    public static int EMV2_FAILURE_REASON_CARD_READ_FAILED = 0x63;
    public static int EMV2_FAILURE_REASON_FAILED = 0x00;

    private static int EMV2_IFSTAT_INSERTED = 0x01;
    private static int EMV_IFSTAT_INTERFACE_REMOVED = 0x02;
    private static int EMV_IFSTAT_INTERFACE_ERROR = 0x03;

    public static int EMV2_INTERFACE_CONTACT = 0x01;
    public static int EMV2_INTERFACE_CONTACTLESS = 0x02;
    public static int EMV2_INTERFACE_MAGNETIC = 0x04;
    public static int EMV2_INTERFACE_MANUAL = 0x08;

    public static int EMV2_KEY_EH_AES256_LOADING = 0x02;
    public static int EMV2_KEY_EH_AES256_ENCRYPTION1 = 0x01;
    public static int EMV2_KEY_EH_AES256_ENCRYPTION2 = 0x03;
    public static int EMV2_KEY_EH_AES256_ENCRYPTION3 = 0x04;
    public static int EMV2_KEY_EH_AES128_ENCRYPTION1 = 0x09;
    public static int EMV2_KEY_EH_AES128_ENCRYPTION2 = 0x0b;
    public static int EMV2_KEY_EH_AES128_ENCRYPTION3 = 0x0c;
    public static int EMV2_KEY_EH_DUKPT_MASTER1 = 0x20;
    public static int EMV2_KEY_EH_DUKPT_MASTER2 = 0x21;
    public static int EMV2_KEY_EH_DUKPT_MASTER3 = 0x22;
    public static int EMV2_KEY_EH_TMK_AES = 0x10;
    public static int EMV2_KEY_AUTHENTICATION = 0x00;

    public static int EMV2_ALG_EH_ECC = 0x01;
    public static int EMV2_ALG_EH_AES256 = 0x02;
    public static int EMV2_ALG_EH_IDTECH = 0x03;
    public static int EMV2_ALG_EH_MAGTEK = 0x04;
    public static int EMV2_ALG_EH_3DES = 0x05;
    public static int EMV2_ALG_EH_RSA_OAEP = 0x06;
    public static int EMV2_ALG_PPAD_3DES_CBC = 0x07;
    public static int EMV2_ALG_EH_AES128 = 0x09;
    public static int EMV2_ALG_EH_VOLTAGE = 0x08;
    public static int EMV2_ALG_PPAD_DUKPT = 0x0a;
    public static int EMV2_ALG_EH_IDTECH_AES128 = 0x0b;
    public static int EMV2_ALG_EH_MAGTEK_AES128 = 0x0c;
    public static int EMV2_ALG_TRANSARMOR = 0x0d;
    public static int EMV2_ALG_PPAD_DUKPT_SEPARATE_TRACKS = 0x0e;
    public static int EMV2_ALG_TRANSARMOR_DES = 0x0f;
    public static int EMV2_ALG_TRANSARMOR_SHA256 = 0x10;
    public static int EMV2_ALG_AES256 = 0x00;
    public static int EMV2_ALG_MILES_MORE = 0x11;

    public static int EMV2_ALG_QUBIC_HMAC = 0x12;
    public static int EMV2_ALG_PPAD_AES256 = 0x13;
    public static int EMV2_ALG_PPAD_AES128 = 0x14;

    public static int EMV2_MESSAGE_ONLINE_AUTHORISATION = 0x1b;
    public static int EMV2_MESSAGE_SIGN_APPROVED = 0x1a;
    public static int EMV2_MESSAGE_NOT_WORKING = 0x00;
    public static int EMV2_MESSAGE_SELECT_APPLICATION = 0x8001;
    public static int EMV2_MESSAGE_PLEASE_ENTER_PIN = 0x09;
    public static int EMV2_MESSAGE_APPROVED = 0x03;
    public static int EMV2_MESSAGE_DECLINED = 0x07;
    public static int EMV2_MESSAGE_REMOVE_CARD = 0x10;
    public static int EMV2_MESSAGE_ERROR_PROCESSING = 0x0f;
    public static int EMV2_MESSAGE_PRESENT_CARD = 0x15;
    public static int EMV2_MESSAGE_IDLE = 0x14;
    public static int EMV2_MESSAGE_CARD_READ_OK_REMOVE = 0x17;
    public static int EMV2_MESSAGE_TRY_OTHER_INTERFACE = 0x18;
    public static int EMV2_MESSAGE_CARD_COLLISION = 0x19;
    public static int EMV2_MESSAGE_INSERT_CARD = 0x1d;
    public static int EMV2_MESSAGE_TRY_OTHER_CARD = 0x1c;
    public static int EMV2_MESSAGE_PROCESSING = 0x16;
    public static int EMV2_MESSAGE_PRESENT_CARD_AGAIN = 0x21;
    public static int EMV2_MESSAGE_SEE_PHONE = 0x20;
    public static int EMV2_MESSAGE_ENTER_PIN_ON_PHONE = 0x89;
    public static int EMV2_MESSAGE_CLEAR_DISPLAY = 0x1e;
    public static int EMV2_MESSAGE_NA = 0xff;

    public static int EMV2_STATUS_IDLE = 0x01;
    public static int EMV2_STATUS_READY_TO_READ = 0x02;
    public static int EMV2_STATUS_PROCESSING = 0x03;
    public static int EMV2_STATUS_CARD_READ_SUCCESS = 0x04;
    public static int EMV2_STATUS_ERROR_PROCESSING = 0x05;
    public static int EMV2_STATUS_NOT_READY = 0x00;

    public static int EMV_AUTH_RESULT_SUCCESS = 0x01;
    public static int EMV_AUTH_RESULT_FAILURE = 0x02;
    public static int EMV_AUTH_FAIL_SEC_DEVICE_FAIL = 0x03;
    public static int EMV_AUTH_FAIL_PIN_ENTRY_NOT_DONE = 0x04;
    public static int EMV_AUTH_FAIL_USER_CANCELLATION = 0x05;

    public static int EMV_BYPASS_CURRENT_METHOD_MODE = 0x00;
    public static int EMV_BYPASS_ALL_METHODS_MODE = 0x01;

    public static int EMV_CERTIFICATE_AAC = 0x00;
    public static int EMV_CERTIFICATE_TC = 0x01;
    public static int EMV_CERTIFICATE_ARQC = 0x02;
    public static int EMV_CERTIFICATE_AC_TYPES = 0x03;

    public static int EMV_RISK_CDOL_1 = 0x01;
    public static int EMV_RISK_CDOL_2 = 0x02;

    // GENERAL CONSTANTS
    public static int TYPE_PIN = 0x01;
    public static int TYPE_ICC = 0x00;

    public static int ALG_APDU_DUKPT = 0x00;

    public static int ANIM_ALL = -1;
    public static int ANIM_INSERT_CARD = 0;
    public static int ANIM_REMOVE_CARD = 1;
    public static int ANIM_BUSY = 2;
    public static int ANIM_DROP = 3;
    public static int ANIM_INSERT_SMARTCARD = 4;
    public static int ANIM_INSERT_MAGNETIC_CARD = 5;

    public static int BARCODE_SCAN_MODE_SINGLE = 1;
    public static int BARCODE_SCAN_MODE_MULTIPLE = 2;

    public static int COLOR_WHITE = 0;
    public static int COLOR_BLACK = 1;
    public static int COLOR_INVERTED = 2;

    public static int FIXED = 4;

    public static int FONT_6X8 = 0;
    public static int FONT_8X16 = 1;
    public static int FONT_4X6 = 2;
    public static int FONT_12X12_JPN = 3;
    public static int FONT_6X10_JPN = 4;

    public static int HASH_SHA1 = 1;
    public static int HASH_SHA256 = 2;
    public static int HASH_MD5 = 3;
    public static int HASH_HDES = 4;
    public static int HASH_RIPEMD = 5;

    public static int IMAGE_FORMAT_MONO_VERTICAL = 0;
    public static int IMAGE_FORMAT_MONO_HORIZONTAL = 1;
    public static int IMAGE_FORMAT_COLOR_2222 = 2;
    public static int IMAGE_FORMAT_COLOR_332 = 3;
    public static int IMAGE_FORMAT_COLOR_565 = 4;
    public static int IMAGE_FORMAT_COLOR_888 = 5;

    public static int INFO_PINPAD_SERIAL = 1;
    public static int INFO_USIP_SERIAL = 2;
    public static int INFO_LOADER_NAME = 3;
    public static int INFO_FIRMWARE_NAME = 4;
    public static int INFO_APPLICATION_NAME = 5;
    public static int INFO_LOADER_VER = 6;
    public static int INFO_FIRMWARE_VER = 7;
    public static int INFO_APPLICATION_VER = 8;
    public static int INFO_EMV1_VER = 9;
    public static int INFO_HW_TYPE = 10;
    public static int INFO_KEY_FW_VER = 11;
    public static int INFO_KEY_AP_VER = 12;
    public static int INFO_KEY_KL_VER = 13;
    public static int INFO_CAP_KEY_VER = 14;
    public static int INFO_EMSR_VER = 15;
    public static int INFO_MAX_CA_KEYS = 16;
    public static int INFO_MAX_DEA_KEYS = 17;
    public static int INFO_MAX_DUKPT_KEYS = 18;
    public static int INFO_MAX_LANGUAGES = 19;
    public static int INFO_PROMPTS_VER = 20;
    public static int INFO_DATA_SIZE = 21;
    public static int INFO_CODE_SIZE = 22;
    public static int INFO_DATA_FLASH_SIZE = 23;
    public static int INFO_USB_FRAME_OFFSET = 24;
    public static int INFO_USIP_HAL_VER = 25;
    public static int INFO_APPLICATION_ID = 26;
    public static int INFO_PINPAD_APPL_ID = 27;
    public static int INFO_IFM_VER = 28;
    public static int INFO_IFM_HW_VER = 29;
    public static int INFO_IFM_FW_VER = 30;
    public static int INFO_HW_CAPABILITIES = 31;
    public static int INFO_FIRMWARE_SUBTYPE = 32;
    public static int INFO_COPROCESSOR1_NAME = 33;
    public static int INFO_HW_CAPABILITIES_EX = 34;
    public static int INFO_PINPAD_SERIAL_EX = 35;

    public static int KEY_MAC1 = 0x15;
    public static int KEY_MAC3 = 0x16;
    public static int KEY_MAC1A = 0x17;
    public static int KEY_PIN = 0x14;
    public static int KEY_DATA_ENC = 0x12;
    public static int KEY_DATA_DEC = 0x13;
    public static int KEY_KEK_PIN = 0x04;
    public static int KEY_KEK_DATA_ENC = 0x02;
    public static int KEY_KEK_DATA_DEC = 0x03;
    public static int KEY_KEK_MAC1 = 0x05;
    public static int KEY_KEK_MAC3 = 0x06;
    public static int KEY_KEK_MAC1A = 0x07;
    public static int KEY_DUKPT = 0x18;
    public static int KEY_KEK_DUKPT = 0x08;

    public static int KEY_TR31 = 0x00;

    public static int KEY_TYPE_AES128_ECB = 0x01;
    public static int KEY_TYPE_AES128_CBC = 0x02;
    public static int KEY_TYPE_AES256_ECB = 0x03;
    public static int KEY_TYPE_AES256_CBC = 0x04;
    public static int KEY_TYPE_3DES_ECB = 0x05;
    public static int KEY_TYPE_3DES_CBC = 0x06;
    public static int KEY_TYPE_DUKPT_3DES_ECB = 0x07;
    public static int KEY_TYPE_DUKPT_3DES_CBC = 0x08;
    public static int KEY_TYPE_DUKPT_AES128_ECB = 0x09;
    public static int KEY_TYPE_DUKPT_AES128_CBC = 0x0a;

    public static int TRACK_1 = 0x01;
    public static int TRACK_2 = 0x02;
    public static int TRACK_3 = 0x04;
    public static int TRACKS_PREFIX = 0x80;

    public static int ENABLE_BUTTON1_PRESS = 0x02;
    public static int ENABLE_BUTTON1_RELEASE = 0x04;
    public static int ENABLE_BUTTON1 = 0x06;

    public static int ENABLE_BUTTON2_PRESS = 0x08;
    public static int ENABLE_BUTTON2_RELEASE = 0x10;
    public static int ENABLE_BUTTON2 = 0x18;

    public static int ENABLE_BARCODE = 0x20;

    public static int ENABLE_MAGNETIC_CARD = 0x40;

    public static int ENABLE_SMART_CARD_INSERT = 0x80;
    public static int ENABLE_SMART_CARD_REMOVE = 0x100;
    public static int ENABLE_SMART_CARD = 0x180;

    public static int LANG_ENGLISH = 0;
    public static int LANG_BULGARIAN = 1;
    public static int LANG_ESPANIOL = 2;
    public static int LANG_RUSSIAN = 3;
    public static int LANG_ROMANIAN = 4;
    public static int LANG_FRENCH = 5;
    public static int LANG_FINISH = 6;
    public static int LANG_SWEDISH = 7;

    public static int ERROR_NONE = 0;
    public static int ERROR_GENERAL = 1;
    public static int ERROR_INVALID_COMMAND = 2;
    public static int ERROR_INVALID_PARAM = 3;
    public static int ERROR_INVALID_ADDRESS = 4;
    public static int ERROR_INVALID_VALUE = 5;
    public static int ERROR_INVALID_LENGTH = 6;
    public static int ERROR_NOT_PERMIT = 7;
    public static int ERROR_NO_DATA = 8;
    public static int ERROR_TIMEOUT = 9;
    public static int ERROR_INVALID_KEY_NUMBER = 10;
    public static int ERROR_INVALID_KEY_ATTRIBUTES = 11;
    public static int ERROR_INVALID_DEVICE = 12;
    public static int ERROR_NOT_SUPPORT = 13;
    public static int ERROR_PIN_LIMIT = 14;
    public static int ERROR_FLASH = 15;
    public static int ERROR_HARDWARE = 16;
    public static int ERROR_INVALID_CRC = 17;
    public static int ERROR_CANCEL = 18;
    public static int ERROR_INVALID_SIGNATURE = 19;
    public static int ERROR_INVALID_HEADER = 20;
    public static int ERROR_INVALID_PASSWORD = 21;
    public static int ERROR_INVALID_KEY_FORMAT = 22;
    public static int ERROR_SCR = 23;
    public static int ERROR_HAL = 24;
    public static int ERROR_INVALID_KEY = 25;
    public static int ERROR_NO_PIN_DATA = 26;
    public static int ERROR_INVALID_REMINDER = 27;
    public static int ERROR_NOT_INIT = 28;
    public static int ERROR_LIMIT = 29;
    public static int ERROR_INVALID_SEQUENCE = 30;
    public static int ERROR_NO_PERMISSION = 31;
    public static int ERROR_NO_TMK = 32;
    public static int ERROR_DUPLICATE_KEY = 34;
    public static int ERROR_INVALID_KEK = 33;
    public static int ERROR_KEYBOARD = 35;
    public static int ERROR_KEYBOARD_NOT_CALIBRATED = 36;
    public static int ERROR_KEYBOARD_FAILED = 37;
    public static int ERROR_DEVICE_BUSY = 38;
    public static int ERROR_TAMPERED = 39;
    public static int ERROR_EMSR = 40;
    public static int ERROR_ACCEPT = 41;
    public static int ERROR_INVALID_PAN = 42;
    public static int ERROR_NOT_ENOUGH_MEMORY = 43;
    public static int ERROR_EMV = 44;
    public static int ERROR_CRYPTOGRAPHY = 45;
    public static int ERROR_COMMUNICATION = 46;
    public static int ERROR_INVALID_VERSION = 47;
    public static int ERROR_NOPAPER = 48;
    public static int ERROR_OVERHEATED = 49;
    public static int ERROR_NOT_CONNECTED = 50;


    public static int MAC_MODE_1 = 0x01;
    public static int MAC_MODE_3 = 0x03;
    public static int MAC_MODE_B = 0x0b;

    public static int DUKPT = 0x02;
    public static int MKSK = 0x03;

    public static int MS_ENCRYPTION_NONE = 0x00;
    public static int MS_ENCRYPTION_3DES = 0x01;

    public static int POG_EVENT_TYPE_ENTER_PIN = 0x00;
    public static int POG_EVENT_TYPE_SCA_REQUEST = 0x01;

    public static int SCA_TYPE_NONE = 0;
    public static int SCA_TYPE_CHIP_TRANSACTION = 1;
    public static int SCA_TYPE_ONLINE_PIN = 2;
    public static int SCA_TYPE_PASSCODE = 3;
    public static int SCA_TYPE_BIOMETRIC = 4;

    public static int SETTING_MENU_ONLY_WHEN_STARTUP = 1;
    public static int SETTING_BATTERY_WARNING_LEVEL = 2;
    public static int SETTING_AUTO_OFF_TIME = 3;
    public static int SETTING_BACKLIGHT_DEFAULT_ON = 4;
    public static int SETTING_INVERT_DISPLAY = 5;
    public static int SETTING_APPLE_CHARGING_CURRENT = 6;

    private static int COMMAND_SYSTEM = 0x36;
    private static int COMMAND_EMV2 = 0x37;
    private static int COMMAND_BARCODE = 0x38;
    private static int COMMAND_MAGNETIC_CARD = 0x34;
    private static int COMMAND_SMART_CARD = 0x33;
    private static int COMMAND_CA = 0x32;
    private static int COMMAND_3DES = 0x31;
    private static int COMMAND_IO = 0x35;
    private static int COMMAND_NETWORK = 0x40;
    private static int COMMAND_POG = 0x50;

    public static int ISO0 = 0x04;
    public static int ISO1 = 0x05;
    public static int ISO3 = 0x0d;
    public static int ISO4 = 0x0e;

    public static int CP_LATIN1 = 0x00; // ISO 8859-1
    public static int CP_LATIN2 = 0x01; // ISO 8859-2
    public static int CP_LATIN3 = 0x02; // ISO 8859-3
    public static int CP_LATIN4 = 0x03; // ISO 8859-4
    public static int CP_LATIN5 = 0x08; // ISO 8859-9
    public static int CP_LATIN6 = 0x09; // ISO 8859-10
    public static int CP_CYRILLIC = 0x04; // ISO 8859-5
    public static int CP_ARABIC = 0x05; // ISO 8859-6
    public static int CP_GREEK = 0x06; // ISO 8859-7
    public static int CP_HEBREW = 0x07; // ISO 8859-8
    public static int CP_UTF8 = 0x40;

    public static int SC_SLOT_MAIN = 0x00;
    public static int SC_SLOT_SAM = 0x01;

    public static int SC_PROTOCOL_T0 = 0x00;
    public static int SC_PROTOCOL_T1 = 0x01;

    public static int SC_VOLTAGE_3 = 3;
    public static int SC_VOLTAGE_5 = 5;

    public static int TAGS_FORMAT_MIRIVO = 0x01;

    private final SSLSocketFactory mSocketFactory;

    private final InputStream mBaseInputStream;
    private final OutputStream mBaseOutputStream;

    private final ReceiverThread mReceiver;

    private LinkedList<Byte> mRfidBuffer;
    private final Object mRfidBufferSyncRoot = new Object();
    private RFIDModule mRfidModule;

    private int mRecvTimeout;

    private final byte[] mPacketBuffer;
    private int mPacketBufferLen;

    private volatile IOException mLastError;

    private int mEMVLastStatus = 0;

    private BarcodeListener mBarcodeListener;
    private MagstripeListener mMagstripeListener;
    private SmartCardListener mSmartCardListener;
    private Emv2Listener mEmv2Listener;
    private EventListener mEventListener;
    private PinpadListener mPinpadListener;
    private POGListener mPOGListener;

    private TipListener mTipListener;

    private Emv2EventInterfaceListener mEmv2EventInterfaceListener;

    private InputStream mNetworkInputStream;
    private OutputStream mNetworkOutputStream;
    private Socket mNetworkSocket;

    private DeviceInfo mDeviceInfo;

    private boolean mEnterPinActive;

    ExecutorService mSingleThreadExecutor = Executors.newFixedThreadPool(1);


    /**
     * Creates a Pinpad object over the given streams and calls the init
     * method that reads the device identification.
     *
     * @param in  the input stream
     * @param out the output stream
     * @see #init
     */
    public Pinpad(final InputStream in, final OutputStream out) {
        this(in, out, null, true);
    }

    /**
     * Creates a Pinpad object over the given streams.
     *
     * @param in      the input stream
     * @param out     the output stream
     * @param factory the factory for SSL network sockets requested by the device
     * @param init    true to call the init method
     * @see #init
     */
    public Pinpad(final InputStream in, final OutputStream out, final SSLSocketFactory factory, boolean init) {
        if (in == null) {
            throw new IllegalArgumentException(
                    "The argument 'in' is null");
        }

        if (out == null) {
            throw new IllegalArgumentException(
                    "The argument 'out' is null");
        }

        mBaseInputStream = in;
        mBaseOutputStream = out;
        mSocketFactory = factory;
        mRecvTimeout = 5000;
        mPacketBuffer = new byte[MAX_PACKET_SIZE];
        mPacketBufferLen = 0;

        mReceiver = new ReceiverThread();
        mReceiver.start();

        if (init) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        init();
                    } catch (IOException e) {
                        // ignored, the device info stays unset
                    }
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {
                // ignored
            }
        }
    }

    /**
     * Creates a Pinpad object over the given streams.
     *
     * @param in   the input stream
     * @param out  the output stream
     * @param init true to call the init method
     * @see #init
     */
    public Pinpad(final InputStream in, final OutputStream out, boolean init) {
        this(in, out, null, init);
    }


    /**
     * Translate array of bytes to hexadecimal string.
     *
     * @param data the data to translate
     * @return the string representation
     */
    private static String byteArrayToHexString(byte[] data) {
        return byteArrayToHexString(data, 0, data.length);
    }


    /**
     * Translate array of bytes to hexadecimal string.
     *
     * @param data   the data to translate
     * @param offset the offset
     * @param length the length of the data
     * @return the string representation
     */
    private static String byteArrayToHexString(byte[] data, int offset, int length) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int p = 0;
        int b;

        char[] res = new char[length * 3];

        for (int i = 0; i < length; i++) {
            b = data[offset + i];
            res[p++] = HEX_DIGITS[(b >> 4) & 0xf];
            res[p++] = HEX_DIGITS[b & 0xf];
            res[p++] = ' ';
        }

        return new String(res, 0, p);
    }


    private void clearPacketBuffer() {
        synchronized (mPacketBuffer) {
            mPacketBufferLen = 0;
        }
    }


    private void closeSocket() {
        if (mNetworkSocket != null) {
            try {
                mNetworkSocket.close();
            } catch (IOException e) {
                debug("Failed to close network socket: " + e.getMessage());
            }
        }

        if (mNetworkInputStream != null) {
            try {
                mNetworkInputStream.close();
            } catch (IOException e) {
                debug("Failed to close network input stream: " + e.getMessage());
            }
        }

        if (mNetworkOutputStream != null) {
            try {
                mNetworkOutputStream.close();
            } catch (IOException e) {
                debug("Failed to close network output stream: " + e.getMessage());
            }
        }
    }


    private void closeSocket(int socketId) {
        int resultCode = SOCKET_CONFIRM_RESULT_FAILED;

        debug("Close socket");
        if (socketId == SOCKET_ID) {
            closeSocket();
            resultCode = SOCKET_CONFIRM_RESULT_OK;
        }

        confirmSocketEventAsync(SOCKET_CONFIRM_TYPE_CLOSE, resultCode, false);
    }


    private void confirmSocketEvent(int type, int resultCode, boolean sendRecvTimeoutSetting) throws IOException {
        // build response
        ByteArrayOutputStream eventResponse = new ByteArrayOutputStream();

        // Confirm type
        eventResponse.write(type);

        // Result code
        eventResponse.write(resultCode);

        if (sendRecvTimeoutSetting) {
            eventResponse.write(0x04);
            eventResponse.write(PACKET_MTU);
        }

        transmit(COMMAND_NETWORK, NETWORK_COMMAND_CONFIRM_EVENT, eventResponse.toByteArray());
    }


    private void confirmSocketEventAsync(final int type, final int resultCode, final boolean sendRecvTimeoutSetting) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    confirmSocketEvent(type, resultCode, sendRecvTimeoutSetting);
                } catch (IOException e) {
                    debug("Failed to confirm socket event: " + e.getMessage());
                }
            }
        }).start();
    }


    private static void convertARGBToGrayscale(int[] pixels, int width, int height) {
        final int MATRIX_SIZE = width * height;

        for (int i = 0; i < MATRIX_SIZE; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = (pixels[i] >> 0) & 0xff;

            pixels[i] = (((19 * r + 38 * g + 7 * b) >> 6) & 0xff);
        }
    }


    private static void debug(String message) {
        if (DEBUG) {
            System.out.println("<Pinpad> " + message);
        }
    }


    private static void debug(String message, byte[] data, int offs, int len) {
        if (DEBUG) {
            System.out.println("<Pinpad> " + message + byteArrayToHexString(data, offs, len) + " (" + len + ")");
        }
    }


    /**
     * Floyd-Steinberg dithering of grayscale pixels. Each pixel is quantized
     * to 0 or 255 and the quantization error is spread to the neighbors.
     *
     * @param pixels the grayscale pixels
     * @param w      the width
     * @param h      the height
     */
    private static void ditherImageByFloydSteinberg(int[] pixels, int w, int h) {
        int right_border = w - 1;
        int bottom_border = h - 1;
        int[] error = {3, 5, 1};

        for (int y = 0, pos = 0; y < h; y++) {
            for (int x = 0; x < w; x++, pos++) {
                // Quantize
                int value = pixels[pos];
                if (value < 128)
                    pixels[pos] = 0;
                else {
                    pixels[pos] = 255;
                    value -= 255;
                }

                // Calc and spread error
                if (x != right_border) {
                    int neighbor = pixels[pos + 1] + value * 7 / 16;
                    pixels[pos + 1] = neighbor < 0 ? 0 : Math.min(neighbor, 255);
                }
                if (y != bottom_border) {
                    for (int i = -1, u = 0; i <= 1; i++, u++)
                        if (x + i >= 0 && x + i < w) {
                            // Multiply by error
                            int neighbor = pixels[pos + w + i] + error[u]
                                    * value / 16;

                            // Range limit
                            pixels[pos + w + i] = (neighbor < 0 ? 0 : Math.min(neighbor, 255));
                        }
                }
            }
        }
    }


    /**
     * Execute an EMV command and store the returned EMV status.
     *
     * @param data the command payload
     * @return the response payload without the status
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    private byte[] executeEmvCmd(byte[] data) throws PinpadException, IOException {
        byte[] res = transmit(COMMAND_EMV2, data);

        if (res.length < 2) {
            throw new PinpadException(ERROR_GENERAL);
        }

        // Received status code
        mEMVLastStatus = (res[0] & 0xff) + ((res[1] & 0xff) << 8);

        byte[] payload = new byte[res.length - 2];
        System.arraycopy(res, 2, payload, 0, payload.length);

        return payload;
    }


    /**
     * Connects to socket, confirms the result to the device and starts a
     * thread that forwards the received data to the device.
     *
     * @param socketType the socket type
     * @param sockedIdx  the socket index
     * @param ipAddress  the host
     * @param port       the port
     * @param timeout    the timeout in seconds
     */
    private void openSocket(int socketType, int sockedIdx, String ipAddress, int port, int timeout) {
        int resultCode = SOCKET_CONFIRM_RESULT_OK;
        String failedMessage;

        do {
            // check the socket type.
            if (socketType != SOCKET_TYPE_TCP) {
                failedMessage = "Unsupported socket type " + socketType;
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }

            if (sockedIdx != SOCKET_ID) {
                failedMessage = "Multiple socket connection is not supported";
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }

            try {
                // check is socket open. if it is open, close it.
                if (mNetworkSocket != null && mNetworkSocket.isConnected())
                    mNetworkSocket.close();

                // try to connect
                debug("Connect to " + ipAddress + ":" + port + " with timeout " + timeout + "sec");
                mNetworkSocket = new Socket();
                mNetworkSocket.connect(new InetSocketAddress(ipAddress, port), timeout * 1000);
                mNetworkSocket.setSoTimeout(timeout * 1000);
                mNetworkInputStream = mNetworkSocket.getInputStream();
                mNetworkOutputStream = mNetworkSocket.getOutputStream();
                debug("Connection established");

                // connect success.
                failedMessage = null;

            } catch (IOException e) {
                // connect failed.
                failedMessage = "Failed to establish connection: " + e.getMessage();
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }
        } while (false);

        if (failedMessage != null) {
            debug(failedMessage);
        }

        confirmSocketEventAsync(SOCKET_CONFIRM_TYPE_OPEN, resultCode, resultCode == SOCKET_CONFIRM_RESULT_OK);

        // launch the thread to read the data from the socket
        if (resultCode == SOCKET_CONFIRM_RESULT_OK) {
            new Thread(() -> {
                byte[] socketReadBuffer = new byte[1024];

                try {
                    while (mNetworkSocket.isConnected()) {
                        debug("Request data from socket");

                        int recvSize;
                        try {
                            recvSize = mNetworkInputStream.read(socketReadBuffer);
                        } catch (SocketTimeoutException e) {
                            // the server is only idle: keep waiting for its data
                            continue;
                        }
                        if (recvSize < 0) {
                            throw new IOException("The end of stream is reached");
                        }

                        if (recvSize > 0) {
                            debug("Recv from socket: ", socketReadBuffer, 0, recvSize);


                            byte[] payload = new byte[recvSize];
                            System.arraycopy(socketReadBuffer, 0, payload, 0, payload.length);

                            while (true) {
                                try {
                                    transmit(COMMAND_NETWORK, NETWORK_COMMAND_RECV_DATA, payload);
                                    break;
                                } catch (PinpadException e) {
                                    if (e.getErrorCode() == ERROR_DEVICE_BUSY) {
                                        debug("Device is busy");

                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e1) {
                                            // nothing.
                                        }
                                    } else {
                                        throw e;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    debug("Failed to read data from socket: " + e.getMessage());
                }
            }).start();
        }
    }


    /**
     * Connects to SSL socket, confirms the result to the device and starts a
     * thread that forwards the received data to the device.
     *
     * @param socketType the socket type
     * @param sockedIdx  the socket index
     * @param ipAddress  the host
     * @param port       the port
     * @param timeout    the timeout in seconds
     */
    private void openSocketSSL(int socketType, int sockedIdx, String ipAddress, int port, int timeout) {
        int resultCode = SOCKET_CONFIRM_RESULT_OK;
        String failMessage;

        do {
            // check the socket type.
            if (socketType != SOCKET_TYPE_TCP_SSL) {
                failMessage = "Invalid socket type " + socketType;
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }

            if (sockedIdx != SOCKET_ID) {
                failMessage = "Multiple socket connection is not supported";
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }

            try {
                // check is socket open. if it is open, close it.
                if (mNetworkSocket != null && mNetworkSocket.isConnected())
                    mNetworkSocket.close();

                // try to connect
                debug("Connect (SSL) " + ipAddress + ":" + port + " with timeout " + timeout + "sec");

                if (mSocketFactory == null) {
                    throw new IOException("Invalid socket factory");
                }
                mNetworkSocket = mSocketFactory.createSocket();
                // the handshake checks the certificate against the requested host
                SSLParameters sslParameters = ((SSLSocket) mNetworkSocket).getSSLParameters();
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                ((SSLSocket) mNetworkSocket).setSSLParameters(sslParameters);
                mNetworkSocket.connect(new InetSocketAddress(ipAddress, port), timeout * 1000);
                mNetworkSocket.setSoTimeout(timeout * 1000);
                mNetworkInputStream = mNetworkSocket.getInputStream();
                mNetworkOutputStream = mNetworkSocket.getOutputStream();
                debug("Connection established");

                // connect success.
                failMessage = null;

            } catch (Exception e) {
                // connect failed.
                failMessage = "Failed to connect to SSL socket: " + e.getMessage();
                resultCode = SOCKET_CONFIRM_RESULT_FAILED;
                break;
            }
        } while (false);

        if (failMessage != null) {
            debug(failMessage);
        }

        confirmSocketEventAsync(SOCKET_CONFIRM_TYPE_OPEN, resultCode, resultCode == SOCKET_CONFIRM_RESULT_OK);

        // launch the thread to read the data from the socket
        if (resultCode == SOCKET_CONFIRM_RESULT_OK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] socketReadBuffer = new byte[1024];

                    try {
                        while (mNetworkSocket.isConnected()) {
                            debug("Request data from socket");

                            int recvSize;
                            try {
                                recvSize = mNetworkInputStream.read(socketReadBuffer);
                            } catch (SocketTimeoutException e) {
                                // the server is only idle: keep waiting for its data
                                continue;
                            }
                            if (recvSize < 0) {
                                throw new IOException("The end of stream is reached");
                            }
                            if (recvSize > 0) {
                                debug("Recv from socket: ", socketReadBuffer, 0, recvSize);

                                byte[] payload = new byte[recvSize];
                                System.arraycopy(socketReadBuffer, 0, payload, 0, payload.length);

                                while (true) {
                                    try {
                                        transmit(COMMAND_NETWORK, NETWORK_COMMAND_RECV_DATA, payload);
                                        break;
                                    } catch (PinpadException e) {
                                        if (e.getErrorCode() == ERROR_DEVICE_BUSY) {
                                            debug("Device is busy");

                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e1) {
                                                //nothing.
                                            }
                                        } else {
                                            throw e;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        debug("Failed to read data from socket: " + e.getMessage());
                    }
                }
            }).start();
        }
    }


    private void postEvent(final int eventType, final int eventSubType, final byte[] data) {
        Runnable runnable = () -> {
            if (mEventListener != null) {
                if (mEventListener.onEventReceived(eventType, eventSubType, data)) {
                    return;
                }
            }

            switch (eventType) {
                case 0x05: // EVENT_BARCODE
                    raiseOnBarcodeRead();
                    break;

                case 0x06: // EVENT_MAGNETIC_CARD
                    raiseOnMagstripeRead();
                    break;

                case 0x07: // EVENT_SMART_CARD_IN
                    raiseSmartCardInserted();
                    break;

                case 0x08: // EVENT_SMART_CARD_OUT
                    raiseSmartCardRemoved();
                    break;

                case 0x0b: // EVENT_EMV2
                    translateContactlessEvent(data);
                    break;

                case 0x0a: // EVENT_RF
                    synchronized (mRfidBufferSyncRoot) {
                        if (mRfidBuffer != null) {
                            for (byte b : data) {
                                mRfidBuffer.add(b);
                            }
                        }

                        mRfidBufferSyncRoot.notify();
                    }
                    break;

                case 0x0f: // EVENT_NETWORK
                    processNetworkEvent(data);
                    break;
                case 0x10: // EVENT_POG
                    if (data.length < 2) {
                        debug("Discard short POG event");
                        break;
                    }
                    int pogEventType = data[0] & 0xFF;
                    int pogEventSubtype = data[1] & 0xFF;
                    byte[] pogPayload = new byte[data.length - 2];
                    System.arraycopy(data, 2, pogPayload, 0, pogPayload.length);
                    raisePOG(pogEventType, pogEventSubtype, pogPayload);
                    break;
            }
        };
        mSingleThreadExecutor.submit(runnable);
    }


    private void prnPrintImageBuf(int x, int width, int height, byte[] buf, int len) throws IOException {
        // Build the request
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03); // Send to buffer
        cmd.write(x);
        cmd.write(x >> 8);
        cmd.write(width);
        cmd.write(width >> 8);
        cmd.write(height);
        cmd.write(height >> 8);
        cmd.write(buf, 0, len);

        // Send request to printer
        transmit(0x42, cmd.toByteArray());
    }


    private void processNetworkEvent(byte[] data) {
        if (data.length < 1) {
            debug("Discard empty network event");
            return;
        }

        int eventType = data[0] & 0xff;

        switch (eventType) {
            case 0x01: { // EVENT_TYPE_SOCKET_OPEN
                if (data.length < 11) {
                    debug("Discard short network event " + eventType);
                    break;
                }
                int sockedIdx = data[1] & 0xff;
                int socketType = data[2] & 0xff;
                String ipAddress = String.format(Locale.US, "%d.%d.%d.%d",
                        data[3] & 0xff, data[4] & 0xff, data[5] & 0xff, data[6] & 0xff);
                int port = (data[7] & 0xff) << 8 | (data[8] & 0xff);
                int timeout = (data[9] & 0xff) << 8 | data[10] & 0xff;

                int tlvLength = data.length - 0 - 11;
                byte[] tlvData = new byte[tlvLength];
                System.arraycopy(data, 11, tlvData, 0, tlvData.length);

                // a host name given as TLV replaces the address
                BerTlv hostTlv = BerTlv.find(tlvData, 0xDF74);
                if (hostTlv != null && hostTlv.getLength() > 0) {
                    ipAddress = hostTlv.getValueString();
                }

                if (socketType == SOCKET_TYPE_TCP_SSL) {
                    openSocketSSL(socketType, sockedIdx, ipAddress, port, timeout);
                } else {
                    openSocket(socketType, sockedIdx, ipAddress, port, timeout);
                }
            }
            break;

            case 0x02: { // EVENT_TYPE_SOCKET_CLOSE
                if (data.length < 2) {
                    debug("Discard short network event " + eventType);
                    break;
                }
                int socketIndex = data[1] & 0xff;
                closeSocket(socketIndex);
            }
            break;

            case 0x03: { // EVENT_TYPE_SEND_DATA
                if (data.length < 2) {
                    debug("Discard short network event " + eventType);
                    break;
                }
                int socketIndex = data[1] & 0xff;
                sendSocket(socketIndex, data, 2, data.length - 2);
            }
            break;

            case 0x04: { // EVENT_TYPE_SOCKET_OPEN_2
                if (data.length < 7) {
                    debug("Discard short network event " + eventType);
                    break;
                }
                int sockedIdx = data[1] & 0xff;
                int socketType = data[2] & 0xff;
                int port = (data[3] & 0xff) << 8 | (data[4] & 0xff);
                int timeout = (data[5] & 0xff) << 8 | data[6] & 0xff;

                String ipAddress;
                int tlvLength = data.length - 0 - 7;

                //extract the domain name
                ipAddress = new String(data, 7, tlvLength);

                if (socketType == SOCKET_TYPE_TCP_SSL) {
                    openSocketSSL(socketType, sockedIdx, ipAddress, port, timeout);
                } else {
                    openSocket(socketType, sockedIdx, ipAddress, port, timeout);
                }
            }
            break;

            default:
                debug("Discard unsupported network sub event " + eventType);
        }
    }


    /**
     * Dispatch a tip event to the tip listener.
     *
     * @param data the event payload
     */
    private void processTipEvent(byte[] data) {
        if (mTipListener != null && data.length > 0) {
            int tipCode = data[0] & 0xFF;

            switch (tipCode) {
                case 0x00:
                    if (data.length < 5) {
                        break;
                    }
                    int tipAmount = (data[4] & 0xFF) | (data[3] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[1] & 0xFF) << 24;
                    mTipListener.onTipEntered(tipAmount);
                    break;
                case 0x08:
                    mTipListener.onTipBypass();
                    break;
                case 0x12:
                    mTipListener.onTipCanceled();
                    break;
                case 0x09:
                    mTipListener.onTipTimeout();
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Called on every barcode read event.
     */
    private void raiseOnBarcodeRead() {
        if (mBarcodeListener != null) {
            mBarcodeListener.onBarcodeRead();
        }
    }


    private void raiseOnEmv2ApplicationSelection(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onApplicationSelection(data);
        }
    }


    private void raiseOnEmv2ContactlessApplicationSelection(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onContactlessApplicationSelection(data);
        }
    }


    private void raiseOnEmv2DCCRequest(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onDCCRequest(data);
        }
    }


    private void raiseOnEmv2EventInterface(int eventType, int eventData) {
        if (mEmv2EventInterfaceListener != null) {
            mEmv2EventInterfaceListener.onEventInterface(eventType, eventData);
        }
    }


    private void raiseOnEmv2GpoDecision(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onGpoDecision(data);
        }
    }


    private void raiseOnEmv2OnlineAuthorize(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onOnlineAuthorisationRequest(data);
        }
    }


    private void raiseOnEmv2PinRequest(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onPinRequest(data);
        }
    }


    private void raiseOnEmv2TransactionFinish(byte[] data) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onTransactionFinish(data);
        }
    }


    private void raiseOnEmv2UpdateUserInterface(int keydisplayedCard, int messageId, int timeOut) {
        if (mEmv2Listener != null) {
            mEmv2Listener.onUpdateUserInterface(keydisplayedCard, messageId, timeOut);
        }
    }


    /**
     * Called on every magstripe read event.
     */
    private void raiseOnMagstripeRead() {
        if (mMagstripeListener != null) {
            mMagstripeListener.onMagstripeRead();
        }
    }


    /**
     * Called when the receiver thread stops.
     */
    private void raiseOnPinpadRelease() {
        if (mPinpadListener != null) {
            mPinpadListener.onPinpadRelease();
        }
    }


    /**
     * Called on every POG event.
     */
    private void raisePOG(int eventType, int eventSubType, byte[] data) {
        if (mPOGListener != null) {
            mPOGListener.onDataReceived(eventType, eventSubType, data);
        }
    }


    /**
     * Called on every smart card insertion event.
     */
    private void raiseSmartCardInserted() {
        if (mSmartCardListener != null) {
            mSmartCardListener.onSmartCardInserted();
        }
    }


    /**
     * Called on every smart card removal event.
     */
    private void raiseSmartCardRemoved() {
        if (mSmartCardListener != null) {
            mSmartCardListener.onSmartCardRemoved();
        }
    }


    private int read(byte[] buffer, int offset, int length) throws IOException {

        int size = mBaseInputStream.read(buffer, offset, length);

        if (size < 0) {
            throw new IOException("The end of stream has been reached.");
        } else if (size == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        debug("recv: ", buffer, offset, size);
        return size;
    }


    private byte[] readPacket(long timeout) throws IOException {
        // Set the timeout expired time slot
        long timeoutExpired = System.currentTimeMillis() + timeout;

        // Wait for response
        while (mPacketBufferLen == 0) {
            if (timeoutExpired < System.currentTimeMillis()) {
                throw new IOException("Operation timeout expired");
            }

            synchronized (mPacketBuffer) {
                // Wait for response
                try {
                    mPacketBuffer.wait(10L);
                } catch (InterruptedException e) {
                    //nothing.
                }
            }
        }

        // Parse the response packet
        synchronized (mPacketBuffer) {
            try {
                // Read status code
                int err = mPacketBuffer[2] & 0xff;
                if (err != 0) {
                    PinpadException pe = new PinpadException(err);
                    debug("throw PinpadException('" + pe.getMessage() + "')");
                    throw pe;
                }

                // Read the data payload length
                int len = ((mPacketBuffer[3] & 0xff) << 8) | (mPacketBuffer[4] & 0xff);

                byte[] result = new byte[len];
                System.arraycopy(mPacketBuffer, 5, result, 0, len);
                return result;

            } finally {
                // Clear the reader buffer
                mPacketBufferLen = 0;
            }
        }
    }


    private void sendSocket(int socketIndex, byte[] data, int offset, int len) {
        int resultCode = SOCKET_CONFIRM_RESULT_FAILED;
        if (socketIndex == SOCKET_ID && mNetworkOutputStream != null) {
            try {
                debug("Send to socket: ", data, offset, len);
                mNetworkOutputStream.write(data, offset, len);
                mNetworkOutputStream.flush();

                resultCode = SOCKET_CONFIRM_RESULT_OK;
            } catch (IOException e) {
                debug("Failed to send data: " + e.getMessage());
            }
        }

        confirmSocketEventAsync(SOCKET_CONFIRM_TYPE_SEND, resultCode, false);
    }


    /**
     * Enable or disable the built-in debugging information printed with
     * System.out.println.
     *
     * @param enabled the true to enabled, false to disable
     */
    public static void setDebug(boolean enabled) {
        DEBUG = enabled;
    }


    private void translateContactlessEvent(byte[] data) {

        if (data.length < 2)
            return;

        int emvEventId = (data[0] & 0xff);

        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);

        switch (emvEventId) {
            case 0x81: // EMV2_EVENT_ONLINE_AUTHORIZATION
                raiseOnEmv2OnlineAuthorize(payload);
                break;

            case 0x82: // EMV2_EVENT_UPDATE_UI
                int state = payload.length > 3 ? ((payload[2] & 0xff) << 8) + (payload[3] & 0xff) : 0;
                int status = payload.length > 9 ? payload[9] & 0xff : -1;
                int button = payload.length > 12 ? ((payload[11] & 0xff) << 8) + (payload[12] & 0xff) : -1;

                raiseOnEmv2UpdateUserInterface(state, status, button);
                break;

            case 0x83: // EMV2_EVENT_COMPLETE
                raiseOnEmv2TransactionFinish(payload);
                break;

            case 0x85: // EMV2_EVENT_INTERFACE
                if (payload.length < 2) {
                    break;
                }
                int eventID = (payload[0] & 0xFF);
                int eventData = (payload[1] & 0xFF);

                raiseOnEmv2EventInterface(eventID, eventData);

                // On an interface error cancel the transaction and report a failed card read
                if (eventID == 0 && eventData == EMV_IFSTAT_INTERFACE_ERROR) {
                    new Thread(() -> {
                        try {
                            emv2CancelTransaction();
                        } catch (Exception e) {
                            // ignored
                        }

                        ByteArrayOutputStream emvEventBuffer = new ByteArrayOutputStream();

                        try {
                            emvEventBuffer.write(new BerTlv(0xC1, 0x100L, 0x02).toByteArray());
                            emvEventBuffer.write(new BerTlv(0xC3, 0x01L, 0x01).toByteArray());
                            emvEventBuffer.write(new BerTlv(0xC4, 0x63L, 0x01).toByteArray());
                        } catch (IOException ignored) {
                            // Operations on byte arrays don't throw exceptions
                        }

                        raiseOnEmv2TransactionFinish(emvEventBuffer.toByteArray());
                    }).start();
                }

                break;

            case 0x86: // EMV2_EVENT_APPLICATION_SELECTION
                raiseOnEmv2ApplicationSelection(payload);
                break;

            case 0x87: // EMV2_EVENT_DCC
                raiseOnEmv2DCCRequest(payload);
                break;

            case 0x89: // EMV2_EVENT_PIN_REQUEST
                raiseOnEmv2PinRequest(payload);
                break;

            case 0x8B: // EMV2_EVENT_TIP
                processTipEvent(payload);
                break;

            case 0x8D: // EMV2_EVENT_CONTACTLESS_APPLICATION_SELECTION
                raiseOnEmv2ContactlessApplicationSelection(payload);
                break;

            case 0x8E: // EMV2_EVENT_GPO_DECISION
                raiseOnEmv2GpoDecision(payload);
                break;

            default:
                break;
        }
    }


    private void write(byte[] data) throws IOException {

        mBaseOutputStream.write(data);
        mBaseOutputStream.flush();

        debug("send: ", data, 0, data.length);
    }


    private void writePacket(int cmd, byte[] data, int offset, int len) throws IOException {
        int index = 0;
        byte crc = 0;

        // Set packet header
        byte[] packet = new byte[5 + len + 1];
        packet[index++] = '>';
        packet[index++] = (byte) cmd;
        packet[index++] = 0;
        packet[index++] = (byte) (len >> 8);
        packet[index++] = (byte) len;

        if (data != null && len > 0) {
            System.arraycopy(data, offset, packet, index, len);
            index += len;
        }

        // Calculate CRC
        for (int i = 0; i < index; i++) {
            crc ^= (packet[i] & 0xff);
        }

        // Append CRC to the packet
        packet[index++] = (byte) (crc & 0xff);

        // Send the packet
        write(packet);
    }


    /**
     * Get the barcode scan result.
     *
     * @return the barcode
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public Barcode barGetBarcodeData() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);

        byte[] res = transmit(COMMAND_BARCODE, cmd.toByteArray());
        return Barcode.parse(res);
    }


    /**
     * Simulate trigger pull of the barcode scanner.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #barStop
     */
    public void barPull() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Reset the barcode scanner module.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void barReset() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x08);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Set extra barcode scanner initialization commands.
     *
     * @param cmdBuffer one ore more commands for initialize the barcode scanner
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void barSetExtraInitCommands(byte[] cmdBuffer) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(cmdBuffer);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Set the barcode scanner sound parameters.
     *
     * @param freq     the freq
     * @param duration the duration
     * @param volume   the volume
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void barSetSound(int freq, int duration, int volume) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x07);
        cmd.write(freq >> 8);
        cmd.write(freq);
        cmd.write(duration >> 8);
        cmd.write(duration);
        cmd.write(volume);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Start the barcode scanning. The scanned barcode may be read using
     * {@link #barGetBarcodeData} method.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #barStop
     */
    public void barStart() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Start the barcode scanning with specified mode.
     *
     * @param mode the scan mode (BARCODE_SCAN_MODE_MULTIPLE, BARCODE_SCAN_MODE_SINGLE)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #barGetBarcodeData
     */
    public void barStart(int mode) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05);
        cmd.write(mode);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Stop barcode scanning.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #barStart()
     * @see #barStart(int)
     */
    public void barStop() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);
        transmit(COMMAND_BARCODE, cmd.toByteArray());
    }


    /**
     * Get public keys data.
     *
     * @return the public keys data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] caGetKeysData() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);

        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * Import the ICC public key.
     *
     * @param index     the key index
     * @param pkCert    ICC public key certificate
     * @param exponent  ICC public key exponent
     * @param remainder ICC public key remainder
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] caImportICCKey(int index, byte[] pkCert, byte[] exponent, byte[] remainder)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);
        cmd.write(index);
        cmd.write(pkCert.length);
        cmd.write(exponent.length);
        cmd.write(remainder.length);

        cmd.write(pkCert);
        cmd.write(exponent);
        cmd.write(remainder);
        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * Import the issuer public key.
     *
     * @param index    the key index
     * @param pkCert   issuer public key certificate
     * @param exponent issuer public key exponent
     * @param remainer issuer public key remainder
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] caImportIssuerKey(int index, byte[] pkCert, byte[] exponent, byte[] remainer)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(index);
        cmd.write(pkCert.length);
        cmd.write(exponent.length);
        cmd.write(remainer.length);

        cmd.write(pkCert);
        cmd.write(exponent);
        cmd.write(remainer);
        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * Import a RSA key.
     *
     * @param index slot number
     * @param key   the key header data
     * @param exp   the first key component
     * @param remge the second key component
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void caImportKey(int index, byte[] key, byte[] exp, byte[] remge)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x00);
        cmd.write(index);

        cmd.write(key);
        cmd.write(exp.length);
        cmd.write(remge.length);
        cmd.write(exp);
        cmd.write(remge);
        transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * Do RSA verification.
     *
     * @param mode the operation mode (not sent to the device).
     * @param data input data.
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] caRSAVerify(int mode, byte[] data)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05); // sub cmd
        cmd.write(data.length);

        cmd.write(data);
        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * Write RSA keys to the flash memory.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void caWriteKeysToFlash() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);

        transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * 3DES-CBC crypt operation.
     *
     * @param isGBD      the mode flag
     * @param keySlot    the key slot
     * @param cbcValue   the initialisation vector
     * @param encData    the input data
     * @param checkValue the check value data
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] crypt3DESCBC(boolean isGBD, int keySlot, byte[] cbcValue,
                               byte[] encData, byte[] checkValue)
            throws PinpadException, IOException {

        int modeFlag = isGBD ? 0x03 : 0x02;
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(modeFlag);
        cmd.write(keySlot);
        cmd.write(cbcValue);
        cmd.write(encData);
        cmd.write(checkValue);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * 3DES-ECB crypt operation.
     *
     * @param isGBD      the mode flag
     * @param keySlot    the key slot
     * @param iv         the first data block
     * @param val        the input data
     * @param checkValue the check value data
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] crypt3DESECB(boolean isGBD, int keySlot, byte[] iv, byte[] val,
                               byte[] checkValue)
            throws PinpadException, IOException {

        int modeFlag = isGBD ? 0x01 : 0x00;

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(modeFlag);    // ecb mode
        cmd.write(keySlot);     // key slot

        cmd.write(iv);
        cmd.write(val);
        cmd.write(checkValue);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Crypto 3DES-CBC MAC.
     *
     * @param keySlot  the key slot
     * @param modeFlag the mode
     * @param iv       the initialisation vector
     * @param data     the input data
     * @param checkVal the check value data
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] crypto3DESCBCMAC(int keySlot, int modeFlag, byte[] iv,
                                   byte[] data, byte[] checkVal)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0c);
        cmd.write(keySlot);
        cmd.write(modeFlag);

        cmd.write(iv);
        cmd.write(data);
        cmd.write(checkVal);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Check a stored key.
     *
     * @param type the key
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] cryptoCheckKey(int type) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0a);
        cmd.write(type);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Delete a key.
     *
     * @param type the key
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void cryptoDeleteKey(int type) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09);
        cmd.write(type);

        transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Exchange a key in CBC mode.
     *
     * @param type      the key type
     * @param keySlot   the key slot
     * @param algorithm the algorithm
     * @param parameter the parameter, sent only when the algorithm is not 0
     * @param data      the key data
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] cryptoExchangeCBCKey(int type, int keySlot, int algorithm,
                                       int parameter, byte[] data)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0d);
        cmd.write(type);
        cmd.write(keySlot);

        cmd.write(algorithm);
        cmd.write(algorithm == 0 ? 0 : parameter);
        cmd.write(0x01);
        cmd.write(data);
        if (algorithm == 0) {
            cmd.write(0);
        }

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Exchange a key in ECB mode.
     *
     * @param type      the key type
     * @param keySlot   the key slot
     * @param algorithm the algorithm
     * @param parameter the parameter, sent only when the algorithm is not 0
     * @param data      the key data
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] cryptoExchangeECBKey(int type, int keySlot, int algorithm,
                                       int parameter, byte[] data)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0d);
        cmd.write(type);
        cmd.write(keySlot);

        cmd.write(algorithm);
        cmd.write(algorithm == 0 ? 0 : parameter);
        cmd.write(0x00);
        cmd.write(data);
        if (algorithm == 0) {
            cmd.write(0);
        }
        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Get key info.
     *
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] cryptoGetKeyInfo() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x11);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Hash data.
     *
     * @param type the hash type (HASH_*)
     * @param data the data to hash
     * @return the hashed data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] cryptoHash(int type, byte[] data)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(type);
        cmd.write(data);

        return transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * Save keys to flash.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void cryptoSaveKeysToFlash() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05);

        transmit(COMMAND_3DES, cmd.toByteArray());
    }


    /**
     * DUKPT calculate MAC.
     *
     * @param data    the first part of the request
     * @param macMode the second part of the request
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] dukptCalculateMACOnline(byte[] data, byte[] macMode)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x07);
        cmd.write(data);
        cmd.write(macMode);
        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * DUKPT copy key.
     *
     * @param srcIndex the source key index
     * @param dstIndex the destination key index
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void dukptCopyKey(int srcIndex, int dstIndex)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0a);
        cmd.write(srcIndex);
        cmd.write(dstIndex);

        transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * DUKPT encrypt (CBC) data.
     *
     * @param data     the first part of the request
     * @param keyIndex the second part of the request
     * @return returns encrypted data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] dukptEncryptCBCOnline(byte[] data, byte[] keyIndex)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09);
        cmd.write(0x02);    // CBC mode
        cmd.write(data);
        cmd.write(keyIndex);

        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * DUKPT encrypt (ECB) data.
     *
     * @param data     the first part of the request
     * @param keyIndex the second part of the request
     * @return returns encrypted data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] dukptEncryptECBOnline(byte[] data, byte[] keyIndex)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09);
        cmd.write(0);    // ECB mode
        cmd.write(data);
        cmd.write(keyIndex);

        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * DUKPT generate key.
     *
     * @param dstIndex the key index.
     * @return the response data, the key serial number (KSN)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] dukptGenerateKeyOnline(int dstIndex)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(dstIndex);

        return transmit(COMMAND_CA, cmd.toByteArray());
    }


    /**
     * DUKPT get current KSN.
     *
     * @param dstIndex the key index
     * @return returns current KSN
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] dukptGetCurrentSerialOnline(int dstIndex)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x08);
        cmd.write(dstIndex);

        return transmit(COMMAND_CA, cmd.toByteArray());
    }

    /**
     * Cancel tip.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2CancelTip() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);

        emv2Transmit(0x0C, cmd.toByteArray());
    }


    /**
     * Cancel the transaction.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2CancelTransaction() throws PinpadException, IOException {
        emv2Transmit(0x05, new byte[]{});
    }


    /**
     * Deinitialise the EMV kernel.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2Deinitialise() throws PinpadException, IOException {
        byte[] cmd = new byte[]{};

        emv2Transmit(0x62, cmd);
    }

    /**
     * Start tip entry.
     *
     * @param amount     the transaction amount.
     * @param baseAmount the base amount.
     * @param conversion the currency code, one byte or two bytes when above 0xFF.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2EnterTip(int amount, int baseAmount, int conversion) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);

        cmd.write(amount >> 24);
        cmd.write(amount >> 16);
        cmd.write(amount >> 8);
        cmd.write(amount);

        cmd.write(baseAmount >> 24);
        cmd.write(baseAmount >> 16);
        cmd.write(baseAmount >> 8);
        cmd.write(baseAmount);

        if (conversion > 0xFF) {
            cmd.write(conversion >> 8);
        }
        cmd.write(conversion);

        emv2Transmit(0x0C, cmd.toByteArray());
    }

    /**
     * Start tip entry.
     *
     * @param amount      the transaction amount.
     * @param baseAmount  the base amount.
     * @param conversion  the currency code.
     * @param countryCode the country code.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2EnterTip(int amount, int baseAmount, int conversion, int countryCode) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);

        cmd.write(amount >> 24);
        cmd.write(amount >> 16);
        cmd.write(amount >> 8);
        cmd.write(amount);

        cmd.write(baseAmount >> 24);
        cmd.write(baseAmount >> 16);
        cmd.write(baseAmount >> 8);
        cmd.write(baseAmount);

        cmd.write(countryCode >> 8);
        cmd.write(countryCode);

        cmd.write(conversion >> 8);
        cmd.write(conversion);

        emv2Transmit(0x0C, cmd.toByteArray());
    }


    /**
     * Erase configuration.
     *
     * @param configurationType the configuration type (not sent to the device).
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2EraseConfiguration(int configurationType) throws PinpadException, IOException {
        byte[] cmd = new byte[1];
        emv2Transmit(0x54, cmd);
    }

    /**
     * Returns the EMV kernel information.
     *
     * @return the information
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public EMV2Info emv2GetInfo() throws PinpadException, IOException {
        byte[] data = emv2Transmit(0x02, new byte[]{});
        return new EMV2Info(data);
    }


    /**
     * Return tags encrypted with specified key.
     *
     * @param tags      the encoded tag identifiers.
     * @param id        encryption key ID
     * @param algorithm encryption algorithm
     * @param format    encryption format
     * @param panLength pan data length
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTagsEncrypted(byte[] tags, int id, int algorithm, int format, int panLength) throws PinpadException, IOException {
        int attributes = (algorithm << 10) | format;

        BerTlv id_container = new BerTlv(0xC1, new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) (id)});
        BerTlv del_container = new BerTlv(0xC2, new byte[]{(byte) (attributes >> 24), (byte) (attributes >> 16), (byte) (attributes >> 8), (byte) (attributes)});
        BerTlv tags_container = new BerTlv(0xC3, tags);
        BerTlv pan_container = new BerTlv(0xC4, new byte[]{(byte) (panLength >> 24), (byte) (panLength >> 16), (byte) (panLength >> 8), (byte) (panLength)});

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(id_container.toByteArray());
        cmd.write(del_container.toByteArray());
        cmd.write(tags_container.toByteArray());
        cmd.write(pan_container.toByteArray());

        return emv2Transmit(0x07, cmd.toByteArray());
    }

    /**
     * Return tags encrypted with specified key.
     *
     * @param tags      list of tag identifiers.
     * @param id        encryption key ID
     * @param algorithm encryption algorithm
     * @param format    encryption format
     * @param panLength pan data length
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTagsEncrypted(int[] tags, int id, int algorithm, int format, int panLength) throws PinpadException, IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        for (int tag : tags) {
            data.write(new Tag(tag).getBytes());
        }

        return emv2GetTagsEncrypted(data.toByteArray(), id, algorithm, format, panLength);
    }


    /**
     * Return tags in plain format.
     *
     * @param tags the encoded tag identifiers.
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTagsPlain(byte[] tags) throws PinpadException, IOException {
        BerTlv tlv = new BerTlv(0xC3, tags);

        return emv2Transmit(0x08, tlv.toByteArray());
    }

    /**
     * Return tags in plain format.
     *
     * @param tags list of tags.
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTagsPlain(int[] tags) throws PinpadException, IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        for (int tag : tags) {
            data.write(new Tag(tag).getBytes());
        }

        return emv2GetTagsPlain(data.toByteArray());
    }


    /**
     * Get the track data.
     *
     * @param id   encryption key ID
     * @param mode the mode
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTrackData(int id, int mode) throws PinpadException, IOException {

        BerTlv id_container = new BerTlv(0xC1, new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) (id)});
        BerTlv mode_container = new BerTlv(0xC2, new byte[]{(byte) (mode >> 24), (byte) (mode >> 16), (byte) (mode >> 8), (byte) (mode)});

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(id_container.toByteArray());
        cmd.write(mode_container.toByteArray());

        return emv2Transmit(0x06, cmd.toByteArray());
    }

    /**
     * Get the track data.
     *
     * @param id           encryption key ID
     * @param mode         the mode
     * @param tracksPrefix the tracks prefix setting
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTrackData(int id, int mode, int tracksPrefix) throws PinpadException, IOException {

        BerTlv id_container = new BerTlv(0xC1, new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) (id)});
        BerTlv mode_container = new BerTlv(0xC2, new byte[]{(byte) (mode >> 24), (byte) (mode >> 16), (byte) (mode >> 8), (byte) (mode)});
        BerTlv prefix_container = new BerTlv(0xC3, new byte[]{(byte) (tracksPrefix >> 24), (byte) (tracksPrefix >> 16), (byte) (tracksPrefix >> 8), (byte) (tracksPrefix)});

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(id_container.toByteArray());
        cmd.write(mode_container.toByteArray());
        cmd.write(prefix_container.toByteArray());

        return emv2Transmit(0x06, cmd.toByteArray());
    }


    /**
     * Get the track data.
     *
     * @param keyID        encryption key ID
     * @param mode         the mode
     * @param trackRequest not sent to the device
     * @param trackFormat  the track format
     * @param panFormat    the PAN format
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2GetTrackData(int keyID, int mode, boolean trackRequest, int trackFormat, int panFormat) throws PinpadException, IOException {

        BerTlv id_container = new BerTlv(0xC1, new byte[]{(byte) (keyID >> 24), (byte) (keyID >> 16), (byte) (keyID >> 8), (byte) (keyID)});
        BerTlv mode_container = new BerTlv(0xC2, new byte[]{(byte) (mode >> 24), (byte) (mode >> 16), (byte) (mode >> 8), (byte) (mode)});
        BerTlv hexFormat_container = new BerTlv(0xC3, new byte[]{});
        BerTlv track_container = new BerTlv(0xC4, new byte[]{(byte) (trackFormat)});
        BerTlv pan_container = new BerTlv(0xC5, new byte[]{(byte) (panFormat)});

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(id_container.toByteArray());
        cmd.write(mode_container.toByteArray());
        cmd.write(hexFormat_container.toByteArray());
        cmd.write(track_container.toByteArray());
        cmd.write(pan_container.toByteArray());

        return emv2Transmit(0x06, cmd.toByteArray());
    }


    /**
     * Initialise the EMV kernel.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2Initialize() throws PinpadException, IOException {
        emv2Transmit(0x61, new byte[]{});
    }


    /**
     * Load the configuration for the specified type in chunks of 256 bytes.
     *
     * @param configurationType the configuration type.
     * @param tlvConfiguration  the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadConfiguration(int configurationType, byte[] tlvConfiguration)
            throws PinpadException, IOException {

        byte[] cmd = new byte[5];

        cmd[0] = (byte) configurationType;
        cmd[1] = (byte) (tlvConfiguration.length >> 24);
        cmd[2] = (byte) (tlvConfiguration.length >> 16);
        cmd[3] = (byte) (tlvConfiguration.length >> 8);
        cmd[4] = (byte) (tlvConfiguration.length);

        emv2Transmit(0x51, cmd);

        for (int i = 0; i < tlvConfiguration.length; i += 256) {
            int len = Math.min(tlvConfiguration.length - i, 256);
            cmd = new byte[len];
            System.arraycopy(tlvConfiguration, i, cmd, 0, len);

            emv2Transmit(0x52, cmd);
        }

        emv2Transmit(0x53, new byte[]{});
    }


    /**
     * Load EMV configuration for the contactless interface.
     *
     * @param tlvConfiguration the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadConfiguration(byte[] tlvConfiguration)
            throws PinpadException, IOException {

        emv2LoadConfiguration(EMV2_CONFIG_CONTACTLESS, tlvConfiguration);
    }


    /**
     * Load contact CA public keys.
     *
     * @param tlvConfiguration the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadContactCAPK(byte[] tlvConfiguration)
            throws PinpadException, IOException {

        emv2LoadConfiguration(EMV2_CONFIG_CHIP_CA_KEYS, tlvConfiguration);
    }


    /**
     * Load EMV configuration for the chip interface.
     *
     * @param tlvConfiguration the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadContactConfiguration(byte[] tlvConfiguration)
            throws PinpadException, IOException {

        emv2LoadConfiguration(EMV2_CONFIG_CHIP, tlvConfiguration);
    }


    /**
     * Load contactless CA public keys.
     *
     * @param tlvConfiguration the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadContactlessCAPK(byte[] tlvConfiguration)
            throws PinpadException, IOException {

        emv2LoadConfiguration(EMV2_CONFIG_CL_CA_KEYS, tlvConfiguration);
    }


    /**
     * Load EMV configuration for the contactless interface.
     *
     * @param tlvConfiguration the TLV configuration data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2LoadContactlessConfiguration(byte[] tlvConfiguration)
            throws PinpadException, IOException {

        emv2LoadConfiguration(EMV2_CONFIG_CONTACTLESS, tlvConfiguration);
    }


    /**
     * Select an EMV application.
     *
     * @param selection the selected application index
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2SelectApplication(int selection) throws PinpadException, IOException {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) selection;

        emv2Transmit(0x0A, cmd);
    }


    /**
     * Select a contactless EMV application.
     *
     * @param selection the selection data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2SelectContactlessApplication(byte[] selection) throws PinpadException, IOException {
        emv2Transmit(0x0F, selection);
    }


    /**
     * Set GPO decision result.
     *
     * @param result the result.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2SetGpoResult(byte[] result) throws PinpadException, IOException {
        emv2Transmit(0x12, result);
    }

    /**
     * Set online authorisation result.
     *
     * @param result the result.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2SetOnlineResult(byte[] result) throws PinpadException, IOException {
        emv2Transmit(0x04, result);
    }

    /**
     * Set white list.
     *
     * @param list the list.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2SetWhileList(byte[] list) throws PinpadException, IOException {
        emv2Transmit(0x11, list);
    }


    /**
     * Show EMV applications to the user.
     *
     * @param keymap the application indexes.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2ShowApplication(int[] keymap) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(0xFF);

        for (int item : keymap) {
            cmd.write(item);
        }

        emv2Transmit(0x0A, cmd.toByteArray());
    }


    /**
     * Start the EMV transaction.
     *
     * @param type            the first byte of the request.
     * @param transCount      not sent to the device.
     * @param transactionTags the transaction tags.
     * @param options         the second byte of the request.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emv2StartTransaction(int type, int transCount, byte[] transactionTags, int options)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(type);
        cmd.write(options);
        cmd.write(transactionTags);
        emv2Transmit(0x03, cmd.toByteArray());
    }

    /**
     * Transmit an EMV2 command.
     *
     * @param command the command code
     * @param payload the payload data.
     * @return the response payload without the two leading bytes.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emv2Transmit(int command, byte[] payload) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(command);
        cmd.write(0x00); // sub cmd
        cmd.write(payload);
        // Send the command
        byte[] res = transmit(0x3E, cmd.toByteArray());
        // Skip the status code
        byte[] response = new byte[res.length - 2];
        System.arraycopy(res, 2, response, 0, response.length);
        return response;
    }


    /**
     * EMV ATR validation.
     *
     * @param enableATR the flag
     * @param atrData   the ATR buffer
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvATRValidation(boolean enableATR, byte[] atrData)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04); // sub cmd
        cmd.write(enableATR ? 0x01 : 0x00);
        cmd.write(atrData);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Do EMV issuer authentication.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvAuthenticateIssuer()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x12); // sub cmd
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Do EMV offline data authentication.
     *
     * @param isAuthentication the flag
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvAuthentication(boolean isAuthentication)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09); // sub cmd
        cmd.write(isAuthentication ? 0x01 : 0x00);
        executeEmvCmd(cmd.toByteArray());
    }

    /**
     * Check Transaction Status Information.
     *
     * @param mask  the first byte of the request.
     * @param value the second byte of the request.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvCheckTSI(int mask, int value)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x17); // sub cmd
        cmd.write(mask);
        cmd.write(value);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Check the Terminal Verification Results.
     *
     * @param mask  the first byte of the request.
     * @param value the second byte of the request.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvCheckTVR(int mask, int value)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x16); // sub cmd
        cmd.write(mask);
        cmd.write(value);
        executeEmvCmd(cmd.toByteArray());
    }

    /**
     * Deinitialise card processing.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvDeinitialise() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02); // sub cmd
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Generate Application Cryptogram.
     *
     * @param certificate the cryptogram type (EMV_CERTIFICATE_*).
     * @param data        the risk data (EMV_RISK_*).
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvGenerateCertificate(int certificate, int data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0F); // sub cmd
        cmd.write(certificate);
        cmd.write(data);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Get the cardholder verification method.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvGetAuthenticationMethod()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0C); // sub cmd
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Get the list of common applications between card and the application.
     *
     * @return the list of common applications or null
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public EMVCommonApplications emvGetCommonAppList()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06); // sub cmd

        byte[] res = executeEmvCmd(cmd.toByteArray());
        if (mEMVLastStatus != 1 && mEMVLastStatus != 2) {
            return null;
        }

        if (res.length < 2) {
            return null;
        }

        boolean based = res[0] != 0x00;
        int index = 2;

        List<EMVApplication> applications = new ArrayList<EMVApplication>();
        while (index + 2 < res.length) {
            // AID
            int aidLen = res[index++] & 0xff;
            byte[] aid = new byte[aidLen];
            System.arraycopy(res, index, aid, 0, aidLen);
            index += aidLen;

            // Label
            int criteriaLen = res[index++] & 0xff;
            byte[] mc = new byte[criteriaLen];
            System.arraycopy(res, index, mc, 0, criteriaLen);
            index += criteriaLen;

            applications.add(new EMVApplication(aid, mc, 0));
        }

        EMVApplication[] appArray = new EMVApplication[applications.size()];
        applications.toArray(appArray);

        return new EMVCommonApplications(based, appArray);
    }

    /**
     * Get tag data as binary.
     *
     * @param tag the tag identifier.
     * @return the data or null if the EMV status is not 0
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emvGetDataAsBinary(int tag) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1C);
        cmd.write(tag);
        cmd.write((tag >> 8));

        byte[] response = executeEmvCmd(cmd.toByteArray());

        if (mEMVLastStatus != 0) {
            return null;
        }

        return response;
    }


    /**
     * Get tag data as a string.
     *
     * @param tag the tag identifier.
     * @return the data or null if the EMV status is not 0
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public String emvGetDataAsString(int tag)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1D);
        cmd.write(tag);
        cmd.write((tag >> 8));

        byte[] response = executeEmvCmd(cmd.toByteArray());

        if (mEMVLastStatus != 0) {
            return null;
        }

        return new String(response);
    }


    /**
     * Get tag details.
     *
     * @param tag the tag identifier.
     * @return the details or null
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public EMVTagDetails emvGetDataDetails(int tag)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1E);
        cmd.write(tag);
        cmd.write((tag >> 8));

        byte[] response = executeEmvCmd(cmd.toByteArray());

        if (mEMVLastStatus != 0) {
            return null;
        }

        if (response.length < 6) {
            return null;
        }

        int type = response[0] & 0xff;
        int value = (response[2] & 0xff) + ((response[3] & 0xff) << 8);
        int buffer = (response[4] & 0xff) + ((response[5] & 0xff) << 8);

        return new EMVTagDetails(type, value, buffer);
    }


    /**
     * Get the last status of EMV processing.
     *
     * @return the status code.
     */
    public int emvGetLastStatus() {
        return mEMVLastStatus;
    }


    /**
     * Get tags data.
     *
     * @param input the input data buffer.
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emvGetTags(byte[] input)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x81);
        cmd.write(input);

        byte[] response = executeEmvCmd(cmd.toByteArray());

        return response;
    }


    /**
     * Get the tags in 3DES-CBC encrypted format.
     *
     * @param tdesIndex the key index.
     * @param length    the 4 byte value sent after the key index.
     * @param input     the input data buffer.
     * @return the response.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] emvGetTags3DESCBC(int tdesIndex, int length, byte[] input)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x82);
        cmd.write(tdesIndex);
        cmd.write((length >> 24));
        cmd.write((length >> 16));
        cmd.write((length >> 8));
        cmd.write(length);
        cmd.write(input);

        byte[] response = executeEmvCmd(cmd.toByteArray());
        return response;
    }


    /**
     * Get the version of the EMV kernel.
     *
     * @return the information or null.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public EMVKernelInfo emvGetVersion()
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);

        byte[] response = executeEmvCmd(cmd.toByteArray());
        if (mEMVLastStatus != 0) {
            return null;
        }

        if (response.length < 14) {
            return null;
        }

        String kernel = new String(response, 0, 4);
        String firmware = new String(response, 5, 2);
        // Date format: ddMMyy
        int day = Integer.parseInt(new String(response, 8, 2));
        int month = Integer.parseInt(new String(response, 10, 2));
        int year = Integer.parseInt(new String(response, 12, 2));

        Calendar date = Calendar.getInstance();
        date.set(2000 + year, month - 1, day);

        return new EMVKernelInfo(kernel, firmware, date);
    }

    /**
     * Initialise card processing.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvInit() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Initial application processing.
     *
     * @param cvmOption the request data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvInitialAppProcessing(byte[] cvmOption)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x07);
        cmd.write(cvmOption);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Load the application list.
     *
     * @param password  the first byte of the request
     * @param enableRid the flag
     * @param appArray  the applications
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvLoadAppList(int password, boolean enableRid, EMVApplication[] appArray)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05);
        cmd.write(password);
        cmd.write(enableRid ? 0x01 : 0x00);
        cmd.write(appArray.length);
        for (EMVApplication item : appArray) {
            cmd.write(item.getAID().length);
            cmd.write(item.getAID());
            cmd.write(item.getMatchCriteria());
            cmd.write(item.getLabel());
            cmd.write(0x00);
        }
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Load a CA public key.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvLoadPublicKey(int encrypt, int customData, int rid, int pubKey, byte[] plainMod, byte[] plainExp)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x18);
        cmd.write(encrypt);
        cmd.write(customData);
        cmd.write(rid);
        cmd.write(pubKey);
        cmd.write(plainMod.length);
        cmd.write(plainMod);
        cmd.write(plainExp.length);
        cmd.write(plainExp);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Make Default Decision
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvMakeDefaultDecision()
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x11);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Make a decision for the transaction.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvMakeTransactionDecision()
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x10);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * EMV processing restrictions.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvProcessRestrictions()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0A);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Read the application data.
     *
     * @param tags additional tags to read.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvReadAppData(int[] tags)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x08);
        cmd.write(0);

        for (int tag : tags) {
            cmd.write(tag);
            cmd.write(tag >> 8);
        }

        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Remove a CA public key.
     *
     * @param index the first byte of the request.
     * @param rid   the second byte of the request.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvRemovePublicKey(int index, int rid)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x19);
        cmd.write(index);
        cmd.write(rid);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Run the script processing.
     *
     * @param scriptMode the script mode.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvScriptProcessing(int scriptMode)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x13);
        cmd.write(scriptMode);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Set the authentication result.
     *
     * @param result the result (EMV_AUTH_*)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetAuthenticationResult(int result)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0D);
        cmd.write(result);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Set the bypass mode for CVM list processing.
     *
     * @param bypassMode the bypass mode.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetBypassMode(int bypassMode)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1F);
        cmd.write(bypassMode);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Set binary data with specified tag identifier.
     *
     * @param tag  the tag
     * @param data the data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetDataAsBinary(int tag, byte[] data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1a);
        cmd.write(tag);
        cmd.write(tag >> 8);
        cmd.write(data);
        executeEmvCmd(cmd.toByteArray());
    }

    /**
     * Set a string with specified tag identifier.
     *
     * @param tag  the tag.
     * @param data the string.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetDataAsString(int tag, String data)
            throws PinpadException, IOException {
        emvSetDataAsString(tag, data.getBytes());
    }


    /**
     * Set a string with specified tag identifier.
     *
     * @param tag  the tag.
     * @param data the string bytes.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetDataAsString(int tag, byte[] data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1b);
        cmd.write(tag);
        cmd.write((tag >> 8));
        cmd.write(data);
        cmd.write(0x00);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Set tags data.
     *
     * @param input the tags data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvSetTags(byte[] input)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x80);
        cmd.write(input);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * EMV terminal risk management.
     *
     * @param enableTRM the flag.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvTerminalRisk(boolean enableTRM)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0B);
        cmd.write(enableTRM ? 0x01 : 0x00);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Update the TSI.
     *
     * @param mask  the first byte of the request.
     * @param value the second byte of the request.
     * @param pos   the flag.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvUpdateTSI(int mask, int value, boolean pos)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x15);
        cmd.write(mask);
        cmd.write(value);
        cmd.write(pos ? 0x01 : 0x00);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Update the TVR.
     *
     * @param mask  the first byte of the request.
     * @param value the second byte of the request.
     * @param pos   the flag.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvUpdateTVR(int mask, int value, boolean pos)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x14);
        cmd.write(mask);
        cmd.write(value);
        cmd.write(pos ? 0x01 : 0x00);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * EMV offline PIN verification.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void emvVerifyPinOffline()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0E);
        executeEmvCmd(cmd.toByteArray());
    }


    /**
     * Get the display height in pixels.
     *
     * @return the display height or -1 if the device is not initialized
     */
    public int getDisplayHeight() {
        if (null == mDeviceInfo) {
            return -1;
        }

        return mDeviceInfo.getDisplayHeight();
    }


    /**
     * Get the display width in pixels.
     *
     * @return the display width or -1 if the device is not initialized
     */
    public int getDisplayWidth() {
        if (null == mDeviceInfo) {
            return -1;
        }

        return mDeviceInfo.getDisplayWidth();
    }


    /**
     * Get the device identification.
     *
     * @return the DeviceInfo object
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public DeviceInfo getIdentification() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09);
        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());

        DeviceInfo di = DeviceInfo.parse(res, null);
        return di;
    }


    /**
     * Read and store the device identification.
     *
     * @throws IOException on I/O error
     */
    public void init() throws IOException {

        mDeviceInfo = getIdentification();
    }


    /**
     * Check module is in active mode.
     *
     * @return true if the module is not released
     */
    public boolean isActive() {
        return mLastError == null;
    }


    /**
     * Check is the module's display available.
     *
     * @return true if the device display is available
     */
    public boolean isDisplayAvailable() {

        if (null == mDeviceInfo) {
            return false;
        }

        return mDeviceInfo.getDisplayWidth() > 0;
    }


    /**
     * Get the card data.
     *
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetCardData() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(0x87);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Get the card data encrypted with 3DES-CBC.
     *
     * @param bankKey the key index
     * @param keyID   the 4 byte key ID
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetCardData3DESCBC(int bankKey, int keyID)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0A);
        cmd.write(0x87);
        cmd.write(bankKey);
        cmd.write(keyID >> 24);
        cmd.write(keyID >> 16);
        cmd.write(keyID >> 8);
        cmd.write(keyID);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Get the card data encrypted with 3DES-CBC.
     *
     * @param format  the data format
     * @param bankKey the key index
     * @param keyID   the 4 byte key ID
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetCardData3DESCBC(int format, int bankKey, int keyID)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0A);
        cmd.write(format);
        cmd.write(bankKey);
        cmd.write(keyID >> 24);
        cmd.write(keyID >> 16);
        cmd.write(keyID >> 8);
        cmd.write(keyID);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }

    /**
     * Get the encrypted card data.
     *
     * @param isPAN    the flag
     * @param keyIndex the key index
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetCardData3DESCBC(boolean isPAN, int keyIndex) throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0E);
        cmd.write(isPAN ? 0x01 : 0x00);
        cmd.write(keyIndex);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Get the card holder name.
     *
     * @return the card holder.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public String msGetCardholder() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0D);

        byte[] response = transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
        return new String(response);
    }

    /**
     * Get the encrypted tracks.
     *
     * @param customData           the first byte of the request
     * @param initialisationVector the rest of the request
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetEncryptedTracks(int customData, byte[] initialisationVector)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x10);
        cmd.write(customData);
        cmd.write(initialisationVector);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Returns the hashed card PAN data.
     *
     * @param hashParser the request parameter.
     * @return the hashed card PAN data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetHashedPANEncrypted(int hashParser)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x12);
        cmd.write(hashParser);

        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }

    /**
     * Get magnetic loyalty data from the pinpad.
     *
     * @param opCode the operation code.
     * @return the loyalty data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public String msGetLoyalty(int opCode)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x15);
        cmd.write(opCode);

        // Get the loyalty data
        byte[] res = transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
        return new String(res);
    }


    /**
     * Get masked card data.
     *
     * @param exceptStart unmasked digits at start (0 - 6).
     * @param exceptEnd   unmasked digits at end (0 - 4).
     * @param caDigits    unmasked digits after (0 - 7).
     * @return the response data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetMaskedCardData(int exceptStart, int exceptEnd, int caDigits)
            throws PinpadException, IOException {
        if (exceptStart < 0 || exceptStart > 6) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtStart' must be between 0 and 6");
        }

        if (exceptEnd < 0 || exceptEnd > 4) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtEnd' must be between 0 and 4");
        }

        if (caDigits < 0 || caDigits > 7) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAfter' must be between 0 and 7");
        }

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0B);     // sub cmd
        cmd.write(exceptStart); // PAN Start
        cmd.write(exceptEnd); // PAN End
        cmd.write(caDigits);    // Unmasked data after PAN
        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Get masked full card data.
     *
     * @param exceptStart unmasked digits at start (0 - 6).
     * @param exceptEnd   unmasked digits at end (0 - 4).
     * @param caDigits    unmasked digits after (0, 4 or 7).
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetMaskedFullCardData(int exceptStart, int exceptEnd, int caDigits)
            throws PinpadException, IOException {
        if (exceptStart < 0 || exceptStart > 6) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtStart' must be between 0 and 6");
        }

        if (exceptEnd < 0 || exceptEnd > 4) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtEnd' must be between 0 and 4");
        }

        if (caDigits != 0 && caDigits != 4 && caDigits != 7) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAfter' must be 0, 4 or 7");
        }

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x13);     // sub cmd
        cmd.write(exceptStart); // PAN Start
        cmd.write(exceptEnd); // PAN End
        cmd.write((caDigits == 7 ? 0x03 : (caDigits == 4 ? 0x01 : 0x00)));
        cmd.write(0xA7);
        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Get masked PAN.
     *
     * @param exceptStart unmasked digits at start (0 - 6).
     * @param exceptEnd   unmasked digits at end (0 - 4).
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] msGetMaskedPAN(int exceptStart, int exceptEnd)
            throws PinpadException, IOException {
        if (exceptStart < 0 || exceptStart > 6) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtStart' must be between 0 and 6");
        }

        if (exceptEnd < 0 || exceptEnd > 4) {
            throw new IllegalArgumentException("The argument 'unmaskedDigitsAtEnd' must be between 0 and 4");
        }

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0C);    // sub cmd
        cmd.write(exceptStart); // PAN Start
        cmd.write(exceptEnd); // PAN End
        return transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Magnetic card pull command.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void msPull() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);

        transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Start the magnetic card reading.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #msStop()
     * @see #msGetCardData
     */
    public void msStart() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);

        transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    /**
     * Stop the magnetic card reading.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #msStart()
     * @see #msGetCardData()
     */
    public void msStop() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);

        transmit(COMMAND_MAGNETIC_CARD, cmd.toByteArray());
    }


    public byte[] pogTransmit(int command, int subCommand, byte[] payload) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(command);
        cmd.write(subCommand);
        cmd.write(payload);

        byte[] res = transmit(COMMAND_POG, cmd.toByteArray());

        byte[] response = new byte[res.length - 2];
        System.arraycopy(res, 2, response, 0, response.length);
        return response;
    }


    /**
     * Get a printer parameter.
     *
     * @param param parameter ID
     * @return the parameter value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int prnGetParam(int param) throws PinpadException, IOException {
        // Build the request
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);
        cmd.write(param);

        // Send request to printer
        byte[] res = transmit(0x42, cmd.toByteArray());

        return ((res[3] & 0xff) << 24) | ((res[2] & 0xff) << 16) |
                ((res[1] & 0xff) << 8) | (res[0] & 0xff);
    }


    /**
     * Initialize the printer module.
     *
     * @param compatability the flag.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnInit(boolean compatability) throws PinpadException, IOException {
        // Build the request
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        cmd.write(compatability ? 0x01 : 0x00);

        // Send request to printer
        transmit(0x42, cmd.toByteArray());
    }


    /**
     * Print an image through the printer image buffer.
     *
     * @param argb   the ARGB color format pixel data
     * @param x      the X position of top left corner
     * @param y      the Y position of top left corner
     * @param width  the width of image in pixels
     * @param height the height of image in pixels
     * @param dither the flag for dithering generation
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnPrintBufferedImage(int[] argb, int x, int y, int width, int height, boolean dither)
            throws PinpadException, IOException {

        // Check arguments
        if (null == argb) {
            throw new NullPointerException("The argb is null");
        } else if (x < 0 || y < 0) {
            throw new IllegalArgumentException("The position of image is illegal");
        } else if (width < 1 || height < 1) {
            throw new IllegalArgumentException("The size of image is illegal");
        } else if (width + x > prnGetParam(1)) {
            throw new IllegalArgumentException("The width of image is illegal");
        } else if (height + y > 512) {
            throw new IllegalArgumentException("The height of image is illegal");
        }

        convertARGBToGrayscale(argb, width, height);

        if (dither) {
            ditherImageByFloydSteinberg(argb, width, height);
        }

        // Build the prepare request
        byte[] cmd = new byte[3];
        cmd[0] = 0x06;  // Upload image
        cmd[1] = (byte) (y + height);
        cmd[2] = (byte) ((y + height) >> 8);
        transmit(0x42, cmd);

        try {
            // Calculate bytes in row
            int populationOfRow = (width + 7) / 8;
            int MAX_LENGTH = 0xc8;
            int rowMax = MAX_LENGTH / populationOfRow;
            int L = populationOfRow * rowMax;

            byte[] buf = new byte[L];
            int startY = 0;

            for (; startY < height; ) {
                Arrays.fill(buf, (byte) 0);

                int h = Math.min(height - startY, rowMax);
                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < width; j++) {
                        int c = argb[startY * width + j];
                        buf[populationOfRow * i + j / 8] |= ((c < 128 ? 1 : 0) << (7 - j % 8));
                    }

                    startY++;
                }

                // build image rows command.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(0x07);
                baos.write(x);
                baos.write(x >> 8);
                baos.write((y + startY - h));
                baos.write((y + startY - h) >> 8);
                baos.write(width);
                baos.write(width >> 8);
                baos.write(h);
                baos.write(h >> 8);
                baos.write(buf, 0, h * populationOfRow);

                transmit(0x42, baos.toByteArray());
            }

            transmit(0x42, new byte[]{});
        } finally {
            transmit(0x42, new byte[]{});
        }
    }


    /**
     * Print an image.
     *
     * @param argb   the ARGB color format pixel data
     * @param x      the X position of top left corner
     * @param y      the number of blank lines before the image
     * @param width  the width of image in pixels
     * @param height the height of image in pixels
     * @param dither the flag for dithering generation
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnPrintImage(int[] argb, int x, int y, int width, int height, boolean dither)
            throws PinpadException, IOException {
        // Check arguments
        if (null == argb) {
            throw new NullPointerException("The argb is null");
        } else if (x < 0 || y < 0) {
            throw new IllegalArgumentException("The position of image is illegal");
        } else if (width < 1 || height < 1) {
            throw new IllegalArgumentException("The size of image is illegal");
        }

        // Limit the printed width to the paper
        int printWidth = Math.min(width, prnGetParam(1) - x);

        int h, w0 = (printWidth + 7) / 8;

        int L = 200 / w0;
        byte[] buf = new byte[w0 * L];

        int startY = 0;
        convertARGBToGrayscale(argb, width, height);

        if (dither) {
            ditherImageByFloydSteinberg(argb, width, height);
        }

        // Upload the blank lines
        for (; startY < y; ) {
            h = Math.min(y - startY, L);
            prnPrintImageBuf(x, printWidth, h, buf, h * w0);
            startY += h;
        }

        for (startY = 0; startY < height; ) {
            Arrays.fill(buf, (byte) 0);

            h = Math.min(height - startY, L);
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < printWidth; j++) {
                    int c = argb[startY * width + j];
                    buf[w0 * i + j / 8] |= (c < 128 ? 1 : 0) << (7 - j % 8);
                }

                startY++;
            }

            prnPrintImageBuf(x, printWidth, h, buf, h * w0);
        }
    }


    /**
     * Print text.
     *
     * @param text text
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnPrintText(String text) throws PinpadException, IOException {
        prnPrintText(text.getBytes());
    }


    /**
     * Print text. The text is sent in chunks of up to 200 bytes or 10 lines.
     *
     * @param buf buffer
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnPrintText(byte[] buf) throws PinpadException, IOException {
        int startPos = 0, endPos = 0, count = 0;
        final int MAX_LEN = 200;

        while (startPos < buf.length) {
            if (buf[endPos++] == 0x0A) {
                count++;
            }

            if ((endPos - startPos) >= MAX_LEN || endPos >= buf.length || count == 0x0A) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(0x02);   // Append text
                baos.write(buf, startPos, endPos - startPos);
                baos.write(0x00);
                transmit(0x42, baos.toByteArray());

                startPos = endPos;
                count = 0;
            }
        }
    }


    /**
     * Set a printer parameter.
     *
     * @param param parameter ID
     * @param val   the parameter value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void prnSetParam(int param, int val) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05);    // set param command
        cmd.write(param);
        cmd.write(val);
        cmd.write(val >> 8);
        cmd.write(val >> 16);
        cmd.write(val >> 24);

        transmit(0x42, cmd.toByteArray());
    }


    /**
     * Release the pinpad module. After this call the Pinpad object cannot
     * be used to execute any I/O commands.
     */
    public synchronized void release() {
        // Mark the object as released and close streams
        mLastError = new IOException(("The object is released"));

        try {
            mBaseInputStream.close();
        } catch (IOException e) {
            //nothing
        }

        try {
            mBaseOutputStream.close();
        } catch (IOException e) {
            //nothing
        }

        try {
            mSingleThreadExecutor.shutdown();
        } catch (Exception e) {
            //nothing
        }
    }


    /**
     * Get the RFID module instance.
     *
     * @return the new RFID module
     */
    public RFIDModule rfidGetModule() {
        return rfidGetModule(-1);
    }


    /**
     * Get the RFID module instance.
     *
     * @param type the module type
     * @return the new RFID module
     */
    public RFIDModule rfidGetModule(int type) {
        synchronized (mRfidBufferSyncRoot) {
            mRfidBuffer = new LinkedList<Byte>();
        }

        InputStream recvStream = new InputStream() {
            private volatile IOException mException;

            @Override
            public int available() throws IOException {

                if (mException != null) {
                    throw mException;
                }

                synchronized (mRfidBufferSyncRoot) {
                    return mRfidBuffer.size();
                }
            }


            @Override
            public void close() {
                mException = new IOException("The stream is closed");
            }


            @Override
            public int read() throws IOException {

                synchronized (mRfidBufferSyncRoot) {
                    while (mException == null) {
                        if (!mRfidBuffer.isEmpty()) {
                            return mRfidBuffer.remove() & 0xff;
                        }

                        try {
                            mRfidBufferSyncRoot.wait(10);
                        } catch (InterruptedException e) {
                            //nothing.
                        }
                    }

                    throw mException;
                }
            }


            @Override
            public int read(byte[] buffer) throws IOException {
                return read(buffer, 0, buffer.length);
            }


            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {

                synchronized (mRfidBufferSyncRoot) {
                    System.out.println("TRACE: call read from RFID");
                    while (mException == null) {
                        if (!mRfidBuffer.isEmpty()) {
                            int ret = Math.min(mRfidBuffer.size(), length);
                            for (int i = 0; i < ret; i++) {
                                buffer[offset + i] = mRfidBuffer.remove();
                            }

                            System.out.println("TRACE: return from read with result " + ret);

                            return ret;
                        }

                        try {
                            mRfidBufferSyncRoot.wait(10);
                        } catch (InterruptedException e) {
                            //nothing.
                        }

                    }

                    throw mException;
                }
            }
        };

        OutputStream sendStream = new OutputStream() {
            private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
            private final Object mBufferSyncRoot = new Object();


            @Override
            public void flush() throws IOException {
                synchronized (mBufferSyncRoot) {
                    byte[] cmd = mBuffer.toByteArray();
                    mBuffer.reset();

                    if (cmd.length > 0) {
                        byte[] res = rfidTransmit(cmd);
                        synchronized (mRfidBufferSyncRoot) {
                            for (byte b : res) {
                                mRfidBuffer.add(b);
                            }

                            mRfidBufferSyncRoot.notify();
                        }
                    }
                }
            }


            @Override
            public void write(int oneByte) {
                synchronized (mBufferSyncRoot) {
                    mBuffer.write(oneByte);
                }
            }


            @Override
            public void write(byte[] buffer) throws IOException {
                synchronized (mBufferSyncRoot) {
                    mBuffer.write(buffer);
                }
            }


            @Override
            public void write(byte[] buffer, int offset, int count) {
                synchronized (mBufferSyncRoot) {
                    mBuffer.write(buffer, offset, count);
                }
            }
        };

        return new RFIDModule(recvStream, sendStream, type);
    }


    public byte[] rfidTransmit(byte[] cmd) throws PinpadException, IOException {
        return transmit(0x39, cmd);
    }


    /**
     * Send APDU command to the smart card in specified slot.
     *
     * @param slot the card slot (SC_SLOT_MAIN, SC_SLOT_SAM).
     * @param cmd  command buffer.
     * @return the response APDU
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] scCAPDU(int slot, byte[] cmd) throws PinpadException, IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        output.write(0x05);
        output.write(slot);
        output.write(cmd);

        return transmit(COMMAND_SMART_CARD, output.toByteArray());
    }


    /**
     * Power off the smart card in specified slot.
     *
     * @param slot the card slot.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void scCardPowerOff(int slot) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(slot);

        transmit(COMMAND_SMART_CARD, cmd.toByteArray());
    }


    /**
     * Power on the smart card in specified slot.
     *
     * @param slot the card slot.
     * @return response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] scCardPowerOn(int slot) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);
        cmd.write(slot);

        return transmit(COMMAND_SMART_CARD, cmd.toByteArray());
    }


    /**
     * Check the card in the slot.
     *
     * @param slot the slot
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void scCheckCard(int slot) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);
        cmd.write(slot);

        transmit(COMMAND_SMART_CARD, cmd.toByteArray());
    }


    /**
     * Send encrypted APDU command to the card.
     *
     * @param slot      the card slot.
     * @param algorithm the algorithm, only 0 is supported.
     * @param keyIndex  the DUKPT key index.
     * @param cmd       command buffer.
     * @return the response followed by the KSN.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #scCAPDU
     */
    public byte[] scEncryptedCAPDU(int slot, int algorithm, int keyIndex, byte[] cmd)
            throws PinpadException, IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        if (algorithm != 0) {
            throw new IllegalArgumentException("Invalid algorithm");
        }

        // DUKPT - generate key KSN
        byte[] ksn = dukptGenerateKeyOnline(keyIndex);

        // Encrypt command
        output.write(0x07);    // EncCmd
        output.write(slot);

        output.write(cmd);
        byte[] encryptedResponse = transmit(COMMAND_SMART_CARD, output.toByteArray());

        // Create output buffer containing encrypted response and KSN
        byte[] msg = new byte[encryptedResponse.length + ksn.length];
        System.arraycopy(encryptedResponse, 0, msg, 0, encryptedResponse.length);
        System.arraycopy(ksn, 0, msg, encryptedResponse.length, ksn.length);

        return msg;
    }


    /**
     * Initialize the smart card slot.
     *
     * @param slot     the card slot.
     * @param voltage  the voltage
     * @param protocol the protocol.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void scInit(int slot, int voltage, int protocol) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        cmd.write(slot);
        cmd.write(voltage);
        cmd.write(protocol);

        transmit(COMMAND_SMART_CARD, cmd.toByteArray());
    }


    /**
     * Shutdown the smart card reader.
     *
     * @param slot the card slot (not sent to the device)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void scShutdown(int slot) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);

        transmit(COMMAND_SMART_CARD, cmd.toByteArray());
    }


    /**
     * Set the object that will handle the barcode read events.
     *
     * @param l the barcode listener
     */
    public void setBarcodeListener(BarcodeListener l) {
        mBarcodeListener = l;
    }


    /**
     * Set the object that will handle the magnetic card events.
     *
     * @param l the magstripe listener
     */
    public void setMagstripeListener(MagstripeListener l) {
        mMagstripeListener = l;
    }


    public void setPOGListener(POGListener l) {
        mPOGListener = l;
    }


    /**
     * Set the object that will be notified when the pinpad is released.
     *
     * @param l the pinpad listener
     */
    public void setPinpadListener(PinpadListener l) {
        mPinpadListener = l;
    }


    public void setEmv2EventInterfaceListener(Emv2EventInterfaceListener l) {
        mEmv2EventInterfaceListener = l;
    }


    public void setEmv2Listener(Emv2Listener l) {
        mEmv2Listener = l;
    }


    /**
     * Set the pinpad event listener.
     *
     * @param l the event listener
     */
    public void setEventListener(EventListener l) {
        mEventListener = l;
    }


    /**
     * Set the response timeout in milliseconds. The default is 5000.
     *
     * @param timeoutMs the timeout
     */
    public void setRecvTimeout(int timeoutMs) {
        mRecvTimeout = timeoutMs;
    }


    /**
     * Set the object that will handle the smart card events.
     *
     * @param l the smart card listener
     */
    public void setSmartCardListener(SmartCardListener l) {
        mSmartCardListener = l;
    }


    /**
     * Set the object that will handle the tip events.
     *
     * @param l the tip listener
     */
    public void setTipListener(TipListener l) {
        mTipListener = l;
    }


    /**
     * Beep device.
     *
     * @param frequency  the sound frequency
     * @param time       the time for play
     * @param percentage the volume percentage, sent divided by 2
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysBeep(int frequency, int time, int percentage)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(frequency);
        cmd.write(frequency >> 8);
        cmd.write(time);
        cmd.write(time >> 8);
        cmd.write(percentage / 2);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Enable device events.
     *
     * @param event the event flags (ENABLE_*)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see EventListener#onEventReceived(int, int, byte[])
     */
    public void sysEnableEvents(int event) throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x10);
        cmd.write(event);
        cmd.write(event >> 8);
        cmd.write(event >> 16);
        cmd.write(event >> 24);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    public void sysEraseFlashPage(int address) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x07);
        cmd.write(address);
        cmd.write(address >> 8);
        cmd.write(address >> 16);
        cmd.write(address >> 24);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Finish the firmware update.
     *
     * @param signature the signature or null
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysFirmwareUpdateFinish(byte[] signature) throws PinpadException, IOException {
        byte[] cmd = {};
        transmit(COMMAND_SYSTEM, cmd);

        if (signature != null && signature.length > 0) {
            ByteArrayOutputStream cmd2 = new ByteArrayOutputStream();
            cmd2.write(0x14);
            cmd2.write('f');
            cmd2.write(signature);
            transmit(COMMAND_SYSTEM, cmd2.toByteArray(), 20000);
        }
    }


    /**
     * Start the firmware update.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysFirmwareUpdateWritePage
     */
    public void sysFirmwareUpdateStart() throws PinpadException, IOException {
        byte[] cmd = {};
        transmit(COMMAND_SYSTEM, cmd);
    }


    public void sysFirmwareUpdateWritePage(byte[] data, int offset, int length) throws PinpadException, IOException {
        byte[] frame = new byte[257];

        if (length > 256) {
            throw new IllegalArgumentException("Invalid page length");
        }

        frame[0] = 0x0e;
        System.arraycopy(data, offset, frame, 1, length);

        transmit(COMMAND_SYSTEM, frame);
    }

    public String sysGetBluetoothControl(int opCode) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x14);
        cmd.write(opCode);

        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());

        return new String(res);
    }

    /**
     * Return the firmware version of the bluetooth module, or "unknown"
     * if the device has no data.
     *
     * @return the version
     * @throws PinpadException on pinpad error.
     * @throws IOException     on I/O error.
     */
    public String sysGetBluetoothFirmwareVersion() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x14);
        cmd.write(0x67);

        byte[] res;

        try {
            res = transmit(COMMAND_SYSTEM, cmd.toByteArray());
        } catch (PinpadException e) {
            if (e.getErrorCode() == ERROR_NO_DATA) {
                return "unknown";
            } else {
                throw e;
            }
        }

        return new String(res);
    }

    /**
     * Returns bluetooth version.
     *
     * @return returns bluetooth version
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public String sysGetBluetoothVersion() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x14);
        cmd.write(0x67);

        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());

        return new String(res);
    }


    /**
     * Get the charging value.
     *
     * @return the charging value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysSetCharging
     */
    public int sysGetCharging() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x22);
        cmd.write(0x09);
        cmd.write(0x01);

        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());
        return (res[0] & 0xff) | ((res[1] & 0xff) << 8) | ((res[2] & 0xff) << 16) | ((res[3] & 0xff) << 24);
    }


    /**
     * Get the charging time.
     *
     * @return the charging time
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysSetCharging
     */
    public int sysGetChargingTime() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x22);
        cmd.write(0x40);
        cmd.write(0x01);

        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());
        return (res[0] & 0xff) | ((res[1] & 0xff) << 8) | ((res[2] & 0xff) << 16) | ((res[3] & 0xff) << 24);
    }


    /**
     * Get the system date and time.
     *
     * @return the system date and time
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysSetDate
     */
    public Calendar sysGetDate() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());


        int year = 2000 + (res[0] & 0xff);
        int month = (res[1] & 0xff) - 1;
        int day = res[2] & 0xff;
        int hour = res[3] & 0xff;
        int min = res[4] & 0xff;
        int sec = res[5] & 0xff;

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, min, sec);

        return calendar;
    }


    /**
     * Obtain hardware info data
     *
     * @return data structure
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public HardwareInfo sysGetHardwareInfo() throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0a);

        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());

        int typeFlags = res[0] & 0xFF;
        int devFlags = res[1] & 0xFF;

        boolean bluetooth = (devFlags & 1) > 0;
        boolean wiFi = (devFlags & 2) > 0;
        boolean rfid = (devFlags & 4) > 0;
        boolean bSound = (devFlags & 8) > 0;

        int printerWidth = res[2] & 0xFF;

        return new HardwareInfo(typeFlags, bluetooth, wiFi, rfid, bSound, printerWidth);
    }


    /**
     * @param ctrl control code
     * @return I/O control data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] sysGetIoctl(int ctrl) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x22);
        cmd.write(ctrl);
        cmd.write(ctrl >> 8);

        return transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Get the selected information.
     *
     * @param target the information ID (INFO_*)
     * @return the information data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] sysGetPinpadInfo(int target)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x11);
        cmd.write(target);
        cmd.write(target >> 8);
        cmd.write(target >> 16);
        cmd.write(target >> 24);

        return transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Get a setting value.
     *
     * @param setting the setting ID (SETTING_*)
     * @return the value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysSetSetting(int, int)
     */
    public int sysGetSetting(int setting) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x15);
        cmd.write(setting);

        int result;
        byte[] res = transmit(COMMAND_SYSTEM, cmd.toByteArray());
        switch (setting) {
            case 1: // SETTING_MENU_ONLY_WHEN_STARTUP
            case 2: // SETTING_BATTERY_WARNING_LEVEL
            case 4: // SETTING_BACKLIGHT_DEFAULT_ON
            case 5: // SETTING_INVERT_DISPLAY
                result = res[0] & 0xFF;
                break;
            case 3: // SETTING_AUTO_OFF_TIME
            case 6: // SETTING_APPLE_CHARGING_CURRENT
                result = (res[0] & 0xFF) | ((res[1] & 0xFF) << 8);
                break;
            default:
                throw new IllegalArgumentException("Invalid setting parameter");
        }

        return result;
    }


    /**
     * Control the LEDs.
     *
     * @param state the first byte of the request.
     * @param data  the LED data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysLEDControl(int state, byte[] data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);
        cmd.write(state);
        cmd.write(data);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Play melody on the pinpad device.
     *
     * @param data the melody data.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysMelody(byte[] data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(data);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Read the external port.
     *
     * @param port the port
     * @return the data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] sysReadExternalPort(int port) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1b);
        cmd.write(port);

        return transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Restart the device.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysRestart() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0c);    // sub cmd

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    public void sysSetBluetoothPower(int power) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01);
        cmd.write(power);

        transmit(0x3a, cmd.toByteArray());
    }


    /**
     * Set bluetooth RF settings.
     *
     * @param opCode the value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysSetBluetoothRF(int opCode) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x14);
        cmd.write(0x21);
        cmd.write(opCode);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Set the charging value.
     *
     * @param volts the charging value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysSetCharging(int volts) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x21);
        cmd.write(0x1e);
        cmd.write(0x01);
        cmd.write(volts);
        cmd.write(volts >> 8);
        cmd.write(volts >> 16);
        cmd.write(volts >> 24);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Set the system date and time.
     *
     * @param calendar the date
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysGetDate
     */
    public void sysSetDate(Calendar calendar) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);
        cmd.write(calendar.get(Calendar.YEAR) - 2000);
        cmd.write(calendar.get(Calendar.MONTH) + 1);
        cmd.write(calendar.get(Calendar.DAY_OF_MONTH));
        cmd.write(calendar.get(Calendar.HOUR_OF_DAY));
        cmd.write(calendar.get(Calendar.MINUTE));
        cmd.write(calendar.get(Calendar.SECOND));

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    public void sysSetExternalPort(int port, int val, int pin) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x19);
        cmd.write(port);
        cmd.write(val);
        cmd.write(val >> 8);
        cmd.write(val >> 16);
        cmd.write(val >> 24);
        cmd.write(pin);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Set a setting value.
     *
     * @param setting the setting ID (SETTING_*)
     * @param value   the value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysSetSetting(int setting, int value) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x16);
        cmd.write(setting);
        switch (setting) {
            case 1: // SETTING_MENU_ONLY_WHEN_STARTUP
            case 2: // SETTING_BATTERY_WARNING_LEVEL
            case 4: // SETTING_BACKLIGHT_DEFAULT_ON
            case 5: // SETTING_INVERT_DISPLAY
                cmd.write(value);
                break;
            case 3: // SETTING_AUTO_OFF_TIME
            case 6: // SETTING_APPLE_CHARGING_CURRENT
                cmd.write(value);
                cmd.write(value >> 8);
                break;
            default:
                throw new IllegalArgumentException("Invalid setting parameter");
        }

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Enable/disable status line.
     *
     * @param isEnabel the flag.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysStatusLine(boolean isEnabel)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x05);
        cmd.write(isEnabel ? 0x01 : 0x00);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Power off the device. No response is awaited.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #release()
     */
    public void sysTurnOff() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0b);

        byte[] bytes = cmd.toByteArray();
        writePacket(COMMAND_SYSTEM, bytes, 0, bytes.length);
    }


    /**
     * Update the device firmware.
     *
     * @param firmware the firmware data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysFirmwareUpdateFinish
     * @see #sysFirmwareUpdateStart
     * @see #sysFirmwareUpdateWritePage
     */
    public void sysUpdateFirmware(byte[] firmware) throws PinpadException, IOException {
        sysUpdateFirmware(firmware, null);
    }


    /**
     * Update the device firmware.
     *
     * @param firmware  the firmware data
     * @param signature the signature or null
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #sysFirmwareUpdateFinish
     * @see #sysFirmwareUpdateStart
     * @see #sysFirmwareUpdateWritePage
     */
    public void sysUpdateFirmware(byte[] firmware, byte[] signature) throws PinpadException, IOException {
        sysFirmwareUpdateStart();

        final int PAGE_PAYLOAD = 256;
        for (int i = 0; i < firmware.length; i += PAGE_PAYLOAD) {
            int len = Math.min(PAGE_PAYLOAD, firmware.length - i);
            sysFirmwareUpdateWritePage(firmware, i, len);
        }

        sysFirmwareUpdateFinish(signature);
    }


    /**
     * Write data to the external port.
     *
     * @param port the port
     * @param data the data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void sysWriteExternalPort(int port, byte[] data)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x1a);
        cmd.write(port);
        cmd.write(data);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    public void sysWriteFlashPage(int address, byte[] data) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x08);
        cmd.write(address);
        cmd.write(address >> 8);
        cmd.write(address >> 16);
        cmd.write(address >> 24);
        cmd.write(0x00);
        cmd.write(data);

        transmit(COMMAND_SYSTEM, cmd.toByteArray());
    }


    /**
     * Send command to device and wait for response.
     *
     * @param command the command code.
     * @param subCmd  the sub command code.
     * @param data    the command payload.
     * @return the response payload.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] transmit(int command, int subCmd, byte[] data) throws PinpadException, IOException {
        return transmit(command, subCmd, data, mRecvTimeout);
    }


    /**
     * Send command to device and wait for response.
     *
     * @param command    the command code.
     * @param subCommand the sub command code.
     * @param data       the command payload.
     * @param timeOut    the timeout in milliseconds.
     * @return the response payload.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] transmit(int command, int subCommand, byte[] data, int timeOut) throws PinpadException, IOException {
        byte[] hack = new byte[data.length + 1];
        hack[0] = (byte) subCommand;
        System.arraycopy(data, 0, hack, 1, data.length);
        return transmit(command, hack, 0, hack.length, timeOut);
    }


    /**
     * Send command to the device and wait for response.
     *
     * @param command the command code.
     * @param data    the command payload.
     * @return the response payload.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] transmit(int command, byte[] data) throws PinpadException, IOException {
        return transmit(command, data, mRecvTimeout);
    }


    /**
     * Send command to the device and wait for response.
     *
     * @param command the command code.
     * @param data    the command payload.
     * @param timeOut the timeout in milliseconds.
     * @return the response payload.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] transmit(int command, byte[] data, int timeOut) throws PinpadException, IOException {
        return transmit(command, data, 0, data.length, timeOut);
    }


    /**
     * Send command to the device and wait for response.
     *
     * @param command the command code.
     * @param data    the command payload.
     * @param offset  the payload offset.
     * @param len     the payload length.
     * @param timeOut the timeout in milliseconds.
     * @return the response payload.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public synchronized byte[] transmit(int command, byte[] data, int offset, int len, int timeOut) throws PinpadException, IOException {
        // Build the request
        clearPacketBuffer();

        // send the request
        writePacket(command, data, offset, len);

        // read response
        return readPacket(timeOut);
    }


    /**
     * Disable numeric mode.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiDisableNumericMode() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x04);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    public void uiDismissChoiceList()
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x37);
        cmd.write(0x2);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Display (draw) an image. Pixels that are black are drawn.
     *
     * @param x      the X position on the screen.
     * @param y      the Y position on the screen.
     * @param width  the image width in pixels.
     * @param height the image height in pixels.
     * @param pixels the ARGB pixels
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiDisplayImage(int x, int y, int width, int height, int[] pixels) throws PinpadException, IOException {
        final int DISPLAY_WIDTH = getDisplayWidth();
        final int BUFFER_SIZE = DISPLAY_WIDTH * (getDisplayHeight() + 7) / 8;
        byte[] pix = new byte[BUFFER_SIZE];
        int position = 0;
        int base = -width;
        for (int i = 0; i < height; i++) {
            int bit = i % 8;
            int filter = 0x01 << bit;
            if (bit == 0) {
                base += width;
            }

            for (int j = 0; j < width; j++, position++) {
                if ((pixels[position] & 0xffffff) == 0x000000) {
                    pix[base + j] |= (byte) filter;
                }
            }
        }

        if (null == mDeviceInfo) {
            throw new IOException("Device is not initialized");
        }

        // Send request
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        if (mDeviceInfo.getDisplayWidth() > 128) {
            cmd.write(0x35);
            cmd.write(x);
            cmd.write(x >> 8);
            cmd.write(y);
            cmd.write(y >> 8);
            cmd.write(width);
            cmd.write(width >> 8);
            cmd.write(height);
            cmd.write(height >> 8);
        } else {
            cmd.write(0x0e);
            cmd.write(x);
            cmd.write(y);
            cmd.write(width);
            cmd.write(height);
        }
        cmd.write(pix);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Display (draw) an image. Pixels that are black are drawn.
     *
     * @param x       the X position on the screen.
     * @param y       the Y position on the screen.
     * @param width   the image width in pixels.
     * @param height  the image height in pixels.
     * @param data    the ARGB pixels.
     * @param command the byte sent after the image size.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiDisplayImage(int x, int y, int width, int height, int[] data, int command) throws PinpadException, IOException {
        final int DISPLAY_WIDTH = getDisplayWidth();
        final int BUFFER_SIZE = DISPLAY_WIDTH * (getDisplayHeight() + 7) / 8;
        byte[] pix = new byte[BUFFER_SIZE];
        int position = 0;
        int base = -width;
        for (int i = 0; i < height; i++) {
            int bit = i % 8;
            int filter = 0x01 << bit;
            if (bit == 0) {
                base += width;
            }

            for (int j = 0; j < width; j++, position++) {
                if ((data[position] & 0xffffff) == 0x000000) {
                    pix[base + j] |= (byte) filter;
                }
            }
        }

        if (null == mDeviceInfo) {
            throw new IOException("Device is not initialized");
        }

        // Send request
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x36);
        cmd.write(x >> 8);
        cmd.write(x);
        cmd.write(y >> 8);
        cmd.write(y);
        cmd.write(width >> 8);
        cmd.write(width);
        cmd.write(height >> 8);
        cmd.write(height);
        cmd.write(command);
        cmd.write(pix);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Draw a string on the display.
     *
     * @param text the string
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiDrawString(String text) throws PinpadException, IOException {
        uiDrawString(text.getBytes());
    }


    /**
     * Draw a string on the display.
     *
     * @param text the string bytes
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiDrawString(byte[] text) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x01); // Draw text
        cmd.write(text);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    public void uiEnableNumericMode(int min, int max, int mask, byte[] allowedKeys)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x03);
        cmd.write(min);
        cmd.write(max);
        cmd.write(mask);
        cmd.write(allowedKeys);
        cmd.write(0x00);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Show the gratuity screen.
     *
     * @param timeout the timeout (in milliseconds)
     * @param enabled the flag
     * @param value1  the value1
     * @param value2  the value2
     * @return the entered value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int uiEnterGratuity(int timeout, boolean enabled, int value1, int value2)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        int waitSeconds = ((timeout + 999) / 1000);

        cmd.write(0x25);
        cmd.write(waitSeconds);
        cmd.write(enabled ? 0x01 : 0x00);
        cmd.write(value1);
        cmd.write(value1 >> 8);
        cmd.write(value1 >> 16);
        cmd.write(value1 >> 24);
        cmd.write(value2);
        cmd.write(value2 >> 8);
        cmd.write(value2 >> 16);
        cmd.write(value2 >> 24);

        byte[] res = transmit(COMMAND_IO, cmd.toByteArray(), timeout + 500);

        return (res[0] & 0xff) + ((res[1] & 0xff) << 8) + ((res[2] & 0xff) << 16) + ((res[3] & 0xff) << 24);
    }


    public void uiEnterPINCancel() {
        mEnterPinActive = false;
    }


    /**
     * Enter the PIN code.
     *
     * @param line   the line
     * @param count  the count
     * @param time   the time in seconds
     * @param code   the code
     * @param prompt the prompt
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiEnterPin(int line, int count, int time, char code, String prompt) throws PinpadException, IOException {
        uiEnterPin(line, count, time, code, prompt.getBytes());
    }


    /**
     * Enter the PIN code. The response is awaited for (time + 1) seconds.
     *
     * @param line   the line
     * @param count  the count
     * @param time   the time in seconds
     * @param code   the code
     * @param prompt the prompt, sent only when not empty
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiEnterPin(int line, int count, int time, char code, byte[] prompt) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x09);

        cmd.write(line);
        cmd.write(count);
        cmd.write(time);
        cmd.write(code);
        if (prompt.length > 0) {
            cmd.write(prompt);
            cmd.write(0);
        }

        // transmit all data.
        transmit(COMMAND_IO, cmd.toByteArray(), (time + 1) * 1000);
    }


    /**
     * PIN entry command with a flag.
     *
     * @param enable the flag
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiEnterPin(boolean enable) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x08);
        cmd.write(enable ? 0x01 : 0x00);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Start asynchronous PIN entry.
     *
     * @param line   the line
     * @param count  the count
     * @param time   the time
     * @param code   the code
     * @param prompt the prompt
     * @param l      the listener notified when the entry completes
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #uiEnterPINCancel()
     */
    public void uiEnterPinAsync(int line, int count, int time, char code,
                                String prompt, PINEntryCompleteListener l)
            throws PinpadException, IOException {

        uiEnterPinAsync(line, count, time, code, prompt.getBytes(), l);
    }


    /**
     * Start asynchronous PIN entry. The completion status is 0 on success,
     * ERROR_CANCEL when cancelled, a pinpad error code or -1 on I/O error.
     *
     * @param line   the line
     * @param count  the count
     * @param time   the time
     * @param code   the code
     * @param prompt the prompt
     * @param l      the listener notified when the entry completes
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     * @see #uiEnterPINCancel()
     */
    public void uiEnterPinAsync(int line, int count, int time, char code,
                                byte[] prompt, PINEntryCompleteListener l)
            throws PinpadException, IOException {

        if (l == null) {
            throw new NullPointerException("The parameter 'l' is null");
        }

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x20);
        cmd.write(line);
        cmd.write(count);
        cmd.write(code);
        cmd.write(time);
        if (prompt != null && prompt.length > 0) {
            cmd.write(prompt);
            cmd.write(0);
        }

        // transmit all data.
        transmit(COMMAND_IO, cmd.toByteArray());
        mEnterPinActive = true;

        // Poll the PIN entry state until it completes or is cancelled
        new Thread(() -> {
            int errorCode = 0;

            try {
                ByteArrayOutputStream checkCmd = new ByteArrayOutputStream();
                checkCmd.write(0x21);  // check command

                while (true) {
                    if (!mEnterPinActive) {
                        errorCode = ERROR_CANCEL;
                        break;
                    }

                    try {
                        transmit(COMMAND_IO, checkCmd.toByteArray());
                        break;
                    } catch (PinpadException e) {
                        if (e.getErrorCode() != ERROR_NO_DATA) {
                            throw e;
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        //nothing.
                    }
                }

                if (!mEnterPinActive) {
                    ByteArrayOutputStream cancelCmd = new ByteArrayOutputStream();
                    cancelCmd.write(0x22);  // cancel command
                    transmit(COMMAND_IO, cancelCmd.toByteArray());
                }
            } catch (PinpadException e) {
                errorCode = e.getErrorCode();
            } catch (IOException e) {
                errorCode = -1;
            }

            final int status = errorCode;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    l.onPINEntryComplete(status);
                }
            }).start();
        }).start();
    }


    public void uiFillRectangle(int left, int top, int right, int bottom, int color)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        if (null == mDeviceInfo) {
            throw new IOException("Device is not initialized");
        }

        if (mDeviceInfo.getDisplayWidth() > 128) {
            cmd.write(0x34); // Fill rectangle
            cmd.write(left);
            cmd.write(left >> 8);
            cmd.write(top);
            cmd.write(top >> 8);
            cmd.write(right);
            cmd.write(right >> 8);
            cmd.write(bottom);
            cmd.write(bottom >> 8);
        } else {
            cmd.write(0x0b); // Fill rectangle
            cmd.write(left);
            cmd.write(top);
            cmd.write(right);
            cmd.write(bottom);
        }

        cmd.write(color);
        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Fill the whole screen with specified color.
     *
     * @param color the fill color (COLOR_*)
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiFillScreen(int color) throws PinpadException, IOException {
        uiFillRectangle(0, 0, getDisplayWidth(), getDisplayHeight(), color);
    }


    /**
     * Get the background color.
     *
     * @return the color.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int uiGetBgColor() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x31);
        cmd.write(0x00);
        byte[] res = transmit(COMMAND_IO, cmd.toByteArray());

        return (res[0] & 0xff) << 24 | (res[1] & 0xff) << 16 | (res[2] & 0xff) << 8 | (res[3] & 0xff);
    }


    public int uiGetChoiceListSelectedItem() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x37);
        cmd.write(0x03);

        byte[] res = transmit(COMMAND_IO, cmd.toByteArray());

        int selected = ((res[0] & 0xff) | ((res[1] & 0xff) << 8));

        return selected;
    }


    /**
     * Get the foreground color.
     *
     * @return the color.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int uiGetFgColor() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x31);
        cmd.write(0x01);
        byte[] res = transmit(COMMAND_IO, cmd.toByteArray());

        return (res[0] & 0xff) << 24 | (res[1] & 0xff) << 16 | (res[2] & 0xff) << 8 | (res[3] & 0xff);
    }


    /**
     * Initialize the device screen.
     *
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiInitScreen() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x23);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Keyboard control.
     *
     * @param enabled the flag
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiKeyboardControl(boolean enabled) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x06);
        cmd.write(enabled ? 0x01 : 0x00);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Load an image into the device. Only IMAGE_FORMAT_COLOR_565 is supported.
     *
     * @param index  the image slot
     * @param name   the name, cut or padded with spaces to 16 characters
     * @param format the image format (IMAGE_FORMAT_*)
     * @param width  the image width
     * @param height the image height
     * @param data   the ARGB pixels
     * @param l      the callback or null
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiLoadImage(int index, String name, int format, int width, int height,
                            int[] data, LoadImageCallback l) throws PinpadException, IOException {
        // Load image
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x39);
        cmd.write(0x02);
        cmd.write(index);

        // 16 bytes name.
        String RAWName;

        if (name.length() > 16) {
            RAWName = name.substring(0, 16);
        } else {
            StringBuilder tempname = new StringBuilder(name);
            while (tempname.length() != 16) {
                tempname.append(' ');
            }

            RAWName = tempname.toString();
        }

        byte[] RAWNameBytes = RAWName.getBytes();
        cmd.write(RAWNameBytes, 0, RAWNameBytes.length);

        cmd.write(format);
        cmd.write(format >> 8);
        cmd.write(0);
        cmd.write(0);
        cmd.write(0);
        cmd.write(0);
        cmd.write(width);
        cmd.write(width >> 8);
        cmd.write(height);
        cmd.write(height >> 8);

        if (l != null) {
            l.onPreExecute();
        }

        // send the image info.
        transmit(COMMAND_IO, cmd.toByteArray());

        if (format == IMAGE_FORMAT_COLOR_565) {
            int index2 = 0;

            while (index2 < data.length) {
                cmd = new ByteArrayOutputStream();
                cmd.write(0x39);
                cmd.write(0x03);

                while (index2 < data.length && cmd.size() < 2000) {
                    int argb = data[index2++];

                    int r = (argb >> 19) & 0x1F;
                    int g = (argb >> 10) & 0x3F;
                    int b = (argb >> 3) & 0x1F;

                    int c16 = (r << 11) | (g << 5) | b;

                    cmd.write((byte) (c16 >> 8));
                    cmd.write((byte) c16);
                }

                // Send request
                transmit(COMMAND_IO, cmd.toByteArray());

                // Stop when the callback cancels the loading
                if (l != null && l.onProgressUpdate(index2 * 100 / data.length)) {
                    return;
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid image format");
        }

        cmd = new ByteArrayOutputStream();
        cmd.write(0x39);
        cmd.write(0x04);
        try {
            // finish the image loading.
            transmit(COMMAND_IO, cmd.toByteArray());
        } catch (PinpadException e) {
            e.printStackTrace();
        }

        // last post execute
        if (l != null) {
            l.onPostExecute();
        }
    }


    /**
     * Open a text window.
     *
     * @param left   the left coordinate
     * @param right  the top coordinate
     * @param width  the width of the text window
     * @param height the height of the text window
     * @param lines  the number of lines
     * @param column the number of columns
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiOpenTextWindow(int left, int right, int width, int height, int lines, int column)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        if (null == mDeviceInfo) {
            throw new IOException("Device is not initialized");
        }

        if (mDeviceInfo.getDisplayWidth() > 128) {
            cmd.write(0x32);
            cmd.write(left);
            cmd.write(left >> 8);
            cmd.write(right);
            cmd.write(right >> 8);
        } else {
            cmd.write(0x05);
            cmd.write(left);
            cmd.write(right);
        }

        cmd.write(width);
        cmd.write(height);
        cmd.write(lines);
        cmd.write(column);
        transmit(COMMAND_IO, cmd.toByteArray());
    }


    public void uiPutPixel(int left, int right, int color)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        if (null == mDeviceInfo) {
            throw new IOException("Device is not initialized");
        }

        if (mDeviceInfo.getDisplayWidth() > 128) {
            cmd.write(0x33);
            cmd.write(left);
            cmd.write(left >> 8);
            cmd.write(right);
            cmd.write(right >> 8);
        } else {
            cmd.write(0x0d);
            cmd.write(left);
            cmd.write(right);
        }

        cmd.write(color);
        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Reads the pressed key.
     *
     * @return the key code.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int uiReadKey() throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x02);    // Read key command

        byte[] res = transmit(COMMAND_IO, cmd.toByteArray());
        return res[0] & 0xff;
    }


    /**
     * Set the background color.
     *
     * @param start the color
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetBgColor(int start) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x30);
        cmd.write(0x00);

        cmd.write((byte) (start >> 24));
        cmd.write((byte) (start >> 16));
        cmd.write((byte) (start >> 8));
        cmd.write((byte) start);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Set a button caption.
     *
     * @param button the button
     * @param name   the caption
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetButtonCaption(int button, String name) throws PinpadException, IOException {
        uiSetButtonCaption(button, name.getBytes());
    }


    /**
     * Set a button caption.
     *
     * @param button the button
     * @param name   the caption bytes
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetButtonCaption(int button, byte[] name) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x11);
        cmd.write(button);
        cmd.write(name);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Set the display contrast.
     *
     * @param value the contrast value
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetContrast(int value) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0c);
        cmd.write(value);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Set the foreground color.
     *
     * @param start the color
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetFgColor(int start) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x30);
        cmd.write(1);

        cmd.write((byte) (start >> 24));
        cmd.write((byte) (start >> 16));
        cmd.write((byte) (start >> 8));
        cmd.write((byte) start);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Set the key press tone.
     *
     * @param freq     the frequency
     * @param duration the duration
     * @param percent  the volume
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiSetKeyTone(int freq, int duration, int percent)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x07);
        cmd.write(freq >> 8);
        cmd.write(freq);
        cmd.write(duration >> 8);
        cmd.write(duration);
        cmd.write(percent);

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Show a choice list on the screen.
     *
     * @param size      the first value of the request.
     * @param menuTitle the title.
     * @param infoMenu  the items.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiShowChoiceList(int size, String menuTitle, String[] infoMenu)
            throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x37);
        cmd.write(0x01);

        cmd.write(size);
        cmd.write(size >> 8);

        cmd.write(menuTitle.getBytes());
        cmd.write('\n');

        for (String item : infoMenu) {
            cmd.write(item.getBytes());
            cmd.write('\n');
        }
        cmd.write('\0');

        transmit(COMMAND_IO, cmd.toByteArray());
    }


    /**
     * Show a loaded image.
     *
     * @param index the image slot
     * @param start the X position
     * @param end   the Y position
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiShowImage(int index, int start, int end) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x39);
        cmd.write(0x05);

        cmd.write((byte) index);
        cmd.write((byte) start);
        cmd.write((byte) (start >> 8));
        cmd.write((byte) end);
        cmd.write((byte) (end >> 8));

        transmit(COMMAND_IO, cmd.toByteArray());
    }

    /**
     * Start an animation.
     *
     * @param x         the X position.
     * @param y         the Y position.
     * @param animation the animation (ANIM_*).
     * @param loop      true to repeat the animation.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiStartAnimation(int x, int y, int animation, boolean loop) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x10);  // anim sub cmd
        cmd.write(0x01);  // start anim
        cmd.write(animation);
        cmd.write(x);
        cmd.write(y);
        cmd.write(loop ? 0x01 : 0x0);

        transmit(COMMAND_IO, cmd.toByteArray());
    }

    /**
     * Stop an animation.
     *
     * @param animation the animation (ANIM_*), ANIM_ALL stops all animations.
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public void uiStopAnimation(int animation) throws PinpadException, IOException {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x10);  // anim sub cmd
        if (animation == ANIM_ALL) {
            cmd.write(0x03);  // stop all started animations
        } else {
            cmd.write(0x0);  // stop particular animation
        }

        cmd.write((byte) animation);
        cmd.write(0);
        cmd.write(0);
        cmd.write(0);

        transmit(COMMAND_IO, cmd.toByteArray());
    }

    /**
     * Offline PIN verification.
     *
     * @param verify the flag.
     * @return the two byte result
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public int uiVerifyPINOffline(boolean verify)
            throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(0x0A);
        cmd.write(verify ? 0x01 : 0x00);

        byte[] res = transmit(COMMAND_IO, cmd.toByteArray());
        return ((res[0] & 0xff) << 8) + (res[1] & 0xff);
    }


    /**
     * Online PIN verification.
     *
     * @param index     the key index
     * @param useFormat the PIN block format
     * @param clearPin  the data sent after the format
     * @param pinFmt    the byte sent after the data
     * @param formatLen additional data, used when the format is not ISO1
     * @return the response data
     * @throws PinpadException on pinpad error
     * @throws IOException     on I/O error
     */
    public byte[] uiVerifyPINOnline(int index, int useFormat, byte[] clearPin, int pinFmt, byte[] formatLen) throws PinpadException, IOException {

        ByteArrayOutputStream cmd = new ByteArrayOutputStream();

        cmd.write(0x0A);
        cmd.write(0x02);

        cmd.write(index);
        cmd.write(useFormat);
        cmd.write(clearPin);
        cmd.write(pinFmt);

        if (useFormat == 0x05) { // ISO1
            cmd.write("0000000000000".getBytes());
        } else if (formatLen != null) {
            cmd.write(formatLen);
        }

        return transmit(COMMAND_IO, cmd.toByteArray());
    }

    public interface TipListener {
        /**
         * Called when user cancels enter tip operation.
         */
        void onTipCanceled();

        /**
         * Called when user bypasses tip.
         */
        void onTipBypass();

        /**
         * Called when the tip entry times out.
         */
        void onTipTimeout();

        /**
         * Called when user enters tip.
         */
        void onTipEntered(int tip);
    }

    public interface SmartCardListener {
        /**
         * Called when smart card is inserted.
         */
        void onSmartCardInserted();

        /**
         * Called when smart card is removed.
         */
        void onSmartCardRemoved();
    }


    public interface RfStateChanged {
        void onRfStateChanged(byte[] result);
    }


    /**
     * Receiver thread implementation. Receive and parse the response packets.
     */
    private class ReceiverThread extends Thread {
        @Override
        public void run() {

            int rxBufPos = 0;
            long rxTime = 0;
            byte[] rxBuf = new byte[MAX_PACKET_SIZE];

            while (mLastError == null) {

                try {
                    int size = read(rxBuf, rxBufPos, rxBuf.length - rxBufPos);

                    // Drop incomplete data when the pause since the previous read is too long
                    if (rxBufPos > 1 && System.currentTimeMillis() > rxTime + RECEIVE_TIMEOUT) {
                        System.arraycopy(rxBuf, rxBufPos, rxBuf, 0, size);
                        rxBufPos = 0;
                    }

                    rxBufPos += size;
                    rxTime = System.currentTimeMillis();

                    while (rxBufPos >= MIN_PACKET_SIZE) {
                        int idx;
                        for (idx = 0; idx < rxBufPos && rxBuf[idx] != '>'; idx++) {
                            // skip the bytes before the start symbol
                        }

                        int consumed = idx;

                        // Packet starts at the beginning of the buffer
                        if (idx == 0) {
                            int packetLen = (((rxBuf[3] & 0xff) << 8) | (rxBuf[4] & 0xff)) + MIN_PACKET_SIZE;
                            if (packetLen > rxBuf.length) {
                                // Skip the start symbol of a packet that cannot fit the buffer
                                debug("Invalid packet length " + packetLen);
                                rxBufPos -= 1;
                                System.arraycopy(rxBuf, 1, rxBuf, 0, rxBufPos);
                                continue;
                            }
                            if (rxBufPos < packetLen) {
                                break;
                            }

                            int crc = 0;
                            for (int i = 0; i < packetLen - 1; i++) {
                                crc ^= (rxBuf[i] & 0xff);
                            }

                            if ((rxBuf[packetLen - 1] & 0xff) == crc) {
                                int cmd = (rxBuf[1] & 0xff);
                                int st = (rxBuf[2] & 0xff);

                                if (cmd != 0) {
                                    byte[] data = new byte[packetLen - MIN_PACKET_SIZE];
                                    System.arraycopy(rxBuf, 5, data, 0, data.length);

                                    debug("event " + cmd + ": ", data, 0, data.length);
                                    postEvent(cmd, st, data);
                                } else {
                                    // Send the response to the waiter
                                    debug("packet: ", rxBuf, 0, packetLen);
                                    synchronized (mPacketBuffer) {
                                        System.arraycopy(rxBuf, 0, mPacketBuffer, 0, packetLen);
                                        mPacketBufferLen = packetLen;
                                        mPacketBuffer.notify();
                                    }
                                }
                            } else {
                                debug("Invalid packet CRC");
                            }

                            consumed = packetLen;
                        }

                        // Remove the processed bytes from the buffer
                        rxBufPos -= consumed;
                        System.arraycopy(rxBuf, consumed, rxBuf, 0, rxBufPos);
                    }
                } catch (Exception e) {
                    if (mLastError == null) {
                        if (DEBUG) e.printStackTrace();
                        mLastError = new IOException(e.getMessage());
                    }
                }
            }

            raiseOnPinpadRelease();
        }
    }


    /**
     * Use this interface to get the barcode read events.
     *
     * @see #setBarcodeListener
     */
    public static interface BarcodeListener {
        /**
         * Called when barcode is read
         */
        void onBarcodeRead();
    }

    /**
     * Use this interface to get the POG events.
     *
     * @see #setPOGListener
     */
    public interface POGListener {
        /**
         * Called when POG data is received.
         *
         * @param eventType    the event type
         * @param eventSubType the event sub type
         * @param data         the data
         */
        void onDataReceived(int eventType, int eventSubType, byte[] data);
    }


    /**
     * Use this interface to get the magstripe read events.
     *
     * @see #setMagstripeListener
     */
    public static interface MagstripeListener {
        /**
         * Called when magstripe is read
         */
        void onMagstripeRead();
    }


    /**
     * Use this interface to get the pinpad release event.
     *
     * @see #setPinpadListener
     */
    public static interface PinpadListener {
        /**
         * Called when pinpad release detected
         */
        void onPinpadRelease();
    }


    /**
     * Receives all asynchronous events from the pinpad module.
     *
     * @see Pinpad#setEventListener(EventListener)
     * @see Pinpad#sysEnableEvents(int)
     */
    public interface EventListener {
        /**
         * Called for every event.
         *
         * @param eventType    the event type
         * @param subType      the subtype of the event
         * @param eventPayload the event payload
         * @return true to stop the further processing of the event
         */
        boolean onEventReceived(int eventType, int subType, byte[] eventPayload);
    }


    /**
     * Receives the EMV interface events.
     *
     * @see Pinpad#setEmv2EventInterfaceListener(Emv2EventInterfaceListener)
     */
    public interface Emv2EventInterfaceListener {
        /**
         * EMV interface event.
         *
         * @param event    the event type
         * @param argument the event argument
         */
        void onEventInterface(int event, int argument);
    }


    /**
     * Use this interface to get the pinpad EMV module events.
     *
     * @see Pinpad#setEmv2Listener(Emv2Listener)
     */
    public static interface Emv2Listener {
        /**
         * Called on application selection request.
         *
         * @param payloadList the event payload
         */
        void onApplicationSelection(byte[] payloadList);


        /**
         * Called on contactless application selection request.
         *
         * @param payloadList the event payload
         */
        void onContactlessApplicationSelection(byte[] payloadList);


        /**
         * Called on DCC request.
         *
         * @param data the event payload
         */
        void onDCCRequest(byte[] data);

        /**
         * Called on GPO decision request.
         *
         * @param payloadList the event payload
         */
        void onGpoDecision(byte[] payloadList);


        /**
         * Called on online authorisation request.
         *
         * @param data the event payload
         */
        void onOnlineAuthorisationRequest(byte[] data);

        /**
         * Called on PIN request.
         *
         * @param payloadList the event payload
         */
        void onPinRequest(byte[] payloadList);


        /**
         * Called when the transaction finishes.
         *
         * @param result the result data
         */
        void onTransactionFinish(byte[] result);


        /**
         * Called when the user interface should be updated.
         *
         * @param amountEntered the first value of the event
         * @param mSG_NUMBER    the message number or -1
         * @param fingerTap     the third value of the event or -1
         */
        void onUpdateUserInterface(int amountEntered, int mSG_NUMBER, int fingerTap);
    }

    /**
     * Notified when asynchronous PIN entry completes.
     *
     * @see Pinpad#uiEnterPinAsync(int, int, int, char, String, PINEntryCompleteListener)
     */
    public interface PINEntryCompleteListener {
        /**
         * Called after pin entered.
         *
         * @param status the status
         */
        void onPINEntryComplete(int status);
    }


    /**
     * Callback of the image loading.
     *
     * @see #uiLoadImage(int, String, int, int, int, int[], LoadImageCallback)
     */
    public interface LoadImageCallback {
        /**
         * Load image task start
         */
        void onPreExecute();


        /**
         * Load image finished
         */
        void onPostExecute();


        /**
         * Update the progress
         *
         * @param progress the progress in range 0 - 100
         * @return true if the loading process should be cancelled
         */
        boolean onProgressUpdate(int progress);
    }


}
