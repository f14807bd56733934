/*
 * Robolectric tests for the contact screens. They cover Tab3's list with its details dialog, edit
 * and delete options and add button, and Addcontact's required fields, first-free-file choice and
 * full-list toast. They also check that Editcontact rewrites only its own file. Contacts are
 * seeded as preference files through Device, whose linked data folder lets the app's path checks
 * see them.
 */
package com.t47.ringscoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	Context app;

	@Before
	public void setUp() throws Exception {
		app = Device.linkDataDir();
	}

	@Test
	public void tab3ListsShowsEditsDeletesAndAdds() {
		Device.put("contact_1", "name", "Ann", "number", "5551111", "voice", "hello");
		Device.put("contact_2", "name", "Bob", "number", "5552222", "voice", "bye");
		Tab3 tab3 = Robolectric.buildActivity(Tab3.class).setup().get();
		ListView list = (ListView) tab3.findViewById(R.id.listView1);
		// One row per contact file that exists.
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Contact details", details.getTitle().toString());
		// A plain click shows the contact's three values in one message.
		assertEquals(" Name : Ann\n Number : 5551111\n Voice : hello", details.getMessage().toString());

		// The long-click listener returns true, consuming the click, and opens a list of options:
		// item 0 edits and item 1 deletes.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		ListView options = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		options.performItemClick(null, 0, 0);
		Intent edit = shadowOf(tab3).getNextStartedActivity();
		assertEquals(Editcontact.class.getName(), edit.getComponent().getClassName());
		// The code is the contact's file number, 1 for contact_1.
		assertEquals("1", edit.getStringExtra("code"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		options = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		options.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the confirm button finish before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.exists("contact_2"));
		// The deleted row also leaves the adapter, so one row remains.
		assertEquals(1, list.getAdapter().getCount());

		tab3.findViewById(R.id.button1).performClick();
		assertEquals(Addcontact.class.getName(), shadowOf(tab3).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addcontactNeedsNameAndNumberAndTakesFirstFreeFile() {
		Addcontact add = Robolectric.buildActivity(Addcontact.class).setup().get();
		Button save = (Button) add.findViewById(R.id.button1);
		((EditText) add.findViewById(R.id.editText1)).setText("Ann");
		// A name alone leaves save disabled; the voice is optional.
		assertFalse(save.isEnabled());
		((EditText) add.findViewById(R.id.editText2)).setText("5551111");
		((EditText) add.findViewById(R.id.editText3)).setText("hello");
		assertTrue(save.isEnabled());
		save.performClick();
		// A successful save closes the form.
		assertTrue(add.isFinishing());
		SharedPreferences contact = app.getSharedPreferences("contact_1", Context.MODE_PRIVATE);
		assertEquals("Ann", contact.getString("name", null));
		assertEquals("5551111", contact.getString("number", null));
		assertEquals("hello", contact.getString("voice", null));

		add = Robolectric.buildActivity(Addcontact.class).setup().get();
		((EditText) add.findViewById(R.id.editText1)).setText("Bob");
		((EditText) add.findViewById(R.id.editText2)).setText("5552222");
		add.findViewById(R.id.button1).performClick();
		// With contact_1 taken, the next contact goes to contact_2.
		assertEquals("Bob", app.getSharedPreferences("contact_2", Context.MODE_PRIVATE).getString("name", null));

		// Filling contact_3 to contact_98 takes every slot Addcontact scans.
		for (int n = 3; n <= 98; n++)
			Device.put("contact_" + n, "name", "c" + n);
		add = Robolectric.buildActivity(Addcontact.class).setup().get();
		((EditText) add.findViewById(R.id.editText1)).setText("Cid");
		((EditText) add.findViewById(R.id.editText2)).setText("5553333");
		add.findViewById(R.id.button1).performClick();
		assertEquals("All 98 contacts are in use", ShadowToast.getTextOfLatestToast());
		// With the list full, the form stays open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void editcontactRewritesItsOwnFile() {
		Device.put("contact_12", "name", "Ann", "number", "5551111", "voice", "hello");
		Intent code = new Intent(app, Editcontact.class).putExtra("code", "12");
		Editcontact edit = Robolectric.buildActivity(Editcontact.class, code).setup().get();
		EditText number = (EditText) edit.findViewById(R.id.editText2);
		// The form opens with the stored values.
		assertEquals("5551111", number.getText().toString());
		number.setText("5559999");
		edit.findViewById(R.id.button1).performClick();
		assertTrue(edit.isFinishing());
		SharedPreferences contact = app.getSharedPreferences("contact_12", Context.MODE_PRIVATE);
		assertEquals("5559999", contact.getString("number", null));
		assertEquals("Ann", contact.getString("name", null));
		// Fields left untouched keep their stored values, since save writes all three.
		assertEquals("hello", contact.getString("voice", null));
		// There is no free-slot scan, so contact_1 is never created.
		assertFalse(Device.exists("contact_1"));
	}
}
