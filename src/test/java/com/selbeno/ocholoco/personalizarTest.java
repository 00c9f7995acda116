/*
 * Drives the personalizar activity under Robolectric and checks that stored rules appear in its
 * views, that clicks and dialogs change the linked controls, and that pausing writes the choices
 * back. Each test seeds the "OchoLoco" preferences, opens the activity with abre, acts through
 * click or maximo, and then calls controlador.pause() before reading the saved values. Click and
 * dialog helpers idle the main looper, so a view's state can be asserted on the very next line.
 */
package com.selbeno.ocholoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class personalizarTest {
	/**
	 * Reassigned by every abre; pause and resume on it trigger the activity's save and reload.
	 */
	ActivityController<personalizar> controlador;
	/**
	 * The activity of the current controlador, read by every view helper below.
	 */
	personalizar p;

	/**
	 * This is the preferences file the activity reads when it opens and writes when it pauses, so
	 * tests seed it before abre and read it after pause.
	 */
	SharedPreferences datos() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
	}

	void abre() {
		// setup() runs create, start and resume and makes the activity visible, so stored values
		// are already applied when the test starts asserting.
		controlador = Robolectric.buildActivity(personalizar.class).setup();
		p = controlador.get();
	}

	CheckBox caja(int id) {
		return (CheckBox) p.findViewById(id);
	}

	String texto(int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/**
	 * Returns -1 when no button in the group is checked, which several tests assert.
	 */
	int marcado(int grupo) {
		return ((RadioGroup) p.findViewById(grupo)).getCheckedRadioButtonId();
	}

	void click(int id) {
		p.findViewById(id).performClick();
		// Runs the work the click posted, such as showing a dialog or updating linked boxes,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog dialogo() {
		// The most recently shown dialog, so it must be read right after the click that opened it.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Ticks pmmaximo and answers its dialog: a value to accept, or null to press Cancel. */
	void maximo(Integer valor) {
		click(R.id.pmmaximo);
		AlertDialog d = dialogo();
		// The dialog's custom view holds the NumberPicker as its first child; the asserts pin its
		// range at 2 to 75.
		NumberPicker np = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
		assertEquals(2, np.getMinValue());
		assertEquals(75, np.getMaxValue());
		if (valor != null) np.setValue(valor);
		// The positive button accepts the picked value and the negative one cancels; the idle then
		// lets the dialog's listener update the boxes.
		d.getButton(valor != null ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void abrirMuestraLasReglasGuardadas() {
		// Worked example: Psalta 11 must read J, Ppenaliza2 2 reads 2 and Ppenaliza4 13 reads K,
		// PSpunt 250 selects pradio12, and Pmlim 40 ticks pmmaximo with the number in its label.
		datos().edit().putInt("Psalta", 11).putInt("Ppenaliza2", 2).putInt("Ppenaliza4", 13).putInt("PSpunt", 250)
				.putInt("Ponominar", 0).putInt("Pmlim", 40).putBoolean("Ppasar", true).putBoolean("Poinicio", true)
				.putBoolean("Pocualquiera", true).putBoolean("Nc57", false).putBoolean("P2barajas", false).commit();
		abre();
		int[] vistas = {R.id.tvsalta, R.id.tvcambia, R.id.tvpenaliza2, R.id.tvpenaliza3, R.id.tvpenaliza4, R.id.pmpasar,
				R.id.ppasar, R.id.pmjugar, R.id.pmsinlimite, R.id.pmmaximo, R.id.pvuelta, R.id.pocoincidir, R.id.poinicio,
				R.id.p2barajas, R.id.petmax, R.id.textView6, R.id.pradioGroup1, R.id.pradio10, R.id.pradio11, R.id.pradio12,
				R.id.pradio13, R.id.pradioGroup2, R.id.pradio20, R.id.pradio21, R.id.pradio22, R.id.pradioGroup3,
				R.id.pradio30, R.id.pradio31, R.id.pradioGroup4, R.id.pradio40, R.id.pradio41};
		// Fails at the first id that the inflated layout lacks.
		for (int id : vistas) assertNotNull(p.findViewById(id));

		assertEquals("Carta que salta el turno: J", texto(R.id.tvsalta));
		// Pcambia is not seeded here, and an unset value is shown as ninguna.
		assertEquals("Carta que cambia el sentido: ninguna", texto(R.id.tvcambia));
		assertEquals("Carta que hace robar 2: 2", texto(R.id.tvpenaliza2));
		assertEquals("Carta que hace robar 4: K", texto(R.id.tvpenaliza4));
		assertEquals(R.id.pradio12, marcado(R.id.pradioGroup1));
		assertEquals(R.id.pradio20, marcado(R.id.pradioGroup2));
		assertEquals(R.id.pradio30, marcado(R.id.pradioGroup3));
		assertEquals(R.id.pradio41, marcado(R.id.pradioGroup4));
		assertTrue(caja(R.id.pmmaximo).isChecked());
		assertEquals("Robar como máximo 40", texto(R.id.pmmaximo));
		// petmax stays hidden even while a maximum is set.
		assertEquals(View.GONE, p.findViewById(R.id.petmax).getVisibility());
		assertFalse(caja(R.id.pmsinlimite).isChecked());
		assertTrue(caja(R.id.ppasar).isChecked());
		assertTrue(caja(R.id.poinicio).isChecked());
		assertFalse(caja(R.id.p2barajas).isChecked());
	}

	@Test
	public void cadaValorGuardadoEligeSuBoton() {
		// Each row holds a stored PSpunt, its expected button in group 1, a stored Ponominar and
		// its expected button in group 2.
		int[][] casos = {{100, R.id.pradio11, 2, R.id.pradio22}, {500, R.id.pradio13, 7, R.id.pradio21},
				{42, R.id.pradio10, 0, R.id.pradio20}};
		for (int[] c : casos) {
			// Pmlim -1 must tick pmsinlimite, leave pmmaximo unticked and drop the number from its
			// label.
			datos().edit().putInt("PSpunt", c[0]).putInt("Ponominar", c[2]).putInt("Pmlim", -1).commit();
			abre();
			assertEquals("PSpunt " + c[0], c[1], marcado(R.id.pradioGroup1));
			assertEquals(c[3], marcado(R.id.pradioGroup2));
			assertTrue(caja(R.id.pmsinlimite).isChecked());
			assertFalse(caja(R.id.pmmaximo).isChecked());
			assertEquals("Robar como máximo", texto(R.id.pmmaximo));
			assertEquals(View.GONE, p.findViewById(R.id.petmax).getVisibility());
			controlador.pause();
			// Saving maps the chosen button rather than echoing the input: 42 comes back as 0
			// (pradio10) while 100 and 500 survive; likewise Ponominar 7 comes back as 1
			// (pradio21).
			assertEquals(c[0] == 42 ? 0 : c[0], datos().getInt("PSpunt", -5));
			assertEquals(c[2] == 7 ? 1 : c[2], datos().getInt("Ponominar", -5));
			assertEquals(-1, datos().getInt("Pmlim", -5));
		}
	}

	@Test
	public void salirGuardaLasReglas() {
		datos().edit().putBoolean("Pocualquiera", true).putInt("Ppenaliza3", 5).commit();
		abre();
		// Even with Ppenaliza3 stored as 5, group 3 has no checked button.
		assertEquals(-1, marcado(R.id.pradioGroup3));
		click(R.id.pmpasar);
		click(R.id.ppasar);
		click(R.id.pocoincidir);
		click(R.id.pradio13);
		click(R.id.pradio20);
		click(R.id.pradio41);
		click(R.id.p2barajas);
		// Pausing is what writes every rule, including keys that were never stored before.
		controlador.pause();
		SharedPreferences d = datos();
		assertTrue(d.getBoolean("Pmpasar", false));
		assertTrue(d.getBoolean("Ppasar", false));
		assertFalse(d.getBoolean("Pmjugar", true));
		assertTrue(d.getBoolean("Pocoincidir", false));
		assertFalse(d.getBoolean("Poinicio", true));
		assertFalse(d.getBoolean("Pvuelta", true));
		assertFalse(d.getBoolean("P2barajas", true));
		assertFalse(d.getBoolean("Nc57", true));
		assertTrue(d.getBoolean("Pocualquiera", false));
		assertEquals(500, d.getInt("PSpunt", -5));
		assertEquals(0, d.getInt("Ponominar", -5));
		assertEquals(0, d.getInt("Pmlim", -5));
		// Card keys with no stored value are written as 0, while Ppenaliza3 keeps its seeded 5.
		assertEquals(0, d.getInt("Psalta", -5));
		assertEquals(0, d.getInt("Pcambia", -5));
		assertEquals(0, d.getInt("Ppenaliza2", -5));
		assertEquals(5, d.getInt("Ppenaliza3", -5));
		assertEquals(0, d.getInt("Ppenaliza4", -5));
	}

	@Test
	public void cadaLineaDeCartaGuardaSuEleccion() {
		abre();
		int[] lineas = {R.id.tvsalta, R.id.tvcambia, R.id.tvpenaliza2, R.id.tvpenaliza3, R.id.tvpenaliza4};
		int[] etiquetas = {R.string.psalta, R.string.pcambia, R.string.ppenaliza2, R.string.ppenaliza3, R.string.ppenaliza4};
		String[] claves = {"Psalta", "Pcambia", "Ppenaliza2", "Ppenaliza3", "Ppenaliza4"};
		for (int i = 0; i < lineas.length; i++) {
			click(lineas[i]);
			AlertDialog d = dialogo();
			// Each card dialog lists 14 items, whatever the line.
			assertEquals(14, d.getListView().getAdapter().getCount());
			// Picks item i + 9, a different card for each line, so the stored values can be told
			// apart.
			shadowOf(d).clickOnItem(i + 9);
			shadowOf(Looper.getMainLooper()).idle();
			// The line text is its label string, a space and the entry of p.items at the chosen
			// position.
			assertEquals(p.getString(etiquetas[i]) + " " + p.items[i + 9], texto(lineas[i]));
		}
		controlador.pause();
		// The stored value is the list position picked: Psalta 9, Pcambia 10, up to Ppenaliza4 13.
		for (int i = 0; i < claves.length; i++) assertEquals(claves[i], i + 9, datos().getInt(claves[i], -5));
	}

	@Test
	public void maximoDeCartasAceptadoYQuitado() {
		abre();
		maximo(30);
		assertTrue(caja(R.id.pmmaximo).isChecked());
		assertEquals("Robar como máximo 30", texto(R.id.pmmaximo));
		assertTrue(caja(R.id.pmjugar).isChecked());
		// Accepting a maximum forces pmjugar on and locks it together with pmsinlimite.
		assertFalse(caja(R.id.pmjugar).isEnabled());
		assertFalse(caja(R.id.pmsinlimite).isEnabled());
		controlador.pause();
		// The accepted 30 is saved as Pmlim, with Pmjugar saved as true.
		assertEquals(30, datos().getInt("Pmlim", -5));
		assertTrue(datos().getBoolean("Pmjugar", false));

		controlador.resume();
		// Unticking pmmaximo with no dialog clears the maximum, frees pmjugar and makes the next
		// save write Pmlim 0.
		click(R.id.pmmaximo);
		assertEquals("Robar como máximo", texto(R.id.pmmaximo));
		assertTrue(caja(R.id.pmjugar).isEnabled());
		controlador.pause();
		assertEquals(0, datos().getInt("Pmlim", -5));
	}

	@Test
	public void cancelarSinMaximoAceptadoDeshaceLaMarca() {
		abre();
		// Cancelling when no maximum was ever accepted must undo the tick and leave pmjugar
		// unticked and editable.
		maximo(null);
		assertFalse(caja(R.id.pmmaximo).isChecked());
		assertFalse(caja(R.id.pmjugar).isChecked());
		assertTrue(caja(R.id.pmjugar).isEnabled());
		assertTrue(caja(R.id.pmsinlimite).isEnabled());

		click(R.id.pmmaximo);
		// Dismissing the dialog without a button must have the same effect as Cancel.
		dialogo().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(caja(R.id.pmmaximo).isChecked());
		controlador.pause();
		assertEquals(0, datos().getInt("Pmlim", -5));
		assertFalse(datos().getBoolean("Pmjugar", true));
	}

	@Test
	public void cancelarConMaximoAceptadoLoConserva() {
		// Stored Pmlim 40 counts as a maximum already accepted.
		datos().edit().putInt("Pmlim", 40).commit();
		abre();
		// Ticking pmsinlimite unticks pmmaximo; the second click unticks pmsinlimite again before
		// the dialog is opened.
		click(R.id.pmsinlimite);
		assertFalse(caja(R.id.pmmaximo).isChecked());
		click(R.id.pmsinlimite);
		maximo(null);
		// Cancel restores the earlier 40 instead of clearing it, so pmmaximo is ticked again and
		// pmjugar stays locked.
		assertTrue(caja(R.id.pmmaximo).isChecked());
		assertFalse(caja(R.id.pmjugar).isEnabled());
		controlador.pause();
		assertEquals(40, datos().getInt("Pmlim", -5));
	}

	@Test
	public void opcionesEnlazadas() {
		datos().edit().putBoolean("Pvuelta", true).putBoolean("Ppasar", true).putBoolean("Pocoincidir", true).commit();
		abre();
		// With Pvuelta stored, ppasar is shown unticked and disabled even though Ppasar was stored
		// as true.
		assertFalse(caja(R.id.ppasar).isChecked());
		assertFalse(caja(R.id.ppasar).isEnabled());
		// Pocoincidir disables pradio21 and forces group 2 onto pradio22; group 3 loses both
		// buttons and has no selection.
		assertFalse(p.findViewById(R.id.pradio21).isEnabled());
		assertEquals(R.id.pradio22, marcado(R.id.pradioGroup2));
		assertFalse(p.findViewById(R.id.pradio30).isEnabled());
		assertFalse(p.findViewById(R.id.pradio31).isEnabled());
		assertEquals(-1, marcado(R.id.pradioGroup3));

		click(R.id.pmjugar);
		// Ticking pmjugar forces pmpasar on and locks it; unticking frees it again.
		assertTrue(caja(R.id.pmpasar).isChecked());
		assertFalse(caja(R.id.pmpasar).isEnabled());
		click(R.id.pmjugar);
		assertTrue(caja(R.id.pmpasar).isEnabled());

		click(R.id.pmsinlimite);
		// pmsinlimite forces pmjugar on and disables pmjugar, pmmaximo and pmpasar; unticking it
		// re-enables pmjugar and pmmaximo.
		assertTrue(caja(R.id.pmjugar).isChecked());
		assertFalse(caja(R.id.pmjugar).isEnabled());
		assertFalse(caja(R.id.pmmaximo).isEnabled());
		assertFalse(caja(R.id.pmpasar).isEnabled());
		click(R.id.pmsinlimite);
		assertTrue(caja(R.id.pmjugar).isEnabled());
		assertTrue(caja(R.id.pmmaximo).isEnabled());

		// Each following click undoes one of the links checked at the start of this test.
		click(R.id.pocoincidir);
		assertTrue(p.findViewById(R.id.pradio21).isEnabled());
		click(R.id.poinicio);
		assertTrue(p.findViewById(R.id.pradio31).isEnabled());
		// Clicking poinicio re-enables group 3 and also selects pradio30.
		assertEquals(R.id.pradio30, marcado(R.id.pradioGroup3));
		click(R.id.pvuelta);
		assertTrue(caja(R.id.ppasar).isEnabled());
	}
}
