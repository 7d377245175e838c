/*
 * Starts only the back office, with no activity, and asks DownloadService for a file under the
 * backOfficeUrl taken from the raw app config. The result is caught on the local broadcast action
 * DOWNLOAD_FILE plus the caller's tag. Exactly one SUCCESS broadcast must come back, naming the
 * file in the cache folder, and that file's bytes must equal the back office's source file.
 */
package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void downloadedFileReachesTheCallersBroadcast() throws Exception {
		driver.startBackOffice();
		String backOfficeUrl = new JSONObject(FileIOUtils.readRawTextFile(AppDriver.app(), R.raw.android_app_config))
				.getJSONObject("application").getJSONObject("configuration").getString("backOfficeUrl");
		final List<Intent> results = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(AppDriver.app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter(DownloadService.DOWNLOAD_FILE + "photo1"));

		DownloadService.downloadFile(AppDriver.app(), "photo1", backOfficeUrl + "/files/photos/physician.png", "physician.png");
		// settle runs the service Robolectric only recorded and delivers the broadcast on the main
		// looper.
		driver.settle();

		assertEquals(1, results.size());
		assertEquals(DownloadService.SUCCESS, results.get(0).getStringExtra(DownloadService.SERVICE_RESULT));
		File downloaded = new File(results.get(0).getStringExtra("service_data"));
		assertEquals(new File(AppDriver.app().getCacheDir(), "physician.png"), downloaded);
		// The expected bytes are read from the back office's data folder, relative to the working
		// directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backoffice/data/files/photos/physician.png").toPath()), Files.readAllBytes(downloaded.toPath()));
	}
}
