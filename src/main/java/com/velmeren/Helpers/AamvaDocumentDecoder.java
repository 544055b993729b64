/*
 * Turns a barcode scan, captured as a list of key events, into a DriverLicense record.
 * isCompliantEncoding and isAamvaFileType check the leading characters. decodeHeader then copies
 * separator events and header numbers into instance fields. parse walks the events from the
 * subfile offset, cutting them at those separator events into three-character element codes and
 * values. The header fields are shared state: isFullDocumentReceived, parse and fieldToDate read
 * what the last decodeHeader call left, so one decoder should handle one scan at a time. A second
 * parse overload builds a record from a comma-separated string instead.
 */
package com.velmeren.Helpers;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of AAMVA Driver's License data parser
 */
public class AamvaDocumentDecoder {
    /**
     * These are the key events found at header positions 1, 2 and 3. Later code compares incoming
     * events to them with matchEvents instead of comparing characters.
     */
    private KeyEvent mDataElementSeparatorEvent;
    private KeyEvent mRecordSeparatorEvent;
    private KeyEvent mSegmentTerminatorEvent;

    /**
     * decodeHeader fills these header values. A field that fails to parse keeps the value from the
     * previous scan, and fieldToDate reads mAamvaVersionNumber to pick a date layout.
     */
    private String mJurisdictionId;
    private Integer mAamvaVersionNumber;
    private Integer mJurisdictionVersionNumber;
    private Integer mNumberOfEntries;
    private String mSubfileType;
    private Integer mSubfileOffset;
    private Integer mSubfileLength;

    /**
     * decodeFileType must return exactly these five characters, including the trailing space, from
     * positions 4 to 8.
     */
    public static final String AAMVA_FILETYPE = "ANSI ";

    /**
     * One layout is month-day-year and the other year-month-day; fieldToDate picks the order from
     * the version number. The output format is used only by the non-production toString.
     */
    private static final DateFormat sDateFormatUsa = new SimpleDateFormat("MMddyyyy", Locale.US);
    private static final DateFormat sDateFormatCanada = new SimpleDateFormat("yyyyMMdd", Locale.CANADA);
    private static final DateFormat sDateFormatOutput = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * decodeHeader requires at least this many events, and parse falls back to this start index
     * when no subfile offset was read.
     */
    private static final int MIN_SUBFILE_OFFSET = 31;

    private static final char AAMVA_COMPLIANCE_INDICATOR = '@';
    private static final String SIMPLE_FORMAT_DELIMITER = ",";

    /**
     * Holds the fields this app reads from a license. parse returns an instance with every field
     * null when the input cannot be parsed.
     */
    public class DriverLicense {
        public String firstName;
        public String lastName;
        public String documentId;
        public Date dateOfBirth;
        public Date expDate;
        public String issuedOn;

        /**
         * Builds the record from the element-code map produced by parse. The birth date is moved
         * to the start of its day and the expiry date to the end of its day, so comparisons
         * include the whole expiry day.
         */
        public DriverLicense(HashMap<String, String> dataCache) {
            this.firstName = dataCache.get(AamvaField.FIRST_NAME.getEncodedName());
            this.lastName = dataCache.get(AamvaField.FAMILY_NAME.getEncodedName());
            this.documentId = dataCache.get(AamvaField.DOCUMENT_ID.getEncodedName());
            this.issuedOn = dataCache.get(AamvaField.ISSUE_DATE.getEncodedName());

            String value = dataCache.get(AamvaField.DATE_OF_BIRTH.getEncodedName());
            this.dateOfBirth = fieldToDate(value);

            value = dataCache.get(AamvaField.EXP_DATE.getEncodedName());
            this.expDate = fieldToDate(value);

            // With no family name element, the holder name element split on commas is used
            // instead. For example, "DOE,JOHN" gives last name "DOE" and first name "JOHN",
            // replacing any first name element. A value without a comma becomes the whole last
            // name.
            if (TextUtils.isEmpty(this.lastName)) {
                value = dataCache.get(AamvaField.HOLDER_NAME.getEncodedName());
                this.lastName = value;
                if (!TextUtils.isEmpty(value)) {
                    String[] components = value.split(",");
                    if (components.length > 0) {
                        this.lastName = components[0].trim();
                    }

                    if (components.length > 1) {
                        this.firstName = components[1].trim();
                    }
                }
            }

            if (this.dateOfBirth != null) {
                this.dateOfBirth = DateUtil.beginningOfDay(this.dateOfBirth);
            }

            if (this.expDate != null) {
                this.expDate = DateUtil.endOfDay(this.expDate);
            }
        }

