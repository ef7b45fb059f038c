/*
 * Hosts the SMS confirmation fragment and turns every back or up press into a stay-here dialog.
 * The activity therefore never closes itself through back navigation.
 */
package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.BaseFragment;
import unnamed.SmsFragment;
import unnamed.LocalizedStrings;

public class SmsVerificationActivity extends FoodPandaActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_verification_activity_layout);
		setupToolbar((Toolbar) findViewById(R.id.toolbar));
		// The fragment is added only on first creation, with the intent extras as its arguments.
		// After recreation the fragment manager restores it.
		if(savedInstanceState == null)
		{
			SmsFragment smsFragment = new SmsFragment();
			final Bundle extras = getIntent().getExtras();
			smsFragment.setArguments(extras);
			showFragment(smsFragment, null, false, R.id.fragmentContainer);
		}
		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		setTitleResource(R.string.NEXTGEN_CONFIRM);
	}

	@Override
	public void onBackPressed()
	{
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		if(fragment instanceof BaseFragment)
		{
			BaseFragment parent = (BaseFragment) fragment;
			if(! parent.isModal())
			{
				showLeaveDialog();
			}
		}
		else
		{
			showLeaveDialog();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up is routed to the back handling, so it shows the same dialog.
		if(item.getItemId() == android.R.id.home)
		{
			//back
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showLeaveDialog()
	{
		String message = LocalizedStrings.getInstance().translate(getApplicationContext(), null, null, R.string.NEXTGEN_DONT_LEAVE_SMS_VERIFICATION_INFO);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
		builder.setMessage(message)
			.setPositiveButton(android.R.string.yes, null).create();
		builder.create();
		builder.show();
	}
}
