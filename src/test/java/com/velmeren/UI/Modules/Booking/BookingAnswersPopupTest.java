/*
 * Saves a multichoice questionnaire question, one of its options and a booking-group answer that
 * picks that option, and links an appointment to the answer through a shared group id. It then
 * shows a BookingInfoPopup for the appointment and clicks its customer answers area. The test
 * passes when the info popup is still added and its own child fragment manager holds a
 * CustomerAnswersPopupFragment. That fragment's list must pair the question text with the option's
 * value. Because the answers fragment is searched among the popup's children, it has to open as a
 * child of the popup and not in the activity.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBQuestionnaireQuestionAnswer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Questionnaire.CustomerAnswersPopupFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** Questionnaire: a booking's info popup opens its customer's answers and stays open under them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookingAnswersPopupTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void answersOpenOverTheInfoPopup() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(11);
        // Company 11 gets its own database, separate from the other tests' company 1.
        DBManager.connectToCompanyDB(11);
        // The calls are chained, so both the FontAwesome and Material icon sets are registered.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        DBQuestionnaireQuestion question = new DBQuestionnaireQuestion();
        question.serverId = 4500;
        question.questionType = DBQuestionnaireQuestion.Type.Multichoice.id;
        question.questionText = "Coat type";
        question.save();
        DBQuestionnaireQuestionAnswer option = new DBQuestionnaireQuestionAnswer();
        option.serverId = 4501;
        // The option points to the question by its serverId 4500, not by the local row id.
        option.questionId = 4500;
        option.answerValue = "Long and thick";
        option.save();
        DBQuestionnaireAnswer answer = new DBQuestionnaireAnswer();
        answer.serverId = 4502;
        // This group id is the value the booking's oneServiceUId repeats below, which links the
        // booking to this answer.
        answer.groupId = "answers-4500";
        answer.group = DBQuestionnaireQuestion.Group.Booking.id;
        answer.questionId = 4500;
        // 4501 is the option's serverId, so the answer resolves to Long and thick.
        answer.questionAnswerId = 4501;
        answer.save();
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.oneServiceUId = "answers-4500";
        booking.saveWithoutRelations();

        BookingInfoPopup popup = new BookingInfoPopup();
        popup.setBooking(booking);
        // A dynamic proxy whose every method returns null; that works only for methods returning
        // void or an object, since a primitive return would throw when null is unboxed.
        popup.setEventListener((BookingInfoPopup.BookingEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BookingInfoPopup.BookingEventListener.class}, (proxy, method, args) -> null));
        popup.show(activity.getSupportFragmentManager(), "bookingInfo");
        shadowOf(Looper.getMainLooper()).idle();
        // onClick is called directly with the container view, so the popup's own handler runs
        // without a touch event.
        popup.onClick(popup.getView().findViewById(R.id.customer_answers_container));
        shadowOf(Looper.getMainLooper()).idle();

        // The info popup must still be added after the answers open, meaning it was not dismissed.
        assertTrue(popup.isAdded());
        CustomerAnswersPopupFragment answers = null;
        for (Fragment fragment : popup.getChildFragmentManager().getFragments()) {
            if (fragment instanceof CustomerAnswersPopupFragment) answers = (CustomerAnswersPopupFragment) fragment;
        }
        assertNotNull(answers);
        ListView list = answers.getView().findViewById(R.id.listView);
        // The adapter's first item is expected to be the single saved answer.
        DBQuestionnaireAnswer.CustomerAnswer shown = (DBQuestionnaireAnswer.CustomerAnswer) list.getAdapter().getItem(0);
        assertEquals("Coat type", shown.question);
        assertEquals("Long and thick", shown.answer);
    }
}