        public DriverLicense() {
        }

        /**
         * Returns "Last, First" when both names are present, so last "DOE" and first "JOHN" give
         * "DOE, JOHN". If only the last name is present, that is returned. If the last name is
         * empty, the first name is returned as stored, which may be empty or null.
         */
        public String getFullName() {
            String result = null;
            if (!TextUtils.isEmpty(this.lastName)) {
                result = this.lastName;
            }

            if (TextUtils.isEmpty(result)) {
                result = this.firstName;
            } else {
                if (!TextUtils.isEmpty(this.firstName)) {
                    result = String.format("%s, %s", this.lastName, this.firstName);
                }
            }

            return result;
        }

        /**
         * Joins document id, issue date and last name, skipping empty ones, and returns the
         * decimal String.hashCode of the result. Equal inputs always give equal text, so scans of
         * one card hash the same, but the 32-bit hash can collide across cards.
         */
        public String getHash() {
            String result = "";
            if (!TextUtils.isEmpty(this.documentId)) {
                result += this.documentId;
            }

            if (!TextUtils.isEmpty(this.issuedOn)) {
                result += this.issuedOn;
            }

            if (!TextUtils.isEmpty(this.lastName)) {
                result += this.lastName;
            }

            return String.valueOf(result.hashCode());
        }

        @Override
        public String toString() {
            // In production the text holds only the hash and whether each date parsed, with no
            // name, id or date. Otherwise the readable fields are printed.
            if (Settings.isProduction()) {
                return String.format("%s, %s, %s",
                        getHash(),
                        this.dateOfBirth != null ? "DOB parsed" : null,
                        this.expDate != null ? "EXP parsed" : null);
            } else {
                return String.format("%s, %s, %s, %s",
                        getFullName(),
                        this.documentId,
                        this.dateOfBirth != null ? sDateFormatOutput.format(this.dateOfBirth) : null,
                        this.expDate != null ? sDateFormatOutput.format(this.expDate) : null);
            }
        }
    }

    /**
     * Decoding AAMVA data elements
     */
    enum AamvaField {
        /**
         * parse matches these three-letter codes against the first three characters of each
         * element. The description is not used in this file.
         */
        DATE_OF_BIRTH("DBB", "DateOfBirth"),
        EXP_DATE("DBA", "ExpirationDate"),
        ISSUE_DATE("DBD", "IssueDate"),
        HOLDER_NAME("DAA", "HolderName"),
        FAMILY_NAME("DCS", "FamilyName"),
        FAMILY_NAME_TRUNCATION("DDE", "FamilyNameTruncation"),
        FIRST_NAME("DAC", "FirstName"),
        FIRST_NAME_TRUNCATION("DDF", "FirstNameTruncation"),
        MIDDLE_NAME("DAD", "MiddleName"),
        MIDDLE_NAME_TRUNCATION("DDG", "MiddleNameTruncation"),
        DOCUMENT_ID("DAQ", "DocumentId");

        private String mAamvaCode;
        private String mDescription;

        public String getEncodedName() {
            return mAamvaCode;
        }

        public String getDescription() {
            return mDescription;
        }

        AamvaField(String fieldCode, String friendlyName) {
            this.mAamvaCode = fieldCode;
            this.mDescription = friendlyName;
        }
    }

