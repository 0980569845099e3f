/*
 * First-run welcome screen. A ViewPager shows one StartPageFragment per entry of pageTexts, with a
 * circle indicator bound to the pager and an icon above it that changes as the user swipes. The
 * inner adapter reads pageTexts for both its page count and each page's text, so the array must be
 * filled before the adapter is attached. The registration button opens RegistrationActivity, and
 * the resume and pause callbacks keep Application.isFirstRun true only while this screen is in the
 * foreground.
 */
package com.pritarex.vendorapp.startscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritarex.vendorapp.api.view.CirclePageIndicator;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;

public class StartScreenActivity extends AppCompatActivity {
	
	public static final String TAG = StartScreenActivity.class.getSimpleName( );
	
	ViewPager  viewPager;
	
	/**
	 * Index of the page whose icon is currently shown; onPageScrolled compares against it so the
	 * icon text is only reset when the index changes.
	 */
	int currentPage;
	TextView iconTextView;
	
	CirclePageIndicator pageIndicator;
	
	String[] pageTexts = null;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_start_screen );
		
		currentPage = 0;
		viewPager = (ViewPager)findViewById( R.id.testViewPager );
		
		pageIndicator = (CirclePageIndicator)findViewById( R.id.textCirclePageIndicator );
		
		// Four texts, matching the four icon cases in the page listener; a fifth page would need
		// its own case, or the icon would keep showing the previous page's glyph.
		pageTexts = new String[]{ 
				"Chat with customers & increase your customer engagement",
				"Handle multiple customer request simultaneously ",
				"Share deals in your network at fingertip",
				"Manage multiple shops & businesses"
				};
		
		StartPagerAdapter pagerAdapter = new StartPagerAdapter( getSupportFragmentManager() );
		viewPager.setAdapter( pagerAdapter );
		
		pageIndicator.setViewPager( viewPager );
		
		DisplayMetrics metrics = getResources().getDisplayMetrics(); 
		
		final int iconSizeLarge = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 48, metrics );
		final int iconSizeSmall = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 32, metrics );
		
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged( int position ) {
			}
			
			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
				// Switches the icon whenever the pager reaches another page
				if( position != currentPage ) {
					// position is the index of the leftmost visible page. Swiping forward from
					// page 0 turns it into 1 only once page 1 fills the screen, but swiping back
					// from page 1 turns it into 0 as soon as the drag starts.
					currentPage = position;
					
					switch (currentPage) {
					case 0:
						iconTextView.setText( getResources().getString( R.string.fa_icon_chat_start ) );
						break;

					case 1:
						iconTextView.setText( getResources().getString( R.string.fa_icon_users_start ) );
						break;
					case 2:
						iconTextView.setText( getResources().getString( R.string.fa_icon_deals_start ) );
						break;
					case 3:
						iconTextView.setText( getResources().getString( R.string.fa_icon_shop_start ) );
						break;
					}
					
				}
			}
			
			@Override
			public void onPageSelected( int state ) {
			}
		} );
		
		iconTextView = (TextView)findViewById( R.id.iconTextView );
		iconTextView.setTypeface( Application.fontAwesome );
		
		Button registrationButton = (Button)findViewById( R.id.registrationButton );
		registrationButton.setTypeface( Application.signikaRegular );
		registrationButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				
				Intent intent = new Intent( StartScreenActivity.this, RegistrationActivity.class );
				startActivity( intent );
				
			}
		} );
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared whenever the screen leaves the foreground, including when the registration
		// button starts RegistrationActivity.
		Application.isFirstRun = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Application.isFirstRun = true;
	}
	
	
	/**
	 * FragmentPagerAdapter calls getItem only for pages it has not created yet, and keeps those
	 * fragments in the fragment manager afterwards.
	 */
	private class StartPagerAdapter extends FragmentPagerAdapter {

		public StartPagerAdapter( FragmentManager fm ) {
			super( fm );
		}
		
		@Override
		public int getCount() {
			return pageTexts.length;
		}
		
		@Override
		public Fragment getItem( int position ) {
			return StartPageFragment.newInstance( pageTexts[position] );
		}
		
	}
	
}
