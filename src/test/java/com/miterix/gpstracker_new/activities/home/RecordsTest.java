/*
 * Tests the expense and document lists reached from the live status sheet through openFromSheet.
 * Each list has an add dialog confirmed with btnSetVehicle, and each new entry appears as a list
 * row. The expense test checks that the total row is recomputed after an add. It also follows a
 * bill photo from the camera intent to a JPEG stored on the stub server and back into a preview.
 * The document test checks the end-date rule and the dates of a new entry.
 */
package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class RecordsTest extends TestBase {

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
    }

    @Test
    public void anAddedExpenseShowsWithTheNewTotalAndItsBillPhotoIsStored() throws Exception {
        LiveStatus_ExpenseActivity activity = openFromSheet(R.id.linearDialogExpense, LiveStatus_ExpenseActivity.class);
        // Three rows: two expenses and, last, the total row at 3700.50.
        waitFor(() -> rows(activity) == 3);
        assertEquals("Fuel", cell(activity, 0, R.id.txtDETAIL));
        assertEquals(LocalDate.now().minusDays(3).toString(), cell(activity, 0, R.id.txtDATETIME));
        assertEquals("TOTAL AMOUNT", cell(activity, 2, R.id.txtDETAIL));
        assertEquals("3700.50", cell(activity, 2, R.id.txtAMOUNT));

        click(activity, R.id.imgAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        // Submitting with empty details is refused before anything is sent.
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Input Details", waitForToast());
        ((TextView) add.findViewById(R.id.edtDetails)).setText("Toll");
        ((TextView) add.findViewById(R.id.edtAmount)).setText("150");
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Expense added", waitForToast());
        // The new row goes in before the total, at index 2, and the total moves to index 3:
        // 3700.50 + 150 = 3850.50.
        waitFor(() -> rows(activity) == 4);
        assertEquals("Toll", cell(activity, 2, R.id.txtDETAIL));
        assertEquals(LocalDate.now().toString(), cell(activity, 2, R.id.txtDATETIME));
        assertEquals("3850.50", cell(activity, 3, R.id.txtAMOUNT));

        // The bill's photo: tap the row's image, take a picture with the camera.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(R.drawable.image_no, shadowOf(((ImageView) row(activity, 2).findViewById(R.id.imgIMAGE)).getDrawable()).getCreatedFromResId());
        row(activity, 2).findViewById(R.id.imgIMAGE).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgUpload).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's reply carries a 4 by 3 bitmap in the "data" extra.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
        assertEquals("Photo saved", waitForToast());
        waitFor(() -> shadowOf(((ImageView) row(activity, 2).findViewById(R.id.imgIMAGE)).getDrawable()).getCreatedFromResId() == R.drawable.image_yes);
        // The stored bytes begin with FF D8, the JPEG start-of-image marker, so the bitmap reached
        // the server as a JPEG.
        byte[] jpeg = server.data().photos.get("expense_3_1.jpg");
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // Opening the photo again loads the stored picture into the preview, 4 pixels wide like
        // the captured bitmap.
        row(activity, 2).findViewById(R.id.imgIMAGE).performClick();
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.imgPreview);
        waitFor(() -> preview.getDrawable() != null);
        assertEquals(4, preview.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void anAddedDocumentShowsWithItsDates() throws Exception {
        LiveStatus_DocumentActivity activity = openFromSheet(R.id.linearDialogDocument, LiveStatus_DocumentActivity.class);
        // Two documents are listed, the first expiring 165 days from today.
        waitFor(() -> rows(activity) == 2);
        assertEquals("Insurance", cell(activity, 0, R.id.txtDETAIL));
        assertEquals(LocalDate.now().plusDays(165).toString(), cell(activity, 0, R.id.txtAMOUNT));

        click(activity, R.id.imgAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edtDetails)).setText("Registration certificate");
        // An end date of yesterday comes before the issue date, so the document is refused.
        pickDate(add.findViewById(R.id.btnEndDate), LocalDate.now().minusDays(1));
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("The expiry date is before the issue date", waitForToast());

        LocalDate renewal = LocalDate.now().plusYears(15);
        // An end date 15 years ahead is accepted; the new row shows today as its date and the
        // picked renewal date.
        pickDate(add.findViewById(R.id.btnEndDate), renewal);
        add.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Document added", waitForToast());
        waitFor(() -> rows(activity) == 3);
        assertEquals("Registration certificate", cell(activity, 2, R.id.txtDETAIL));
        assertEquals(LocalDate.now().toString(), cell(activity, 2, R.id.txtDATETIME));
        assertEquals(renewal.toString(), cell(activity, 2, R.id.txtAMOUNT));
    }
}
