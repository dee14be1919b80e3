package com.fentenix.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen test: a fresh game, gateway and Samsung Account stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected ScreenSession s;

	@Before
	public void setUp() throws Exception {
		s = new ScreenSession();
	}

	@After
	public void tearDown() {
		s.close();
	}
}
