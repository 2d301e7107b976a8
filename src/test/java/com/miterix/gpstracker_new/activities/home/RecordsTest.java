package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

public class RecordsTest extends TestBase {

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
    }

    /** Opens the screen from the Live Status sheet of the first vehicle, as the user does. */
    private <T extends Activity> T openFromSheet(int action, Class<T> type) throws Exception {
        Home_LiveStatusActivity live = start(Home_LiveStatusActivity.class);
        waitFor(() -> rows(live) == 3);
        tapRow(live, 0);
        live.findViewById(action).performClick();
        return next(live, type);
    }

    @Test
    public void anAddedExpenseShowsWithTheNewTotalAndItsBillPhotoIsStored() throws Exception {
        LiveStatus_ExpenseActivity activity = openFromSheet(R.id.linearDialogExpense, LiveStatus_ExpenseActivity.class);
        waitFor(() -> rows(activity) == 3);
        assertEquals("Fuel", cell(activity, 0, R.id.txtDETAIL));
        assertEquals(LocalDate.now().minusDays(3).toString(), cell(activity, 0, R.id.txtDATETIME));
        assertEquals("TOTAL AMOUNT", cell(activity, 2, R.id.txtDETAIL));
        assertEquals("3700.50", cell(activity, 2, R.id.txtAMOUNT));

        click(activity, R.id.imgAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Input Details", waitForToast());
        ((TextView) add.findViewById(R.id.edtDetails)).setText("Toll");
        ((TextView) add.findViewById(R.id.edtAmount)).setText("150");
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Expense added", waitForToast());
        waitFor(() -> rows(activity) == 4);
        assertEquals("Toll", cell(activity, 2, R.id.txtDETAIL));
        assertEquals(LocalDate.now().toString(), cell(activity, 2, R.id.txtDATETIME));
        assertEquals("3850.50", cell(activity, 3, R.id.txtAMOUNT));

        // The bill's photo: tap the row's image, choose a picture from the gallery.
        assertEquals(R.drawable.image_no, shadowOf(((ImageView) row(activity, 2).findViewById(R.id.imgIMAGE)).getDrawable()).getCreatedFromResId());
        row(activity, 2).findViewById(R.id.imgIMAGE).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgUpload).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Photo saved", waitForToast());
        waitFor(() -> shadowOf(((ImageView) row(activity, 2).findViewById(R.id.imgIMAGE)).getDrawable()).getCreatedFromResId() == R.drawable.image_yes);
        assertArrayEquals(png.toByteArray(), server.data().photos.get("expense_3_1.jpg"));

        row(activity, 2).findViewById(R.id.imgIMAGE).performClick();
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.imgPreview);
        waitFor(() -> preview.getDrawable() != null);
        assertEquals(4, preview.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void anAddedDocumentShowsWithItsDates() throws Exception {
        LiveStatus_DocumentActivity activity = openFromSheet(R.id.linearDialogDocument, LiveStatus_DocumentActivity.class);
        waitFor(() -> rows(activity) == 2);
        assertEquals("Insurance", cell(activity, 0, R.id.txtDETAIL));
        assertEquals(LocalDate.now().plusDays(165).toString(), cell(activity, 0, R.id.txtAMOUNT));

        click(activity, R.id.imgAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edtDetails)).setText("Registration certificate");
        add.findViewById(R.id.btnEndDate).performClick();
        DatePickerDialog expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate lastDay = LocalDate.now().minusDays(1);
        expiry.getDatePicker().updateDate(lastDay.getYear(), lastDay.getMonthValue() - 1, lastDay.getDayOfMonth());
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("The expiry date is before the issue date", waitForToast());

        add.findViewById(R.id.btnEndDate).performClick();
        expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate renewal = LocalDate.now().plusYears(15);
        expiry.getDatePicker().updateDate(renewal.getYear(), renewal.getMonthValue() - 1, renewal.getDayOfMonth());
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Document added", waitForToast());
        waitFor(() -> rows(activity) == 3);
        assertEquals("Registration certificate", cell(activity, 2, R.id.txtDETAIL));
        assertEquals(LocalDate.now().toString(), cell(activity, 2, R.id.txtDATETIME));
        assertEquals(renewal.toString(), cell(activity, 2, R.id.txtAMOUNT));
        assertNotNull(server.data().stored("document").get(2));
    }
}
