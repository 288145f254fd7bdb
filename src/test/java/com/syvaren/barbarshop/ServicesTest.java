/*
 * Tests the owner's services screen, where one card form both adds new services and edits existing
 * ones, and the list it hides while open. openServices opens the screen and caches its root and
 * form views for fill, row and formShown. It must therefore run first, and the views must be read
 * again whenever the screen is reopened, as the third test does. fill always submits through
 * butAdd; whether that adds or updates depends on whether the form was opened by the fab or by a
 * row's edit icon. Server outcomes are awaited, while blank-field checks are asserted straight
 * after the click.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1200dp") // room for every row: the list lays out only rows on screen
public class ServicesTest extends OwnerAppTest {

    private View root, form; // the form's txtPrice id is also the rows' price id

    /**
     * Waits for a seeded service, so the list is loaded before rows are looked up.
     */
    private ServiceFragmentList openServices() throws Exception {
        ServiceFragmentList services = open(ownerMenu(), R.id.nav_services, ServiceFragmentList.class);
        root = services.getView();
        form = root.findViewById(R.id.card_view);
        waitFor(() -> shows(root, "Hair Spa"));
        return services;
    }

    /**
     * duration is a spinner position, not minutes: 2 shows 30 mins, 3 gives 45 min, and 0 is
     * refused with a toast. gender is a radio button id.
     */
    private void fill(String name, String price, int duration, int gender) {
        ((EditText) form.findViewById(R.id.txtService)).setText(name);
        ((EditText) form.findViewById(R.id.txtPrice)).setText(price);
        ((Spinner) form.findViewById(R.id.spinTime)).setSelection(duration);
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(gender);
        form.findViewById(R.id.butAdd).performClick();
    }

    /** The row view showing the given name. */
    private View row(String name) {
        RecyclerView list = root.findViewById(R.id.recyle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private boolean formShown() {
        return form.getVisibility() == View.VISIBLE;
    }

    @Test
    public void addEditAndDeleteAService() throws Exception {
        openServices();
        // Seeded Haircut shows its price with two decimals and its duration in min.
        assertTrue(shows(root, "Haircut") && shows(root, "\u20B9150.00") && shows(root, "30 min"));

        root.findViewById(R.id.fab).performClick();
        assertTrue(formShown());
        // Opening the form hides the list.
        assertEquals(View.GONE, root.findViewById(R.id.recyle_view).getVisibility());
        fill("Head Wash", "120", 2, R.id.radioButtonFemale);
        waitFor(() -> !formShown() && row("Head Wash") != null);
        View added = row("Head Wash");
        // 120 comes back as 120.00, and the female radio as For: women.
        assertTrue(shows(added, "\u20B9120.00") && shows(added, "30 min") && shows(added, "For: women"));

        added.findViewById(R.id.ImgEdit).performClick();
        assertTrue(formShown());
        assertEquals("Head Wash", ((EditText) form.findViewById(R.id.txtService)).getText().toString());
        // The edit form shows the stored price as a decimal, 120.0, not as it was typed.
        assertEquals("120.0", ((EditText) form.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("30 mins", ((Spinner) form.findViewById(R.id.spinTime)).getSelectedItem());
        assertEquals(R.id.radioButtonFemale, ((RadioGroup) form.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        fill("Head Wash Deluxe", "180", 3, R.id.radioButtonFemale);
        waitFor(() -> !formShown() && row("Head Wash Deluxe") != null);
        assertTrue(shows(row("Head Wash Deluxe"), "\u20B9180.00") && shows(row("Head Wash Deluxe"), "45 min"));

        row("Shave").findViewById(R.id.ImgDelete).performClick();
        waitFor(() -> row("Shave") == null);

        // Reopening replaces root and form and reloads from the server, so the checks below see
        // only what it saved: the renamed row, neither old name, and no Shave.
        ServiceFragmentList again = openServices(); // what the server kept
        assertTrue(row("Head Wash Deluxe") != null && row("Head Wash") == null && row("Shave") == null);
    }

    @Test
    public void blankFieldsAndServerRefusalsShowOnTheFields() throws Exception {
        openServices();
        root.findViewById(R.id.fab).performClick();
        EditText name = form.findViewById(R.id.txtService), price = form.findViewById(R.id.txtPrice);

        fill("", " ", 2, R.id.radioButtonMale);
        // A blank name and a space-only price both count as blank and are flagged at once, before
        // any request.
        assertEquals("Service name Can't Blank", name.getError().toString());
        assertEquals("Price Can't Blank", price.getError().toString());
        // Errors are cleared between tries so that a leftover one cannot satisfy the next assert.
        name.setError(null);
        price.setError(null);
        fill("Trim", "", 2, R.id.radioButtonMale);
        assertNull(name.getError());
        assertEquals("Price Can't Blank", price.getError().toString());
        price.setError(null);
        fill(" ", "90", 2, R.id.radioButtonMale);
        assertEquals("Service name Can't Blank", name.getError().toString());
        assertNull(price.getError());
        name.setError(null);
        fill("Trim", "90", 0, R.id.radioButtonMale);
        // Position 0 holds no duration, so it is refused by toast with the form left up.
        assertEquals("Please select Time Duration", ShadowToast.getTextOfLatestToast());
        assertTrue(formShown());

        fill("Trim", "-5", 2, R.id.radioButtonMale); // add (POST)
        // -5 passes the local checks; the server's refusal lands on the price field and the form
        // stays open.
        waitFor(() -> price.getError() != null);
        assertEquals("Price must be greater than or equal to 0", price.getError().toString());
        assertNull(name.getError());
        assertTrue(formShown());

        form.findViewById(R.id.butCancel).performClick();
        row("Haircut").findViewById(R.id.ImgEdit).performClick();
        // Cleared so that the wait below sees only the update's error.
        price.setError(null);
        fill("Haircut", "-1", 2, R.id.radioButtonMale); // update (PUT)
        waitFor(() -> price.getError() != null);
        assertEquals("Price must be greater than or equal to 0", price.getError().toString());
        assertTrue(formShown());
        // The refused add never reached the list.
        assertFalse(shows(root, "Trim"));
    }

    /** The add form after an edit, a refusal without field errors, and failed requests. */
    @Test
    public void refusalsAndFailedRequestsAreReported() throws Exception {
        MenuActivity menu = (MenuActivity) openServices().getActivity();
        row("Haircut").findViewById(R.id.ImgEdit).performClick();
        form.findViewById(R.id.butCancel).performClick();
        root.findViewById(R.id.fab).performClick();
        // After an edit is cancelled, the fab's form is back in add mode, labelled Save.
        assertEquals("Save", ((Button) form.findViewById(R.id.butAdd)).getText().toString());

        // A bad token makes the server refuse. Reopening the screen rebuilds root and form, so
        // both are read again.
        menu.getSharedPreferences("BHC", 0).edit().putString("token", "bad").commit();
        root = open(menu, R.id.nav_services, ServiceFragmentList.class).getView();
        form = root.findViewById(R.id.card_view);
        waitFor(() -> shows(root, "Hair Spa"));
        root.findViewById(R.id.fab).performClick();
        fill("Trim", "90", 2, R.id.radioButtonMale);
        // A refusal without field errors is reported by toast, and the form stays.
        waitFor(() -> "Service not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(formShown());

        // Each request below now fails. Update, delete and reload each raise their own toast, and
        // the progress overlay and the latest dialog are taken down.
        server.stop();
        form.findViewById(R.id.butCancel).performClick();
        row("Haircut").findViewById(R.id.ImgEdit).performClick();
        fill("Haircut", "160", 2, R.id.radioButtonMale);
        waitFor(() -> "Service not updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.progressBarHolder).getVisibility());
        form.findViewById(R.id.butCancel).performClick();
        row("Shave").findViewById(R.id.ImgDelete).performClick();
        waitFor(() -> "Service not deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        open(menu, R.id.nav_services, ServiceFragmentList.class);
        waitFor(() -> "Could not load the services".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
