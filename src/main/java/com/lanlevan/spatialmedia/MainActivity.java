/*
 * Shows the main layout and, on a new thread, asks ConvertMedia for the format and info text of
 * one fixed video path, then logs both.
 */
package com.lanlevan.spatialmedia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norlavo.baixiniu.R;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// ConvertMedia writes into these buffers. Unused bytes stay zero, and trim()
				// removes them because it strips every character up to U+0020 from both ends.
				byte[] fmt = new byte[1024];
				byte[] inf = new byte[512];
				
				ConvertMedia.getFmtAndInf("/sdcard/1234.MP4", fmt, inf);
				
				Log.e("MainActivity", "fmt:" + new String(fmt).trim() + ",inf:" + new String(inf).trim());
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException err) {
					err.printStackTrace();
				}
				
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Returning true marks the settings item as handled without doing anything else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
