/*
 * Computes and displays SMS details for message fields: how many message parts a text needs and a
 * character counter, both formatted from localized strings. The allowed character set is also the
 * basis of FORBIDDEN_CHARS_PATTERN, which InputFilterHelper uses to strip disallowed text.
 */
package com.velmeren.Helpers.Input;

import android.telephony.SmsMessage;
import android.text.SpannableString;
import android.widget.TextView;

import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.regex.Pattern;

public class MessageInputHelper {
    public static final String GSM_CHARACTERS_SET = "A-Za-z0-9 \\r\\n@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\u00d8\u00f8\u00c5\u00e5\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u00c6\u00e6\u00df\u00c9!\"#$%&'()*+,\\-./:;<=>?\u00a1\u00c4\u00d6\u00d1\u00dc\u00a7\u00bf\u00e4\u00f6\u00f1\u00fc\u00e0^{}\\\\\\[~\\]|\u20ac";
    public static final int MAX_ALLOWED_SMS_CHARACTER_LIMIT = 400;
    public static final int ONE_SMS_LENGTH = 160;
    public static final int MMS_COST = 3;

    /**
     * Negating the set inside a character class matches one disallowed character at a time.
     */
    public static final Pattern FORBIDDEN_CHARS_PATTERN = Pattern.compile("[^" + MessageInputHelper.GSM_CHARACTERS_SET + "]");

    /**
     * Selects the counter format: InForm shows only the length, while Counter shows the length and
     * the limit.
     */
    public enum CounterType {
        Counter(R.string.message_counter_pattern),
        InForm(R.string.message_count_characters_pattern);

        private final int resId;

        CounterType(int resId) {
            this.resId = resId;
        }
    }

    public static void setSmsMessageInfo(CharSequence message, TextView... views) {
        setSmsMessageInfo(message, 0, views);
    }

    public static void setSmsMessageInfo(CharSequence message, int mmsCount, TextView... views) {
        if (views.length == 0) return;

        int parts;
        // Any attached MMS fixes the count at MMS_COST, which is 3, regardless of the text.
        // Otherwise the first element of calculateLength is the number of SMS segments, for
        // example 2 for 170 plain characters, and null or empty text counts as 0.
        if (mmsCount > 0) {
            parts = MMS_COST;
        } else {
            parts = (message != null && message.length() != 0) ?
                    SmsMessage.calculateLength(message, false)[0] : 0;
        }

        SpannableString resultMessage = SpannableKt.createBoldSpanText(
                LocalizationManager.getString(R.string.message_content_description, parts),
                LocalizationManager.getString(R.string.message_content_description_pattern, parts)
        );

        // The same text is set on every non-null view.
        for (TextView view : views) {
            if (view != null) view.setText(resultMessage);
        }
    }

    public static void setCounterValue(CharSequence text, TextView view, CounterType counterType) {
        setCounterValue(text, view, counterType, MAX_ALLOWED_SMS_CHARACTER_LIMIT);
    }

    /**
     * maxChars is only shown in the Counter format and does not truncate the text; null text
     * counts as length 0.
     */
    public static void setCounterValue(CharSequence text, TextView view, CounterType counterType, int maxChars) {
        if (view == null || counterType == null) return;

        int length = (text != null) ? text.length() : 0;
        String resultMessage = "";

        switch (counterType) {
            case InForm:
                resultMessage = LocalizationManager.getString(counterType.resId, length);
                break;
            case Counter:
                resultMessage = LocalizationManager.getString(counterType.resId, length, maxChars);
                break;
        }

        view.setText(resultMessage);
    }
}
