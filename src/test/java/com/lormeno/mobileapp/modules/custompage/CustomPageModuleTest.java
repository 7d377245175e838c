package com.lormeno.mobileapp.modules.custompage;

import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.modules.lists.ListScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomPageModuleTest {

	private final ListScreen screen = new ListScreen();

	@After
	public void tearDown() {
		screen.driver.close();
	}

	@Test
	public void aboutUsShowsThePageFromItsContent() throws Exception {
		screen.launch();

		screen.touch("About us");

		assertTrue(screen.module() instanceof CustomPageModule);
		assertTrue(screen.texts().containsAll(Arrays.asList("About Example Care",
				"Example Care runs two community clinics and a family practice in Springfield.",
				"Monday to Friday 8:00-18:00, Saturday 9:00-13:00", "555-0100", "Visit our web site")));
	}
}
