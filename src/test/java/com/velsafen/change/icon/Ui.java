/*
 * Lets tests act on screens as a user would and read back what they show. Waiting and starting
 * activities run Robolectric's main looper so posted work happens. Reading walks the view tree
 * depth-first, collecting visible text, and a timeout adds the newest dialog's text to the
 * failure.
 */
package com.velsafen.change.icon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: drives screens as a user would and reads what they show. */
public final class Ui {

    /** Runs the main looper, clock included, until cond holds (server answers arrive from another thread). */
    public static void waitFor(BooleanSupplier cond) {
        // Allows at most 500 rounds of 20 ms looper time plus 20 ms real sleep, about ten seconds
        // of wall time.
        for (int i = 0; i < 500; i++) {
            // idleFor also advances the looper clock, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Adds the newest dialog's texts to the failure message.
        throw new AssertionError("timed out; tip: " + tip());
    }

    /** Starts the activity the app asked for last, which must be of class cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns. A null intent, meaning nothing was
        // started, fails right here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE skips itself and its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // QMUIQQFaceView is not a TextView, so its text is read separately; null and empty texts
        // are left out.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : null;
        if (text != null && text.length() > 0) {
            out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Texts of the dialog shown last (tips, loading, message dialogs). */
    public static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    public static void clickText(View root, String text) {
        // Compares the text exactly. The walk goes on after a match, so every matching view in the
        // tree is clicked, not only the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Casts without a check, so id must name an EditText in this activity.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