    /**
     * Reads header values from fixed event positions. It returns false only when fewer than
     * MIN_SUBFILE_OFFSET events exist. Number parse errors are logged and it still returns true,
     * leaving the defaults set here or values from an earlier scan.
     */
    private boolean decodeHeader(List<KeyEvent> keyCodes) {
        if (keyCodes.size() < MIN_SUBFILE_OFFSET) {
            return false;
        }

        // Positions 1 to 3 hold the data element separator, record separator and segment
        // terminator.
        mDataElementSeparatorEvent = keyCodes.get(1);
        mRecordSeparatorEvent = keyCodes.get(2);
        mSegmentTerminatorEvent = keyCodes.get(3);

        //set to default value
        mNumberOfEntries = 1;
        // These defaults apply if parsing below fails. Version 9 sends the second block down the
        // newer layout.
        mAamvaVersionNumber = 9;

        try {
            StringBuilder temp = new StringBuilder();
            // Positions 9 to 14 are stored as the jurisdiction id and 15 to 16 as the two-digit
            // version. A non-numeric version throws and keeps the default.
            for (int i = 9; i < 15; i++) {
                temp.append((char) keyCodes.get(i).getUnicodeChar());
            }
            mJurisdictionId = temp.toString();

            temp = new StringBuilder();
            for (int i = 15; i < 17; i++) {
                temp.append((char) keyCodes.get(i).getUnicodeChar());
            }
            mAamvaVersionNumber = Integer.parseInt(temp.toString());
        } catch (Exception ex) {
            LogManager.log(ex);
        }

        try {
            // Versions above 1 have a two-digit jurisdiction version at 17 to 18, which shifts the
            // later fields two positions on. For version 8: entries at 19 to 20, type at 21 to 22,
            // offset at 23 to 26 and length at 27 to 30.
            if (mAamvaVersionNumber > 1) {
                StringBuilder temp = new StringBuilder();
                for (int i = 17; i < 19; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mJurisdictionVersionNumber = Integer.parseInt(temp.toString());

                temp = new StringBuilder();
                for (int i = 19; i < 21; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mNumberOfEntries = Integer.parseInt(temp.toString());

                temp = new StringBuilder();
                for (int i = 21; i < 23; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileType = temp.toString();

                temp = new StringBuilder();
                for (int i = 23; i < 27; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileOffset = Integer.parseInt(temp.toString());

                temp = new StringBuilder();
                for (int i = 27; i < 31; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileLength = Integer.parseInt(temp.toString());
            } else {
                // Older layout with no jurisdiction version: entries at 17 to 18, type at 19 to
                // 20, offset at 21 to 24 and length at 25 to 28.
                StringBuilder temp = new StringBuilder();
                for (int i = 17; i < 19; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mNumberOfEntries = Integer.parseInt(temp.toString());

                temp = new StringBuilder();
                for (int i = 19; i < 21; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileType = temp.toString();

                temp = new StringBuilder();
                for (int i = 21; i < 25; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileOffset = Integer.parseInt(temp.toString());

                temp = new StringBuilder();
                for (int i = 25; i < 29; i++) {
                    temp.append((char) keyCodes.get(i).getUnicodeChar());
                }
                mSubfileLength = Integer.parseInt(temp.toString());
            }


            // Advances past the two-character type so parse starts at the first element code. For
            // example, offset 41 becomes 43.
            if (mSubfileOffset != null && mSubfileType != null) {
                // skip the subfile type designator
                mSubfileOffset += mSubfileType.length();
            }
        } catch (Exception ex) {
            LogManager.log(ex);
        }

        return true;
    }

    /**
     * Returns the five characters at positions 4 to 8. With fewer than 9 events it returns an
     * empty string, so the equals check in isAamvaFileType fails.
     */
    private String decodeFileType(List<KeyEvent> keyCodes) {
        if (keyCodes.size() < 9) {
            return "";
        }
        StringBuilder tempBuilder = new StringBuilder();
        for (int i = 4; i < 9; i++) {
            int code = keyCodes.get(i).getUnicodeChar();
            tempBuilder.append((char) code);
        }

        return tempBuilder.toString();
    }

    /**
     * Counts events that match the segment terminator. The scan is complete once that count is one
     * more than the entry count, so one entry needs two terminators. decodeHeader must run first,
     * because it sets both values compared here.
     */
    private boolean isFullDocumentReceived(List<KeyEvent> keyCodes) {
        int eventCount = 0;
        for (KeyEvent keyEvent : keyCodes) {
            if (matchEvents(keyEvent, mSegmentTerminatorEvent)) {
                eventCount++;
            }
        }
        return eventCount >= mNumberOfEntries + 1;
    }

    /**
     * Events match when action, key code, meta state, repeat count and source are all equal. Event
     * time is not compared, so the same key pressed at different moments matches. A null on either
     * side never matches.
     */
    private boolean matchEvents(KeyEvent event1, KeyEvent event2) {
        return event1 != null && event2 != null &&
                event1.getAction() == event2.getAction() &&
                event1.getKeyCode() == event2.getKeyCode() &&
                event1.getMetaState() == event2.getMetaState() &&
                event1.getRepeatCount() == event2.getRepeatCount() &&
                event1.getSource() == event2.getSource();
    }

    public boolean isAamvaFileType(List<KeyEvent> keyCodes) {
        return isCompliantEncoding(keyCodes) && decodeFileType(keyCodes).equals(AAMVA_FILETYPE);
    }

    public boolean isCompliantEncoding(List<KeyEvent> keyCodes) {
        // Requires at least two events, with '@' as the first character.
        return keyCodes.size() > 1 && ((char) keyCodes.get(0).getUnicodeChar()) == AAMVA_COMPLIANCE_INDICATOR;
    }

    /**
     * The order matters. Short-circuiting skips decodeHeader for non-AAMVA input, and decodeHeader
     * must run before isFullDocumentReceived. As a side effect, this call updates the decoder's
     * header fields.
     */
    public boolean isParsable(List<KeyEvent> keyCollector) {
        return isAamvaFileType(keyCollector) && decodeHeader(keyCollector) && isFullDocumentReceived(keyCollector);
    }

    /**
     * Walks events from the subfile offset. The first three characters after a boundary form the
     * element code and the rest form the value. Each separator or terminator stores the pair, so
     * "DAQ123" followed by a separator adds DAQ -> 123. A repeated code overwrites the earlier
     * value, and trailing characters with no closing boundary are not stored.
     */
    public DriverLicense parse(List<KeyEvent> keyCollector) {
        if (!isParsable(keyCollector)) {
            return new DriverLicense();
        }

        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder dataBuilder = new StringBuilder();
        HashMap<String, String> dataCache = new HashMap<>();

        int index = this.mSubfileOffset != null ? this.mSubfileOffset : MIN_SUBFILE_OFFSET;
        while (index < keyCollector.size()) {
            KeyEvent event = keyCollector.get(index);
            if (matchEvents(event, mDataElementSeparatorEvent) || matchEvents(event, mSegmentTerminatorEvent)) {
                // An empty code means two boundaries in a row, so nothing is stored.
                if (keyBuilder.length() > 0) {
                    dataCache.put(keyBuilder.toString(), dataBuilder.toString());
                }
                keyBuilder = new StringBuilder();
                dataBuilder = new StringBuilder();
            } else if (keyBuilder.length() < 3) {
                keyBuilder.append((char) event.getUnicodeChar());
            } else {
                dataBuilder.append((char) event.getUnicodeChar());
            }

            index++;
        }

        return new DriverLicense(dataCache);
    }

    /**
     * Reads a comma-separated string in a fixed order: birth date, expiry date, document id, issue
     * date, last name, first name. Missing trailing fields stay null. Unlike the map constructor,
     * dates keep their parsed time of day. The date layout still depends on the version left by
     * any earlier header decode.
     */
    public DriverLicense parse(String documentData) {
        DriverLicense driverLicense = new DriverLicense();
        if (documentData.isEmpty()) {
            return driverLicense;
        }

        String[] components = documentData.split(SIMPLE_FORMAT_DELIMITER);
        if (components.length > 0) {
            driverLicense.dateOfBirth = fieldToDate(components[0].trim());
        }

        if (components.length > 1) {
            driverLicense.expDate = fieldToDate(components[1].trim());
        }

        if (components.length > 2) {
            driverLicense.documentId = components[2].trim();
        }

        if (components.length > 3) {
            driverLicense.issuedOn = components[3].trim();
        }

        if (components.length > 4) {
            driverLicense.lastName = components[4].trim();
        }

        if (components.length > 5) {
            driverLicense.firstName = components[5].trim();
        }

        return driverLicense;
    }

    /**
     * Accepts only eight-character values and returns null otherwise. Version 1 or lower reads
     * year-month-day. Any other version, including no decoded header, tries month-day-year first.
     * It falls back to year-month-day when the result lies over 100 years back. For example,
     * "19900102" read as month 19, day 90, year 0102 rolls far into the past under lenient
     * parsing, so it becomes 2 January 1990.
     */
    private Date fieldToDate(String value) {
        Date result = null;
        if (!TextUtils.isEmpty(value) && value.length() == 8) {
            try {
                if (mAamvaVersionNumber != null && mAamvaVersionNumber <= 1) {
                    // older versions are read as YYYYMMDD
                    result = sDateFormatCanada.parse(value);
                } else {
                    result = sDateFormatUsa.parse(value);
                    // a date more than 100 years back means the value was YYYYMMDD
                    if (result.getTime() < DateUtil.addYearsToDate(DateUtil.now(), -100).getTime()) {
                        result = sDateFormatCanada.parse(value);
                    }
                }
            } catch (Exception ex) {
                LogManager.log(ex);
                // A parse error in either branch retries year-month-day. If that also fails, the
                // result stays null.
                try {
                    result = sDateFormatCanada.parse(value);
                } catch (Exception widthExp) {
                    LogManager.log(widthExp);
                }
            }
        } else {
            LogManager.log("Unparsable date: %s", value);
        }

        return result;
    }
}
