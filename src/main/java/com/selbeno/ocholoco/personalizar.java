/*
 * Android screen that loads custom game rules from the "OchoLoco" shared preferences, shows them
 * in checkboxes, radio groups and labels, and writes them all back in onPause. onCreate copies
 * each stored value into a field, sets the views from those fields, runs persvis through persvis6
 * so dependent controls start consistent, then attaches click listeners that rerun the same
 * helpers. Card choices are indexes into items, chosen from list dialogs, and the move maximum is
 * chosen in a NumberPicker dialog. onPause reads checkboxes and radio groups back from the views,
 * while card indexes and the picked maximum come only from the fields.
 */
package com.selbeno.ocholoco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class personalizar extends Activity
{
	/**
	 * Rule values kept between onCreate and onPause. mlim is -1 when the unlimited box is ticked,
	 * 2 to 75 for a chosen maximum, and 0 when neither is set. spunt holds 0, 100, 250 or 500 and
	 * ponominar holds 0, 1 or 2, each matching one radio button.
	 */
	int mlim; boolean pmpasar; boolean ppasar; boolean pmjugar; int ccambia; 
	int csalta; int spunt; boolean pocoincidir; int ponominar; boolean poinicio;
	boolean pocualquiera; boolean nc57; boolean pvuelta; boolean p2barajas;
	int cpenaliza2; int cpenaliza3; int cpenaliza4;
	
	/**
	 * Each stored card setting is an index into this array, so saved values must lie between 0 and
	 * 13. Index 0 is the "none" entry.
	 */
	final CharSequence[] items = {"N","A","2","3","4","5","6","7","8","9","10","J","Q","K"}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalizar);

		// final fixes only the array reference, so its first element can still be replaced by the
		// localized text. This must happen before the labels below are built from items.
		items[0]=getString(R.string.ninguna);
		
		// The file name and keys must match those written in onPause. The defaults given here
		// apply when nothing has been saved yet.
		SharedPreferences datosGuardados = getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
	
	
		pmpasar=datosGuardados.getBoolean("Pmpasar", false);
		ppasar=datosGuardados.getBoolean("Ppasar", false);
		pmjugar=datosGuardados.getBoolean("Pmjugar", false);
		mlim=datosGuardados.getInt("Pmlim", 0);
		spunt=datosGuardados.getInt("PSpunt", 0);
		csalta=datosGuardados.getInt("Psalta", 0);
		ccambia=datosGuardados.getInt("Pcambia", 0);
		pocoincidir=datosGuardados.getBoolean("Pocoincidir", false);
		ponominar=datosGuardados.getInt("Ponominar", 1);
		poinicio=datosGuardados.getBoolean("Poinicio", false);
		pocualquiera=datosGuardados.getBoolean("Pocualquiera", false);
		nc57=datosGuardados.getBoolean("Nc57", true);
		pvuelta=datosGuardados.getBoolean("Pvuelta", false);
		p2barajas=datosGuardados.getBoolean("P2barajas", true);
		cpenaliza2=datosGuardados.getInt("Ppenaliza2", 0);
		cpenaliza3=datosGuardados.getInt("Ppenaliza3", 0);
		cpenaliza4=datosGuardados.getInt("Ppenaliza4", 0);
		

		((TextView)findViewById(R.id.tvsalta)).setText(getString(R.string.psalta)+" "+items[csalta]);
		((TextView)findViewById(R.id.tvcambia)).setText(getString(R.string.pcambia)+" "+items[ccambia]);
		((TextView)findViewById(R.id.tvpenaliza2)).setText(getString(R.string.ppenaliza2)+" "+items[cpenaliza2]);
		((TextView)findViewById(R.id.tvpenaliza3)).setText(getString(R.string.ppenaliza3)+" "+items[cpenaliza3]);
		((TextView)findViewById(R.id.tvpenaliza4)).setText(getString(R.string.ppenaliza4)+" "+items[cpenaliza4]);
		
		
		((CheckBox)findViewById(R.id.pmpasar)).setChecked(pmpasar);
		((CheckBox)findViewById(R.id.ppasar)).setChecked(ppasar);
		((CheckBox)findViewById(R.id.pmjugar)).setChecked(pmjugar);
		((CheckBox)findViewById(R.id.pmsinlimite)).setChecked(mlim==-1);
		((CheckBox)findViewById(R.id.pvuelta)).setChecked(pvuelta);
		
		// Only a real maximum of 2 or more ticks the maximum box and appends the number to its
		// text, for example "... 10". A value of 0 or -1 leaves the box as the layout sets it.
		if(mlim>=2)
		{
			((CheckBox)findViewById(R.id.pmmaximo)).setChecked(true);
			((TextView)findViewById(R.id.pmmaximo)).setText(getString(R.string.pmmaximo)+" "+mlim);
			
			findViewById(R.id.petmax).setVisibility(View.GONE);
		}
		
		// Any value other than 100, 250 or 500, including the default 0, selects pradio10.
		if(spunt==100)((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio11);
		else if(spunt==250)((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio12);
		else if(spunt==500)((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio13);
		else ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio10);
		
		// The default 1 and any value other than 0 or 2 select pradio21.
		if(ponominar==0)((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
		else if(ponominar==2)((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio22);
		else ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio21);
		

		((CheckBox)findViewById(R.id.pocoincidir)).setChecked(pocoincidir);
		((CheckBox)findViewById(R.id.poinicio)).setChecked(poinicio);
		
		// pocualquiera true selects pradio30, false selects pradio31.
		if(!pocualquiera)((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio31);
		else ((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio30);
		
		if(!nc57)((RadioGroup)findViewById(R.id.pradioGroup4)).check(R.id.pradio41);
		else ((RadioGroup)findViewById(R.id.pradioGroup4)).check(R.id.pradio40);
		
		((CheckBox)findViewById(R.id.p2barajas)).setChecked(p2barajas);

		
		
		
		// These run after every view has its loaded state, and the order matters because later
		// helpers change boxes that earlier ones read. For example, with mlim -1, persvis2 ticks
		// and locks pmjugar and then calls persvis, which ticks and locks pmpasar.
		persvis();
		persvis2();
		persvis3();
		persvis4();
		persvis5();
		persvis6();
		
		
		findViewById(R.id.pmjugar).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				persvis();
			}
		});
		
		findViewById(R.id.pmsinlimite).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				persvis2();
			}
		});
		// isChecked already reflects the tap, so ticking the box opens the picker and unticking it
		// clears the maximum.
		findViewById(R.id.pmmaximo).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				if(((CheckBox)findViewById(R.id.pmmaximo)).isChecked())
				{
				final RelativeLayout dv=new RelativeLayout(personalizar.this);
				// The picker allows 2 to 75, the same range that onCreate treats as a saved
				// maximum.
				final NumberPicker np=new NumberPicker(personalizar.this);
				np.setMaxValue(75);
				np.setMinValue(2);
				np.setWrapSelectorWheel(false);
				
				np.setValue(mlim);
				dv.setGravity(Gravity.CENTER);
				dv.addView(np);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			builder.setTitle(getString(R.string.pmmaximo));
    			builder.setView(dv);
    			
    			builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus commits any number typed into the picker's text field, so
						// getValue returns it.
						np.clearFocus();
						mlim=np.getValue();
						((TextView)findViewById(R.id.pmmaximo)).setText(getString(R.string.pmmaximo)+" "+mlim);
						// With the maximum box ticked, persvis3 unticks the unlimited box and
						// ticks and locks pmjugar.
						persvis3();
					}
				});
    			
    			builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mlim is below 2 only if no maximum from 2 to 75 has been accepted. In that
						// case the tick is undone. Otherwise the earlier maximum and the tick remain.
						if(mlim<2)((CheckBox)findViewById(R.id.pmmaximo)).setChecked(false);
						
						persvis3();
					}
				});
    			
    			// Dismissing with back or an outside touch follows the same rule as the cancel
    			// button.
    			builder.setOnCancelListener(new OnCancelListener() 
    			{
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if(mlim<2)((CheckBox)findViewById(R.id.pmmaximo)).setChecked(false);
						persvis3();
						
					}
				});
    			
    			builder.create().show();
				}
				else
				{
					((TextView)findViewById(R.id.pmmaximo)).setText(getString(R.string.pmmaximo));
					// The -1 held here is not what gets saved. onPause writes 0 when neither limit
					// box is ticked, and -1 only when the unlimited box is ticked.
					mlim=-1;
					persvis3();
				}
			}
		});
		
		
		findViewById(R.id.pocoincidir).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				persvis4();
			}
		});
		
		findViewById(R.id.poinicio).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				persvis5();
			}
		});
		
		findViewById(R.id.pvuelta).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				persvis6();
			}
		});
		
		
		
		// A list dialog passes the tapped position as its index, and that index is stored
		// directly, so position 0 means "none". The parameter has the same name as the field, so
		// personalizar.this is needed to reach the field.
		findViewById(R.id.tvcambia).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			
    			builder.setItems(items, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int ccambia) 
					{
						personalizar.this.ccambia=ccambia;
						((TextView)findViewById(R.id.tvcambia)).setText(getString(R.string.pcambia)+" "+items[personalizar.this.ccambia]);
					}
				});
    			
    			builder.create().show();
				
			}
		});
		
		
		// Same pattern as the dialog above, writing the chosen index to csalta.
		findViewById(R.id.tvsalta).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			
    			builder.setItems(items, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int csalta) 
					{
						personalizar.this.csalta=csalta;
						
						((TextView)findViewById(R.id.tvsalta)).setText(getString(R.string.psalta)+" "+items[personalizar.this.csalta]);
					}
				});
    			
    			builder.create().show();
				
			}
		});
		
		// The three penalty labels each open the same item list and store the picked index in
		// their own field.
		findViewById(R.id.tvpenaliza2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			
    			builder.setItems(items, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int pen) 
					{
						cpenaliza2=pen;
						
						((TextView)findViewById(R.id.tvpenaliza2)).setText(getString(R.string.ppenaliza2)+" "+items[cpenaliza2]);
					}
				});
    			
    			builder.create().show();
				
			}
		});
		
		findViewById(R.id.tvpenaliza3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			
    			builder.setItems(items, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int pen) 
					{
						cpenaliza3=pen;
						
						((TextView)findViewById(R.id.tvpenaliza3)).setText(getString(R.string.ppenaliza3)+" "+items[cpenaliza3]);
					}
				});
    			
    			builder.create().show();
				
			}
		});
		
		findViewById(R.id.tvpenaliza4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
    			
    			builder.setItems(items, new DialogInterface.OnClickListener() 
    			{
					@Override
					public void onClick(DialogInterface dialog, int pen) 
					{
						cpenaliza4=pen;
						
						((TextView)findViewById(R.id.tvpenaliza4)).setText(getString(R.string.ppenaliza4)+" "+items[cpenaliza4]);
					}
				});
    			
    			builder.create().show();
				
			}
		});
		
		
		
	}
	
	
	/**
	 * Ticking pmjugar forces pmpasar on and locks it. Unticking pmjugar unlocks pmpasar but leaves
	 * it ticked.
	 */
	protected void persvis()
	{
		if(((CheckBox)findViewById(R.id.pmjugar)).isChecked())
		{
			((CheckBox)findViewById(R.id.pmpasar)).setChecked(true);
			findViewById(R.id.pmpasar).setEnabled(false);
		}
		else findViewById(R.id.pmpasar).setEnabled(true);
	}
	
	/**
	 * The unlimited box and the maximum box exclude each other. The unlimited box also forces
	 * pmjugar on and locks it, then chains to persvis to lock pmpasar. mlim is not changed here,
	 * because onPause derives it from the boxes.
	 */
	protected void persvis2()
	{
		
		if(((CheckBox)findViewById(R.id.pmsinlimite)).isChecked())
		{
			((CheckBox)findViewById(R.id.pmjugar)).setChecked(true);
			((CheckBox)findViewById(R.id.pmmaximo)).setChecked(false);
			findViewById(R.id.pmmaximo).setEnabled(false);
			findViewById(R.id.pmjugar).setEnabled(false);
			findViewById(R.id.petmax).setVisibility(View.GONE);
			persvis();
		}
		else 
		{
			findViewById(R.id.pmmaximo).setEnabled(true);
			findViewById(R.id.pmjugar).setEnabled(true);
		}
	}
	
	
	/**
	 * Mirror of persvis2 for the maximum box. pmjugar is unlocked only when the unlimited box is
	 * also off, because either limit keeps it locked.
	 */
	protected void persvis3()
	{
		
		if(((CheckBox)findViewById(R.id.pmmaximo)).isChecked())
		{
			((CheckBox)findViewById(R.id.pmjugar)).setChecked(true);
			((CheckBox)findViewById(R.id.pmsinlimite)).setChecked(false);
			findViewById(R.id.pmsinlimite).setEnabled(false);
			findViewById(R.id.pmjugar).setEnabled(false);
			persvis();
		}
		else 
		{
			findViewById(R.id.pmsinlimite).setEnabled(true);
			if(!((CheckBox)findViewById(R.id.pmsinlimite)).isChecked())findViewById(R.id.pmjugar).setEnabled(true);
			findViewById(R.id.petmax).setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Ticking pocoincidir makes pradio21 unavailable and moves a selection on it to pradio22.
	 * Unticking re-enables pradio21 without restoring the earlier choice.
	 */
	protected void persvis4()
	{
		if(((CheckBox)findViewById(R.id.pocoincidir)).isChecked())
		{
			findViewById(R.id.pradio21).setEnabled(false);
			if(((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio21)
				((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio22);
		}
		else findViewById(R.id.pradio21).setEnabled(true);
		
	}
	
	
	/**
	 * poinicio controls whether group 3 can be used. Enabling it picks pradio30 when nothing is
	 * selected, and disabling it clears the selection with check(-1).
	 */
	protected void persvis5()
	{
		if(((CheckBox)findViewById(R.id.poinicio)).isChecked())
		{
			findViewById(R.id.pradio30).setEnabled(true);
			findViewById(R.id.pradio31).setEnabled(true);
			findViewById(R.id.textView6).setEnabled(true);
			if(((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==-1)
				((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio30);
		}
		else
		{
			findViewById(R.id.pradio30).setEnabled(false);
			findViewById(R.id.pradio31).setEnabled(false);
			findViewById(R.id.textView6).setEnabled(false);
			((RadioGroup)findViewById(R.id.pradioGroup3)).check(-1);
		}
	}
	
	
	/**
	 * Ticking pvuelta forces ppasar off and locks it. Unticking only unlocks it.
	 */
	protected void persvis6()
	{
		if(((CheckBox)findViewById(R.id.pvuelta)).isChecked())
		{
			findViewById(R.id.ppasar).setEnabled(false);
			((CheckBox)findViewById(R.id.ppasar)).setChecked(false);
		}
		else findViewById(R.id.ppasar).setEnabled(true);
	}
	
	
	/**
	 * Settings are saved on every pause, so leaving the screen in any way keeps the edits.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		SharedPreferences datosGuardados = getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = datosGuardados.edit();
   
		pmpasar=((CheckBox)findViewById(R.id.pmpasar)).isChecked();
		ppasar=((CheckBox)findViewById(R.id.ppasar)).isChecked();
		pmjugar=((CheckBox)findViewById(R.id.pmjugar)).isChecked();
		pocoincidir=((CheckBox)findViewById(R.id.pocoincidir)).isChecked();
		pvuelta=((CheckBox)findViewById(R.id.pvuelta)).isChecked();
		

		// If a radio group has no selection, none of these branches matches and the field keeps
		// its value from onCreate.
		if(((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio10)
		{
			spunt=0;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio11)
		{
			spunt=100;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio12)
		{
			spunt=250;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio13)
		{
			spunt=500;
		}
		
		// Unlimited wins and gives -1. Neither box ticked gives 0. A ticked maximum keeps the mlim
		// set by the picker.
		if(((CheckBox)findViewById(R.id.pmsinlimite)).isChecked())
		{
			mlim=-1;
		}
		else if(!((CheckBox)findViewById(R.id.pmmaximo)).isChecked())mlim=0;
		
		if(((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio20)
		{
			ponominar=0;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio21)
		{
			ponominar=1;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio22)
		{
			ponominar=2;
		}

		
		
		poinicio=((CheckBox)findViewById(R.id.poinicio)).isChecked();
		// When poinicio is off, persvis5 has cleared group 3, so pocualquiera keeps its loaded
		// value rather than being overwritten.
		if(((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio30)
		{
			pocualquiera=true;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio31)
		{
			pocualquiera=false;
		}
		
		if(((RadioGroup)findViewById(R.id.pradioGroup4)).getCheckedRadioButtonId()==R.id.pradio40)
		{
			nc57=true;
		}
		else if(((RadioGroup)findViewById(R.id.pradioGroup4)).getCheckedRadioButtonId()==R.id.pradio41)
		{
			nc57=false;
		}
		
		p2barajas=((CheckBox)findViewById(R.id.p2barajas)).isChecked();
		
		
		editor.putBoolean("Pmpasar", pmpasar);
		editor.putBoolean("Ppasar", ppasar);
		editor.putBoolean("Pmjugar", pmjugar);
		editor.putInt("Psalta", csalta);
		editor.putInt("Pcambia", ccambia);
		editor.putInt("Pmlim", mlim);
		editor.putInt("PSpunt", spunt);
		editor.putBoolean("Pocoincidir", pocoincidir);
		editor.putInt("Ponominar", ponominar);
		editor.putBoolean("Poinicio", poinicio);
		editor.putBoolean("Pocualquiera", pocualquiera);
		editor.putBoolean("Nc57", nc57);
		editor.putBoolean("Pvuelta", pvuelta);
		editor.putBoolean("P2barajas", p2barajas);
		editor.putInt("Ppenaliza2", cpenaliza2);
		editor.putInt("Ppenaliza3", cpenaliza3);
		editor.putInt("Ppenaliza4", cpenaliza4);
		// commit writes the values synchronously before onPause returns.
		editor.commit();
	}

	
	
}
